/*
 * Uses the same paging, list and click handling as LdxTwoBgFragment but builds a
 * LdxFullBgThreeAdapter. This fragment is passed in as the click listener, so taps on a picture
 * reach the inherited onClick.
 */
package com.yl.axdh.activity.ldx;

import android.widget.BaseAdapter;

import com.yl.axdh.adapter.LdxFullBgThreeAdapter;

/**
 * 全屏背景栏目，每行三张
 */
public class LdxThreeBgFragment extends LdxTwoBgFragment {

	public static LdxThreeBgFragment newInstance(String queryType, String topLabelId, String queryThemeType) {
		LdxThreeBgFragment fragment = new LdxThreeBgFragment();
		fragment.setArguments(args(queryType, topLabelId, queryThemeType));
		return fragment;
	}

	@Override
	protected BaseAdapter newAdapter() {
		LdxFullBgThreeAdapter three = new LdxFullBgThreeAdapter(context, this);
		three.freshDataList(lists);
		return three;
	}
}
