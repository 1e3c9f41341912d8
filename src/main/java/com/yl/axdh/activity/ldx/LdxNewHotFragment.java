/*
 * Builds a theme grid from queryType alone, tagged "hot" when it is "2" and "new" otherwise.
 */
package com.yl.axdh.activity.ldx;

/**
 * 最新（queryType "1"）、最热（"2"）主题
 */
public class LdxNewHotFragment extends LdxThemeGridFragment {

	public static LdxNewHotFragment newInstance(String queryType) {
		LdxNewHotFragment fragment = new LdxNewHotFragment();
		fragment.setArguments(args(queryType, "", "", queryType.equals("2") ? "hot" : "new"));
		return fragment;
	}
}
