package com.yl.axdh.utils.emoji;

import android.content.Context;
import android.text.SpannableString;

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
}
