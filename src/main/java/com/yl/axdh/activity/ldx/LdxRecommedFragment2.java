/*
 * Creates a theme grid fragment with the given query type, an empty theme type, an empty label id
 * and the "top10hot" display flag.
 */
package com.yl.axdh.activity.ldx;

/**
 * 推荐主题（queryType "0"），前三名带排行标
 */
public class LdxRecommedFragment2 extends LdxThemeGridFragment {

	public static LdxRecommedFragment2 newInstance(String queryType) {
		LdxRecommedFragment2 fragment = new LdxRecommedFragment2();
		fragment.setArguments(args(queryType, "", "", "top10hot"));
		return fragment;
	}
}
