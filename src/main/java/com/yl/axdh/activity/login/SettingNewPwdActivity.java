/*
 * Lets the user choose a password after a verification-code step, either to finish a
 * WeChat-or-sign-up login or to reset a password, with the flow chosen by the "type" intent extra.
 * onCreate reads the phone, verify code and type, plus WeChat profile extras for the login flow,
 * and text watchers keep the submit button enabled only while both fields hold at least 8
 * characters. onClick checks that the two entries match and contain a digit, encrypts them, and
 * calls either doGetRegister or doUpdatePwd on NetManager with the matching handler. Each handler
 * closes the progress dialog and, on a "200" result, stores the returned user in the database and
 * in Constants before opening the home screen. Back, by the title button or the key, returns to
 * the screen of the current flow.
 */
package com.yl.axdh.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.ResolveLoginResult;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.DesEncrypt;
import com.yl.axdh.utils.DeviceUuidFactory;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 设置新密码 或者 设置登录密码
 */
public class SettingNewPwdActivity extends Activity implements View.OnClickListener{

	private LinearLayout ll_updatpwd_title_back;
	private Context context;
	private ClearEditText et_newpwd;
	private ClearEditText et_renewpwd;
	private TextView tv_title;
	private Button btn_submit;
	private String newpwd = "";
	private String renewpwd = "";
	
	/**
	 * Filled from the intent in onCreate; type selects the branch in onCreate, onClick and
	 * onKeyDown.
	 */
	private String phone = "";
	private String type = "";
	private String verifyCode = "";
	
	/**
	 * Only read from the intent when type is "LoginWechatOrSign"; otherwise they stay empty and
	 * loginType stays "0". All four are forwarded to doGetRegister.
	 */
	private String nickname = "";
	private String openid = "";
	private String headimgurl = "";
	private String loginType = "0";
	
