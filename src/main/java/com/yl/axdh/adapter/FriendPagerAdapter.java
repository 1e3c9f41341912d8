/*
 * Adds nothing to GuidePageAdapter; each page is the list's View at that index.
 */
package com.yl.axdh.adapter;

import android.view.View;

import java.util.List;

/**
 * 通话申请（收到/发出）两页的适配器：每页一个View，与引导页相同
 */
public class FriendPagerAdapter extends GuidePageAdapter {

	public FriendPagerAdapter(List<View> views) {
		super(views);
	}
}
