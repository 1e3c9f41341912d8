/*
 * Sends a URL-encoded form POST on the calling thread and returns the response body read as UTF-8,
 * or a short code string on failure.
 */
package com.yl.axdh.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单POST请求
 */
public class HttpConnect {

	/**
	 * 把参数以表单POST到url（在调用者的线程里执行）
	 * @return 服务器返回的文本；超时为"1"，连接出错为"0"
	 */
	public static String postHttpString(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs follow the map's iteration order. Keys are written as given and values
					// are encoded, with null as empty, so {a: "x y"} becomes a=x+y.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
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
			// Any status other than 200 is reported the same way as a connection error.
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
			// Runs on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
