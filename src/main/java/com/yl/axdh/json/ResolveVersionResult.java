/*
 * Maps the data object of a version check reply onto VersionBean fields with Gson; any exception
 * while parsing yields null.
 */
package com.yl.axdh.json;

import com.google.gson.Gson;
import com.yl.axdh.bean.VersionBean;

/**
 * 解析版本检查返回的新版本信息
 */
public class ResolveVersionResult {

	/**
	 * data 是版本检查返回的 data 对象(JSON 文本)：fileName、fileURL；解析不了时返回 null
	 */
	public static VersionBean resolveLoginResult(String data) {
		try {
			return new Gson().fromJson(data, VersionBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
