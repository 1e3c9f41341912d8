/*
 * Shows a server web page for the current user and lets that page's scripts call back into this
 * fragment through the "myweb" bridge. The page can open a detail screen, show or close a progress
 * dialog, and show an alert. onCreateView resolves the user, whose id onViewCreated puts into the
 * page URL. The page's own stopAllPlay script is called whenever the fragment pauses, loses its
 * view or detaches. On resume the page reloads only when the global NEED_REFRASH flag is set.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yl.axdh.R;
import com.yl.axdh.activity.MyWebView;
import com.yl.axdh.activity.VXiuDetailActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.view.GeneralDialogView;

@SuppressLint("NewApi")
public class VXiuFragment extends Fragment implements View.OnTouchListener{

	private Context context;
	private View parentView = null;
	/**
	 * Assigned in onViewCreated; onResume, onPause, onDestroyView, onDetach and stopAllPlay all
	 * use it, so they rely on onViewCreated having run.
	 */
	private MyWebView wvWangyou;
	/**
	 * The one progress dialog shared by show_progress and close_progress; it is only read or
	 * changed inside runOnUiThread.
	 */
	private Dialog mProgressDialol = null;
	private DBService dbService;
	private UserInfo user;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		parentView = inflater.inflate(R.layout.activity_fragment_vxiu, container, false);
		dbService = DBService.getInstance(context);
		// The cached user is used first and the database is read only when the cache is empty;
		// onViewCreated needs a non-null user to build the URL.
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		return parentView;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView w){
		WebSettings setting = w.getSettings();
		setting.setUseWideViewPort(true);//设定支持viewport  
		setting.setLoadWithOverviewMode(true);   //自适应屏幕  
		setting.setAllowFileAccess(true);
		setting.setLoadsImagesAutomatically(true);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// setInitialScale takes a percentage, so the page starts at 25 percent zoom.
		w.setInitialScale(25);
		w.setWebViewClient(new WebViewClient());
		// Page scripts reach this fragment's @JavascriptInterface methods as window.myweb, for
		// example myweb.close_progress().
		w.addJavascriptInterface(this, "myweb");
		w.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes every long press, so the web view starts no selection or
				// context menu.
				return true;
			}
		});
		// This client replaces the plain one set above, and each link is loaded in this same view.
		wvWangyou.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
		    }
		    
		    @Override
		    public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
		    	super.onReceivedError(view, errorCode, description, failingUrl);
		    	// A failed load closes the progress dialog opened in onViewCreated and shows the
		    	// bundled asset error page instead.
		    	close_progress();
		    	wvWangyou.loadUrl("file:///android_asset/error.html");
		    }
		});
		wvWangyou.setWebChromeClient(new WebChromeClient(){  
		       @Override  
		       public void onReceivedTitle(WebView view, String title) {  
		        super.onReceivedTitle(view, title);  
		       }
		       
		});
	}
	
	

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		wvWangyou = (MyWebView)parentView.findViewById(R.id.vxiu_webview);
		// The dialog stays open until the page calls myweb.close_progress() or onReceivedError
		// closes it.
		show_progress("正在拼命加载中，请稍等...");
		initWebView(wvWangyou);
		// For userId 42 the request is SERVER_URL + "/client/voiceWall.jsp?userid=42".
		wvWangyou.loadUrl(Constants.Constant.SERVER_URL + "/client/voiceWall.jsp?userid="+user.getUserId());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(Constants.Constant.NEED_REFRASH){
			wvWangyou.loadUrl(Constants.Constant.SERVER_URL + "/client/voiceWall.jsp?userid="+user.getUserId());
			// The flag is global and cleared here, so only the first resume after it is set
			// reloads the page.
			Constants.Constant.NEED_REFRASH=false;
		}
	}
	
	/**
	 * Bridge methods run on a background thread, so the WebView call in stopAllPlay is posted to
	 * the UI thread.
	 */
	@JavascriptInterface
	public void goVxiuDetail(String topicId){
		Intent intent = new Intent(context,VXiuDetailActivity.class);
		intent.putExtra("topicId", topicId);
		startActivity(intent);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopAllPlay();
			}
		});
	}
	
	@JavascriptInterface
	public void show_progress(final String title) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any earlier dialog is cancelled first, so at most one progress dialog is shown
				// at a time.
				if(mProgressDialol != null){
					if(mProgressDialol.isShowing()){
						mProgressDialol.cancel();
					}
					mProgressDialol=null;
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
				if(mProgressDialol != null){
					if(mProgressDialol.isShowing()){
						mProgressDialol.cancel();
					}
					mProgressDialol=null;
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i("VX", "onPause()");
		stopAllPlay();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("VX", "onDestroyView()");
		 stopAllPlay();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i("VX", "onDetach()");
		stopAllPlay();
		// Destroyed last; no later call may use wvWangyou.
		wvWangyou.destroy();
	}
	
	public void stopAllPlay(){
		// Runs the page's own stopAllPlay function to halt any audio it is playing.
		wvWangyou.loadUrl("javascript:stopAllPlay()");
	}
	
	@JavascriptInterface
	public void show_dialog(final String title, final String msg,final String btnText){
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 // Empty arguments fall back to default texts, so the page may pass empty strings.
				 GeneralDialogView.showOneBtnAlertDialog(context, 
						TextUtils.isEmpty(title)?"提示":title,
						TextUtils.isEmpty(msg)?"确定":msg, 
						TextUtils.isEmpty(btnText)?"确定":btnText);
			}
		});
	}
	
}
