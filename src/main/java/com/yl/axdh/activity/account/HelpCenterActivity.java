package com.yl.axdh.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_page_layout);
		APP.getInstance().addActivity(this);
		initTitle("帮助中心");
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
		((TextView) findViewById(R.id.tv_plain_text)).setText("使用中遇到问题，可以在意见反馈中告诉我们");
	}

	@Override
	public void initEvent() {
	}
}
