/*
 * Pairs a page title with the Fragment shown for it; both fields are public and set directly.
 */
package com.yl.axdh.bean;

import android.support.v4.app.Fragment;

/**
 * 广场页的标题和页面
 */
public class GuangChangInfo {
	public String title;
	public Fragment fragment;
}
