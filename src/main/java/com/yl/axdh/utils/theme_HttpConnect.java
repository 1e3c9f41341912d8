package com.yl.axdh.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 主题接口的请求
 */
public class theme_HttpConnect {

	/**
	 * 以表单POST参数，返回应答内容；超时返回"1"，出错返回"0"
	 */
	public static String MyPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "0";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return "1";
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isNetWorkAvailable(Context context) {
		return NetHelp.isNetWorkAvailable(context);
	}

	/**
	 * 主题是否已下载到本地
	 */
	public static boolean findSubjectHasDown(String subjectId, theme_DBService dbService) {
		return dbService.findTBTheme(subjectId) != null;
	}
}
