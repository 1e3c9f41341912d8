package com.yl.axdh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.reason.UcsReason;
import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.MessageBean;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;

/**
 * 网络电话：呼叫通话好友（extra messagebean 对方，age、sex 对方的年龄性别），挂断结束
 */
public class XYCallDialogActivity extends Activity implements CallStateListener {
	private MessageBean bean;
	private TextView tv_call_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xy_call_dialog);
		APP.getInstance().addActivity(this);
		bean = (MessageBean) getIntent().getSerializableExtra("messagebean");
		String sex = getIntent().getStringExtra("sex");
		String age = getIntent().getStringExtra("age");
		((TextView) findViewById(R.id.tv_username)).setText(bean.getToUserNikeName());
		((TextView) findViewById(R.id.tv_age)).setText(("0".equals(sex) ? "男 " : "1".equals(sex) ? "女 " : "")
				+ (age == null || age.equals("") || age.equals("-1") ? "" : age + "岁"));
		tv_call_state = (TextView) findViewById(R.id.tv_call_state);
		tv_call_state.setText("正在呼叫...");
		findViewById(R.id.btn_hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UCSCall.hangUp("");
				finish();
			}
		});
		UCSCall.addCallStateListener(this);
		UCSCall.dial(this, CallType.VOIP, bean.getToUserYZXClient(), "");
	}

	@Override
	protected void onDestroy() {
		UCSCall.removeCallStateListener(this);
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
	public void onHangUp(String callId, UcsReason reason) {
		tv_call_state.setText("通话结束");
		finish();
	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {
		tv_call_state.setText("呼叫失败");
	}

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
