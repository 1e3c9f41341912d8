/*
 * Shows a banner ad page in a WebView, loading the URL passed in the intent and appending the user
 * id when type is "0". On create it reports the ad click through NetManager. Scripts on the page
 * call the methods exposed under the name "myweb" to open app screens, check whether the local
 * profile is complete, and show progress spinners, dialogs and toasts. goUserSettingPage asks the
 * user to complete the profile, requests the server profile, and handler_getuserinfo then fills
 * the shared user object and opens the settings screen. The fields user, dialog, mProgressDialol
 * and friendlevel are shared between these callbacks.
 */
package com.yl.axdh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.account.DailytaskActivity;
import com.yl.axdh.activity.account.LuckyDrawActivity;
import com.yl.axdh.activity.account.MonthlyPaymentActivity;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.activity.account.XiubiPayActivity;
import com.yl.axdh.activity.ldx.LdxDesignerDetailActivity;
import com.yl.axdh.activity.ldx.LdxRecommendLikeTagActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the title bar's back button.
 */
public class ShowBannerActivity extends Activity implements OnClickListener {
	private Context context;
	private DBService dbService;
	private LinearLayout ll_title_left_back;
	private TextView tv_title_center;
	private MyWebView mywebview;
	private NetManager netManager = null;

	private UserInfo user = null;
	private String bannerUrl = "";
	private String userid = "";
	private String adId = ""; //从外部传递数据，点击了广告那一刻的id
	private String adName  = ""; //从外部传递数据，点击了广告那一刻的Name
	private String type = "";  //从外部传递数据，展示的广告的类型，1，表示不需要拼接userid的，0表示要拼接的，拼接方式为后面 "?userId=" + userid
	
	//adid，调用后台接口，增加广告点击的数量
	public Handler handler_clickcount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The network check runs before the message is read, so when offline the result is
			// dropped and only a toast appears.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			super.handleMessage(msg);
			Result res = null;
			// Only what 0 is handled, where msg.obj is cast to Result; every other code reaches
			// default and does nothing.
			switch (msg.what) {
			case 0:
				res = (Result) msg.obj;
				if (res != null) {
					res.getCode();
				}
			break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);
		// context must be set before any handler or script method runs, since they all use it for
		// toasts, intents and runOnUiThread.
		context = this;
		dbService = DBService.getInstance(context);
		netManager = NetManager.getInstance();
		APP.getInstance().addActivity(this);

		// The caller must supply the type extra because initWebView calls type.equals on it;
		// bannerUrl and userid are also needed when type is "0".
		Intent intent = getIntent();
		bannerUrl = intent.getStringExtra("bannerUrl");
		userid = intent.getStringExtra("userid");
		adId = intent.getStringExtra("adId");
		adName = intent.getStringExtra("adName");
		type = intent.getStringExtra("type");
		
		// initTitle must run first: the WebChromeClient set in initWebView writes to
		// tv_title_center, which initTitle looks up.
		initTitle();
		initWebView();
		
