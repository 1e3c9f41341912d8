/*
 * Lets the user replace the bound phone number with a new one. Requesting a code checks the typed
 * number and asks NetManager for a code, with the reply arriving on handler_code. Pressing bind
 * sends the old number, the new number and the code, with the reply arriving on handler_bindphone.
 * The bind button is enabled only through setClickable, which runs after every edit of either
 * field. On a "200" bind reply, the phone and client credentials from the reply JSON go into the
 * user object, the database and the cached user, and confirming the dialog logs out and opens
 * LoginActivity.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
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

import cn.jpush.android.api.JPushInterface;

import com.yl.axdh.R;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.service.ConnectionService;
import com.yl.axdh.service.ConnectionYzxService;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.PhoneTypeUtils;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;
import com.yzx.api.UCSService;

import org.json.JSONException;
import org.json.JSONObject;

public class BindNewPhoneActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ClearEditText et_code, et_newphone;
	private Button btn_bind, btn_yzm;
	private TextView tv_phone, tv_message;
	private String code = "", newphone = "";
	private NetManager nm = null;
	private DBService dbService;
	private UserInfo user = null;

	private TimeCount time;

	// 获取验证码
	public Handler handler_code = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The network is checked only after the reply arrives, so when it reports no network
			// the reply is dropped, whatever msg.what holds.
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
					} else {
						// This local shadows the field code, which keeps the typed verification
						// code.
						String code = res.getCode();
						// Codes "301" and "401" show the server's message and a "200" starts the
						// countdown; any other code leaves the screen unchanged.
						if (code.equals("301") || code.equals("401")) {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						} else if (code.equals("200")) {// 验证码发送成功
							Toast.makeText(context, "验证码已发送，请查看", Toast.LENGTH_SHORT).show();
							tv_message.setVisibility(View.VISIBLE);
							tv_message.setText("验证码已发送到" + newphone);
							// Locks the code button for 120 s with a tick every second; see
							// TimeCount for how the label is built.
							time = new TimeCount(120000, 1000);
							time.start();
						}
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
				}
			}
		}
	};

	// 绑定手机号
	public Handler handler_bindphone = new Handler() {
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
						Toast.makeText(context, "绑定错误", Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {// 绑定成功后，把新手机号信息更新到app存储层及数据库中
							String clientAccount = "", clientPwd = "";
							try {
								// If parsing fails part-way, values read before the failure are
								// kept and the rest keep their earlier contents. For the account
								// and password these are empty strings, and they are still saved
								// below.
								JSONObject jobj = new JSONObject(res.getData());
								newphone = jobj.getString("phone");
								clientAccount = jobj.getString("client");
								clientPwd = jobj.getString("clientPwd");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							user.setPhoneNumber(newphone);
							user.setClientAccount(clientAccount);
							user.setClientPwd(clientPwd);
							// 更新数据库中数据
							dbService.updataClientById(user.getUserId(), newphone, clientAccount, clientPwd);
							// 更新APP存储层的数据
							Constants.CacheConstants.USER = user;
							GeneralDialogView.showOneBtnAlertDialog(context, "绑定成功", "您的手机号码" + newphone + "绑定成功！", "确认", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Marks the user as logged out in the database, taking the id
									// from the field and falling back to the cached user.
									if (user != null) {
										dbService.updataUserLoginOutStatusById(user.getUserId(), "1");
									} else if (Constants.CacheConstants.USER != null) {
										dbService.updataUserLoginOutStatusById(Constants.CacheConstants.USER.getUserId(), "1");
									}
									// 停止极光推送
									JPushInterface.stopPush(getApplicationContext());
									// 释放UCSService
									UCSService.uninit();

									// Both connection services are stopped so nothing keeps
									// running for the old account before the login screen opens.
									Intent service = new Intent(context, ConnectionYzxService.class);
									stopService(service);
									Intent servicec = new Intent(context, ConnectionService.class);
									stopService(servicec);
									APP.getInstance().exit1();
									((Activity) context).finish();
									Intent intent = new Intent(context, LoginActivity.class);
									startActivity(intent);
								}
							});
						} else {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "绑定错误", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "绑定错误", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_newphone);
		context = this;
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		// Prefers the in-memory user and reads from the database only when none is cached. The
		// user must be non-null, because its phone number is read a few lines below.
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		initTitle("更换手机绑定");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_code = (ClearEditText) findViewById(R.id.et_code);
		tv_message = (TextView) findViewById(R.id.tv_message);
		et_newphone = (ClearEditText) findViewById(R.id.et_newphone);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
		// Starts disabled until setClickable sees a non-empty number and a code of at least six
		// characters.
		btn_bind.setEnabled(false);
		btn_yzm = (Button) findViewById(R.id.btn_yzm);
		btn_yzm.setOnClickListener(this);
		tv_phone.setText("您的手机号码" + user.getPhoneNumber() + "即将解除绑定，请输入您需要绑定的新手机号");
		et_newphone.addTextChangedListener(new TextWatcherChangedListener());
		et_code.addTextChangedListener(new TextWatcherChangedListener());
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
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			setClickable();
		}
	}

	public void setClickable() {
		// Also refreshes the fields newphone and code, which the handlers and onClick read later.
		newphone = et_newphone.getText().toString().trim();
		code = et_code.getText().toString().trim();
		// For example, a number plus the five-character code "12345" keeps the button gray, and a
		// sixth character enables it.
		if (newphone.length() > 0 && code.length() >= 6) {
			btn_bind.setEnabled(true);
			btn_bind.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_bind.setTextColor(Color.parseColor("#ffffff"));
		} else {
			btn_bind.setEnabled(false);
			btn_bind.setBackgroundResource(R.drawable.shape_gray_btn);
			btn_bind.setTextColor(Color.parseColor("#787878"));
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_yzm:
			newphone = et_newphone.getText().toString().trim();
			// The code is requested only for a number that passes the mobile-number check;
			// otherwise a toast is shown and nothing is sent.
			if (!PhoneTypeUtils.isMobileNO(newphone)) {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				GeneralDialogView.showProgress(context, "正在获取验证码，请稍后...");
				nm.doGetBindCode(newphone, handler_code);
			}

			break;
		case R.id.btn_bind:
			code = et_code.getText().toString().trim();
			newphone = et_newphone.getText().toString().trim();
			// The fields are re-read here because the button could have been enabled by an earlier
			// edit.
			if (code.equals("") || newphone.equals("")) {
				Toast.makeText(context, "请获取验证码", Toast.LENGTH_SHORT).show();
			} else {
				GeneralDialogView.showProgress(context, "绑定中，请稍后...");
				// Sends the currently bound number with the new one, so the server can tell which
				// binding to replace.
				nm.doBindPhone(user.getPhoneNumber(), newphone, code, handler_bindphone);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so that onTick and onFinish do not touch this screen's views
		// after it is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Drives the resend lockout: each tick disables the code button and shows the seconds left,
	 * and the finish re-enables it and hides the sent notice.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_yzm.setEnabled(true);
			btn_yzm.setText("重新获取");
			tv_message.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yzm.setEnabled(false);
			// Integer division drops the fraction, so 119999 ms left is shown as 119.
			btn_yzm.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}
}
