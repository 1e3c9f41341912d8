/*
 * Calls a friend's network account instead of a phone number, reusing the parent's screen and
 * state callbacks.
 */
package com.yl.axdh.activity;

import com.yl.axdh.bean.MessageBean;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;

/**
 * 给通话好友打网络电话：extra messagebean（好友的昵称与云通话账号）、age、sex（"0"男，"1"女）
 */
public class XYCallDialogActivity extends CallDialogActivity {

	@Override
	public void initData() {
		MessageBean bean = (MessageBean) getIntent().getSerializableExtra("messagebean");
		callName = bean.getToUserNikeName();
		// No separator stripping here, unlike the parent.
		callNumber = bean.getToUserYZXClient();
	}

	@Override
	public void initViewData() {
		super.initViewData();
		String sex = getIntent().getStringExtra("sex");
		String age = getIntent().getStringExtra("age");
		String text = "0".equals(sex) ? "男" : "1".equals(sex) ? "女" : "";
		if (age != null && !age.equals("") && !age.equals("-1")) {
			text = text + " " + age + "岁";
		}
		// The phone line shows sex and age instead: "1" and "25" give "女 25岁", and an unknown sex
		// with "30" gives "30岁".
		tv_call_phone.setText(text.trim());
	}

	/** 拨打好友的云通话账号 */
	@Override
	protected void dial() {
		// Unlike the parent, no call log entry is written.
		UCSCall.dial(this, CallType.VOIP, callNumber, "");
	}
}
