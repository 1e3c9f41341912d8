package com.yl.axdh.db.manager;

import android.content.Context;

/**
 * assets中数据库的管理器：应用启动时初始化一次
 */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager mInstance = null;
	private Context context;

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context);
		}
	}
}
