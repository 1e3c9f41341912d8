/*
 * Lazily created singleton that maps string keys to softly referenced Bitmaps; remove is its one
 * instance method.
 */
package com.yl.axdh.bitmap;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按键缓存的图片
 */
public class Egg_BitmapManager {
	private static Egg_BitmapManager instance;
	/**
	 * The collector may clear soft references under memory pressure, so a key can remain with an
	 * empty reference; removing an absent key does nothing.
	 */
	private Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized Egg_BitmapManager getInstance() {
		if (instance == null) {
			instance = new Egg_BitmapManager();
		}
		return instance;
	}

	public void remove(String key) {
		cache.remove(key);
	}
}
