/*
 * Shows the current user's prize-draw log in a WebView that loads a server page with the user id
 * as a query parameter. The page calls back into this activity through a JavaScript bridge named
 * "myweb" to set the title bar text, open or close a progress dialog, and show a one-button alert.
 * Bridge calls come in on a background thread, so each one posts its UI work with runOnUiThread.
 * The back key, the system back action and the title-bar back button each step back through
 * WebView history and close the activity only when there is no history left.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.MyWebView;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LuckyDrawRecordActivity extends Activity implements
		View.OnClickListener {
	private MyWebView mywebview;
	private LinearLayout ll_app_back;
	private TextView tv_app_title;
	private Context context;
	private DBService dbService;
	/**
	 * Taken from the in-memory cache, or from the database if the cache is empty; initWebView
	 * reads its id, so it must be non-null by then.
	 */
	private UserInfo user = null;

	/**
	 * The single progress dialog opened by show_progress; it is read and replaced only inside
	 * UI-thread runnables.
	 */
	private Dialog mProgressDialol = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luckydraw_record);
		APP.getInstance().addActivity(this);
		context = this;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		initWebView();
	}

	private void initWebView() {
		ll_app_back = (LinearLayout) findViewById(R.id.ll_app_back);
		ll_app_back.setOnClickListener(this);
		tv_app_title = (TextView) findViewById(R.id.tv_app_title);
		mywebview = (MyWebView) findViewById(R.id.webview);
		WebSettings webSetting = mywebview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setSupportZoom(false);
		webSetting.setDisplayZoomControls(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		// Sets the initial zoom to 25 percent; together with the wide viewport and overview mode,
		// this fits wide pages to the screen.
		mywebview.setInitialScale(25);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDefaultTextEncodingName("UTF-8");

		// The URL is the server base, then the JSP path, then "?userId=" and the user's id, so the
		// server returns only this user's records.
		mywebview
				.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/page/client/axhm3/prizeDrawLogList.jsp?userId="
						+ user.getUserId());
		// Exposes this activity's @JavascriptInterface methods to page scripts under the name
		// "myweb".
		mywebview.addJavascriptInterface(this, "myweb");
		// 长按不弹出菜单
		mywebview.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mywebview.setWebViewClient(new WebViewClient() {
			// Loading the URL in the same view and returning true keeps every link inside this
			// WebView and its back history.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the content with the bundled error page.
				mywebview.loadUrl("file:///android_asset/error.html");
			}

		});
	}

	@JavascriptInterface
	public void set_title_bar_text(final String title) {
		LuckyDrawRecordActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Being offline wins over any title the page sends; a page titled "404.html" also
				// shows the error title.
				if (!NetHelp.isNetWorkAvailable(context)) {
					tv_app_title.setText("页面出错");
				} else {
					if (title.equals("404.html")) {
						tv_app_title.setText("页面出错");
					} else {
						tv_app_title.setText(title);
					}
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// 通过反射设置WebView的页面缓存容量
	protected void setPageCacheCapacity(WebSettings webSettings) {
		try {
			Class<?> c = Class.forName("android.webkit.WebSettingsClassic");
			Method tt = c.getMethod("setPageCacheCapacity", int.class);
			tt.invoke(webSettings, 5);

		} catch (ClassNotFoundException e) {
			System.out.println("No such class: " + e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (mywebview.canGoBack()) {
			mywebview.goBack();// 返回上一页面
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rulat = false;
		// Returns true only when the key is used to go back in history; after finish() it returns
		// false, so the default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mywebview.canGoBack()) { // 表示按返回键
			mywebview.goBack(); // 后退
			rulat = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return rulat;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_app_back:
			if (mywebview.canGoBack()) {
				mywebview.goBack();// 返回上一页面
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * 显示进度
	 */
	@JavascriptInterface
	public void show_progress(final String msg_txt) {
		LuckyDrawRecordActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancels any dialog still open before creating a new one, so repeated calls never
				// stack dialogs.
				if (mProgressDialol != null) {
					if (mProgressDialol.isShowing()) {
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
				mProgressDialol = GeneralDialogView.showCustomProgressDialog(context,
						msg_txt);
			}
		});
	}

	/**
	 * 关闭进度
	 */
	@JavascriptInterface
	public void close_progress() {
		LuckyDrawRecordActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialol != null) {
					if (mProgressDialol.isShowing()) {
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
			}
		});
	}

	/**
	 * 显示提示框
	 */
	@JavascriptInterface
	public void show_dialog(final String title, final String msg,
			final String btnText) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty title falls back to "提示", and an empty message or button text falls
				// back to "确定".
				GeneralDialogView.showOneBtnAlertDialog(
						context,
						TextUtils.isEmpty(title) ? "提示" : title,
						TextUtils.isEmpty(msg) ? "确定" : msg,
						TextUtils.isEmpty(btnText) ? "确定" : btnText);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate too, so the page is loaded and then reloaded at once; each
		// later return shows fresh records.
		mywebview.reload();
	}
}
