/*
 * Static helper that reads a single top-level value of a JSON object text as a string.
 */
package com.yl.axdh.json;

import org.json.JSONObject;

/**
 * 解析服务器返回的JSON
 */
public class JsonParse {

	/**
	 * 取顶层一个字段的文本，没有或出错时为""
	 */
	public static String parseToGetValue(String key, String json) {
		try {
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
