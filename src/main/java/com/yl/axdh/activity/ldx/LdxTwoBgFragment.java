/*
 * Loads full-background themes page by page and shows them two per row. request sends pageNo,
 * pageSize and the three string arguments. addPage appends each parsed themeList entry to lists
 * and returns how many arrived, while clearList and isListEmpty act on that same list. showList
 * builds the adapter once and afterwards only notifies it of changes. Taps reach onClick with the
 * item index in the view's tag and open LdxDetailFullBgActivity with that theme's id.
 */
package com.yl.axdh.activity.ldx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import com.yl.axdh.R;
import com.yl.axdh.adapter.LdxFullBgTwoAdapter;
import com.yl.axdh.bean.ThemeLdx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏背景栏目，每行两张；点一张打开全屏详情
 */
public class LdxTwoBgFragment extends LdxPageFragment implements View.OnClickListener {
	/**
	 * This is the single data list that subclasses' adapters are built over. addPage appends to it
	 * and clearList empties it; shown code never replaces it.
	 */
	protected List<ThemeLdx> lists = new ArrayList<ThemeLdx>();
	/**
	 * Created lazily by the first showList. While it is null, the list view has no adapter.
	 */
	private BaseAdapter adapter;

	public static LdxTwoBgFragment newInstance(String queryType, String topLabelId, String queryThemeType) {
		LdxTwoBgFragment fragment = new LdxTwoBgFragment();
		fragment.setArguments(args(queryType, topLabelId, queryThemeType));
		return fragment;
	}

	static Bundle args(String queryType, String topLabelId, String queryThemeType) {
		Bundle bundle = new Bundle();
		bundle.putString("queryType", queryType);
		bundle.putString("topLabelId", topLabelId);
		bundle.putString("queryThemeType", queryThemeType);
		return bundle;
	}

	/** 适配器，数据为lists */
	protected BaseAdapter newAdapter() {
		LdxFullBgTwoAdapter two = new LdxFullBgTwoAdapter(context, this);
		two.freshDataList(lists);
		return two;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_ldx_page_list;
	}

	@Override
	protected void request(Handler handler) {
		Bundle a = getArguments();
		netManager.doLdxCommingShowByPage(userInfo.getUserId(), pageNo, pageSize, a.getString("queryThemeType"),
				a.getString("queryType"), a.getString("topLabelId"), handler);
	}

	@Override
	protected int addPage(JSONObject data) throws JSONException {
		JSONArray jarr = data.getJSONArray("themeList");
		for (int i = 0; i < jarr.length(); i++) {
			lists.add(parseTheme(jarr.getJSONObject(i)));
		}
		// Returns the number of items received, for example 0 when themeList is an empty array. A
		// missing themeList throws JSONException instead.
		return jarr.length();
	}

	@Override
	protected void clearList() {
		lists.clear();
	}

	@Override
	protected boolean isListEmpty() {
		return lists.isEmpty();
	}

	@Override
	protected void showList() {
		if (adapter == null) {
			adapter = newAdapter();
			mPullRefreshView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** 适配器把图片在lists中的位置放在tag里 */
	@Override
	public void onClick(View v) {
		// The tag must be an Integer, or the unboxing cast fails.
		int index = (Integer) v.getTag();
		// Ignores a tag that points past the current list, for example tag 5 after a refresh left
		// only 4 items.
		if (index < lists.size()) {
			Intent intent = new Intent(context, LdxDetailFullBgActivity.class);
			intent.putExtra("themeId", lists.get(index).getId());
			intent.putExtra("flag", "ldx");
			startActivity(intent);
		}
	}
}
