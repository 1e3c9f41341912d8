/*
 * Holder for one folder's name and its images, which AlbumHelper fills in newest-first order.
 */
package com.yl.axdh.utils.img;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（文件夹）中的图片
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
