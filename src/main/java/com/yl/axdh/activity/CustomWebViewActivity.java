/*
 * Shows a title row with a back area and a version line made of the app name text followed by the
 * version name from OSUtils.getAppVersionName. Tapping the back area finishes the activity, and so
 * does the back key.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.utils.OSUtils;

public class CustomWebViewActivity extends BaseActivity {

	private Context context;
	private LinearLayout ll_title_back;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_webview_layout);
		context = this;
		initAll();
	}

	@Override
	public void initView() {
		ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		// Passing this as the listener sends clicks to the onClick override below, which matches
		// on the view id.
		ll_title_back.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("爱秀电话" + OSUtils.getAppVersionName(context));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}
}
