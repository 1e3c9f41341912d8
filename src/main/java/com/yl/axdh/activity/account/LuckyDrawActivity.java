package com.yl.axdh.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;

/**
 * 抽奖
 */
public class LuckyDrawActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_page_layout);
		APP.getInstance().addActivity(this);
		initTitle("抽奖");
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
		((TextView) findViewById(R.id.tv_plain_text)).setText("完成每日任务后可以抽奖");
	}

	@Override
	public void initEvent() {
	}
}
