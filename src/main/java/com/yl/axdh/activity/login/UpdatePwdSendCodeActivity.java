/*
 * Runs the first step of a forgotten-password flow: the user enters a phone number, requests a
 * verification code, then submits that code for checking. Every edit to either field re-runs
 * setClickable, which gates the next button. A code request goes through NetManager with
 * handler_code as its callback, and on success a TimeCount locks the request button for two
 * minutes. Submitting goes through NetManager with handler_surecode, which on success opens
 * SettingNewPwdActivity with the phone and code and finishes this screen. The back key and the
 * title back area both return to LoginActivity.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.yl.axdh.R;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.PhoneTypeUtils;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

public class UpdatePwdSendCodeActivity extends Activity implements OnClickListener {
	private Button btn_next, btn_yzm;
	private ClearEditText et_phone, et_code;
	private Context context;
	private LinearLayout ll_login_title_back;
	private TextView tv_message, tv_title;

	/**
	 * phone and verifyCode are re-read from the fields on every edit and click, so the phone extra
	 * read in onCreate is replaced once either field changes.
	 */
	private String phone = "";
	private String verifyCode = "";
	/**
	 * Created only after a successful code request; onDestroy cancels it so its callbacks stop
	 * once the activity is gone.
	 */
	private TimeCount time;
	private NetManager nm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd_sendcode);
		
		// Lets the layout draw behind the status and navigation bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Registers with the app-wide activity list; onDestroy removes it again.
		APP.getInstance().addActivity(this);
		context = this;
		nm = NetManager.getInstance();
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_code = (ClearEditText) findViewById(R.id.et_code);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_title = (TextView) findViewById(R.id.tv_title);
		phone=getIntent().getStringExtra("phone");
		
		tv_title.setText("忘记密码");
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// Starts disabled until setClickable sees a long enough code.
		btn_next.setEnabled(false);
		
		btn_yzm = (Button) findViewById(R.id.btn_yzm);
		btn_yzm.setOnClickListener(this);
		
		ll_login_title_back = (LinearLayout) findViewById(R.id.ll_login_title_back);
		ll_login_title_back.setOnClickListener(this);
		
		// Both fields get a watcher, so an edit in either one re-evaluates the next button.
		et_phone.addTextChangedListener(new TextWatcherChangedListener());
		et_code.addTextChangedListener(new TextWatcherChangedListener());
	}
	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public class TextWatcherChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setClickable();
		}
	}

	/**
	 * The button's state depends only on the trimmed code length, whatever the phone field holds.
	 * For example, "12345" keeps it disabled with the transparent background, while "123456"
	 * enables it with the blue one. The text stays white either way.
	 */
	public void setClickable() {
		phone = et_phone.getText().toString().trim();
		verifyCode = et_code.getText().toString().trim();
		if (phone.length() >= 0 && verifyCode.length() >= 6) {
			btn_next.setEnabled(true);
			btn_next.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_next.setTextColor(Color.parseColor("#ffffff"));
		} else {
			btn_next.setEnabled(false);
			btn_next.setBackgroundResource(R.drawable.shape_btn_transparent);
			btn_next.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The phone is checked locally, first for emptiness and then for format, before the
		// progress dialog appears; handler_code closes that dialog.
		case R.id.btn_yzm:
			phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!PhoneTypeUtils.isMobileNO(phone)) {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				GeneralDialogView.showProgress(context, "正在获取验证码，请稍后...");
				nm.getCodeByUpdatePwd(phone, handler_code);
			}
			break;

		case R.id.btn_next:
			phone = et_phone.getText().toString().trim();
			verifyCode = et_code.getText().toString().trim();
			// Only empty values are rejected here; whether the code is correct is left to the
			// server reply in handler_surecode.
			if (phone.equals("") || verifyCode.equals("")) {
				Toast.makeText(context, "请获取验证码", Toast.LENGTH_SHORT).show();
			} else {
				GeneralDialogView.showProgress(context, "判断验证码是否正确，请稍后...");
				nm.doSureCode(phone, verifyCode, handler_surecode);
			}
			break;
		// Starts LoginActivity explicitly instead of relying on the back stack, then finishes this
		// screen.
		case R.id.ll_login_title_back:
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the code-request outcome. msg.what 0 carries a Result in obj, 1 and 3 show the
	 * code-error message, and 2 shows the timeout message. The progress dialog is closed first in
	 * every case, and a missing network replaces any of these messages.
	 */
	public Handler handler_code = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
						break;
					}
					// Only the code "200" counts as sent; any other code shows the server's own
					// message.
					if (res.getCode().equals("200")) {
						Toast.makeText(context, "验证码已发送，请查看", Toast.LENGTH_SHORT).show();
						tv_message.setVisibility(View.VISIBLE);
						tv_message.setText("验证码已发送到" + phone);

						// 120000 ms in total with 1000 ms ticks gives a two-minute lockout of the
						// request button.
						time = new TimeCount(120000, 1000);
						time.start();
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(context, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
	};
	/**
	 * Uses the same msg.what codes as handler_code. On "200" it forwards phone and verifyCode,
	 * tagged with type "UpdatePwdSendCode".
	 */
	public Handler handler_surecode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
						break;
					}
					if (res.getCode().equals("200")) {
						Intent intent = new Intent(context, SettingNewPwdActivity.class);
						intent.putExtra("type", "UpdatePwdSendCode");
						intent.putExtra("phone", phone);
						intent.putExtra("verifyCode", verifyCode);
						startActivity(intent);
						// Finishing removes this screen, so going back from the new-password
						// screen does not land here.
						finish();
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(context, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Drives the countdown label and the enabled state of the code request button.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables requesting and hides the sent-to message once the time runs out.
			btn_yzm.setEnabled(true);
			btn_yzm.setText("重新获取");
			tv_message.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yzm.setEnabled(false);
			// Integer division truncates the remaining time, so 45800 ms left is shown as 45.
			btn_yzm.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume to report when this page is visible to the StatService analytics.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
			// The superclass is skipped here, so the default back handling does not also run.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
