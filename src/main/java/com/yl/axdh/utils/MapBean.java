/*
 * Holds a cache key and the map of data for one list item.
 */
package com.yl.axdh.utils;

import java.util.Map;

/**
 * 列表的一项：缓存图片的键和它的数据
 */
public class MapBean {
	private String key;
	private Map map;

	public String getKey() {
		return key;
	}

	public Map getMap() {
		return map;
	}
}
