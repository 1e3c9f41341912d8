/*
 * Builds a theme grid for one themeType: title "最热" maps to query type "2" and tag "hot", any
 * other title to "1" and "new".
 */
package com.yl.axdh.activity.ldx;

/**
 * 其他栏目：某一主题类型的最新主题
 */
public class LdxBVMoreFragment extends LdxThemeGridFragment {

	/**
	 * @param title 排序："最新"
	 * @param themeType 主题类型
	 */
	public static LdxBVMoreFragment newInstance(String title, String themeType) {
		LdxBVMoreFragment fragment = new LdxBVMoreFragment();
		fragment.setArguments(args(title.equals("最热") ? "2" : "1", themeType, "", title.equals("最热") ? "hot" : "new"));
		return fragment;
	}
}
