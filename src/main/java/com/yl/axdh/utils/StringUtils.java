/*
 * Small static helpers for strings, lists, external storage state and org.json objects, with Gson
 * turning a "dataList" array into a typed list.
 */
package com.yl.axdh.utils;

import android.os.Environment;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {
	public static String uuid32len() {
		return UUID.randomUUID().toString().replace("-", "");
	}
	/**
	 * 判断集合是不是空
	 */
	public static boolean isList(List<?> list) {
		// Returns true for a null or empty list and false otherwise.
		if (list == null || list.size() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是null或者""
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * 检查SDCARD
	 */
	public static String checkSd() {
		String sdInfo = "";
		// Returns "" only when storage is mounted read-write; read-only, USB-shared and every
		// other state give a message.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			sdInfo = "对不起，你的sd没有插入或者没有音乐文件。";
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			sdInfo = "对不起，当你连接USB的时候程序不能运行。";
		} else if (!state.equals(Environment.MEDIA_MOUNTED)) {
			sdInfo = "对不起，如果你没有sd卡，程序将不能运行。";
		}
		return sdInfo;
	}
	
	/**
	 * 通过json的dataList取得List
	 */
	public static List<?> getDataList(JSONObject json, Type listType) {
		List<?> list = null;
		try {
			// A missing "dataList" key or a Gson failure is printed and yields null.
			JSONArray jsonArray = json.getJSONArray("dataList");
			Gson gson = new Gson();
			list = gson.fromJson(jsonArray.toString(), listType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static boolean JSONOK(JSONObject json) {
		boolean result = false;
		try {
			if (json != null) {
				if (!json.isNull("code")) {
					// getString also turns a numeric code 200 into "200", so both forms count as
					// success; a missing or null code gives false.
					result = "200".equals(json.getString("code")) ? true : false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean booleanGetValue(String name, JSONObject json, boolean value) throws Exception {		
		// isNull is true for both a missing key and a JSON null, so both return the default, while
		// a present value of the wrong type still throws.
		return !json.isNull(name) ? json.getBoolean(name) : value;
	}
	public static String StringGetValue(String name, JSONObject json, String value) throws Exception {
		return !json.isNull(name) ? json.getString(name) : value;
	}
	
	public static int IntGetValue(String name, JSONObject json, int value) throws Exception {
		return !json.isNull(name) ? json.getInt(name) : value;
	}
	public static double doubleGetValue(String name, JSONObject json, double value) throws Exception {
		return !json.isNull(name) ? json.getDouble(name) : value;
	}
	
	public static String toModeString(String values) {
		// The literal text "null" is treated like a real null and becomes "".
		return (values == null) || "null".equals(values) ? "" : values;
	}
	
	public static String toModeInt(String values) {
		// Follows the same rule, but the default here is "0".
		return (values == null) || "null".equals(values) ? "0" : values;
	}
}
