/*
 * Installs, at most once per process, a default uncaught-exception handler. It logs the crash with
 * its thread name, then passes it to whatever handler was in place before.
 */
package com.yl.axdh.myerror;

import android.app.Activity;
import android.util.Log;

/**
 * 未捕获的异常先记入日志，再交给原来的处理者
 */
public class MyErroUtil {
	private static boolean set = false;

	public static synchronized void setMyError(Activity activity) {
		if (set) {
			return;
		}
		set = true;
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e("MyErroUtil", "uncaught in " + thread.getName(), ex);
				if (before != null) {
					before.uncaughtException(thread, ex);
				}
			}
		});
	}
}
