/*
 * Shows the user's remaining call time in whole minutes and opens the order screen to buy more.
 * The figure is redrawn whenever that screen returns.
 */
package com.yl.axdh.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.OrderPageActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

/**
 * 免费电话：剩余的通话分钟，去购买通话时长
 */
public class FreeCallActivity extends BaseActivity {
	private TextView tv_free_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_call);
		APP.getInstance().addActivity(this);
		initTitle("免费电话");
		initAll();
	}

	@Override
	public void initView() {
		tv_free_time = (TextView) findViewById(R.id.tv_free_time);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
		UserInfo user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(this).selectUserInfo();
		}
		// getLeftTime is parsed as an integer count of seconds and divided by 60 with integer
		// division, so minutes round down: 150 gives 2 minutes and 59 gives 0.
		tv_free_time.setText("剩余通话时长：" + Integer.valueOf(user.getLeftTime()) / 60 + "分钟");
	}

	@Override
	public void initEvent() {
		findViewById(R.id.btn_buy_time).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_buy_time) {
			startActivityForResult(new Intent(this, OrderPageActivity.class), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The refresh runs for any request and result code, and re-reads the cached or stored user
		// each time.
		initViewData();
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
