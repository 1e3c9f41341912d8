/*
 * Streams a URL to a file on the calling thread and reports progress to one Handler. Both public
 * methods share down and send the completion message only when it returns true. On failure the
 * handler gets what 3 and no completion message.
 */
package com.yl.axdh.net;

import android.os.Handler;

import com.yl.axdh.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（在调用者的线程里执行）。Handler收到：0 文件大小，1 已下载大小，2 完成，3 出错
 */
public class DownFile1 {
	private Handler handler;

	public DownFile1(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 下载到下载目录，完成时obj为文件名
	 */
	public void doStartDown(String url, String fileName) {
		// The file goes to the download folder, joined to fileName with the platform separator.
		if (down(url, Constants.FolderConstants.DOWNLOAD_FOLDER + File.separator + fileName)) {
			handler.obtainMessage(2, fileName).sendToTarget();
		}
	}

	/**
	 * 下载到指定路径，完成时obj为该路径
	 */
	public void doLdxDown(String url, String path) {
		if (down(url, path)) {
			handler.obtainMessage(2, path).sendToTarget();
		}
	}

	private boolean down(String url, String path) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// The server's length, or -1 when it sends none, is sent as a Long in obj.
			long total = conn.getContentLength();
			handler.obtainMessage(0, total).sendToTarget();
			File file = new File(path);
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				// obj is the running byte total, sent once per read of up to 8192 bytes.
				handler.obtainMessage(1, current).sendToTarget();
			}
			// Closed here before returning; the finally block closes them again and ignores any
			// error.
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(3).sendToTarget();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
