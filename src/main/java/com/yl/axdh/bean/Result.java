/*
 * Holds one server reply as three strings; parse turns raw reply text into a Result, and the
 * constructor stores values unchanged.
 */
package com.yl.axdh.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回结果 {"code":"200","message":"...","data":...}
 */
public class Result {

	private String code;
	private String message;
	/** data 的 JSON 文本(对象、数组或字符串) */
	private String data;

	public Result(String code, String message, String data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * 解析服务器返回的文本，不是 JSON 对象时抛出 JSONException
	 */
	public static Result parse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		// optString does not throw on a missing key, so only text that is not a JSON object fails,
		// in the JSONObject constructor above; a numeric code such as 200 comes back as "200".
		return new Result(obj.optString("code"), obj.optString("message"), obj.optString("data"));
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
