/*
 * Reads the permissions declared by the fixed package pageName and logs, for each one, whether it
 * is currently granted. getPermission fetches the package info with GET_PERMISSIONS, passes each
 * name to isGetPermission for logging, and returns the array unchanged. It returns null when the
 * lookup throws.
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class OSPermission {
    /**
     * 应用的包名.
     */
    public static final String pageName = "com.yl.axdh";

    public static final String TAG = "permission";

    /**
     * 获取应用程序所有的权限
     */
    public static String[] getPermission(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(pageName, PackageManager.GET_PERMISSIONS);

            // requestedPermissions is null when the package declares no permissions, so both
            // return paths can yield null as well as an array.
            String[] str = packageInfo.requestedPermissions;
            if (str != null && str.length > 0) {
                for (String temp : str) {
                    isGetPermission(context, temp);
                }

                return str;
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否获得了某项权限 .
     */
    public static void isGetPermission(Context context, String str) {
        // The check is made against pageName rather than the caller's package, and the result goes
        // only to the log.
        boolean is = context.getPackageManager().checkPermission(str, pageName) == PackageManager.PERMISSION_GRANTED;
        Log.i(TAG, str + " -- is --" + is);
    }


}
