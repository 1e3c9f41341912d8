/*
 * Fetches the user's showb records and shows each one as a text row of title, amount and time,
 * with an empty-state view when there are none. The request starts in initData. handler_detail
 * appends parsed rows to the list behind the ArrayAdapter and refreshes it.
 */
package com.yl.axdh.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀币明细：充值、提现，最新的在前
 */
public class XiubiAccountDetailActivity extends BaseActivity {
	private ListView lv_detail;
	private List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiubi_detail);
		APP.getInstance().addActivity(this);
		initTitle("秀币明细");
		initAll();
	}

	@Override
	public void initView() {
		lv_detail = (ListView) findViewById(R.id.lv_detail);
	}

	@Override
	public void initData() {
		UserInfo user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(this).selectUserInfo();
		}
		GeneralDialogView.showProgress(this, "加载中...");
		NetManager.getInstance().doShowbDetail(user.getUserId(), handler_detail);
	}

	@Override
	public void initViewData() {
		// The adapter wraps rows directly, so appending to rows and calling notifyDataSetChanged
		// is enough to update the screen.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		lv_detail.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
	}

	private Handler handler_detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			Result res = (Result) msg.obj;
			if (msg.what == 0 && res != null && "200".equals(res.getCode())) {
				try {
					JSONArray list = new JSONObject(res.getData()).getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						// Example: title "A", showb "10" and time "T" produce the row "A  10秀币
						// T".
						rows.add(item.optString("title") + "  " + item.optString("showb") + "秀币  " + item.optString("time"));
					}
				} catch (JSONException e) {
					// A parse error part-way through keeps the rows added before it; the adapter
					// and empty view are still updated below.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				// Rows are appended to the existing list, not replacing it, and the empty view
				// shows only when no row was added.
				findViewById(R.id.tv_empty_detail).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				Toast.makeText(XiubiAccountDetailActivity.this, "获取明细失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
