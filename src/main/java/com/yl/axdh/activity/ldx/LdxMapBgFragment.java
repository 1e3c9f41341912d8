/*
 * Pages through picture sets for LdxPageFragment: request sends the three query values kept in the
 * arguments, addPage reads each set's price fields and four picture ids and urls into a
 * MapBgTheme, and showList binds MapBgThemeAdapter. The adapter signals downloads, purchases and
 * picture taps through handler. Purchase and detail screens open with request code 1001, and
 * onActivityResult reloads from page 1 when one returns isLoad "true".
 */
package com.yl.axdh.activity.ldx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.MapBgThemeAdapter;
import com.yl.axdh.bean.MapBgTheme;
import com.yl.axdh.fragment2.ForResultNestedCompatFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套图栏目：每套四张预览和价格，按钮下载四张或去购买；点一张预览打开它的全屏详情（flag "mapbgldx"）。
 * 购买页和详情页经父Fragment以1001启动，买过后（isLoad "true"）重新加载
 */
public class LdxMapBgFragment extends LdxPageFragment {
	private List<MapBgTheme> lists = new ArrayList<MapBgTheme>();
	private MapBgThemeAdapter adapter;

	public static LdxMapBgFragment newInstance(String queryType, String topLabelId, String queryThemeType) {
		LdxMapBgFragment fragment = new LdxMapBgFragment();
		fragment.setArguments(LdxTwoBgFragment.args(queryType, topLabelId, queryThemeType));
		return fragment;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_ldx_page_list;
	}

	@Override
	protected void request(Handler handler) {
		// Reads back the three values newInstance placed in the arguments; they are passed as
		// theme type, query type, then label id.
		Bundle a = getArguments();
		netManager.doLdxCommingShowByPage(userInfo.getUserId(), pageNo, pageSize, a.getString("queryThemeType"),
				a.getString("queryType"), a.getString("topLabelId"), handler);
	}

	@Override
	protected int addPage(JSONObject data) throws JSONException {
		JSONArray jarr = data.getJSONArray("themeList");
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject j = jarr.getJSONObject(i);
			MapBgTheme bean = new MapBgTheme();
			bean.setId(j.optString("id"));
			bean.setName(j.optString("name"));
			bean.setPrice(j.optString("price"));
			bean.setDiscount(j.optString("discount"));
			bean.setIsdiscount(j.optString("isdiscount"));
			bean.setRealprice(j.optString("realprice"));
			bean.setIsOrder(j.optString("isOrder"));
			bean.setIsDownload(j.optString("isDownload"));
			bean.setFirstPictureId(j.optString("firstPictureId"));
			bean.setFirstUrl(j.optString("firstUrl"));
			bean.setSecondPictureId(j.optString("secondPictureId"));
			bean.setSecondUrl(j.optString("secondUrl"));
			bean.setThirdPictureId(j.optString("thirdPictureId"));
			bean.setThirdUrl(j.optString("thirdUrl"));
			bean.setFourthPictureId(j.optString("fourthPictureId"));
			bean.setFourthUrl(j.optString("fourthUrl"));
			lists.add(bean);
		}
		// The number of sets parsed from this page; 0 on the first page leads to the empty hint.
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
			adapter = new MapBgThemeAdapter(context, handler);
			adapter.setDataList(lists);
			mPullRefreshView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** 适配器的消息：1 开始下载，2 去购买，3 下载完成，4 没有网络，5 打开一张的详情 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				// Records the download with the server; the handler is null, so no reply is
				// processed here.
				netManager.doLdxAddLoad(userInfo.getUserId(), bundle.getString("mapbgthemeId"), null);
				break;
			case 2: {
				Intent intent = new Intent(context, LdxMapBgOrderActivity.class);
				intent.putExtra("saraPictureId", bundle.getString("saraPictureId"));
				intent.putExtra("saraPictureName", bundle.getString("saraPictureName"));
				intent.putExtra("saraPicturePrice", bundle.getString("saraPicturePrice"));
				// Passes the set's id, name and price under the saraPicture keys that the order
				// screen reads.
				startForResult(intent);
				break;
			}
			case 3:
				Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				break;
			case 5: {
				Intent intent = new Intent(context, LdxDetailFullBgActivity.class);
				intent.putExtra("themeId", bundle.getString("themeId"));
				intent.putExtra("flag", bundle.getString("flag"));
				// The whole set travels as a serializable extra alongside its id and the flag
				// supplied by the adapter.
				intent.putExtra("mapBgTheme", bundle.getSerializable("mapBgTheme"));
				startForResult(intent);
				break;
			}
			}
		}
	};

	private void startForResult(Intent intent) {
		// When nested inside a ForResultNestedCompatFragment the launch goes through that parent's
		// nested-compat method; otherwise this fragment starts it directly, both with 1001.
		Fragment parent = getParentFragment();
		if (parent instanceof ForResultNestedCompatFragment) {
			((ForResultNestedCompatFragment) parent).startActivityForResultNestedCompat(intent, 1001);
		} else {
			startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1001 result with isLoad "true" reloads; a null intent or "false" keeps the
		// current list.
		if (requestCode == 1001 && data != null && "true".equals(data.getStringExtra("isLoad"))) {
			// The list is emptied and the adapter notified before page 1 is refetched, so old rows
			// do not stay visible while loading.
			clearList();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pageNo = 1;
			initData();
		}
	}
}
