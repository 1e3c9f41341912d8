/*
 * Runs the 秀币 withdrawal form as a server page in a WebView, while the SMS code dialog and the
 * submission go through native code. The string received from the account screen goes into the
 * page URL. The page opens an SMS code dialog, receives the entered code through its own validCode
 * script, then passes the form fields to doWithdrawalShowb. That call sends them with the stored
 * code through NetManager, and handler_withdrawal reports the reply, closing with result 10002 on
 * a 200 code. The back and success exits set 10002 so the account screen reloads.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.MyWebView;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.SendMsgDialog;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/***
 * 秀币分账提现
 */
public class XiubiWithdrawActivity extends Activity implements View.OnClickListener{
	
	private Context context;
	private DBService dbService;
	private UserInfo user = null;
	private Dialog mProgressDialol = null;
	/**标题左侧返回按钮 */
	private LinearLayout ll_title_left_back;
	/**标题 */
	private TextView tv_title_center;
	private MyWebView mywebview;
	private String leftshowb = "";
	
	private NetManager netManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiubi_withdraw);
		context = this;
		APP.getInstance().addActivity(this);
		dbService = DBService.getInstance(context);
		netManager = NetManager.getInstance();
		user = Constants.CacheConstants.USER;
		if(user == null){
			user = dbService.selectUserInfo();
		}
		// getStringExtra returns null when the extra is missing, and string concatenation then
		// puts the text null into the page URL.
		leftshowb = getIntent().getStringExtra("leftshowb");
		
		initTitle();
		initWebView();
	}
	
	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_title_left_back.setOnClickListener(this);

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
		mywebview.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/page/client/axhm3/showbWithdraw.jsp?userId="
				+ user.getUserId() + "&leftshowb=" + leftshowb);// 加载URL
		// Exposes this activity's @JavascriptInterface methods to page scripts under the name
		// myweb.
		mywebview.addJavascriptInterface(this, "myweb");
		
		mywebview.setOnLongClickListener( new View.OnLongClickListener() {// 监听器监听webview上的长按事件
                    @Override   
                    public boolean onLongClick(View v) {
                         return true; // 长按不做任何处理
                    }
                    
                }); 
		
		// 通过反射设置页面缓存容量
		setPageCacheCapacity(webSetting);
		
		// 链接在当前WebView中打开，出错时加载错误页
		mywebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps all navigation explicit. Server-host and asset URLs load
				// here, anything else goes to an outside app through ACTION_VIEW, and a missing
				// handler is only logged.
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
				// Swaps in the bundled error page, and isAppPageUrl lets that page's own links
				// load in place.
				mywebview.loadUrl("file:///android_asset/error.html");
			}
		});
		// The document title also updates the header, with the same 404.html rule as
		// set_title_bar_text but no network check.
		mywebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title.equals("404.html")) {
					tv_title_center.setText("页面出错");
				} else {
					tv_title_center.setText(title);
				}
			}
		});
	}
	
	
	
	/**
	 * Uses the same rule as the account screen: null fails, asset URLs pass, and otherwise the URL
	 * must be http or https on SERVER_URL's host, ignoring case.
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
		// Posted to the UI thread because bridge calls arrive on a WebView background thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (title.equals("404.html")) {
					tv_title_center.setText("页面出错");
				} else {
					tv_title_center.setText(title);
				}
			}
		});
	}

	/**
	 * 点击提现，弹出验证码
	 */
	SendMsgDialog dialog_sendmsg = null;
	@JavascriptInterface
	public void showWithdrawCashDialog(){
		// Each call builds a fresh dialog for the current user and replaces dialog_sendmsg. The
		// first listener copies the typed code into verifyCode before validCode reads it, then
		// dismisses; the second listener only dismisses.
		dialog_sendmsg = new SendMsgDialog(context, user, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyCode = dialog_sendmsg.getCode();
				validCode();
				dialog_sendmsg.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_sendmsg.dismiss();
			}
		}, R.style.CustomProgressDialog);
		dialog_sendmsg.show();
	}
	
	/**
	 * 校验验证码
	 */
	public void validCode(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hands the phone number and the stored code to the page's own validCode function
				// as its two arguments.
				mywebview.loadUrl("javascript:validCode(" +  user.getPhoneNumber() + "," + verifyCode + ")");
			}
		});
	}
	
	/**
	 * Stays empty until the SMS dialog's first button is pressed, and doWithdrawalShowb sends
	 * whatever value is here.
	 */
	String verifyCode = "";
	/**
	 * 秀币分账提现申请
	 */
	@JavascriptInterface
	public void doWithdrawalShowb(String alipay_account, String price, String tx_showb, String real_name){
		// The dialog shown here is closed by handler_withdrawal on every reply. The form values
		// come straight from the page, and only the user id and verifyCode are added here.
		show_progress("提交中...");
		netManager.doWithdrawalShowb(user.getUserId(), 
				verifyCode, 
				alipay_account, 
				price, 
				tx_showb, 
				real_name, 
				handler_withdrawal);
	}
	
	/**
	 * Built as a field during construction on the main thread, so the default constructor binds it
	 * to the main looper. If the device is offline when the reply arrives, it shows a network
	 * toast and ignores the message. what 0 carries a Result: code 200 shows success and leaves
	 * via goShowbAccount, any other code shows the server message, and a null Result shows the
	 * retry toast. what 1 and 3 show the retry toast, 2 shows the timeout toast, and any other
	 * value shows nothing.
	 */
	public Handler handler_withdrawal = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			close_progress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result)msg.obj;
					if (res == null) {
						Toast.makeText(context, "提现申请出现问题，请重试", Toast.LENGTH_SHORT).show();
					} else {
						if(res.getCode().equals("200")){
							Toast.makeText(context, "提现申请已提交，请等待审核", Toast.LENGTH_SHORT).show();
							goShowbAccount();
						}else{
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "提现申请出现问题，请重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "提现申请出现问题，请重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	
	@JavascriptInterface
	public void goShowbAccount(){
		// Also callable from the page; result 10002 makes XiubiAccountActivity.onActivityResult
		// reload its page.
		setResult(10002);
		finish();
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
	 * 显示Toast提示
	 */
	@JavascriptInterface
	public void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Steps back through web history first, and only the final close sets 10002.
		if (mywebview.canGoBack()) {
			mywebview.goBack();
		} else {
			setResult(10002);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left_back:
			// Offline skips web history and closes at once; both closing paths set 10002 so the
			// account page reloads.
			if (!NetHelp.isNetWorkAvailable(context)) {
				setResult(10002);
				finish();
			} else {
				if (mywebview.canGoBack()) {
					mywebview.goBack();
				} else {
					setResult(10002);
					finish();
				}
			}
			break;
		}
	}
	
	/**
	 * <p>Title: setPageCacheCapacity</p>
	 * <p>Description: 反射设置缓存页面数据</p>
	 * @param webSettings
	 */
	protected void setPageCacheCapacity(WebSettings webSettings){
		try {
			// Called from initWebView with a capacity of 5. The class is looked up by name, so
			// where WebSettingsClassic or its method is absent, or webSettings is not that type,
			// the exception is caught and printed and the settings stay as they were.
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
}
