/*
 * Sets an ImageView background from a constellation name.
 */
package com.yl.axdh.constant;

import android.widget.ImageView;

import com.yl.axdh.R;

/**
 * 公用方法
 */
public class CommonUtil {

	/** 星座名对应的图标；未知的星座不改变图标 */
	public static void getConstellation(ImageView iv, String constellation) {
		String[] names = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
		// icons[i] belongs to names[i], so both arrays must keep the same length and order; for
		// example, "狮子座" at index 4 picks leo_icon.
		int[] icons = { R.drawable.aries_icon, R.drawable.taurus_icon, R.drawable.gemini_icon, R.drawable.cancer_icon,
				R.drawable.leo_icon, R.drawable.virgo_icon, R.drawable.libra_icon, R.drawable.scorpio_icon,
				R.drawable.sagittarius_icon, R.drawable.capricornus_icon, R.drawable.aquarius_icon, R.drawable.pisces_icon };
		for (int i = 0; i < names.length; i++) {
			// Calling equals on the literal tolerates a null constellation, which simply matches
			// nothing.
			if (names[i].equals(constellation)) {
				iv.setBackgroundResource(icons[i]);
			}
		}
	}
}
