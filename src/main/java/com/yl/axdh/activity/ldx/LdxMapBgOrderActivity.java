/*
 * Specializes the base order screen for picture sets: sets its title, fills orderId, orderName and
 * price from the saraPicture extras in initData, and places the order with doMapBgOrder using the
 * given trade value.
 */
package com.yl.axdh.activity.ldx;

import android.os.Handler;

import com.yl.axdh.activity.LdxOrderActivity;

/**
 * 购买套图（extras saraPictureId、saraPictureName、saraPicturePrice）：支付后向服务器下单。
 * 离开时总是以1001返回"isLoad"："true" 已购买，"false" 未购买
 */
public class LdxMapBgOrderActivity extends LdxOrderActivity {

	@Override
	protected String orderTitle() {
		return "购买套图";
	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("saraPictureId");
		orderName = getIntent().getStringExtra("saraPictureName");
		price = getIntent().getStringExtra("saraPicturePrice");
	}

	@Override
	protected void order(String trade, Handler handler) {
		netManager.doMapBgOrder(user.getUserId(), orderId, trade, handler);
	}
}
