/*
 * Makes the user prove control of the currently bound number before changing it. The number is
 * taken from the cached user, or from the database if none is cached. Requesting a code sends that
 * number through getCodeByUpdatePwd1, with the reply on handler_code. Pressing next sends the
 * number and the typed code through doSureCode1, with the reply on handler_surecode, which opens
 * BindNewPhoneActivity when the reply code is "200". The next button becomes active once the code
 * has six characters, and TimeCount locks the code button for 120 s after a successful send.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private ClearEditText et_code;
	private Button btn_next,btn_yzm;
	private TextView tv_phone, tv_message;
	/**
	 * phone is the bound number fixed in onCreate, and code is refreshed on every edit by
	 * setClickable.
	 */
	private String phone = "", code = "";
	private NetManager nm = null;
	private DBService dbService;
	private UserInfo user = null;

	private TimeCount time;

	// 获取验证码
	public Handler handler_code = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the progress dialog first, so it closes whichever branch follows.
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			// Network availability is checked after the reply arrives; with no network the reply
			// is not examined.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "验证码错误，请重新获取验证码",
								Toast.LENGTH_SHORT).show();
					} else {
						// Unlike the new-number screen, every non-"200" code here shows the
						// server's message.
						if (res.getCode().equals("200")) {// 验证码发送成功
							Toast.makeText(context, "验证码已发送，请查看", Toast.LENGTH_SHORT)
									.show();
							tv_message.setVisibility(View.VISIBLE);
							tv_message.setText("验证码已发送到" + phone);
							// Starts a 120 s lockout with one-second ticks on the code button.
							time = new TimeCount(120000, 1000);
							time.start();
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "验证码错误，请重新获取验证码",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(context, "验证码错误，请重新获取验证码",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

	// 判断验证码是否正确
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
						Toast.makeText(context, "验证码错误，请重新获取验证码",
								Toast.LENGTH_SHORT).show();
					} else {
						// This screen is not finished, so going back from the new-number screen
						// returns here.
						if (res.getCode().equals("200")) {// 验证通过后，跳转到绑定手机页面
							Intent intent = new Intent(context,
									BindNewPhoneActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "验证码错误，请重新获取验证码",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(context, "验证码错误，请重新获取验证码",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		context = this;
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		// The user must be non-null here, because the bound number is read from it and used for
		// both requests.
		phone = user.getPhoneNumber();
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_code = (ClearEditText) findViewById(R.id.et_code);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_next.setEnabled(false);
		btn_yzm = (Button) findViewById(R.id.btn_yzm);
		btn_yzm.setOnClickListener(this);
		tv_phone.setText("当前绑定的手机号为" + phone);
		et_code.addTextChangedListener(new TextWatcherChangedListener());
		initTitle("重置手机号码");
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initViewData() {

	}

	public class TextWatcherChangedListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			setClickable();
		}
	}

	public void setClickable() {
		code = et_code.getText().toString().trim();
		// Only the length is checked, so six characters of any kind enable next; for example,
		// "12345" stays disabled.
		if (code.length() >= 6) {
			btn_next.setEnabled(true);
			btn_next.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_next.setTextColor(Color.parseColor("#ffffff"));
		} else {
			btn_next.setEnabled(false);
			btn_next.setBackgroundResource(R.drawable.shape_gray_btn);
			btn_next.setTextColor(Color.parseColor("#787878"));
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_yzm:
			// No format check is made, because the number comes from the stored user rather than
			// from input.
			GeneralDialogView.showProgress(context, "正在获取验证码，请稍后...");
			nm.getCodeByUpdatePwd1(phone, handler_code);
			break;
		case R.id.btn_next:
			code = et_code.getText().toString().trim();
			// phone is empty only if the stored user has no number, and code is re-read in case
			// the field changed since the last edit callback.
			if (phone.equals("") || code.equals("")) {
				Toast.makeText(context, "请获取验证码", Toast.LENGTH_SHORT)
						.show();
			} else {
				GeneralDialogView.showProgress(context, "判断验证码是否正确，请稍后...");
				nm.doSureCode1(phone, code, handler_surecode);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not update views after the screen is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			btn_yzm.setEnabled(true);
			btn_yzm.setText("重新获取");
			tv_message.setVisibility(View.GONE);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			btn_yzm.setEnabled(false);
			// Integer division shows whole seconds, so 59999 ms left is shown as 59.
			btn_yzm.setText(millisUntilFinished /1000+"秒后获取");
		}
	}
}
