/*
 * Shows the server's help page in a web view. The URL is built from the configured server address.
 * The plain WebViewClient keeps link navigation inside this view instead of handing it to an
 * external browser.
 */
package com.yl.axdh.activity.account;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.constant.Constants;

/**
 * 帮助中心：服务器的帮助页
 */
public class HelpCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		APP.getInstance().addActivity(this);
		initTitle("帮助中心");
		initAll();
	}

	@Override
	public void initView() {
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/page/client/axhm3/helpCenter.jsp");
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
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
