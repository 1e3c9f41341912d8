/*
 * Base class for package-purchase screens; a subclass supplies the package type and the action
 * taken after a purchase. On start it fetches the packages of that type, stores the returned JSON
 * array and lists each package as name and price. Tapping a row calls Billing.pay. Only when that
 * returns a trade string are the package id and trade sent to the server. handler_buy reports the
 * outcome and calls onBought on success.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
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

import standin.Billing;

/**
 * 购买套餐的页（秀币充值、通话时长、包月）：列出服务器的套餐，点一项去支付，支付后向服务器下单
 */
public abstract class PackPayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected Context context;
	protected UserInfo user;
	protected NetManager netManager;
	protected TextView tv_pack_tip;
	private ListView lv_pack;
	/**
	 * packs starts empty, so the adapter shows zero rows until the package list arrives.
	 * handler_packs then replaces it as a whole.
	 */
	private JSONArray packs = new JSONArray();

	/** 套餐类型：showb、time、month */
	protected abstract String packType();

	/** 下单成功后 */
	protected abstract void onBought();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pack_pay);
		APP.getInstance().addActivity(this);
		context = this;
		netManager = NetManager.getInstance();
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(context).selectUserInfo();
		}
		initAll();
	}

	@Override
	public void initView() {
		tv_pack_tip = (TextView) findViewById(R.id.tv_pack_tip);
		lv_pack = (ListView) findViewById(R.id.lv_pack);
	}

	@Override
	public void initData() {
		GeneralDialogView.showProgress(context, "加载中...");
		netManager.doPacks(packType(), handler_packs);
	}

	@Override
	public void initViewData() {
		lv_pack.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		lv_pack.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes packs directly because the adapter's rows are the array's elements in
		// order.
		JSONObject pack = packs.optJSONObject(position);
		// Billing.pay receives the package name and price and returns a trade string. A null
		// return means payment did not complete, and nothing is sent to the server.
		String trade = Billing.pay(pack.optString("name"), pack.optString("price"));
		if (trade == null) {
			Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
			return;
		}
		GeneralDialogView.showProgress(context, "购买中...");
		netManager.doBuyPack(user.getUserId(), pack.optString("id"), trade, handler_buy);
	}

	private Handler handler_packs = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			Result res = (Result) msg.obj;
			if (msg.what == 0 && res != null && "200".equals(res.getCode())) {
				try {
					// The data is a JSON object whose "list" array replaces packs. On a parse
					// error packs keeps its previous contents, and the adapter is refreshed either
					// way.
					packs = new JSONObject(res.getData()).getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "获取套餐失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler handler_buy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			Result res = (Result) msg.obj;
			// This follows the same three outcomes as the other handlers: success calls onBought,
			// a non-200 code shows the server's message, and anything else shows a generic
			// failure.
			if (msg.what == 0 && res != null && "200".equals(res.getCode())) {
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				onBought();
			} else if (msg.what == 0 && res != null) {
				Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "购买失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// The row count follows packs, which is why packs is replaced before
			// notifyDataSetChanged.
			return packs.length();
		}

		@Override
		public Object getItem(int position) {
			return packs.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused, and the item layout is inflated only when none is
			// given.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.activity_pack_item, null);
			}
			JSONObject pack = packs.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.tv_pack_name)).setText(pack.optString("name"));
			((TextView) convertView.findViewById(R.id.tv_pack_price)).setText(pack.optString("price") + "元");
			return convertView;
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
