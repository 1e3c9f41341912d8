/*
 * Three theme status labels, each exposing its display text through getKey or the public key
 * field.
 */
package com.yl.axdh.utils;

/**
 * 几个常量;
 */
public enum DownStaticEnum {
	Theme_isFree("免费"),
	Theme_isUseingNow("正在使用"), // 正在使用中标签
	Theme_isDownHave("使用");     

	public String key;

	public String getKey() {
		return this.key;
	}

	private DownStaticEnum(String key) {
		this.key = key;
	}
}
