/*
 * Loads the server's prize-draw page for the current user in a web view with JavaScript enabled.
 * The title bar's right-hand text becomes a link to the draw record screen.
 */
package com.yl.axdh.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

/**
 * 抽奖：服务器的抽奖页，右上角看抽奖记录
 */
public class LuckyDrawActivity extends BaseActivity {
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		APP.getInstance().addActivity(this);
		// The user id is needed in initView to build the page URL, so the user must be resolved
		// before initAll runs.
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(this).selectUserInfo();
		}
		initTitle("抽奖");
		initAll();
	}

	@Override
	public void initView() {
		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings webSetting = webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		// The current user's id is appended as the userId query parameter of the page URL.
		webview.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/page/client/axhm3/prizeDraw.jsp?userId=" + user.getUserId());
		((TextView) findViewById(R.id.tv_title_right)).setText("记录");
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		findViewById(R.id.tv_title_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_title_right) {
			// The record screen opens on top of this one without finishing it, so going back
			// returns to the draw page.
			startActivity(new Intent(this, LuckyDrawRecordActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
