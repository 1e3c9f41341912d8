package com.yl.axdh.utils.img;

import android.graphics.Bitmap;

/**
 * 一张选中的图片：本地路径和它的缩略图
 */
public class ImageItem {
	public String imagePath;
	private Bitmap bitmap;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
