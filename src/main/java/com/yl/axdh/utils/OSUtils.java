/*
 * Reads the app's own version code and name from the package manager. It gives 0 or an empty
 * string when the lookup fails or the name is unset.
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class OSUtils {

	/** 版本号（清单的 versionCode），取不到时为0 */
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 版本名（清单的 versionName），取不到时为空 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * Looks up the app's own package with no extra flags. A failed lookup is printed and gives
	 * null.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
