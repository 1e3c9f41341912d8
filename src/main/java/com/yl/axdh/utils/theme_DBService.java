package com.yl.axdh.utils;

import android.content.Context;

/**
 * 主题数据库
 */
public class theme_DBService {
	private Context context;

	public theme_DBService(Context context) {
		this.context = context;
	}
}
