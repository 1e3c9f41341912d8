/*
 * Static list of picked images, shared by every screen in the process until a caller changes it.
 */
package com.yl.axdh.utils.img;

import java.util.ArrayList;

/**
 * 已选的图片，选图页和预览页共用
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
