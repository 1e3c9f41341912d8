/*
 * ViewPager adapter that shows one supplied View per page and takes all of its behaviour from
 * GuidePageAdapter.
 */
package com.yl.axdh.adapter;

import android.view.View;

import java.util.List;

/**
 * 每页一个View的ViewPager适配器（与引导页的相同）
 */
public class BasePagerAdapter extends GuidePageAdapter {

	public BasePagerAdapter(List<View> views) {
		super(views);
	}
}
