/*
 * Reads and writes boolean and string settings in one private preferences file.
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的存取
 */
public class SharePreferenceUtil {
	private static final String SPF_NAME = "axdh_setting";
	private SharedPreferences preferences;

	public SharePreferenceUtil(Context context) {
		preferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to disk synchronously before returning, so calls on the main thread wait
		// for the write.
		preferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
