package com.yl.axdh.bitmap;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存
 */
public class Egg_BitmapManager {
	private static Egg_BitmapManager instance;
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized Egg_BitmapManager getInstance() {
		if (instance == null) {
			instance = new Egg_BitmapManager();
		}
		return instance;
	}

	/**
	 * 移除并回收一张缓存的图片
	 */
	public synchronized void remove(String key) {
		Bitmap bitmap = cache.remove(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
