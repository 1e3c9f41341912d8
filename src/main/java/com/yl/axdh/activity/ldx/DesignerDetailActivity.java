package com.yl.axdh.activity.ldx;

import android.os.Bundle;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;

/**
 * 设计师详情（"designerUserId"）
 */
public class DesignerDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_page_layout);
		APP.getInstance().addActivity(this);
		initTitle("设计师");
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
