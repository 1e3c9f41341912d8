/*
 * Shows a server-hosted relationship page in a WebView for the current user, and exposes the
 * fragment to that page's JavaScript as "myweb" so the page can open a friend's detail screen and
 * show or close dialogs. onCreateView picks the user from the in-memory cache, or from the local
 * database when the cache is empty. onViewCreated then configures the WebView and loads the page
 * with that user's id, so onCreateView must run first. onResume reloads the page once whenever the
 * shared refresh flag is set. JavaScript interface methods run off the UI thread, so the dialog
 * methods post their work to the activity's UI thread.
 */
package com.yl.axdh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yl.axdh.R;
import com.yl.axdh.activity.MyWebView;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WangyouFragment extends Fragment implements View.OnTouchListener {
	private Context context;
	private DBService dbService;
	private View parentView = null;
	private UserInfo user;
	private MyWebView wvWangyou;
	/**
	 * Set from the last parsed friend record and read right after parsing to choose the detail
	 * screen's flag.
	 */
	String friendlevel = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		parentView = inflater.inflate(R.layout.wnagyou_fragment_layout,
				container, false);
		
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		// A null cache falls back to the stored user; user must end up non-null because the page
		// URL is built from its id.
		if(user == null){
			user = dbService.selectUserInfo();
		}
		return parentView;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView w) {
		WebSettings setting = w.getSettings();
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setAllowFileAccess(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setJavaScriptEnabled(true);
		/* WebView支持window.open调用. */
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Starts at 25 percent zoom; together with the wide viewport and overview mode, the page
		// is first shown scaled to fit.
		w.setInitialScale(25);
		w.setWebViewClient(new WebViewClient());
		// The page calls the @JavascriptInterface methods below through the name "myweb", so
		// renaming it breaks the page's calls.
		w.addJavascriptInterface(this, "myweb");
		// 禁止webview长按
		w.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// return true表示拦截
				return true;
			}
		});
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event passed here unconsumed.
		return false;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// 加载网页显示
		wvWangyou = (MyWebView) parentView.findViewById(R.id.wv_wangyou);
		initWebView(wvWangyou);
		// The page URL is the server base plus a fixed path, with the current user's id as the
		// userid query parameter.
		wvWangyou.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/page/client/axhm3/relationTab.jsp?userid="+ user.getUserId());
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is static and shared, and is cleared after reloading, so one request causes
		// exactly one reload on the next resume.
		if (Constants.Constant.NEED_REFRASH) {
			wvWangyou.loadUrl(Constants.Constant.SERVER_URL + "/ishowMH/page/client/axhm3/relationTab.jsp?userid="+ user.getUserId());
			Constants.Constant.NEED_REFRASH = false;
		}
	}
	
	/**
	 * 好友详情
	 */
	@JavascriptInterface
	public void goXiuFriendDetail(String data, String type){
		
		// Both lists stay in step: index i of the small list is the thumbnail URL of index i of
		// the big list.
		List<String> list_bigimg = new ArrayList<String>();
		List<String> list_smallimg = new ArrayList<String>();
		
		// Null or empty data opens nothing.
		if(data != null && !data.equals("")){
			
			UserInfo object = new UserInfo();
			
			try {
				// Each getString key is required: a missing key throws JSONException, which is
				// logged before the method returns without opening the screen. backgroundImg and
				// friendlevel use optString and fall back to an empty string.
				JSONObject jobj = new JSONObject(data);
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
				object.setBackgroundImg(jobj.optString("backgroundImg"));//个人详情背景图
				/*********好友等级***********/
				friendlevel = jobj.optString("friendlevel");
				
				JSONArray jarr = jobj.getJSONArray("picList");
				
				if(!jarr.equals("")){
					for(int i=0; i<jarr.length(); i++){
						String bigurl = jarr.getString(i);
						// The suffix starts at the last dot, e.g. "p/a.jpg" gives ".jpg", then
						// "_s.jpg", then "p/a_s.jpg". replace swaps every occurrence of the
						// suffix, not just the last one. A URL with no dot gives index -1, so
						// substring throws StringIndexOutOfBoundsException, which the
						// JSONException catch does not handle.
						int index = bigurl.lastIndexOf(".");
						String oldChar = bigurl.substring(index, bigurl.length()); //提取后缀名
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
			
			// Level "0", "1" or "2" selects the detail screen's mode flag; any other value,
			// including an empty one, sends no flag at all.
			if(friendlevel.equals("0")){
				intent.putExtra("flag", "friend_tel");
			}else if(friendlevel.equals("1")){
				intent.putExtra("flag", "friend_putong");
			}else if(friendlevel.equals("2")){
				intent.putExtra("flag", "friendInfo");
			}
			
			// Called from the JavaScript thread; the detail screen receives the parsed UserInfo
			// under the key "userinfo".
			startActivity(intent);
			
		}
	}
	
	/**
	 **************************** 自定义对话框 **************************************************************
	 */
	private Dialog mProgressDialol = null;

	@JavascriptInterface
	public void show_progress(final String title) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any earlier progress dialog is cancelled and dropped first, so the field holds
				// at most one dialog and a repeated call replaces it instead of stacking.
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

	@JavascriptInterface
	public void close_progress() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closing when nothing is shown, or closing twice, does nothing.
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
	public void show_dialog(final String title, final String msg, final String btnText) {

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Empty or null arguments fall back to "提示" for the title and "确定" for the message
				// and the button.
				GeneralDialogView.showOneBtnAlertDialog(context,
						TextUtils.isEmpty(title) ? "提示" : title,
						TextUtils.isEmpty(msg) ? "确定" : msg,
						TextUtils.isEmpty(btnText) ? "确定" : btnText);
			}
		});
	}
}
