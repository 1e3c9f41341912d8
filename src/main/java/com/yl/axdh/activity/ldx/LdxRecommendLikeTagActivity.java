package com.yl.axdh.activity.ldx;

import android.os.Bundle;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;

/**
 * 来电秀二级标签：标题为"labelName"（另有"labelId"、"themeType"）
 */
public class LdxRecommendLikeTagActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_page_layout);
		APP.getInstance().addActivity(this);
		initTitle(getIntent().getStringExtra("labelName"));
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
		((TextView) findViewById(R.id.tv_plain_text)).setText("");
	}

	@Override
	public void initEvent() {
	}
}
