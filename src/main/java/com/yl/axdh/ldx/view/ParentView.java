/*
 * Creates a vertical container whose background is black only for type 1; any other type keeps the
 * default background.
 */
package com.yl.axdh.ldx.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * 来电秀悬浮窗的外层布局。type 0 半屏（透明底，露出圆角），1 全屏（黑底，盖住系统来电界面）
 */
public class ParentView extends LinearLayout {

	public ParentView(Context context, int type) {
		super(context);
		setOrientation(VERTICAL);
		if (type == 1) {
			setBackgroundColor(Color.BLACK);
		}
	}
}
