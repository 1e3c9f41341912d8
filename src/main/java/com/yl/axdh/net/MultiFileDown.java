/*
 * Downloads a list of files one after another on the caller's thread, reporting each step to a
 * MultiFileDownListener. Each file is written to a .part file and renamed only when complete, so a
 * file already present under its final name is treated as done and skipped. The first failure ends
 * the run without calling allEnd.
 */
package com.yl.axdh.net;

import com.yl.axdh.bean.MultiFile;
import com.yl.axdh.utils.MultiFileDownListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 多文件下载：在调用者的线程里依次下载每个文件到它的文件夹，已存在的文件跳过；出错时停止
 */
public class MultiFileDown {
	private MultiFileDownListener listener;
	private List<MultiFile> lists;

	/** 没有要下载的文件 */
	public static class DownException extends Exception {
		private static final long serialVersionUID = 1L;

		public DownException(String msg) {
			super(msg);
		}
	}

	public MultiFileDown(MultiFileDownListener listener, List<MultiFile> lists) {
		this.listener = listener;
		this.lists = lists;
	}

	public void doStartDown() throws DownException {
		// Null or empty input fails before any listener call.
		if (lists == null || lists.size() == 0) {
			throw new DownException("没有要下载的文件");
		}
		for (MultiFile file : lists) {
			File target = new File(file.getSaveFolder(), file.getFileName());
			if (target.exists()) {
				listener.fileExists(file);
				continue;
			}
			listener.singleDownLoadStart(lists, file);
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			File part = new File(target.getPath() + ".part");
			try {
				conn = (HttpURLConnection) new URL(file.getUrl()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				target.getParentFile().mkdirs();
				in = conn.getInputStream();
				out = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					// Called once per read of up to 8192 bytes; no byte count is passed.
					listener.singleDownLoading(lists, file);
				}
				out.close();
				in.close();
				// A failed rename is handled like any other error below: the part file is deleted
				// and error is reported.
				if (!part.renameTo(target)) {
					throw new IOException("重命名失败: " + part.getPath());
				}
				listener.singleDownEnd(lists, file);
			} catch (ConnectException e) {
				// A refused connection or an unknown host goes to netError instead of error, and
				// the part file is not deleted.
				listener.netError(lists, file, e.toString());
				return;
			} catch (UnknownHostException e) {
				listener.netError(lists, file, e.toString());
				return;
			} catch (Exception e) {
				part.delete();
				listener.error(lists, file, e.toString());
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// Reached only when every file was either downloaded or skipped.
		listener.allEnd(lists);
	}
}
