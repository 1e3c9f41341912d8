/*
 * Sells call-time packages through PackPayActivity and delays closing until the remaining time is
 * fetched again. The first finish only starts the request. handler_time stores the new value, sets
 * refreshed and calls finish again, and that second call closes the screen.
 */
package com.yl.axdh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yl.axdh.activity.account.PackPayActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买通话时长。离开前向服务器取一次剩余通话时长，存到缓存和数据库，打开它的页据此刷新
 */
public class OrderPageActivity extends PackPayActivity {
	private boolean refreshed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("购买通话时长");
		tv_pack_tip.setText("选择通话时长套餐");
	}

	@Override
	protected String packType() {
		return "time";
	}

	@Override
	protected void onBought() {
		finish();
	}

	@Override
	public void finish() {
		if (refreshed) {
			super.finish();
			return;
		}
		netManager.doUserInfoByAccount(user.getUserId(), handler_time);
	}

	private Handler handler_time = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result res = (Result) msg.obj;
			// On a failed request or bad JSON the stored time stays as it was, but the screen
			// still closes.
			if (msg.what == 0 && res != null && "200".equals(res.getCode())) {
				try {
					user.setLeftTime(new JSONObject(res.getData()).getString("leftTime"));
					DBService.getInstance(context).updataUserTimeById(user.getUserId(), user.getLeftTime());
					Constants.CacheConstants.USER = user;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Set even on failure, so the second finish always goes through.
			refreshed = true;
			finish();
		}
	};
}
