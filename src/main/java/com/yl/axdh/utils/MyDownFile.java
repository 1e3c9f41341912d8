package com.yl.axdh.utils;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：有SD卡时存到图片目录（已有则不再下载），否则或要求时缓存在内存；完成后回调
 */
public class MyDownFile {
	private MyDownFileCallback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public MyDownFile(MyDownFileCallback callback) {
		this.callback = callback;
	}

	public void downFile(final String url, final int typeNum, final boolean inMemory) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String fileName = !inMemory && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						? ContentData.getFileName(url) : "";
				try {
					if (fileName.length() > 0) {
						File file = new File(fileName);
						if (!file.exists()) {
							file.getParentFile().mkdirs();
							save(url, file);
						}
					} else if (!ContentData.superIndexImageCache.containsKey(url)) {
						InputStream is = open(url);
						ContentData.superIndexImageCache.put(url, new SoftReference<android.graphics.Bitmap>(BitmapFactory.decodeStream(is)));
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.updateUI(fileName, typeNum, url);
					}
				});
			}
		}).start();
	}

	private static InputStream open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		return conn.getInputStream();
	}

	private static void save(String url, File file) throws Exception {
		InputStream is = open(url);
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			fos.write(buf, 0, n);
		}
		fos.close();
		is.close();
	}
}
