/*
 * Buys a theme in two steps. Billing.pay must return a trade reference, then order sends it with
 * the theme id to the server, and handler_order reports the reply. The finish override attaches
 * the purchase result to every exit, so the caller can tell whether to reload.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import standin.Billing;

/**
 * 购买来电秀主题：支付后向服务器下单。离开时总是返回"isLoad"："true" 已购买，"false" 未购买。
 * 子类（套图）改写 initData、orderTitle 和 order
 */
public class LdxOrderActivity extends BaseActivity {
	private Context context;
	protected UserInfo user;
	protected NetManager netManager;
	/** 下单的编号、名称和价格，initData 读出 */
	protected String orderId, orderName, price = "";
	private String isLoad = "false";
	private TextView tv_theme_name, tv_price;
	private Button btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldx_order);
		APP.getInstance().addActivity(this);
		context = this;
		netManager = NetManager.getInstance();
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(context).selectUserInfo();
		}
		// orderTitle is called before initAll, so an override sees only what onCreate has set up
		// to this point.
		initTitle(orderTitle());
		initAll();
	}

	protected String orderTitle() {
		return "购买来电秀";
	}

	/** 向服务器下单 */
	protected void order(String trade, Handler handler) {
		netManager.doLdxOrder(user.getUserId(), orderId, trade, handler);
	}

	@Override
	public void initView() {
		tv_theme_name = (TextView) findViewById(R.id.tv_theme_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	public void initData() {
		ThemeLdx themeLdx = (ThemeLdx) getIntent().getSerializableExtra("themeLdx");
		orderId = themeLdx.getId();
		orderName = themeLdx.getThemeName();
		// Discount flag "1" charges the discounted price; any other value charges the list price.
		price = themeLdx.getDiscountFlag().equals("1") ? themeLdx.getThemeDiscount() : themeLdx.getPrice();
	}

	@Override
	public void initViewData() {
		tv_theme_name.setText(orderName);
		tv_price.setText(price + "秀币");
	}

	@Override
	public void initEvent() {
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_pay) {
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			String trade = Billing.pay(orderName, price);
			// A null trade means payment did not finish, so nothing is sent to the server.
			if (trade == null) {
				Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
				return;
			}
			GeneralDialogView.showProgress(context, "购买中...");
			order(trade, handler_order);
		}
	}

	private Handler handler_order = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			Result res = (Result) msg.obj;
			// Only what 0 with code "200" counts as bought; what 0 with another code shows the
			// server's message, and anything else shows a generic failure.
			if (msg.what == 0 && res != null && res.getCode().equals("200")) {
				// Set before finish so the result sent back says "true".
				isLoad = "true";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == 0 && res != null) {
				Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "购买失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("isLoad", isLoad);
		// Result code 1001 is sent on every exit, including the back key, which also goes through
		// finish.
		setResult(1001, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
