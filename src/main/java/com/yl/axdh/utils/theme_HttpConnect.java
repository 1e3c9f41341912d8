/*
 * Static forwarders that send a form POST to HttpConnect, ask NetHelp whether a network is
 * available, and ask theme_DBService whether a theme is stored.
 */
package com.yl.axdh.utils;

import android.content.Context;

import java.util.Map;

/**
 * 主题接口的请求
 */
public class theme_HttpConnect {

	/**
	 * 以表单POST参数，返回应答内容；超时返回"1"，出错返回"0"
	 */
	public static String MyPost(String url, Map<String, String> params) {
		return HttpConnect.postHttpString(url, params);
	}

	public static boolean isNetWorkAvailable(Context context) {
		return NetHelp.isNetWorkAvailable(context);
	}

	/**
	 * 主题是否已下载到本地
	 */
	public static boolean findSubjectHasDown(String subjectId, theme_DBService dbService) {
		// True when any row with this theme id exists, whatever its status.
		return dbService.findTBTheme(subjectId) != null;
	}
}
