package com.yl.axdh.utils.emoji;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情转换：把文字中的表情代码转为可显示的文字
 */
public class FaceConversionUtil {
	private static FaceConversionUtil instance;

	public static FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 含表情的文字；没有表情图片时原样显示代码 */
	public SpannableString getExpressionString(Context context, String str) {
		return new SpannableString(str == null ? "" : str);
	}
}
