/*
 * Downloads a file to local storage on a new thread for each request. It hands the local path, or
 * an empty string on failure, to the callback on the main thread together with the caller's type
 * number and URL. getFileName gives the same path the download writes to, so callers can check for
 * a saved file.
 */
package com.yl.axdh.utils;

import android.os.Handler;
import android.os.Looper;

import com.yl.axdh.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载图片到本地，完成后在主线程回调
 */
public class MyDownFile {
	private MyDownFileCallback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public MyDownFile(MyDownFileCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param typeNum 原样交给回调
	 * @param isHead 头像存到头像目录，否则存到图片目录
	 */
	public void downFile(final String fileUrl, final int typeNum, final boolean isHead) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = down(fileUrl, isHead);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.updateUI(path, typeNum, fileUrl);
					}
				});
			}
		}).start();
	}

	/**
	 * 下载的地址存到本地的路径
	 */
	public static String getFileName(String fileUrl, boolean isHead) {
		// The name is the URL's last path segment, so an image URL ending in /a.jpg with isHead
		// false maps to the base folder plus /pics/a.jpg.
		return Constants.FolderConstants.BASE_FOLDER + (isHead ? "/head/" : "/pics/")
				+ fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
	}

	private String down(String fileUrl, boolean isHead) {
		HttpURLConnection conn = null;
		try {
			File file = new File(getFileName(fileUrl, isHead));
			// Creates the head or pics folder first, since FileOutputStream cannot create missing
			// directories.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
