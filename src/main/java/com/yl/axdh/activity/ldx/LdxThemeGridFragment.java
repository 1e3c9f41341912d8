package com.yl.axdh.activity.ldx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.ThemeLdxAdapter;
import com.yl.axdh.bean.ThemeLdx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题格子（推荐、最新、最热、更多）：doLdxCommingShowByPage按参数queryType、queryThemeType、
 * topLabelId分页，ThemeLdxAdapter按参数flag显示，点一项打开主题详情
 */
public class LdxThemeGridFragment extends LdxPageFragment {
	private List<ThemeLdx> lists = new ArrayList<ThemeLdx>();
	private ThemeLdxAdapter adapter;

	static Bundle args(String queryType, String queryThemeType, String topLabelId, String flag) {
		Bundle bundle = new Bundle();
		bundle.putString("queryType", queryType);
		bundle.putString("queryThemeType", queryThemeType);
		bundle.putString("topLabelId", topLabelId);
		bundle.putString("flag", flag);
		return bundle;
	}

	@Override
	protected int layoutId() {
		return R.layout.activity_fragment_ldx_mainscreen;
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
			adapter = new ThemeLdxAdapter(context, getArguments().getString("flag"), lists);
			mPullRefreshView.setAdapter(adapter);
			mPullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openDetail(context, lists.get(position));
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
