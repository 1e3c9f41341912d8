/*
 * Binds a phone number to a profile whose avatar URL, nickname, openid and loginType arrive as
 * Intent extras. The user requests an SMS code, which starts a 120-second resend countdown, and
 * then submits openid, loginType, phone and code. NetManager answers through two Handlers built on
 * the main thread. handler_code starts the TimeCount timer, and handler_login reads a flag in the
 * reply to either forward everything to SettingNewPwdActivity or store the returned user and open
 * HomeFragmentActivity. The phone and verifyCode fields are refreshed from the inputs before each
 * request, so the later steps reuse the submitted values.
 */
package com.yl.axdh.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.ResolveLoginResult;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.PhoneTypeUtils;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWechatOrSignActivity extends Activity implements View.OnClickListener {
	private Context context;
	private NetManager nm = null;
	private DBService dbService;
	private RelativeLayout rl_back;
	private TextView tv_message,tv_nickname;
	private ClearEditText et_phone,et_code;
	private Button btn_next,btn_yzm;
	private TimeCount time;
	private ImageView iv_head;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * These defaults are overwritten in onCreate by the Intent extras, and getStringExtra gives
	 * null for any extra that is absent.
	 */
	private String phone = "",verifyCode = "",nickname = "",openid = "",headimgurl = "",loginType = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_wechat_sign);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		APP.getInstance().addActivity(this);
		context = this;
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is configured again on every onCreate so that displayImage below
		// has a configuration to use.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// A missing URI or a failed download shows the app logo instead of a blank view, and
		// images are cached in memory only.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_logo) 
			.showImageOnFail(R.drawable.app_logo)
			.cacheInMemory(true)
			.cacheOnDisk(false) 
			.build();
		
		headimgurl = getIntent().getStringExtra("headimgurl");
		nickname = getIntent().getStringExtra("nickname");
		openid = getIntent().getStringExtra("openid");
		loginType = getIntent().getStringExtra("loginType");
		
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_message = (TextView) findViewById(R.id.tv_message);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_code = (ClearEditText) findViewById(R.id.et_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// Next starts disabled and only setClickable, driven by the text watchers, turns it on.
		btn_next.setEnabled(false);
		btn_yzm = (Button) findViewById(R.id.btn_yzm);
		btn_yzm.setOnClickListener(this);
		
		tv_nickname.setText(nickname + "");
		imageLoader.displayImage(headimgurl, iv_head, options);
		
		// Both fields use the same watcher type, so an edit to either one re-evaluates the Next
		// button from the current text of both.
		et_phone.addTextChangedListener(new TextWatcherChangedListener());
		et_code.addTextChangedListener(new TextWatcherChangedListener());
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the countdown stops its callbacks from touching this activity's buttons after
		// it is destroyed.
		if(time != null){
			time.cancel();
		}
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/** ----------输入框监听----------*/
	public class TextWatcherChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {	}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			setClickable();
		}
	}
	/**
	 * Re-reads both inputs into the shared fields and switches Next between enabled blue and
	 * disabled transparent.
	 */
	public void setClickable(){
		phone = et_phone.getText().toString().trim();
		verifyCode = et_code.getText().toString().trim();
		
		// Only the code length decides the outcome: code "123456" enables Next and "12345"
		// disables it, whatever the phone field holds.
		if(phone.length() >= 0 && verifyCode.length() >= 6){
			btn_next.setEnabled(true);
			btn_next.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_next.setTextColor(Color.parseColor("#ffffff"));
		}else{
			btn_next.setEnabled(false);
			btn_next.setBackgroundResource(R.drawable.shape_btn_transparent);
			btn_next.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	/**--------------------------------------- 获取验证码 ----------------------------------------*/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_yzm:
				//获取验证码
				phone = et_phone.getText().toString().trim();
				// The phone is checked for emptiness first, then for format with PhoneTypeUtils,
				// before any request is sent or a progress dialog is shown.
				if(TextUtils.isEmpty(phone)){
					Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(!PhoneTypeUtils.isMobileNO(phone)){
					Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else{
					GeneralDialogView.showProgress(context, "正在获取验证码，请稍后...");
					// The result comes back asynchronously in handler_code, which closes this
					// progress dialog.
					nm.doSendCode(phone, handler_code);
				}
				break;
			case R.id.btn_next:
				phone = et_phone.getText().toString().trim();
				verifyCode = et_code.getText().toString().trim();
				
				// This guards against an empty phone, since setClickable enables Next from the
				// code length alone.
				if(!phone.equals("") && !verifyCode.equals("")){
					//下一步
					GeneralDialogView.showProgress(context, "判断验证码是否正确，请稍后...");
					// The reply goes to handler_login, which closes the progress dialog and
					// decides the next screen.
					nm.doRegisterWechatOrSign(openid, loginType, phone, verifyCode, handler_login);
				}else{
					Toast.makeText(context, "请获取验证码", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_back:
				// Leaving returns explicitly to LoginActivity and finishes this screen rather than
				// relying on the back stack.
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	//发送验证码
	class TimeCount extends CountDownTimer {
		/**
		 * handler_code creates it with 120000 ms total and 1000 ms ticks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {//计时完毕时触发
			// Re-enabling only happens here, so btn_yzm stays disabled for the whole countdown.
			btn_yzm.setEnabled(true);
			btn_yzm.setText("重新获取");
			tv_message.setVisibility(View.GONE);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			btn_yzm.setEnabled(false);
			// Integer division truncates, so 119500 ms left shows "119秒后获取".
			btn_yzm.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}
	
	/**
	 * The Handler is created during construction on the main thread, so handleMessage runs there
	 * and may touch views; msg.what values 0 to 3 pick the branch.
	 */
	public Handler handler_code = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			GeneralDialogView.closeProgress();
			
			// Connectivity is checked when the reply arrives; if it is down, the reply is
			// discarded and only the network toast is shown.
			if(!NetHelp.isNetWorkAvailable(context)){
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				switch (msg.what) {
					case 0:
						Result res = (Result) msg.obj;
						if(res == null){
							Toast.makeText(context,"发送验证码错误，请重新获取" , Toast.LENGTH_SHORT).show();
						}else{
							// Only code "200" counts as sent; any other code shows the server's
							// message.
							if(res.getCode().equals("200")){
								res.getData();
								Toast.makeText(context,"验证码已发送，请查看" , Toast.LENGTH_SHORT).show();
								tv_message.setVisibility(View.VISIBLE);
								tv_message.setText("验证码已发送到"+phone);
								
								//开始计时
								time = new TimeCount(120000, 1000); // 120s
								// A new timer starts on each successful send, and the button stays
								// disabled until it finishes, which prevents overlapping timers.
								time.start();
							}else{
								Toast.makeText(context,res.getMessage() , Toast.LENGTH_SHORT).show();
							}
						}
						break;
					case 1:
						Toast.makeText(context, "发送验证码错误，请重新获取", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(context,"发送验证码错误，请重新获取" , Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	};
	
	/**--------------------------------------- 下一步 ----------------------------------------*/
	
	public Handler handler_login = new Handler(){
		// Same message contract as handler_code, but case 0 carries the bind or login result whose
		// data holds a JSON flag.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			GeneralDialogView.closeProgress();
			
			if(!NetHelp.isNetWorkAvailable(context)){
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				switch (msg.what) {
					case 0:// 网络请求成功
						Result res = (Result) msg.obj;
						if(res == null){
							Toast.makeText(LoginWechatOrSignActivity.this , "验证码错误，请重新获取验证码"  , Toast.LENGTH_SHORT).show();
						}else{
							if(res.getCode().equals("200")){
								String data = res.getData();
								if(!TextUtils.isEmpty(data)){
									// flag stays "" if the data is not valid JSON, and then
									// neither branch runs, so the user stays on this screen with
									// no message.
									String flag = "";
									try {
										JSONObject json = new JSONObject(data);
										flag = json.optString("flag");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Flag "0" hands every collected value to
									// SettingNewPwdActivity with type "LoginWechatOrSign", so that
									// screen can finish the registration.
									if(flag.equals("0")){
										Intent intent = new Intent(LoginWechatOrSignActivity.this,SettingNewPwdActivity.class);
										intent.putExtra("type", "LoginWechatOrSign");
										intent.putExtra("phone", phone);
										intent.putExtra("verifyCode", verifyCode);
										intent.putExtra("headimgurl", headimgurl);
										intent.putExtra("nickname", nickname);
										intent.putExtra("openid", openid);
										intent.putExtra("loginType", loginType);
										startActivity(intent);
										finish();
									}else if(flag.equals("1")){
										// Flag "1" means the reply already holds a full user,
										// which is parsed from the same data string.
										UserInfo bean = ResolveLoginResult.resolveLoginResult(data);
										if(bean != null){
											// Credentials and the stored user are replaced only
											// when a phone number came back, and the old row is
											// deleted before the insert. In both cases
											// HomeFragmentActivity is still opened.
											if(!TextUtils.isEmpty(bean.getPhoneNumber())){
												Constants.Constant.APP_KEY = bean.getAppKey();
												Constants.Constant.APP_SECRET = bean.getAppSecret();
												Constants.Constant.APP_USERID = bean.getUserId();
												
												dbService.deleteUserInfo();
												bean.setLoginOutStatus("0");
												dbService.insertUserInfo(bean);
												
												Constants.CacheConstants.USER = bean;
											}
											
											Intent intent = new Intent(LoginWechatOrSignActivity.this,HomeFragmentActivity.class);
											startActivity(intent);
											finish();
										}else{
											Toast.makeText(LoginWechatOrSignActivity.this , "绑定失败，请稍后重试" , Toast.LENGTH_SHORT).show();
										}
									}
								}
								
							}else{
								Toast.makeText(LoginWechatOrSignActivity.this,res.getMessage() , Toast.LENGTH_SHORT).show();
							}
						}
						
						break;
					case 1:
						Toast.makeText(LoginWechatOrSignActivity.this, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(LoginWechatOrSignActivity.this, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(LoginWechatOrSignActivity.this, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	};
	
	@Override
	protected void onPause() {
		// Paired with StatService.onResume in onResume so the statistics library can time the
		// visit.
		super.onPause();
		
	    //百度统计
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	    //百度统计
		StatService.onResume(this);
	}
	
	//监听返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like rl_back: it opens LoginActivity and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
			finish();
			// Returning false after finish() skips the default back handling, which would
			// otherwise finish the activity a second time.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
