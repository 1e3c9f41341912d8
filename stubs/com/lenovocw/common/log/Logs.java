// Stand-in for the lenovocw log helper: writes to android.util.Log.
package com.lenovocw.common.log;

import android.util.Log;

public class Logs {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
