package com.yl.axdh.utils;

import java.util.Map;

/**
 * 列表的一项：缓存图片的键和这一项的数据
 */
public class MapBean {
	private String key;
	private Map<String, Object> map;

	public String getKey() {
		return key;
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
