/*
 * Converts dp to pixels by screen density: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
 */
package com.yl.axdh.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ViewUtil {

	/** dp 换成像素（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
