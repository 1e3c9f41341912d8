package com.yl.axdh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.CustomWebViewActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.MyWebView;
import com.yl.axdh.activity.SubjectFragmentActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.activity.YiJianFKActivity;
import com.yl.axdh.activity.account.AppSettingActivity;
import com.yl.axdh.activity.account.FreeCallActivity;
import com.yl.axdh.activity.account.HelpCenterActivity;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.activity.account.XiubiAccountActivity;
import com.yl.axdh.activity.account.XiubiWithdrawActivity;
import com.yl.axdh.activity.message.MessageActivity;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.bean.VersionBean;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.ResolveVersionResult;
import com.yl.axdh.net.DownFile1;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.OSUtils;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.view.GeneralDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment implements OnClickListener,OnTouchListener{

	private final String USER_CENTER_URL = Constants.Constant.SERVER_URL + "/ishowMH/admin/personalCenter/getUserInfoByPage.do?param=%s";

	private Context context;
	private View accountFragmentView;
	private RelativeLayout rl_title_right_message;
	private Button btnMessageSign;
	private TextView tv_title_center;
	private static HomeFragmentActivity mHomeActivity;
	private NetManager nm;
	private SharePreferenceUtil mSPU;
	private UserInfo user=null;
	private Dialog mProgressDialol = null;
	private Dialog checkVersionDialog = null;
	private MyWebView mywebview;
	private Dialog updateDialog = null;
	private ProgressBar mPbUpdate;
	private TextView mTvUpdateProgress;
	private DBService dbService;
	private MessageReceiver mMessageReceiver;
	private List<MessageBean> listMessage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		context=getActivity();
		mHomeActivity=HomeFragmentActivity.getInstance();
		nm=NetManager.getInstance();
		dbService=DBService.getInstance(context);
		mSPU=new SharePreferenceUtil(context);
		
		user=Constants.CacheConstants.USER;
		if(user==null){
			user=dbService.selectUserInfo();
		}
		
		accountFragmentView=inflater.inflate(R.layout.activity_fragment_account, container, false);
		Log.i("modo", android.os.Build.MODEL);
		return accountFragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { 
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		btnMessageSign=(Button) accountFragmentView.findViewById(R.id.message_sign);
		btnMessageSign.setVisibility(View.GONE);
		mywebview= (MyWebView) accountFragmentView.findViewById(R.id.webview);
		WebSettings webSetting = mywebview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setSupportZoom(false);
		webSetting.setLoadWithOverviewMode(true);
		//设置使用够看的页面宽
		webSetting.setUseWideViewPort(true);
		mywebview.setInitialScale(25);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		mywebview.loadUrl(String.format(USER_CENTER_URL,user.getUserId()));
		mywebview.addJavascriptInterface(this, "myweb");
		mywebview.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		
		mywebview.setWebViewClient(new WebViewClient() {  
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   
				if (isUserCenterPage(url)) {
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
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				mywebview.loadUrl("file:///android_asset/error.html");			
			}  
		}); 
		
		mywebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(title.equals("404.html")){
					tv_title_center.setText("页面出错");
				}else{
					tv_title_center.setText(title);
				}
			}
		});
		
	}
	
	private boolean isUserCenterPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("file".equalsIgnoreCase(scheme)) {
			String path = uri.getPath();
			return path != null && path.startsWith("/android_asset/") && !path.contains("..");
		}
		Uri base = Uri.parse(USER_CENTER_URL);
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& base.getHost().equalsIgnoreCase(uri.getHost())
				&& base.getPort() == uri.getPort();
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	
	@Override
	public void onClick(View arg0) {
	}

	@JavascriptInterface
	public void showbWithdraw(String leftshowb){
		Intent intent=new Intent(context,XiubiWithdrawActivity.class);
		intent.putExtra("leftshowb", leftshowb);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void doFeedback(){
		startActivity(new Intent(context,YiJianFKActivity.class));
	}
	
	@JavascriptInterface
	public void doVersionUpdate(){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show_progress("请稍后...");
				int v=OSUtils.getVersionCode(context);
				nm.doCheckVersion(String.valueOf(v), checkVersionHandler);
			}
		});
	}
	
	@JavascriptInterface
	public String hasUpdate(){
	   return Constants.Constant.HAS_UPDATE;
	}
	
	@JavascriptInterface
	public void doAboutUs(){
		Intent i=new Intent(context,CustomWebViewActivity.class);
		i.putExtra("url_flag", 3);
		startActivity(i);
	}
	
	@JavascriptInterface
	public void doEditUserinfo(String data){
		try {
			JSONObject jobj=new JSONObject(data);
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
			user.setLeftshowb(jobj.optString("leftShowb"));
			String soundRecord=jobj.optString("soundRecord");
			String soundPrice=jobj.optString("soundPrice");
			
			JSONArray jarr=jobj.getJSONArray("list");
			List<String> list_bigimg=new ArrayList<String>();
			List<String> list_smallimg=new ArrayList<String>();
			if(!jarr.equals("")){
				for(int i=0;i<jarr.length();i++){
					String bigurl=jarr.getString(i);
					int index=bigurl.lastIndexOf(".");
					String oldChar=bigurl.substring(index,bigurl.length());
					String newChar="_s"+oldChar;
					String smallurl=bigurl.replace(oldChar, newChar);
					list_bigimg.add(bigurl);
					list_smallimg.add(smallurl);
				}
				user.setList_bigimg(list_bigimg);
				user.setList_smallimg(list_smallimg);
				
				close_progress();
				
				if(doUserState(user)){
					Intent intent=new Intent(context,UserInfoDetailActivity.class);
					intent.putExtra("userinfo", user);
					intent.putExtra("flag", "oneSelf");
					intent.putExtra("soundRecord", soundRecord);
					intent.putExtra("soundPrice", soundPrice);
					startActivityForResult(intent, 10002);
				}else{
					Intent intent=new Intent(context,UserInfoSettingActivity.class);
					intent.putExtra("userinfo", user);
					intent.putExtra("flag", "AccountFragment");
					startActivityForResult(intent, 10001);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean doUserState(UserInfo userInfo){
		if(userInfo!=null&&!"".equals(userInfo.getNickName())&&!"".equals(userInfo.getHeadImg())&&!"".equals(user.getBirthday())&&!"".equals(userInfo.getGender())){
			return true;
		}
		return false;
	}
	
	@JavascriptInterface
	public void doSettingPage(){
		Intent i=new Intent(context,AppSettingActivity.class);
		startActivity(i);
	}
	
	@JavascriptInterface
	public void doLaiDianXiu(){
		Intent i=new Intent(context,SubjectFragmentActivity.class);
		startActivity(i);
	}
	
	@JavascriptInterface
	public void doShowbAccount(){
		Intent intent=new Intent(context,XiubiAccountActivity.class);
		startActivityForResult(intent, 100);
	}
	
	@JavascriptInterface
	public void doHelpCenter(){
		Intent intent=new Intent(context,HelpCenterActivity.class);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void doFreeCall(){
		Intent intent=new Intent(context,FreeCallActivity.class);
		startActivityForResult(intent, 10003);
	}

	private void initTitle() {
		rl_title_right_message=(RelativeLayout) accountFragmentView.findViewById(R.id.rl_title_right_message);
		rl_title_right_message.setOnClickListener(this);
		
		tv_title_center=(TextView) accountFragmentView.findViewById(R.id.tv_title_center);
		tv_title_center.setText("个人中心");
		
		rl_title_right_message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,MessageActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100){
			mywebview.reload();
		}else if(requestCode==10002){
			mywebview.reload();
		}else if(requestCode==10003){
			mywebview.reload();
		}else if(requestCode==10001){
			mywebview.reload();
		}else{ 
			mywebview.reload();
		}
	}
    
    private long fileSize = 0;
	private Handler downHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					fileSize = Long.valueOf(String.valueOf(msg.obj));
					mPbUpdate.setMax((int)fileSize);
					break;
				case 1:
					long current_size = Long.valueOf(String.valueOf(msg.obj));
					mPbUpdate.setProgress((int)current_size);
					long x = current_size*100/fileSize ;
					mTvUpdateProgress.setText(String.valueOf(x)+"%");
					break;
				case 2:
					Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
					if(updateDialog!=null){
						updateDialog.dismiss();
					}
					// 安装程序
					String fileName = (String) msg.obj;
			        String filePaht=Constants.FolderConstants.DOWNLOAD_FOLDER+File.separator+fileName;
			    	
			        Intent intent = new Intent(Intent.ACTION_VIEW);  
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            intent.setDataAndType(Uri.fromFile(new File(filePaht)), "application/vnd.android.package-archive");  
		            startActivity(intent);
					break;
					
				case 3:
					Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
					if(updateDialog!=null){
						updateDialog.dismiss();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * 创建升级对话框
	 */
	public Dialog showUpdateAlertDialog() {
		View view = android.view.View.inflate(context,R.layout.layout_alert_update_dialog, null);
		Dialog dialog = new Dialog(context, R.style.my_dialog);
		mPbUpdate = (ProgressBar) view.findViewById(R.id.pb_ax_update_progressbar);
		mTvUpdateProgress =  (TextView) view.findViewById(R.id.tv_ax_update_progress);
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow(); 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		lp.width =  (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		dialog.show();
		return dialog;
	}
	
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

	private Handler checkVersionHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Log.i("ken5","查询版本返回码-----:"+msg.what);
			close_progress();
			switch (msg.what) {
				case 0:
					Result res=(Result)msg.obj;
					if(res==null){
						Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();//Error
						return;
					}
					String code=res.getCode();
					if(TextUtils.isEmpty(code)){
						Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();//Error
						return;
					}
					Log.i("ken5","修改密码返回数据状态码-----:"+code);
					if(code.equals("401")){
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						
						if(checkVersionDialog != null){
							checkVersionDialog.dismiss(); 
						}
					}else if(code.equals("200")){
						String data = res.getData();
						final VersionBean bean = ResolveVersionResult.resolveLoginResult(data);
						if(checkVersionDialog != null){
							checkVersionDialog.dismiss();
						}
						checkVersionDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "当前不是最新版本，是否更新？",new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								checkVersionDialog.dismiss();
								if(updateDialog != null){
									updateDialog.dismiss();
								}
								updateDialog = showUpdateAlertDialog();
								final DownFile1 downFile=new DownFile1(downHandler);
								
								Thread thread = new Thread() {
									public void run() {
										try {
											downFile.doStartDown(bean.getFileURL(), bean.getFileName());	
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};
								thread.start();
								
							}
						} , "暂不更新", "立即更新");
					}else{
						Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();//Error
					}
					break;
				case 1:
					Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();//Error
					break;
				case 2:
					Toast.makeText(context, "查询版本超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "查询版本失败，请稍后重试！", Toast.LENGTH_SHORT).show();//Error
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	@JavascriptInterface
	public void show_dialog(final String title, final String msg, final String btnText) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				GeneralDialogView.showOneBtnAlertDialog(context, TextUtils.isEmpty(title) ? "提示" : title, TextUtils.isEmpty(msg)? "确定": msg, TextUtils.isEmpty(btnText)? "确定": btnText);
			}
		});
		
	}

	
	@Override
	public void onResume() {
		registerMessageReceiver();
		initDataMessage();
		super.onResume();
	}
	@Override
	public void onStop() {
		try {
			context.unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMessageReceiver = null;
		super.onStop();
	}
	/************  MessageReceiver 信息接收器   **********/
	/**
	 * 注册推送消息接收器
	 */
	public void registerMessageReceiver() {
		if (mMessageReceiver != null) {
			return;
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("com.yl.message.receiver.action");
		context.registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * 推送消息的接收
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yl.message.receiver.action".equals(intent.getAction())) {
				initDataMessage();
			}
		}
	}

	/**
	 * 初始化右上角消息红点的数量
	 */
	private void initDataMessage() {
		if(listMessage!=null){
			listMessage.clear();
		}
		int msg_count=0;
		listMessage=dbService.selectAllMessage(user.getUserId());
		if(listMessage!=null&&listMessage.size()>0){
			for(MessageBean b:listMessage){
				if(b.getIsRead().equals("1")){
					msg_count+=1;
				}
			}
			if(msg_count==0){
				btnMessageSign.setVisibility(View.GONE);
			}else if(msg_count>99){
				btnMessageSign.setVisibility(View.VISIBLE);
				btnMessageSign.setText("+99");
			}else{
				btnMessageSign.setVisibility(View.VISIBLE);
				btnMessageSign.setText(msg_count+"");
			}
		}else{
			btnMessageSign.setVisibility(View.GONE);
		}
	}
}
