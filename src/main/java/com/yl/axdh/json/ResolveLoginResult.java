package com.yl.axdh.json;

import com.google.gson.Gson;
import com.yl.axdh.bean.UserInfo;

/**
 * 解析登录返回的用户信息
 */
public class ResolveLoginResult {

	/**
	 * data 是登录返回的 data 对象(JSON 文本)，键名与 UserInfo 的字段名相同；解析不了时返回 null
	 */
	public static UserInfo resolveLoginResult(String data) {
		try {
			return new Gson().fromJson(data, UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
