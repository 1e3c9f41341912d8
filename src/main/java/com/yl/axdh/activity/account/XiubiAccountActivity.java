/*
 * Shows the user's 秀币 account as a server page in a WebView and lets that page drive native
 * screens through a JavaScript bridge named myweb. onCreate finds the user in the in-memory cache
 * or the database, wires the title bar, then loads the page with the user's id. Page scripts set
 * the title, show or close progress and alert dialogs, and open the withdraw or recharge screens
 * for a result, after which the page reloads. Back navigation steps through web history before
 * closing.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RelativeLayout;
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

/**
 * 秀币账户
 */
public class XiubiAccountActivity extends Activity implements View.OnClickListener{
	private Context context;
	private DBService dbService;
	/**
	 * Taken from the cached login first and from the database only when the cache is empty;
	 * initWebView reads its id, so it has to be set before that call.
	 */
	private UserInfo user = null;
	/**
	 * Holds at most one progress dialog at a time, and it is replaced or cleared only on the UI
	 * thread.
	 */
	private Dialog mProgressDialol = null;
	/**标题左侧返回按钮 */
	private LinearLayout ll_title_left_back;
	/**标题右侧列表按钮 */
	private RelativeLayout rl_title_right_list;
	/**标题 */
	private TextView tv_title_center;
	private MyWebView mywebview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiubi_account);
		APP.getInstance().addActivity(this);
		context = this;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if(user == null){
			user = dbService.selectUserInfo();
		}
		// initTitle runs first because page scripts may call set_title_bar_text once loading
		// starts, and that method writes to the title views.
		initTitle();
		initWebView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		rl_title_right_list = (RelativeLayout) findViewById(R.id.rl_title_right_list);
		rl_title_right_list.setOnClickListener(this);

		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_title_left_back.setOnClickListener(this);

		rl_title_right_list.setVisibility(View.VISIBLE);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
	}
	
	/**
	 * 初始化Webview
	 */
	private void initWebView(){
		mywebview = (MyWebView) findViewById(R.id.webview);
		WebSettings webSetting = mywebview.getSettings();
		webSetting.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		webSetting.setAllowFileAccess(true);// 设置可以访问文件
		webSetting.setBuiltInZoomControls(false);// 不使用内置缩放控件
		
		webSetting.setSupportZoom(false);// 不支持缩放
		//设置是否显示缩放控制
		webSetting.setDisplayZoomControls(false);
		//设置WebView是否使用概览模式加载页面
		webSetting.setLoadWithOverviewMode(true);
		//设置WebView是否使用viewport比例
		webSetting.setUseWideViewPort(true);
		//设置初始缩放系数
		mywebview.setInitialScale(25);
		
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 设置打开新页面，设置可自动打开
		webSetting.setLoadsImagesAutomatically(true);// 支持自动加载图片
		webSetting.setDefaultTextEncodingName("UTF-8");
		mywebview.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/client/personalCenter/getUserShowbInfo.do?userId="
				+ user.getUserId());// 加载URL
		mywebview.addJavascriptInterface(this, "myweb");
		
		mywebview.setOnLongClickListener( new View.OnLongClickListener() {// 监听器监听webview上的长按事件
                    @Override   
                    public boolean onLongClick(View v) {
                         return true; // 长按不做任何处理
                    }
                    
                }); 
		
		// 链接在当前WebView中打开，出错时加载错误页
		mywebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps the WebView from navigating on its own.
				// In-app URLs are loaded explicitly, and anything else, such as a tel: link, goes
				// to an ACTION_VIEW intent and is only logged if no app handles it.
				if (isAppPageUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// isAppPageUrl accepts asset URLs, so links on this error page also stay in the
				// WebView.
				mywebview.loadUrl("file:///android_asset/error.html");
			}
		});
	}
	
	/**
	 * Null is rejected and bundled asset URLs pass. Otherwise the scheme must be http or https and
	 * the host must match SERVER_URL's host, ignoring case, so the same path on another host, or a
	 * javascript: URL, fails.
	 */
	private boolean isAppPageUrl(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& Uri.parse(Constants.Constant.SERVER_URL).getHost().equalsIgnoreCase(uri.getHost());
	}
	
	/**
	 * 显示标题
	 * @param title
	 */
	@JavascriptInterface
	public void set_title_bar_text(final String title){
		// Bridge methods run on a WebView background thread, so views are touched only inside
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Offline always shows the error text, as does a title of 404.html. The
				// detail-list button is visible only while the title is exactly 秀币账户.
				if(!NetHelp.isNetWorkAvailable(context)){
					tv_title_center.setText("页面出错");
				}else{
					if(title.equals("404.html")){
						tv_title_center.setText("页面出错");
					}else{
						tv_title_center.setText(title);
						if(!title.equals("秀币账户")){
							rl_title_right_list.setVisibility(View.GONE);
						}else{
							rl_title_right_list.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/***
	 * 提现
	 */
	@JavascriptInterface
	public void showbWithdraw(String leftshowb){
		Intent intent = new Intent(context, XiubiWithdrawActivity.class);
		// The page's string passes through unchanged and becomes the withdraw page's leftshowb
		// query value.
		intent.putExtra("leftshowb", leftshowb);
		startActivityForResult(intent, 10002);
	}
	
	/**
	 * 打开秀币充值页面
	 */
	@JavascriptInterface
	public void queryShowbPack(){
		Intent intent = new Intent(context, XiubiPayActivity.class);
		startActivityForResult(intent, 10001);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so a reload happens only when the child
		// finished with 10001 or 10002. XiubiWithdrawActivity sets 10002 on its back and success
		// exits.
		if(resultCode == 10001){
			mywebview.reload();
		}else if(resultCode == 10002){
			mywebview.reload();
		}
	}
	
	/**
	 * <p>Title: setPageCacheCapacity</p>
	 * <p>Description: 反射设置缓存页面数据</p>
	 * @param webSettings
	 */
	protected void setPageCacheCapacity(WebSettings webSettings){
		try {
			// On systems without WebSettingsClassic or without that method, the exception is
			// caught and printed and the settings stay unchanged.
			Class<?> c = Class.forName("android.webkit.WebSettingsClassic");
			Method tt = c.getMethod("setPageCacheCapacity", new Class[]{int.class});
			tt.invoke(webSettings,new Object[]{5});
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
		// 如果可以返回，则网页返回，否则直接关闭页面
		if (mywebview.canGoBack()) {
			mywebview.goBack();
		} else {
			setResult(10000);
			finish();
		}
	}
	
	// 设置回退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because super.onKeyDown is skipped for the back key, this method decides what back does:
		// offline closes at once, otherwise it steps back in web history when possible. Neither
		// finishing branch sets a result.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		
		if (!NetHelp.isNetWorkAvailable(context)) {
			finish();
		}else{
			if (((keyCode == KeyEvent.KEYCODE_BACK)) && mywebview.canGoBack()) {
				mywebview.goBack();
				return true;
			} else {
				finish();
				return false;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_title_left_back:
			// Offline closes at once instead of stepping back, and both closing paths set 10000.
			if (!NetHelp.isNetWorkAvailable(context)) {
				setResult(10000);
				finish();
			} else {
				if (mywebview.canGoBack()) {
					mywebview.goBack();
				} else {
					setResult(10000);
					finish();
				}
			}
			break;
			case R.id.rl_title_right_list:
				intent = new Intent(context, XiubiAccountDetailActivity.class);
					startActivity(intent);
				break;
			default:
			break;
		}
	}
	
	
	/**
	 * 显示进度条
	 */
	@JavascriptInterface
	public void show_progress(final String title) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling the previous dialog first leaves only one on screen after repeated
				// calls.
				if (mProgressDialol != null) {
					if (mProgressDialol.isShowing()) {
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
				mProgressDialol = GeneralDialogView.showCustomProgressDialog(context, title);
			}
		});
	}
	
	/**
	 * 关闭进度条
	 */
	@JavascriptInterface
	public void close_progress() {
		((Activity) context).runOnUiThread(new Runnable() {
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
	 * 屏幕中央弹出提示框
	 * @param title : 提示框标题
	 * @param msg ：提示框提示内容
	 * @param btnText ：提示框确定按钮文字
	 */
	@JavascriptInterface
	public void show_dialog(final String title, final String msg , final String btnText){
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// An empty title falls back to 提示, and an empty message or button text falls back
				// to 确定.
				GeneralDialogView.showOneBtnAlertDialog(context, 
						TextUtils.isEmpty(title) ? "提示" : title,
						TextUtils.isEmpty(msg) ? "确定" : msg, 
						TextUtils.isEmpty(btnText) ? "确定" : btnText);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate's load and each
		// return from the recharge, withdraw or detail screens, so the page is refreshed each
		// time.
		mywebview.reload();
	}
}
