package com.yl.axdh;

public final class Manifest {

	public static final class permission {
		/**
		 * Full permission name, prefixed with the package name com.yl.axdh.
		 */
		public static final java.lang.String JPUSH_MESSAGE = "com.yl.axdh.permission.JPUSH_MESSAGE";
		/** Held only by apps signed as this one; LoginActivity takes its login broadcast from them alone. */
		public static final java.lang.String WECHAT_LOGIN = "com.yl.axdh.permission.WECHAT_LOGIN";
	}

}
