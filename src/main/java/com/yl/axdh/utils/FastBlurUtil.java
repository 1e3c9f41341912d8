/*
 * Downloads an image and blurs it by shrinking it with filtering and then scaling it back to its
 * original size.
 */
package com.yl.axdh.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 模糊图片：缩小后再放大
 */
public class FastBlurUtil {

	/**
	 * 下载网络图片并模糊（在调用者的线程里下载）
	 * @param scaleRatio 缩放倍数，越大越模糊
	 * @return 下载失败时为null
	 */
	public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			if (bitmap == null) {
				return null;
			}
			// With scaleRatio 4, a 400x300 image shrinks to 100x75 and returns to 400x300. The max
			// keeps each side at least one pixel, and a ratio of 0 throws, which gives null.
			int w = Math.max(1, bitmap.getWidth() / scaleRatio);
			int h = Math.max(1, bitmap.getHeight() / scaleRatio);
			Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
			return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
