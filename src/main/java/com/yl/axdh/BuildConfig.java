package com.yl.axdh;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
