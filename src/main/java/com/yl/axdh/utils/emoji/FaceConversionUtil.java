/*
 * Lazily created singleton that returns text as a SpannableString without changing it. It also has
 * a static helper that reads the screen size in pixels from the context's display metrics.
 */
package com.yl.axdh.utils.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.DisplayMetrics;

/**
 * 表情转换：把含表情的文字变成可显示的SpannableString
 */
public class FaceConversionUtil {
	private static FaceConversionUtil instance;

	public static FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 表情图不在程序中，文字原样显示 */
	public SpannableString getExpressionString(Context context, String str) {
		return new SpannableString(str);
	}

	/** 屏幕宽、高（像素） */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Index 0 is width and index 1 is height, for example {1080, 1920} on a 1080x1920 portrait
		// screen.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
