/*
 * Showb top-up screen: it loads packages of type "showb" and, after a successful order, returns
 * result code 10001 and closes.
 */
package com.yl.axdh.activity.account;

import android.os.Bundle;

/**
 * 秀币充值：充值成功后以 10001 返回，秀币账户页据此刷新
 */
public class XiubiPayActivity extends PackPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("秀币充值");
		tv_pack_tip.setText("选择充值的秀币");
	}

	@Override
	protected String packType() {
		return "showb";
	}

	@Override
	protected void onBought() {
		setResult(10001);
		finish();
	}
}