		//adid，调用后台接口，增加广告点击的数量
		netManager.doBannerClickCount(adId, handler_clickcount);
	}

	private void initTitle() {
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_title_left_back.setOnClickListener(this);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		// Title starts as the ad name; onReceivedTitle later keeps it or replaces it for the 404
		// page.
		tv_title_center.setText(adName);
	}

	private void initWebView() {
		mywebview = (MyWebView) findViewById(R.id.webview);
		WebSettings webSetting = mywebview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(false);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setSupportZoom(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		mywebview.setInitialScale(25);
		
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		// Example: with userid "42", "page?x=1" becomes "page?x=1&userId=42" and "page" becomes
		// "page?userId=42"; a "?" at index 0 counts as absent because the test is > 0. A type
		// other than "0" or "1" loads nothing.
		if (type.equals("0")) {
			bannerUrl += (bannerUrl.indexOf("?") > 0)? "&userId=" + userid : "?userId=" + userid;
			loadBannerUrl(bannerUrl);
		} else if (type.equals("1")) {
			loadBannerUrl(bannerUrl);
		}
		
        // 设置进行JS交互
        mywebview.addJavascriptInterface(this, "myweb");
        
        mywebview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				
				// Returning true consumes every long press, so the WebView's default long-press
				// handling never starts.
				return true;
			}
		});
		
		mywebview.setWebViewClient(new WebViewClient(){
			
	         @Override
	         public void onReceivedError(WebView view,  int errorCode, String description, String failingUrl) {
	             super.onReceivedError(view, errorCode, description, failingUrl);
	             // Any load error replaces the page with the bundled error.html asset.
	             mywebview.loadUrl("file:///android_asset/error.html");
	         }
	     });
		
		//通过WebChromeClient 回调到页面标题，然后根据标题判断显示的页面
		mywebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page titled "404.html" switches the title bar to an error label; any other title
            // restores adName.
            if (title.equals("404.html")) {
				tv_title_center.setText("页面出错");
			}else {
				tv_title_center.setText(adName);
			}
            }
        });
	}
	
	private void loadBannerUrl(String url) {
		// Only http and https URLs are loaded; a null URL or any other scheme, such as file, is
		// silently ignored.
		String scheme = url == null ? null : Uri.parse(url).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			mywebview.loadUrl(url);
		}
	}
	
	//来电秀首页的分页
	@JavascriptInterface
    public void doLaiDianXiu(){
		
		// context is this activity, so this is the same as calling startActivity directly; the
		// flag extra is the only difference from doWo.
		Intent intent = new Intent(context, HomeFragmentActivity.class);
		intent.putExtra("flag", "OuyuFragment_AD");
		context.startActivity(intent);
    }
	
	//倒计时相关的分页
	@JavascriptInterface
	public void doLefttime(){
		Intent intent = new Intent(context, OrderPageActivity.class);
		startActivity(intent);
	}
	
	//咻币相关的
	@JavascriptInterface
	public void doXiubi(){
		Intent intent = new Intent(context, XiubiPayActivity.class);
		startActivity(intent);
	}
	
	//通过id，跳转到设计师详情
	@JavascriptInterface
	public void designerMoreById(String designerUserId){
		// The id from the page is passed on unchanged.
		Intent intent = new Intent(context, LdxDesignerDetailActivity.class);
		intent.putExtra("designerUserId", designerUserId);
		startActivity(intent);
	}
	
	//消息，月保开通
	@JavascriptInterface
	public void doBaoyue(){
		Intent intent = new Intent(context, MonthlyPaymentActivity.class);
		startActivity(intent);
    }
	
	//设置，我
	@JavascriptInterface
	public void doWo(){
		
		// Same target as doLaiDianXiu, differing only in the flag value "Account".
		Intent intent = new Intent(context, HomeFragmentActivity.class);
		intent.putExtra("flag", "Account");
		context.startActivity(intent);
    }
	
	
	//每日任务分页
	@JavascriptInterface
	public void doMRRW(){
		Intent intent = new Intent(context, DailytaskActivity.class);
		startActivity(intent);
    }
	
	//抽奖
	@JavascriptInterface
	public void doChoujiang(){
		Intent intent = new Intent(context, LuckyDrawActivity.class);
		startActivity(intent);
    }
	
	//来电秀-喜欢页面，通过二级标签名称，进入二级标签详情
	@JavascriptInterface
	public void doLdxSecondlabel(String secondlabelId, String secondlabelName, String themeType){ //secondlabelId，二级标签id
		// Extra keys are renamed on the way out: secondlabelId goes as "labelId" and
		// secondlabelName as "labelName".
		Intent intent = new Intent(context, LdxRecommendLikeTagActivity.class);
		intent.putExtra("labelId", secondlabelId);
		intent.putExtra("themeType", themeType);
		intent.putExtra("labelName", secondlabelName);
		startActivity(intent);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history and finishes the activity only when there is no
		// page to return to.
		if (mywebview.canGoBack()) {
			mywebview.goBack();
		} else {
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		// Only the title bar back area is handled; other views fall to default.
		switch (v.getId()) {
		case R.id.ll_title_left_back:	
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate so the APP registry drops this instance.
		super.onDestroy();
		//移除这个Activity
		APP.getInstance().removeActivity(this);
	}
	
	@JavascriptInterface
	public boolean doUserState() {
		
		// Closes any spinner the page opened with show_progress before reporting the state.
		close_progress();
		user = dbService.selectUserInfo();
		// Complete only if a stored user exists and nickname, head image, birthday and gender are
		// all non-empty; "".equals(null) is false, so a null field passes. Example: gender ""
		// gives false. The loaded user is kept in the field for goUserSettingPage.
		if (user == null || "".equals(user.getNickName()) || 
				"".equals(user.getHeadImg()) || "".equals(user.getBirthday()) || "".equals(user.getGender())) {
			return false;
		}else {
			return true;
		}
		
	}

	/**
	 * Shared so both button listeners can dismiss the dialog; it is assigned when
	 * showAlertDialogTwoListener returns, before any click can arrive. friendlevel is written by
	 * userDetail_ouyu.
	 */
	Dialog dialog = null;
	String friendlevel = "";
	@JavascriptInterface
	public void goUserSettingPage() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Called from the script thread, so the dialog is built on the UI thread.
				dialog = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "请先完善个人资料，才能查看信息", new OnClickListener() {

					@Override  
					public void onClick(View v) {
						// user is normally set by doUserState; this reloads it if the page never
						// called that method.
						if (user == null) {
							user = dbService.selectUserInfo();
						}
						if (user == null) {
							dialog.dismiss();
							Toast.makeText(context, "获取用户信息失败，请稍后重试!", Toast.LENGTH_SHORT).show();
							return;
						}
						// The spinner opened here is closed at the start of handler_getuserinfo,
						// whatever the result.
						show_progress("加载中...");
						//请求后台，获取用户资料
						netManager.doUserInfoByAccount(user.getUserId(), handler_getuserinfo);
						dialog.dismiss();
					}
				},
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, "取消", "完善");
			}
		});
	} 
	
	/**
	 * Filled from the profile response and passed to the settings screen as separate extras.
	 */
	private String soundRecord = "";
	private String soundPrice = "";
	/**
	 * 获取用户信息后进入个人资料设置页面
	 */
	public Handler handler_getuserinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closing the spinner first dismisses it on every branch, including the offline
			// return.
			close_progress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Result res = null;
			switch (msg.what) {
			case 0:
				res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "获取用户信息失败，请稍后重试!", Toast.LENGTH_SHORT).show();
					return;
				}
				String code = res.getCode();
				String data;
				JSONObject jobj;
				// Code "200" fills the profile and opens settings; any other code shows the
				// server's message.
				if(code.equals("200")){
					data = res.getData();
					try {
						// optString gives "" for a missing key, but getJSONArray throws when
						// "list" or "cfplist" is absent; the catch then breaks, so the settings
						// page does not open. user is non-null here because goUserSettingPage
						// checks it before sending the request.
						jobj = new JSONObject(data);
						user.setUserId(jobj.optString("userId"));
						user.setAge(jobj.optString("age"));
						user.setBackgroundImg(jobj.optString("backgroundPhath"));
						user.setBirthday(jobj.optString("birthday_str"));
						user.setConstellation(jobj.optString("constellation"));
						user.setDescription(jobj.optString("description"));
						user.setEmotionName(jobj.optString("emotion"));
						user.setIshowId(jobj.optString("ishowId"));
						user.setJobName(jobj.optString("job"));
						user.setLiveArea(jobj.optString("liveArea"));
						user.setNativeplace(jobj.optString("nativePlace"));
						user.setNickName(jobj.optString("nickname"));
						user.setPhoneNumber(jobj.optString("phone"));
						user.setGender(jobj.optString("sex"));
						user.setHeadImg(jobj.optString("headimge"));
						user.setVoicePrice(jobj.optString("voicePrice"));
						
						user.setVoiceSign(jobj.optString("voiceDesc"));
						user.setVoiceTime(jobj.optString("voiceTime"));
						user.setNetTelephoneTime(jobj.optString("netTelephoneTime"));
						user.setUserLabel(jobj.optString("userLabel"));
						
						user.setLeftshowb(jobj.optString("leftShowb"));
						user.setLeftTime(jobj.optString("leftTime"));
						user.setWorknum(jobj.optString("worksNumber"));
						user.setLooknum(jobj.optString("lookNumbers"));
						
						soundRecord = jobj.optString("soundRecord");
						soundPrice = jobj.optString("soundPrice");

						JSONArray jarr = jobj.getJSONArray("list");
						List<String> list_bigimg = new ArrayList<String>();
						List<String> list_smallimg = new ArrayList<String>();
						String oldChar="";
						String newChar = "";
						String bigurl, smallurl;
						int index;
						if(!jarr.equals("")){
							for (int i = 0; i < jarr.length(); i++) {
								bigurl = jarr.getString(i);
								// Example: "a/p1.jpg" gives index at the last dot, oldChar ".jpg",
								// newChar "_s.jpg" and smallurl "a/p1_s.jpg". replace changes
								// every occurrence of oldChar, and an entry with no dot makes
								// substring throw.
								index = bigurl.lastIndexOf(".");
								oldChar = bigurl.substring(index, bigurl.length());
								newChar = "_s" + oldChar;
								
								smallurl = bigurl.replace(oldChar, newChar);
								list_bigimg.add(bigurl);
								list_smallimg.add(smallurl);
							}
							user.setList_bigimg(list_bigimg);
							user.setList_smallimg(list_smallimg);
						}

						// Each cfplist element must be an object; only its imgUrl is collected.
						JSONArray jarr_fc = jobj.getJSONArray("cfplist");
						List<String> list_fcphone = new ArrayList<String>();
						JSONObject jobj_fc;   
						
						if(jarr_fc!=null && !jarr_fc.equals("")){
							for (int i = 0; i < jarr_fc.length(); i++) {
								jobj_fc = jarr_fc.getJSONObject(i);	
								list_fcphone.add(jobj_fc.optString("imgUrl"));
							}
							user.setList_fcphone(list_fcphone);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
                	// 进入个人资料设置页面
					Intent intent = new Intent(context, UserInfoSettingActivity.class);
					intent.putExtra("userinfo", user);
					intent.putExtra("soundRecord", soundRecord);
					intent.putExtra("soundPrice", soundPrice);
					startActivity(intent);
				}else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Codes 1 and 3 show the same failure toast; code 2 shows a timeout toast.
			case 1:
				Toast.makeText(context, "获取用户信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "获取用户信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};
	
	//查看用户详情
	@JavascriptInterface
	public void userDetail_ouyu(String data) {

		List<String> list_bigimg = new ArrayList<String>();
		List<String> list_smallimg = new ArrayList<String>();
		
		if (data != null && !data.equals("")) {
			JSONObject jobj;
			UserInfo object = new UserInfo();
			try {
				jobj = new JSONObject(data);
				// getString throws on any missing key up to isFocus, which aborts with a toast;
				// the optString fields after it may be absent. Keys differ from the profile
				// response, for example "id", "ishowid", "voiceUrl" and "picList".
				object.setUserId(jobj.getString("id"));
				object.setNickName(jobj.getString("nickname"));
				object.setAge(jobj.getString("age"));
				object.setGender(jobj.getString("sex"));
				object.setBirthday(jobj.getString("birthday_str"));
				object.setConstellation(jobj.getString("constellation"));
				object.setDescription(jobj.getString("description"));
				object.setIshowId(jobj.getString("ishowid"));
				object.setLiveArea(jobj.getString("liveArea"));
				object.setJobName(jobj.getString("job"));
				object.setEmotionName(jobj.getString("emotion"));
				object.setNativeplace(jobj.getString("nativePlace"));
				object.setPhoneNumber(jobj.getString("phone"));
				object.setHeadImg(jobj.getString("headimge"));
				object.setPasswd(jobj.getString("passwd"));
				object.setImei(jobj.getString("imsi"));
				object.setClientAccount(jobj.getString("client"));
				object.setClientPwd(jobj.getString("clientPwd"));

				object.setNetTelephoneTime(jobj.getString("netTelephoneTime"));
				object.setVoicePrice(jobj.getString("voicePrice"));
				object.setVoiceSign(jobj.getString("voiceUrl"));
				object.setVoiceTime(jobj.getString("voiceTime"));
				object.setIsBlack(jobj.getString("isBlack"));
				object.setIsFocus(jobj.getString("isFocus"));
				object.setBackgroundImg(jobj.optString("backgroundImg"));
				object.setIsFans(jobj.optString("isFans"));
				object.setUserLabel(jobj.optString("userLabel"));
				// Stored in the field and read below to choose the flag extra.
				friendlevel = jobj.optString("friendlevel");  //好友关系

				JSONArray jarr = jobj.getJSONArray("picList");
				String oldChar = "";
				String newChar = "";
				String bigurl, smallurl;
				int index;
				if(!jarr.equals("")){
					for (int i = 0; i < jarr.length(); i++) {
						bigurl = jarr.getString(i);
						index = bigurl.lastIndexOf(".");
						oldChar = bigurl.substring(index, bigurl.length());
						newChar = "_s" + oldChar;
						
						smallurl = bigurl.replace(oldChar, newChar);
						list_bigimg.add(bigurl);
						list_smallimg.add(smallurl);
					}
					object.setList_bigimg(list_bigimg);
					object.setList_smallimg(list_smallimg);
				}

				JSONArray jarr_fc = jobj.getJSONArray("cfplist");
				List<String> list_fcphone = new ArrayList<String>();
				JSONObject jobj_fc;   
				
				if(jarr_fc!=null && !jarr_fc.equals("")){
					for (int i = 0; i < jarr_fc.length(); i++) {
						jobj_fc = jarr_fc.getJSONObject(i);	
						list_fcphone.add(jobj_fc.optString("imgUrl"));
					}
					object.setList_fcphone(list_fcphone);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// show_toast is used because this method runs on the script thread, not the UI
				// thread.
				show_toast("获取用户信息失败，请稍后重试！");
				return;
			}

			//进入用户详情页面
			Intent intent = new Intent(context, UserInfoDetailActivity.class);
			intent.putExtra("userinfo", object);
			// "0" maps to friend_tel and "1" to friend_putong; anything else, including "" when
			// the key is missing, maps to friendInfo.
			if (friendlevel.equals("0")) {
				intent.putExtra("flag", "friend_tel");
			}else if (friendlevel.equals("1")) {
				intent.putExtra("flag", "friend_putong");
			}else {
				intent.putExtra("flag", "friendInfo");
			}
			
			startActivity(intent);
		}
	}

	private Dialog mProgressDialol=null;
	
	/**
	 * Cancels and replaces any spinner already tracked, so at most one is held in mProgressDialol.
	 */
	@JavascriptInterface
	public void show_progress(final String title) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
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
	 * Does nothing when no spinner is tracked, so scripts and handlers may call it freely.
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
	
	@JavascriptInterface
	public void show_dialog(final String title,final String msg,final String btnText) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// An empty title falls back to "提示"; an empty message or button text falls back to
				// "确定".
				GeneralDialogView.showOneBtnAlertDialog(context, TextUtils.isEmpty(title) ? "提示" : title,
						TextUtils.isEmpty(msg) ? "确定" : msg,
						TextUtils.isEmpty(btnText) ? "确定" : btnText);
			}
		});
		
	}
	
	@JavascriptInterface
	public void show_toast(final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Posted to the UI thread because script calls arrive on a background thread.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
}
