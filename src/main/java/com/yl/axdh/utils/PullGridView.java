package com.yl.axdh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 列表用的GridView
 */
public class PullGridView extends GridView {

	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