	private NetManager nm = null;
	private DesEncrypt des = null;
	private DBService dbService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_newpwd);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		APP.getInstance().addActivity(this);
		context = this;
		des = new DesEncrypt();
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		phone = getIntent().getStringExtra("phone");
		// Callers must pass a "type" extra, because the equals checks below are called on it.
		type = getIntent().getStringExtra("type");
		verifyCode = getIntent().getStringExtra("verifyCode");
		if (type.equals("LoginWechatOrSign")) {
			nickname = getIntent().getStringExtra("nickname");
			openid = getIntent().getStringExtra("openid");
			headimgurl = getIntent().getStringExtra("headimgurl");
			// For the login flow, the intent's loginType replaces the "0" default.
			loginType = getIntent().getStringExtra("loginType");
		}
		et_newpwd = (ClearEditText) findViewById(R.id.et_newpwd);
		et_renewpwd = (ClearEditText) findViewById(R.id.et_renewpwd);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// The button starts disabled; setClickable turns it on once both fields reach the length.
		btn_submit.setEnabled(false);
		ll_updatpwd_title_back = (LinearLayout)findViewById(R.id.ll_updatpwd_title_back);
		ll_updatpwd_title_back.setOnClickListener(this);
		// A type other than the two known values keeps the title and button text from the layout.
		if (type.equals("LoginWechatOrSign")) {
			tv_title.setText("设置密码");
			btn_submit.setText("登录");
		} else if (type.equals("UpdatePwdSendCode")) {
			tv_title.setText("重置密码");
			btn_submit.setText("提交");
		}
		// Each field gets its own watcher, but both call setClickable, which reads both fields, so
		// an edit in either one re-evaluates the pair.
		et_newpwd.addTextChangedListener(new TextWatcherChangedListener());
		et_renewpwd.addTextChangedListener(new TextWatcherChangedListener());
	}


	/**
	 * 能否点击的监听
	 */
	public void setClickable(){
		newpwd = et_newpwd.getText().toString().trim();
		renewpwd = et_renewpwd.getText().toString().trim();
		// Only trimmed length is gated here; the digit and equality rules wait until submit. For
		// example, "abcd1234" and "abcd123" give 8 and 7, so the button stays disabled.
		if(renewpwd.length()>=8 && newpwd.length() >= 8){
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_submit.setTextColor(Color.parseColor("#ffffff"));
		}else{
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundResource(R.drawable.shape_btn_transparent);
			btn_submit.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Navigates explicitly to the previous flow's screen and finishes, instead of relying on
		// the back stack.
		case R.id.ll_updatpwd_title_back:
			if (type.equals("LoginWechatOrSign")) {
				Intent intent = new Intent(context, LoginWechatOrSignActivity.class);
				startActivity(intent);
			} else if (type.equals("UpdatePwdSendCode")) {
				Intent intent = new Intent(context, UpdatePwdSendCodeActivity.class);
				startActivity(intent);
			}
			finish();
			break;
			
        case R.id.btn_submit:// 提交 确认
        	newpwd = et_newpwd.getText().toString().trim();
    		renewpwd = et_renewpwd.getText().toString().trim();
    		// Compares the trimmed plaintext, before any encryption.
    		if (newpwd.equals(renewpwd)) {
	    		boolean bo1 = getNumber(newpwd);
	    		boolean bo2 = getNumber(renewpwd);
	    		// 是否包含数字且不少于8位
	    	    if (bo1 && newpwd.length() >= 8 && bo2 && renewpwd.length() >= 8) {
	    	    	// The fields are overwritten with ciphertext. They hold it until the next
	    	    	// edit, when setClickable reads the plaintext again.
	    	    	newpwd = des.encrypt(newpwd);
	    			renewpwd = des.encrypt(renewpwd);
	    			if (type.equals("LoginWechatOrSign")) {
	    				DeviceUuidFactory dFactory = new DeviceUuidFactory(context);
						String imei = dFactory.getDeviceUuid().toString();
						String channelNum = getResources().getString(R.string.baidu_mainfest_qudaohao);
	    				// The progress dialog is shown before the asynchronous call, and the
	    				// handler closes it.
	    				GeneralDialogView.showProgress(context, "绑定用户信息，请稍后...");
	    				nm.doGetRegister(phone, newpwd, verifyCode, "", imei, channelNum, loginType, openid, headimgurl, nickname, handler_register);
	    			}else if (type.equals("UpdatePwdSendCode")) {
	    				// 重置密码
	    				GeneralDialogView.showProgress(context, "正在修改密码，请稍后...");
	    				nm.doUpdatePwd(phone, newpwd, renewpwd, verifyCode, handler_updatepwd);
	    			}
	    	    }else {
	    	    	Toast.makeText(context, "密码为字母数字混合8-16位", Toast.LENGTH_SHORT).show();
	    		}
    		}else{
    			GeneralDialogView.showOneBtnAlertDialog(context, "提示", "两次密码输入不一致，请重新输入", "确认");
    		}
			break;
        default:
			break;
		}
	}
	
	/**
	 * 判断是否含有数字
	 * @param str
	 * @return
	 */
	public static boolean getNumber(String str){
        int count = 0;
        for(int i = 0; i < str.length(); i ++){
            char ch = str.charAt(i);
            if(Character.isDigit(ch)){
                return true;
            }
            count++;
        }
        return false;
    }
	
	/**
	 * A what value of 0 carries a Result in obj. Values 1 and 3 show a retry toast and 2 shows a
	 * timeout toast.
	 */
	public Handler handler_updatepwd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Closes the progress dialog for every message, including unlisted what values.
			GeneralDialogView.closeProgress();
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "重置失败，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				if (res.getCode().equals("200")) {
					String data = res.getData();
					// A "200" result with empty data shows nothing and leaves the screen open.
					if (!TextUtils.isEmpty(data)) {
						UserInfo bean = ResolveLoginResult.resolveLoginResult(data);
						if (bean != null) {
							// The session keys and the stored user are replaced only when the
							// parsed user has a phone number. Either way, success is shown and
							// home opens.
							if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
								Constants.Constant.APP_KEY = bean.getAppKey();
								Constants.Constant.APP_SECRET = bean.getAppSecret();
								Constants.Constant.APP_USERID = bean.getUserId();
								// Deletes the old stored user before inserting the new one, then
								// caches the same object in Constants.
								dbService.deleteUserInfo();
								bean.setLoginOutStatus("0");
								bean.setRegisterTime(String.valueOf(System.currentTimeMillis()));// 设为当前时间
								dbService.insertUserInfo(bean);
								Constants.CacheConstants.USER = bean;
							} 
							Toast.makeText(context, "重置密码成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(context, HomeFragmentActivity.class);
							startActivity(intent);
							finish();
						}else {
							Toast.makeText(context, "重置失败，请稍后重试", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				} else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(context, "重置失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "登录超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "重置失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * 微信登录、注册
	 */
	public Handler handler_register = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				switch (msg.what) {
				case 0:// 请求成功
					Result res=(Result) msg.obj;
					if(res==null){
			        	Toast.makeText(context, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
			        	return;
			        }
			        if (res.getCode().equals("200")) {
			        	String data=res.getData();
			        	Log.i("SettingNewPwd", "注册返回数据-----");
			        	// The data must be non-empty and not the literal text "null" before it is
			        	// parsed.
			        	if(!TextUtils.isEmpty(data) && data!=null && !data.equals("null")){
			        		UserInfo bean=ResolveLoginResult.resolveLoginResult(data);
			        		if(bean!=null){
			        			if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
				        			Constants.Constant.APP_KEY=bean.getAppKey();
				        			Constants.Constant.APP_SECRET=bean.getAppSecret();
				        			Constants.Constant.APP_USERID=bean.getUserId();
				        			dbService.deleteUserInfo();
				        			bean.setLoginOutStatus("0");
				    				bean.setRegisterTime(String.valueOf(System.currentTimeMillis()));//设为当前时间
				    				dbService.insertUserInfo(bean);
				    				Constants.CacheConstants.USER=bean;
								}
			        			// Home opens for any non-null parsed user, even one without a
			        			// phone number.
			        			Intent intent = new Intent(context, HomeFragmentActivity.class);
			        			startActivity(intent);
			        			finish();
			        		}else{
			        			Toast.makeText(context, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
			        		}
			        	}else{
			        		Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
			        	}
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(context, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;

				}
			}
		};
	};
	/**
	 * Only afterTextChanged acts: it reruns setClickable after each edit.
	 */
	public class TextWatcherChangedListener implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setClickable();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Any type other than "LoginWechatOrSign" leads to UpdatePwdSendCodeActivity here.
			Intent intent = new Intent(context, type.equals("LoginWechatOrSign") ? LoginWechatOrSignActivity.class : UpdatePwdSendCodeActivity.class);
			startActivity(intent);
			finish();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate.
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The StatService onPause and onResume calls are paired with the activity lifecycle.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
}
