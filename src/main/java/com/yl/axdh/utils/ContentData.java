package com.yl.axdh.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 公用数据与小工具
 */
public class ContentData {
	// 本应用的版本号（首次用到时读取）
	public static int myAppVerCode = 0;
	// 图片文字签名的最大字数
	public static int maxTextLength = 30;

	/**
	 * 列表为null或为空
	 */
	public static boolean isListNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 界面已不在（为null或正在关闭）
	 */
	public static boolean isActivityISNull(Activity activity) {
		return activity == null || activity.isFinishing();
	}

	/**
	 * 下载一张图片（在调用者的线程里执行），失败返回null
	 */
	public static Bitmap getPicOneDown(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
