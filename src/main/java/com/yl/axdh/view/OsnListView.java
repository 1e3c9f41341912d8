/*
 * Forces every measure pass to use an AT_MOST height so large that the list's measured height
 * becomes the full height of all its rows.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 侧边栏的菜单列表：按内容撑开高度，不自己滚动
 */
public class OsnListView extends ListView {

	public OsnListView(Context context) {
		super(context);
	}

	public OsnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
