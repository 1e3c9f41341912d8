package com.yl.axdh.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;

/**
 * 秀币充值：支付未完成时不到账
 */
public class XiubiPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_page_layout);
		APP.getInstance().addActivity(this);
		initTitle("秀币充值");
		initAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
		((TextView) findViewById(R.id.tv_plain_text)).setText("暂不能充值");
	}

	@Override
	public void initEvent() {
	}
}
