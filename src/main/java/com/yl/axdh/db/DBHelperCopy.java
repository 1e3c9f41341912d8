/*
 * Adds nothing to DBHelper; each instance is built exactly as a DBHelper is.
 */
package com.yl.axdh.db;

import android.content.Context;

/**
 * DBHelper的副本，供服务单独持有（同一个库）
 */
public class DBHelperCopy extends DBHelper {

	public DBHelperCopy(Context context) {
		super(context);
	}
}
