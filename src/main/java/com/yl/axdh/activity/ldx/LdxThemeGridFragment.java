/*
 * A paging theme grid that reuses LdxTwoBgFragment's loading and list handling. It adds a "flag"
 * argument, which is handed to ThemeLdxAdapter, and switches to the main-screen layout. Tapping a
 * grid item opens that theme through openDetail.
 */
package com.yl.axdh.activity.ldx;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.yl.axdh.R;
import com.yl.axdh.adapter.ThemeLdxAdapter;

/**
 * 主题格子（推荐、最新、最热、更多）：与LdxTwoBgFragment一样按参数queryType、queryThemeType、
 * topLabelId分页，ThemeLdxAdapter按参数flag显示，点一项打开主题详情
 */
public class LdxThemeGridFragment extends LdxTwoBgFragment {

	/**
	 * The parameter order here differs from the parent's args, with theme type before label id.
	 * Each value is still stored under its own key, so only the call order changes.
	 */
	static Bundle args(String queryType, String queryThemeType, String topLabelId, String flag) {
		Bundle bundle = args(queryType, topLabelId, queryThemeType);
		bundle.putString("flag", flag);
		return bundle;
	}

	@Override
	protected int layoutId() {
		return R.layout.activity_fragment_ldx_mainscreen;
	}

	@Override
	protected BaseAdapter newAdapter() {
		// The item listener is attached here because newAdapter runs from showList, after
		// mPullRefreshView exists. The tapped position is looked up directly in lists.
		mPullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(context, lists.get(position));
			}
		});
		return new ThemeLdxAdapter(context, getArguments().getString("flag"), lists);
	}
}
