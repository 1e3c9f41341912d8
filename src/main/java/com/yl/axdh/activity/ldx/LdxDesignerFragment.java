/*
 * Pages through the designer list for LdxPageFragment: request asks for page pageNo, addPage turns
 * each designer entry into a UserInfo with its works parsed by parseTheme, and showList binds or
 * refreshes DesignerListAdapter. Row taps come back through handlerItem and open the designer's
 * home screen.
 */
package com.yl.axdh.activity.ldx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yl.axdh.R;
import com.yl.axdh.adapter.DesignerListAdapter;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师列表：资料、作品数、前三个作品，可关注；点一行打开设计师主页
 */
public class LdxDesignerFragment extends LdxPageFragment {
	private List<UserInfo> lists = new ArrayList<UserInfo>();
	private DesignerListAdapter adapter;

	public static LdxDesignerFragment newInstance(String queryType, String title, String themeType) {
		LdxDesignerFragment fragment = new LdxDesignerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("queryType", queryType);
		bundle.putString("title", title);
		bundle.putString("themeType", themeType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_ldx_page_list;
	}

	@Override
	protected void request(Handler handler) {
		// The designer request carries only the user id and the current page number and page size.
		netManager.doLdxDesignerByPage(userInfo.getUserId(), pageNo, pageSize, handler);
	}

	@Override
	protected int addPage(JSONObject data) throws JSONException {
		// Entries are appended after earlier pages; the base class calls clearList before a
		// pull-down reload.
		JSONArray jarr = data.getJSONArray("designerList");
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject j = jarr.getJSONObject(i);
			UserInfo user = new UserInfo();
			user.setUserId(j.optString("id"));
			user.setNickName(j.optString("nickname"));
			user.setHeadImg(j.optString("headimge"));
			user.setGender(j.optString("sex"));
			user.setAge(j.optString("age"));
			user.setConstellation(j.optString("constellation"));
			user.setDescription(j.optString("description"));
			user.setIsBlack(j.optString("isBlack"));
			user.setIsFocus(j.optString("isFocus"));
			// isFocus "0" 已关注
			user.setFocusRelation(j.optString("isFocus").equals("0"));
			user.setLooknum(j.optString("lookNumbers"));
			user.setWorknum(j.optString("worknum"));
			List<ThemeLdx> works = new ArrayList<ThemeLdx>();
			// Unlike the optString fields, a missing themeList throws JSONException, which stops
			// this page's parsing; the base handler catches it.
			JSONArray jworks = j.getJSONArray("themeList");
			for (int k = 0; k < jworks.length(); k++) {
				works.add(parseTheme(jworks.getJSONObject(k)));
			}
			user.setThemelist(works);
			lists.add(user);
		}
		// The count of designers in this page tells the base class whether to show the list or the
		// empty hint, e.g. 0 on the first page shows the empty hint.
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
		// The first call creates the adapter with handlerItem; later calls only notify it that
		// lists changed.
		if (adapter == null) {
			adapter = new DesignerListAdapter(context, handlerItem);
			adapter.freshDataList(lists);
			mPullRefreshView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** 点一行：what 1，带designerUserId */
	private Handler handlerItem = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent intent = new Intent(context, LdxDesignerDetailActivity.class);
				intent.putExtra("designerUserId", msg.getData().getString("designerUserId"));
				startActivity(intent);
			}
		}
	};
}
