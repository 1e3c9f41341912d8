/*
 * Tags child request codes with one flag bit on the way out and strips it on the way back, so a
 * single onActivityResult can tell nested results from its own.
 */
package com.yl.axdh.fragment2;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 含子Fragment的Fragment。支持库不把Activity的结果交给子Fragment，所以子Fragment经
 * startActivityForResultNestedCompat由本Fragment启动，结果到本Fragment的onActivityResultNestedCompat，
 * 由它转给子Fragment
 */
public class ForResultNestedCompatFragment extends Fragment {
	/** 请求码上的标记：此结果属于子Fragment */
	private static final int NESTED = 0x4000;

	/** 子Fragment调用：代它启动，requestCode原样交回 */
	public void startActivityForResultNestedCompat(Intent intent, int requestCode) {
		// For requestCode 5 the activity sees 5 | 0x4000 = 16389. Request codes, this fragment's
		// own included, must leave bit 0x4000 clear or they are routed as nested.
		startActivityForResult(intent, requestCode | NESTED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if ((requestCode & NESTED) != 0) {
			// 16389 & ~0x4000 gives back 5.
			onActivityResultNestedCompat(requestCode & ~NESTED, resultCode, intent);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/** 子Fragment启动的页面返回的结果 */
	public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent intent) {
	}
}
