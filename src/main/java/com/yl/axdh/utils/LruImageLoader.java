/*
 * Shows network images in ImageViews. A hit in the shared memory cache is shown at once; otherwise
 * a placeholder is shown while one of three pool threads downloads and decodes the image, caches
 * it and posts it back to the main thread. The view is updated only if its tag still equals the
 * URL, so the caller must set the tag to the URL before calling load.
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：内存LRU缓存（最大内存的1/8），后台线程下载；
 * 显示前比对ImageView的tag，列表复用的行不会显示别的图片
 */
public class LruImageLoader {
	private static LruImageLoader instance;
	private LruCache<String, Bitmap> cache;
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private LruImageLoader() {
		// The limit is in bytes, matching sizeOf. On a 64 MB heap the cache holds about 8 MB of
		// bitmaps and evicts the least recently used first.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static LruImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new LruImageLoader();
		}
		return instance;
	}

	/**
	 * @param loadingRes 加载中显示的图片
	 * @param errorRes 地址为空或加载失败时显示的图片
	 */
	public void load(final ImageView imageView, final String url, int loadingRes, final int errorRes) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(errorRes);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingRes);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				// Failures are not cached, so the next load of the same URL tries again.
				if (result != null) {
					cache.put(url, result);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							if (result != null) {
								imageView.setImageBitmap(result);
							} else {
								imageView.setImageResource(errorRes);
							}
						}
					}
				});
			}
		});
	}
}
