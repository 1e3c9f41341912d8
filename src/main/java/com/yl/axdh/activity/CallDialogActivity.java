/*
 * Places a network call to a number taken from the intent and shows the call's progress in a
 * status line. onCreate registers the screen as a call-state listener before the init steps,
 * initData picks the name and number by the "type" extra, and initEvent starts dialing. The state
 * callbacks update the text, and a hang-up from either side closes the screen. Subclasses replace
 * initData, initViewData and dial to call another kind of target.
 */
package com.yl.axdh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.reason.UcsReason;
import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;

/**
 * 免费电话（网络电话）：type "0" 联系人 contact，"1" 通话记录 contactcallLog，"2" 号码 phone_number。
 * 通过云通话拨打，显示呼叫的状态，挂断键挂断
 */
public class CallDialogActivity extends BaseActivity implements CallStateListener {
	protected TextView tv_call_name, tv_call_phone, tv_call_state;
	private Button btn_hangup;
	/**
	 * Empty rather than null, so an unknown type still shows "未知" and an empty number.
	 */
	protected String callName = "";
	protected String callNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_dialog_layout);
		APP.getInstance().addActivity(this);
		UCSCall.addCallStateListener(this);
		initAll();
	}

	@Override
	public void initView() {
		tv_call_name = (TextView) findViewById(R.id.call_name);
		tv_call_phone = (TextView) findViewById(R.id.call_phone);
		tv_call_state = (TextView) findViewById(R.id.tv_call_state);
		btn_hangup = (Button) findViewById(R.id.btn_hangup);
	}

	@Override
	public void initData() {
		String type = getIntent().getStringExtra("type");
		if ("0".equals(type)) {
			Contacts contact = (Contacts) getIntent().getSerializableExtra("contact");
			callName = contact.getName();
			callNumber = contact.getPhoneNumber();
		} else if ("1".equals(type)) {
			ContactCallLog callLog = (ContactCallLog) getIntent().getSerializableExtra("contactcallLog");
			callName = callLog.getName();
			callNumber = callLog.getNumber();
		} else if ("2".equals(type)) {
			// Type "2" carries only a number, so callName stays empty and is shown as "未知".
			callNumber = getIntent().getStringExtra("phone_number");
		}
		if (callNumber != null) {
			// Removes separators before dialing: "12-34 56" becomes "123456".
			callNumber = callNumber.replace(" ", "").replace("-", "");
		}
	}

	@Override
	public void initViewData() {
		tv_call_name.setText(TextUtils.isEmpty(callName) ? "未知" : callName);
		tv_call_phone.setText(callNumber);
		tv_call_state.setText("正在呼叫...");
	}

	@Override
	public void initEvent() {
		btn_hangup.setOnClickListener(this);
		dial();
	}

	/** 拨打被叫号码 */
	protected void dial() {
		ContactCallLog log = new ContactCallLog();
		log.setName(callName);
		log.setNumber(callNumber);
		// The call is written to the local log before dialing, so it is recorded whatever the
		// outcome.
		DBService.getInstance(this).insertCalllogExpand(log);
		UCSCall.dial(this, CallType.DIRECT, callNumber, "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_hangup) {
			UCSCall.hangUp("");
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only when the screen is closing, not when it is merely covered by another one.
		if (isFinishing()) {
			Constants.Constant.NEED_LOAD_AD = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the listener first keeps later call callbacks away from a screen that is being
		// torn down, and hanging up here ends the call however the screen is left.
		UCSCall.removeCallStateListener(this);
		UCSCall.hangUp("");
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onAlerting(String callId) {
		tv_call_state.setText("对方振铃中...");
	}

	@Override
	public void onAnswer(String callId) {
		tv_call_state.setText("通话中");
	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {
		// A failed dial does not close the screen; the user leaves with the hang-up button.
		tv_call_state.setText("呼叫失败");
	}

	@Override
	public void onHangUp(String callId, UcsReason reason) {
		tv_call_state.setText("通话结束");
		// A hang-up from either side closes the screen.
		finish();
	}

	/**
	 * The remaining callbacks are required by CallStateListener and do nothing here.
	 */
	@Override
	public void onCallBackSuccess() {
	}

	@Override
	public void onChatRoomIncomingCall(String roomId, String caller, String callee, String callType, String extra) {
	}

	@Override
	public void onChatRoomModeConvert(String roomId) {
	}

	@Override
	public void onChatRoomState(String roomId, ArrayList members) {
	}

	@Override
	public void onConferenceModeConvert(String conferenceId) {
	}

	@Override
	public void onConferenceState(String conferenceId, ArrayList members) {
	}

	@Override
	public void onDTMF(int key) {
	}

	@Override
	public void onIncomingCall(String callId, String caller, String callee, String callType, String extra) {
	}
}
