/*
 * Hosts a WebView that loads the server's meet page for the stored user and exposes this fragment
 * to the page's JavaScript as "myweb". The page calls back into the @JavascriptInterface methods
 * to check whether the profile is complete, open a user's detail screen from JSON, open a banner,
 * and show or close dialogs. These callbacks run on a WebView thread, so the dialog methods do
 * their UI work through runOnUiThread on the host activity. user is read from DBService in
 * onCreateView and read again by doUserState, so initWebView depends on onCreateView having run
 * first.
 */
package com.yl.axdh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.MyWebView;
import com.yl.axdh.activity.ShowBannerActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OuYuFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {
	private SharePreferenceUtil mSPU;
	private MyWebView webview;
	private View ouyuFragmentView;
	private Context context;
	private UserInfo user = null;
	private DBService dbService;
	/**
	 * Set from the most recently parsed detail JSON and read right afterwards to choose the flag
	 * extra.
	 */
	String friendlevel = "";

	private static HomeFragmentActivity mHomeActivity;

	Dialog dialog = null;
	/**
	 * Holds at most one progress dialog; show_progress cancels the old one before creating the
	 * next.
	 */
	private Dialog mProgressDialol = null;

	private NetManager nm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mHomeActivity = HomeFragmentActivity.getInstance();
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		mSPU = new SharePreferenceUtil(context);
		// The database row replaces the cached user taken from Constants.
		user = Constants.CacheConstants.USER;
		user = dbService.selectUserInfo();
		ouyuFragmentView = inflater
				.inflate(R.layout.activity_fragment_ouyu, container, false);

		Log.i("modo", android.os.Build.MODEL);
		return ouyuFragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initWebView();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Found in the layout that onCreateView inflates.
		webview = (MyWebView) ouyuFragmentView.findViewById(R.id.ouyu_webview);
		WebSettings webSetting = webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setSupportZoom(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		// An initial scale of 25 percent, together with overview mode and a wide viewport, starts
		// the page zoomed out.
		webview.setInitialScale(25);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		// Without a user id, the bundled error page loads instead of the server page.
		if (user.getUserId() != null && !user.getUserId().equals("")) {
			 webview.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/page/client/axhm3/meet.jsp?userId="
			 + user.getUserId());
		} else {
			webview.loadUrl("file:///android_asset/error.html");
		}

		// Registered under "myweb", so page scripts reach the annotated methods below as
		// myweb.methodName(...).
		webview.addJavascriptInterface(this, "myweb");
		webview.setWebViewClient(new WebViewClient() {

			// Returns true, so the WebView does not navigate to url by itself; an empty string is
			// passed to loadUrl instead.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl("");
				return true;
			}

			// Any load error replaces the page with the bundled error.html.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webview.loadUrl("file:///android_asset/error.html");
			}

		});

		// Consuming long clicks keeps the WebView's default long-press handling from running.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	/**
	 * 检查用户资料是否完整
	 */
	@SuppressLint("NewApi")
	@JavascriptInterface
	public boolean doUserState() {
		// Any progress dialog the page opened is closed first. The close is queued on the UI
		// thread, so it may happen after this method returns.
		close_progress();
		user = dbService.selectUserInfo();
		// The profile counts as complete when a user row exists and none of nickname, head image,
		// birthday or gender is the empty string. Only "" is tested, so a null field counts as
		// filled.
		return !((user == null || "".equals(user.getNickName()) || "".equals(user.getHeadImg())
				|| "".equals(user.getBirthday()) || "".equals(user
				.getGender())));
	}

	/**
	 * 此方法为获取到当前页面 用于详情页面的 点头像 获取这个信息的方法
	 * 
	 * @param data
	 */
	@SuppressWarnings("static-access")
	@JavascriptInterface
	public void userDetail_ouyu(String data) {
		List<String> list_bigimg = new ArrayList<String>();
		List<String> list_smallimg = new ArrayList<String>();
		// Null or empty input does nothing.
		if (data!=null&&!data.equals("")) {
			UserInfo object = new UserInfo();
			try {
				// getString throws JSONException for any missing required key, and the method then
				// returns without opening the screen. The optString fields default to "".
				JSONObject jobj = new JSONObject(data);
				object.setUserId((jobj.getString("id")));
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
				// 头像地址
				object.setHeadImg(jobj.getString("headimge"));
				object.setPasswd(jobj.getString("passwd"));
				object.setImei(jobj.getString("imsi"));
				object.setClientAccount(jobj.getString("client"));
				object.setClientPwd(jobj.getString("clientPwd"));
				object.setNetTelephoneTime(jobj.getString("netTelephoneTime"));
				object.setVoicePrice(jobj.getString("voicePrice"));
				// 语音签名
				object.setVoiceSign(jobj.getString("voiceUrl"));
				object.setVoiceTime(jobj.getString("voiceTime"));
				object.setIsBlack(jobj.getString("isBlack"));
				object.setIsFocus(jobj.getString("isFocus"));
				object.setBackgroundImg(jobj.optString("backgroundImg"));
				object.setIsFans(jobj.optString("isFans"));

				friendlevel = jobj.optString("friendlevel");
				
				JSONArray jarr = jobj.getJSONArray("picList");
				if (!jarr.equals("")) {
					for (int i = 0; i < jarr.length(); i++) {
						String bigurl = jarr.getString(i);
						// Small-image URLs insert "_s" before the extension: for "a/p.jpg",
						// oldChar is ".jpg" and the result is "a/p_s.jpg". replace swaps every
						// occurrence of that extension text, not only the last one.
						int index = bigurl.lastIndexOf(".");
						String oldChar = bigurl.substring(index, bigurl.length());
						String newChar = "_s" + oldChar;
						String smallurl = bigurl.replace(oldChar, newChar);
						list_bigimg.add(bigurl);
						list_smallimg.add(smallurl);
					}
					object.setList_bigimg(list_bigimg);
					object.setList_smallimg(list_smallimg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Intent intent = new Intent(context, UserInfoDetailActivity.class);
			intent.putExtra("userinfo", object);
			// friendlevel "0" and "1" each pick their own flag; any other value, including a
			// missing one, picks "friendInfo".
			if (friendlevel.equals("0")) {
				intent.putExtra("flag", "friend_tel");
			} else if (friendlevel.equals("1")) {
				intent.putExtra("flag", "friend_putong");
			} else {
				intent.putExtra("flag", "friendInfo");
			}
			startActivity(intent);
		}
	}

	@JavascriptInterface
	public void goUserSettingPage() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first listener opens UserInfoSettingActivity with the current user; the
				// second only closes the dialog. Both dismiss the dialog field that this call
				// sets.
				dialog = GeneralDialogView.showAlertDialogTwoListener(context, "提示",
						"请先完善个人资料，才能查看信息", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										UserInfoSettingActivity.class);
								intent.putExtra("userinfo", user);
								startActivity(intent);
								dialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, "取消", "完善");
			}
		});
	}

	// 启动一个界面来显示广告
	@JavascriptInterface
	public void doBanner(String bannerUrl) {
		// type is always "0" for banners opened from this page.
		Intent intent = new Intent(context, ShowBannerActivity.class);
		intent.putExtra("userid", user.getUserId());
		intent.putExtra("bannerUrl", bannerUrl);
		intent.putExtra("type", "0");
		startActivity(intent);
	}

	@JavascriptInterface
	public void show_progress(final String title) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any previous dialog is cancelled and cleared before the next one is created, so
				// no dialog is left on screen without a reference.
				if (mProgressDialol != null) {
					if (mProgressDialol != null && mProgressDialol.isShowing()) {
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
				mProgressDialol = GeneralDialogView
						.showCustomProgressDialog(context, title);
			}
		});
	}
	
	@JavascriptInterface
	public void close_progress() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no dialog is held; otherwise it cancels the dialog if it is
				// showing and drops the reference.
				if (mProgressDialol != null) {
					if (mProgressDialol != null && mProgressDialol.isShowing()) {
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
			}
		});
	}

	@JavascriptInterface
	public void show_dialog(final String title, final String msg,
			final String btnText) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Null or empty arguments fall back to defaults: title "提示", and "确定" for both the
				// message and the button text.
				GeneralDialogView.showOneBtnAlertDialog(context,
						TextUtils.isEmpty(title) ? "提示" : title,
						TextUtils.isEmpty(msg) ? "确定" : msg,
						TextUtils.isEmpty(btnText) ? "确定" : btnText);
			}
		});
	}
}
