/*
 * Image record with an id and a file path. getBitmap decodes the file on the first call and caches
 * the result, and setBitmap lets a bitmap be attached directly.
 */
package com.yl.axdh.utils.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 一张图片：相册中的路径；拍照得到的图片另带Bitmap
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String imagePath;
	/**
	 * Transient, so the bitmap is not serialized; after deserialization getBitmap decodes it again
	 * from imagePath.
	 */
	private transient Bitmap bitmap;

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
