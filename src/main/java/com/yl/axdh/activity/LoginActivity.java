/*
 * Login screen with two routes: phone and password, or third-party OAuth through Sina or WeChat
 * using the social SDK controller. For phone login, text watchers enable the button. The click
 * encrypts the password and calls NetManager.doPhoneLogin, which reports back to handler_login.
 * For OAuth, the click sets loginType, runs doOauthVerify and then getUserInfo, and sends the
 * platform id to doLoginWechatOrSign. The reply goes to handler_wechatorsign, which either opens
 * the binding screen or logs the user in. A permission-guarded broadcast receiver can feed a
 * WeChat result into the same request. Both success paths replace the stored user, set the static
 * app credentials, open HomeFragmentActivity and finish.
 */
package com.yl.axdh.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.yl.axdh.Manifest;
import com.yl.axdh.R;
import com.yl.axdh.activity.login.LoginWechatOrSignActivity;
import com.yl.axdh.activity.login.RegisterPhoneActivity;
import com.yl.axdh.activity.login.UpdatePwdSendCodeActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.ResolveLoginResult;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.DesEncrypt;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

	private Context context;
	/**
	 * Singleton that runs the login requests and posts each outcome as a Message to the handler
	 * passed to it.
	 */
	private NetManager nm = null;

	private ClearEditText et_phone;// 手机号
	private ClearEditText et_login_pwd;// 密码
	private TextView tv_nologin;// 遗忘。。
	private Button btnLogin;// 登录 按钮
	private TextView tv_register;// 注册 按钮
	private Button btn_wechat;// 微信 按钮
	private Button btn_sign;// 微博 按钮

	/**
	 * Written by setClickable and onClick. After a login click, password holds the encrypted text,
	 * not what the user typed.
	 */
	private String phone = "";
	private String password = "";
	private DesEncrypt des=null;

	private IWXAPI api;

	/**
	 * Broadcast action that the receiver registered in onCreate filters on.
	 */
	public static final String WECHAT_LOGIN = "com.yl.axdh.activity.LoginActivity";
	private LoginBroadcastReceiver loginReceiver;
	private String nickname = "";
	private String openid = "";
	private String headimgurl = "";
	/**
	 * "0" means Sina and "1" means WeChat. It chooses the profile keys read in getUserInfo and is
	 * sent to the server with the openid.
	 */
	private String loginType = "0";
	private DBService dbService;
	private UserInfo userinfo = null;

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_by_phone_fragment_layout);
		// Registered with the app-wide activity list, and removed again in onDestroy.
		APP.getInstance().addActivity(this);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 透明导航栏
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// Client used by loginWXOauth to send the WeChat authorization request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// 获取手机屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		System.out.println("手机屏幕分辨率为："+width+"*"+height);
		
		des=new DesEncrypt();
		context = this;
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		userinfo = dbService.selectUserInfo();

		// 注册广播 监听登录回导
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LoginActivity.WECHAT_LOGIN);
		loginReceiver = new LoginBroadcastReceiver();
		// 只接收持有本应用签名权限的发送者（本应用）的广播
		context.registerReceiver(loginReceiver, intentFilter, Manifest.permission.WECHAT_LOGIN, null);
		
		initView();
		
		// Fills in the phone number when another screen passes one in.
		if (getIntent().getStringExtra("phone")!=null) {
			phone=getIntent().getStringExtra("phone");
			et_phone.setText(""+phone);
		}
		
		getPermission();
	}

	private void initView() {
		et_phone = (ClearEditText) findViewById(R.id.et_ax_login_phone_num);
		et_login_pwd = (ClearEditText) findViewById(R.id.et_login_pwd);

		tv_nologin = (TextView) findViewById(R.id.tv_nologin);
		tv_nologin.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		btn_wechat = (Button) findViewById(R.id.btn_wechat);
		btn_wechat.setOnClickListener(this);
		btn_sign = (Button) findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btn_login_by_phone_ok);
		btnLogin.setOnClickListener(this);
		// The button stays disabled until setClickable finds both fields valid.
		btnLogin.setEnabled(false);
		
		// One watcher type serves both fields, so every edit to either field re-checks the button.
		et_phone.addTextChangedListener(new TextWatcherChangedListener());
		et_login_pwd.addTextChangedListener(new TextWatcherChangedListener());
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		context.unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	public class TextWatcherChangedListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			setClickable();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}
	
	/**
	 * The button is enabled only when the trimmed phone is non-empty and the trimmed password is
	 * at least 8 characters. For example, "abc1234" (7 characters) keeps it disabled, and
	 * "abc12345" enables it.
	 */
	public void setClickable(){
		phone = et_phone.getText().toString().trim();
		password = et_login_pwd.getText().toString().trim();
		if (phone.equals("") || password.equals("") || password.length()<8) {
			btnLogin.setEnabled(false);
			btnLogin.setBackgroundResource(R.drawable.shape_btn_transparent);
		} else {
			btnLogin.setEnabled(true);
			btnLogin.setBackgroundResource(R.drawable.shape_voice_btn_blue);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the stats service in pairs.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign:
			// loginType must be set before authorization starts, because the async callbacks read
			// it later.
			loginType = "0";
			loginSinaOauth(SHARE_MEDIA.SINA);
			break;

		case R.id.btn_login_by_phone_ok:
			// The text is read without trimming here, so spaces that setClickable's trimmed check
			// allowed are sent as typed.
			phone = et_phone.getText().toString();
			password = et_login_pwd.getText().toString();
			
			// These empty checks back up the disabled button.
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(password)){
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only the DES-encrypted password is sent. The progress dialog stays open until
			// handler_login closes it.
			password=des.encrypt(password);
			GeneralDialogView.showProgress(context, "正在登录，请稍后...");
			nm.doPhoneLogin(phone, password, handler_login);
			break;
		case R.id.tv_register:
			Intent intent1 = new Intent(context, RegisterPhoneActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_nologin:
			phone = et_phone.getText().toString().trim();
			// Opens the password-reset flow with the trimmed phone number and closes this screen.
			Intent intent = new Intent(context, UpdatePwdSendCodeActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_wechat:
			loginType = "1";
			// The WeChat handler must be added to the SDK before doOauthVerify can authorize with
			// WeChat.
			addWXPlatform();
			loginSinaOauth(SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a WeChat SendAuth request with the userinfo scope and a fixed state string, and sends
	 * it through api.
	 */
	public void loginWXOauth() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "aixiu_wechat_state";
		api.sendReq(req);
	}

	private void addWXPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(this,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(true);
		wxHandler.addToSocialSDK();
	}

	/**
	 * Runs authorization for whichever platform is passed in. Both the Sina and WeChat buttons
	 * call it.
	 */
	private void loginSinaOauth(SHARE_MEDIA platform) {
		// 执行授权
		mController.doOauthVerify(this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						// The platform uid is kept as openid. Profile lookup only continues when
						// the uid is non-empty.
						openid = value.getString("uid");
						if (!TextUtils.isEmpty(openid)) {
							// uid不为空，获取用户信息
							getUserInfo(platform);
						} else {
							Toast.makeText(LoginActivity.this, "授权失败...",Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取授权平台的用户信息
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (info != null) {

							// Profile keys differ by platform. For WeChat, openid is overwritten
							// with the profile's own openid. Any other loginType keeps the earlier
							// values.
							if (loginType.equals("0")) {
								nickname = (String) info.get("screen_name");
								headimgurl = (String) info
										.get("profile_image_url");
							} else if (loginType.equals("1")) {
								nickname = (String) info.get("nickname");
								headimgurl = (String) info.get("headimgurl");
								openid = (String) info.get("openid");
							}

							// 开启网络请求
							nm.doLoginWechatOrSign(openid, loginType,
									handler_wechatorsign);

						} else {
							Toast.makeText(LoginActivity.this, "获取登录信息失败...",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Handles doLoginWechatOrSign replies. what 0 carries a Result in obj; 1 and 3 mean failure; 2
	 * means timeout. When the device is offline, it shows the network message and ignores the
	 * result.
	 */
	public Handler handler_wechatorsign = new Handler() {
		public void handleMessage(android.os.Message msg) {

			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络",
						Toast.LENGTH_SHORT).show();
			} else {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 处理请求返回的数据
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "登录失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Only code "200" counts as success. Any other code shows the server's
					// message.
					if (res.getCode().equals("200")) {

						// 请求处理成功
						String data = res.getData();

						if (!TextUtils.isEmpty(data)) {
							String flag = "";
							try {
								// If the JSON fails to parse, flag stays "" and neither branch
								// below runs, so nothing visible happens.
								flag = new JSONObject(data).optString("flag");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Flag "0" means the account is not bound yet. The profile fields
							// collected earlier are passed to the binding screen, and this
							// activity stays open.
							if (flag.equals("0")) {
								// 未绑定 跳转到第三方登录绑定页面
								Intent intent = new Intent(context,
										LoginWechatOrSignActivity.class);
								intent.putExtra("headimgurl", headimgurl);
								intent.putExtra("nickname", nickname);
								intent.putExtra("openid", openid);
								intent.putExtra("loginType", loginType);
								startActivity(intent);

							} else if (flag.equals("1")) {
								UserInfo bean = ResolveLoginResult.resolveLoginResult(data);
								// 保存用户信息到数据库
								if (bean != null) {

									// The user is saved only when the response has a phone number.
									// Without one, the code still navigates home but stores
									// nothing.
									if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
										Constants.Constant.APP_KEY = bean
												.getAppKey();
										Constants.Constant.APP_SECRET = bean
												.getAppSecret();
										Constants.Constant.APP_USERID = bean
												.getUserId();

										// Delete-then-insert keeps a single stored user, marked as
										// logged in with loginOutStatus "0". The static cache is
										// updated to match.
										dbService.deleteUserInfo();
										bean.setLoginOutStatus("0");
										dbService.insertUserInfo(bean);
										Constants.CacheConstants.USER = bean;
									}
									Intent intent = new Intent(context,
											HomeFragmentActivity.class);
									startActivity(intent);
									LoginActivity.this.finish();
								} else {
									Toast.makeText(context, "绑定失败，请稍后重试",
											Toast.LENGTH_SHORT).show();
								}
							}

						}
					} else {
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					break;

				case 1:
					Toast.makeText(context, "登录失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "登录超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "登录失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

			}

		};
	};

	/**
	 * Handles phone-login replies with the same what codes as handler_wechatorsign, but there is
	 * no bound/unbound flag. An empty data string or an unparsable user shows a failure.
	 */
	public Handler handler_login = new Handler() {
		public void handleMessage(android.os.Message msg) {
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络",
						Toast.LENGTH_SHORT).show();
			} else {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 处理请求返回的数据
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "登录失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (res.getCode().equals("200")) {

						// 请求处理成功
						String data = res.getData();

						if (!TextUtils.isEmpty(data)) {
							UserInfo bean = ResolveLoginResult.resolveLoginResult(data);
							// 保存用户信息到数据库
							if (bean != null) {
								
								
								if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
									Constants.Constant.APP_KEY = bean
											.getAppKey();
									Constants.Constant.APP_SECRET = bean
											.getAppSecret();
									Constants.Constant.APP_USERID = bean.getUserId();
									dbService.deleteUserInfo();
									bean.setLoginOutStatus("0");
									dbService.insertUserInfo(bean);
									Constants.CacheConstants.USER = bean;
								}
								Intent intent = new Intent(context,
										HomeFragmentActivity.class);
								startActivity(intent);
								LoginActivity.this.finish();
							} else {
								Toast.makeText(context, "登录失败，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "登录失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					break;

				case 1:
					Toast.makeText(context, "登录失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "登录超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "登录失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

			}

		};
	};

	/**
	 * Hands SSO activity results to the SDK handler for that request code, so the authorization
	 * listener callbacks can fire.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private class LoginBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reuses whatever loginType the last button click set, and sends the broadcast's
			// profile straight to the server.
			if (intent.getAction().equals(LoginActivity.WECHAT_LOGIN)) {

				openid = intent.getStringExtra("uid");
				nickname = intent.getStringExtra("nickname");
				headimgurl = intent.getStringExtra("headimgurl");

				// 开启网络请求
				nm.doLoginWechatOrSign(openid, loginType, handler_wechatorsign);
			}
		}
	}
	
	/**
	 * Looks up the package named in getPackageInfo and logs its requested permissions. Any
	 * exception from the lookup or the logging is caught and only printed.
	 */
	public void getPermission(){
		try {
			PackageInfo pack = getPackageManager().getPackageInfo("packageName", PackageManager.GET_PERMISSIONS);
			String[] permissionStrings = pack.requestedPermissions;
			Log.i("permission", ""+permissionStrings.toString());
			Toast.makeText(context, "permissionStrings.toString()", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
