/*
 * Shows the startup ad's link in a WebView. It takes "adId" and "loadUrl" from the Intent, sends a
 * click-count report for the ad through NetManager with handler_clickcount as the reply handler,
 * and loads the page. The back key and the back control both set result 10001 and finish, which
 * StartAdActivity takes as the cue to continue routing.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;

/**
 * 开机广告页
 *
 */
public class StartAdWebviewActivity extends BaseActivity {
	private Context context;
	private WebView webview_start;
	private LinearLayout ll_login_title_back;
	// 实例网络请求对象
	private NetManager netManager = null;
	// 广告加载地址
	private String loadUrl = "";
	private String adId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start_webview_layout);
		context = this;
		netManager = NetManager.getInstance();
		adId = getIntent().getStringExtra("adId");
		loadUrl = getIntent().getStringExtra("loadUrl");
		initTitle("广告页");
		initWebView();
		// Sent on every creation, independent of whether the page itself loads.
		netManager.doBannerClickCount(adId, handler_clickcount);
	}
	
	private void initWebView() {
		ll_login_title_back = (LinearLayout) findViewById(R.id.ll_login_title_back);
		ll_login_title_back.setOnClickListener(this);
		webview_start = (MyWebView) findViewById(R.id.webview_start);
		WebSettings webSetting = webview_start.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(false);// 不允许访问文件
		webSetting.setBuiltInZoomControls(true); //显示放大缩小
		webSetting.setSupportZoom(true);// 支持缩放
		webSetting.setLoadWithOverviewMode(true);// 缩放比例自适应
		webSetting.setUseWideViewPort(true);
		// With the wide viewport and overview mode enabled above, pages open zoomed out to 25
		// percent.
		webview_start.setInitialScale(25);   //初始缩放比例25%
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadsImagesAutomatically(true);  //支持自动加载图片
		webSetting.setDefaultTextEncodingName("UTF-8");// 设置编码格式
		webview_start.loadUrl(loadUrl);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes this activity to page scripts as the object "myweb", only on API level 17
			// and above.
			webview_start.addJavascriptInterface(StartAdWebviewActivity.this, "myweb");
		}
		webview_start.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes long presses, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});
		webview_start.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads inside this WebView rather than being handed to
				// another app.
				view.loadUrl(url);
				return true;
			}
			// 处理http请求错误
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled error.html asset.
				webview_start.loadUrl("file:///android_asset/error.html");
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_app_back:
			setResult(10001);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the same 10001 code as the back control so StartAdActivity routes onward; the
			// key is then reported as unhandled.
			setResult(10001);
			finish();
			result = false;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 广告点击统计请求
	public Handler handler_clickcount = new Handler() {
		public void handleMessage(Message msg) {
			// The reply is only checked for connectivity; no message type gets specific handling.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					break;
				}
			}
		};
	};

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initViewData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
