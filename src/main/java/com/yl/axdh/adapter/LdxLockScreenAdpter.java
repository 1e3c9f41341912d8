/*
 * Behaves exactly as LdxMainScreenAdpter; the cells are reused unchanged.
 */
package com.yl.axdh.adapter;

import android.content.Context;

/**
 * 锁屏主题列表：与主屏主题列表相同的格子
 */
public class LdxLockScreenAdpter extends LdxMainScreenAdpter {

	public LdxLockScreenAdpter(Context context) {
		super(context);
	}
}
