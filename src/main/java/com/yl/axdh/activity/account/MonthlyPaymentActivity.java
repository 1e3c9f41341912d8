/*
 * Monthly-plan purchase screen: it asks PackPayActivity for packages of type "month" and closes
 * after a successful order.
 */
package com.yl.axdh.activity.account;

import android.os.Bundle;

/**
 * 开通包月
 */
public class MonthlyPaymentActivity extends PackPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("包月");
		tv_pack_tip.setText("选择包月套餐");
	}

	@Override
	protected String packType() {
		return "month";
	}

	@Override
	protected void onBought() {
		finish();
	}
}
