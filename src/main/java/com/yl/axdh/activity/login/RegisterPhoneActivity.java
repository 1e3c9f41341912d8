/*
 * Runs phone-number sign-up: the user asks for an SMS code, fills in phone, password, code and an
 * optional invite code, then submits. Text watchers on the four fields call setClickable, which
 * enables the register button only when the required input is present. Clicks start requests
 * through NetManager with handler_code or handler_register as the reply target, and those handlers
 * react to msg.what. A successful code reply starts a TimeCount that locks the code button while
 * it counts down. A successful registration stores the returned user and opens
 * HomeFragmentActivity.
 */
package com.yl.axdh.activity.login;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.constant.Constants.Constant;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.ResolveLoginResult;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.DesEncrypt;
import com.yl.axdh.utils.DeviceUuidFactory;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.PhoneTypeUtils;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 手机号注册
 * 
 */
public class RegisterPhoneActivity extends Activity implements OnClickListener {

	/**
	 * The string fields hold the trimmed field text from the most recent setClickable or onClick
	 * read, and are refilled before each use.
	 */
	private ClearEditText et_phone, et_password, et_invite_code, et_code;
	private String phone = "", password = "", inviteCode = "", code = "";
	private Button btn_rigister, btn_getcode;
	/**
	 * Stays null until the first code request succeeds. onDestroy cancels it so no later tick
	 * touches the button.
	 */
	private TimeCount time;
	private Context context;
	private NetManager nm = null;
	private DBService dbService;
	/**
	 * Encrypts the password in onClick before it is passed to doGetRegister.
	 */
	private DesEncrypt des = null;
	private TextView tv_agreement, tv_login;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		APP.getInstance().addActivity(this);
		context = this;
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		des = new DesEncrypt();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		et_phone = (ClearEditText)findViewById(R.id.et_phone);
		et_password = (ClearEditText)findViewById(R.id.et_password);
		et_invite_code = (ClearEditText)findViewById(R.id.et_invite_code);
		et_code = (ClearEditText)findViewById(R.id.et_code);
		btn_rigister = (Button)findViewById(R.id.btn_rigister);
		btn_rigister.setOnClickListener(this);
		// Registering starts disabled and only becomes possible once setClickable sees valid
		// input.
		btn_rigister.setEnabled(false);
		btn_getcode = (Button)findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		tv_agreement = (TextView)findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
		tv_login = (TextView)findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		// Each of the four fields gets its own watcher, so an edit to any field, including the
		// optional invite code, runs setClickable again.
		et_phone.addTextChangedListener(new TextWatcherChangedListener());
		et_code.addTextChangedListener(new TextWatcherChangedListener());
		et_password.addTextChangedListener(new TextWatcherChangedListener());
		et_invite_code.addTextChangedListener(new TextWatcherChangedListener());
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Wrapped in runOnUiThread so the popup can be built from any thread. The popup fills the
	 * screen and is shown through tv_agreement's window. The close label is the only shown way to
	 * dismiss it.
	 */
	public void show_pop(){
		runOnUiThread(new Runnable() {			
			@SuppressLint("InflateParams") @Override
			public void run() {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View pop_view = inflater.inflate(R.layout.pop_shengming_layout, null);
				TextView tv_close=(TextView) pop_view.findViewById(R.id.tv_close);
				final PopupWindow popupWindow = new PopupWindow(pop_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
				popupWindow.showAtLocation(tv_agreement, Gravity.BOTTOM, 0, 0);
				tv_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
			}
		});
	}
	/**
	 * 提交注册结果
	 */
	public Handler handler_register = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs before any other check, so the register button becomes clickable again
			// after every reply, including the no-network early return.
			btn_rigister.setClickable(true);
			GeneralDialogView.closeProgress();
			// If the network is down when the reply arrives, only the network toast is shown and
			// msg.what is ignored.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (null == res) {
					Toast.makeText(context, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
				} else {
					if (res.getCode().equals("200")) {						
						String data = res.getData();
						Log.i("ken5", "注册返回数据-----");
						// A 200 reply with empty data, or with the literal text "null", counts as
						// a failed registration.
						if (TextUtils.isEmpty(data) || data == null || data.equals("null")) {
							Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
						} else {
							UserInfo bean = ResolveLoginResult.resolveLoginResult(data);
							if (null != bean) {
								// The session keys, the stored user row and the cached USER are
								// replaced only when a phone number came back. In every case with
								// a non-null bean, the app goes on to the home screen and this
								// activity closes.
								if(!TextUtils.isEmpty(bean.getPhoneNumber())){								
									Constant.APP_KEY = bean.getAppKey();
									Constant.APP_SECRET = bean.getAppSecret();
									Constant.APP_USERID = bean.getUserId();
									// Deleting before inserting leaves a single stored user, with
									// logout status "0" and the current time as its registration
									// time.
									dbService.deleteUserInfo();
									bean.setLoginOutStatus("0");
									bean.setRegisterTime(String.valueOf(System.currentTimeMillis()));
									dbService.insertUserInfo(bean);				
									Constants.CacheConstants.USER = bean;
								}
								Intent intent = new Intent(context, HomeFragmentActivity.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(context, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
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
			default:
				break;
			}
		}
	};

	/**
	 * 获取验证码
	 */
	public Handler handler_code = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (null == res) {
					Toast.makeText(context, "发送验证码错误，请重新获取", Toast.LENGTH_SHORT).show();
				} else {
					// The reply data is read but not used. Success only shows a toast and starts a
					// 120000 ms countdown with 1000 ms ticks. Each success creates a new TimeCount
					// in place of the last one.
					if (res.getCode().equals("200")) {
						res.getData();
						Toast.makeText(context, "验证码已发送，请查看", Toast.LENGTH_SHORT).show();
						btn_getcode.setTextColor(Color.parseColor("#FFFFFF"));
						time = new TimeCount(120000, 1000);
						time.start();
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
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
				Toast.makeText(context, "发送验证码错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Locks the code button while it counts down and frees it again when the time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button and changes its label and background so the user can request
			// another code.
			btn_getcode.setEnabled(true);
			btn_getcode.setText("重新获取");
			btn_getcode.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_getcode.setTextColor(Color.parseColor("#ffffff"));

		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setEnabled(false);
			// Integer division drops the fraction, so 45300 ms left shows as 45 seconds.
			btn_getcode.setText(millisUntilFinished / 1000 + "秒后获取");
			btn_getcode.setBackgroundResource(R.drawable.shape_gray_btn);
			btn_getcode.setTextColor(Color.parseColor("#787878"));
		}
	}
	
	/**
	 * 实现这个接口监听文本框内容变化的接口
	 * 
	 */
	public class TextWatcherChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setClickable();
		}
	}

	/**
	 * 设置按钮是否能点击
	 */
	public void setClickable() {
		phone = et_phone.getText().toString().trim();
		password = et_password.getText().toString().trim();
		inviteCode = et_invite_code.getText().toString().trim();
		code = et_code.getText().toString().trim();
		if (phone.equals("") || password.equals("")||code.equals("")
			||password.length()<8) {
			btn_rigister.setEnabled(false);
			btn_rigister.setBackgroundResource(R.drawable.shape_btn_transparent);
			btn_rigister.setTextColor(Color.parseColor("#ffffff"));
		} else {
			btn_rigister.setEnabled(true);
			btn_rigister.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_rigister.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rigister:	
			phone = et_phone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			inviteCode = et_invite_code.getText().toString().trim();
			code = et_code.getText().toString().trim();
			// A device UUID is passed in the imei slot of the register request.
			DeviceUuidFactory dFactory = new DeviceUuidFactory(context);
			String imei = dFactory.getDeviceUuid().toString();
			// The button is normally enabled only when these fields are filled, but they are
			// checked again here at submit time.
			if(phone.equals("") || password.equals("") || code.equals("")){
				Toast.makeText(context, "请填写完整信息", Toast.LENGTH_SHORT).show();
			}else{
				// The password must contain at least one digit and be 8 or more characters long.
				// "abcdefgh" fails the digit test, while "abcdefg1" passes.
				boolean b = getNumber(password);
				if(b&&password.length()>=8){
					// 请求返回前禁止重复提交
					btn_rigister.setClickable(false);
					GeneralDialogView.showProgress(context, "正在注册，请稍后...");
					// The password is swapped for its encrypted form before sending, so the plain
					// text is not passed on.
					password = des.encrypt(password);
					String channelNum = getResources()
							.getString(R.string.baidu_mainfest_qudaohao);
					// The four empty strings fill the remaining parameters of doGetRegister.
					nm.doGetRegister(phone, password, code, inviteCode, imei,channelNum ,"","","","",handler_register);
				}else {
					Toast.makeText(context, "密码为字母数字混合8-16位",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_getcode:
			phone = et_phone.getText().toString().trim();
			// The number is checked for emptiness first and then for format with PhoneTypeUtils. A
			// request is sent only if both checks pass.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (PhoneTypeUtils.isMobileNO(phone) == false) {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				GeneralDialogView.showProgress(context, "正在发送验证码，请稍后...");
				nm.doGetIdentifyCode(phone, handler_code);
			}
			break;
		case R.id.tv_login:
			// Closing this screen returns to whichever activity started it.
			finish();
			break;
		case R.id.tv_agreement:
			show_pop();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断字符串是否包含数字
	 * @param str
	 * @return
	 */
	public static boolean getNumber(String str) {
		  boolean f = false; //定义一个boolean值，用来表示是否包含数字
		  for (int i = 0; i < str.length(); i++) { //循环遍历字符串
		   if (Character.isDigit(str.charAt(i))) { //用char包装类中的判断数字的方法判断每一个字符
		    f = true;
		    break;
		   }
		  }
		  return f;
		 }
	
	@Override
	protected void onPause() {
		super.onPause();
		// The StatService pause and resume calls mark the span during which this screen is counted
		// as visible.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
