/*
 * Wraps Result.parse so that any exception it throws becomes a null return, with the stack trace
 * printed.
 */
package com.yl.axdh.json;

import com.yl.axdh.bean.Result;

/**
 * 解析服务器返回的 {"code","message","data"}
 */
public class ResolveResult {

	/** 不是这样的JSON时为null */
	public static Result resolveResult(String json) {
		try {
			return Result.parse(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
