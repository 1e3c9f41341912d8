/*
 * Parses comma-separated key/value text files from assets and keeps each table in memory by file
 * name. getManager stays null until initManager runs, and later initManager calls keep the first
 * context.
 */
package com.yl.axdh.db.manager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * assets中数据库的管理器：应用启动时初始化一次
 */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager mInstance = null;
	private Context context;
	private Map<String, Map<String, String>> tables = new HashMap<String, Map<String, String>>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/**
	 * assets中的表：每行"键,值"，#开头的行为注释；第一次用时读入，读不到时为空表
	 */
	public synchronized Map<String, String> getTable(String fileName) {
		// A cached table, even an empty one left by a failed read, is returned without rereading
		// the asset.
		Map<String, String> table = tables.get(fileName);
		if (table == null) {
			table = new HashMap<String, String>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName),
						"UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Only the first comma splits: "a, b,c" gives key "a" and value "b,c". An i of
					// -1 or 0 skips the line, and a repeated key keeps its last value.
					int i = line.indexOf(',');
					if (!line.startsWith("#") && i > 0) {
						table.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tables.put(fileName, table);
		}
		return table;
	}
}
