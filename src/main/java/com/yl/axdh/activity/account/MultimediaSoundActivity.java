/*
 * Toggles a per-user flag stored in shared preferences under the user id followed by
 * "multimedia_state"; the flag defaults to on when absent. The button background shows the state.
 * Each click reads the stored value, flips it, writes it back and redraws the button.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.SharePreferenceUtil;

/**
 * 多媒体来电秀设置：来电秀上是否显示自己的头像和签名（<uid>multimedia_state，默认打开）
 */
public class MultimediaSoundActivity extends BaseActivity {
	private Button btn_multimedia_state;
	private UserInfo user;
	private SharePreferenceUtil sharePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multimedia_sound);
		APP.getInstance().addActivity(this);
		Context context = this;
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(context).selectUserInfo();
		}
		sharePreference = new SharePreferenceUtil(context);
		initTitle("多媒体来电秀设置");
		initAll();
	}

	@Override
	public void initView() {
		btn_multimedia_state = (Button) findViewById(R.id.btn_multimedia_state);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
		// This uses the same key and default as onClick, so the first display shows on before the
		// user has ever toggled.
		show(sharePreference.getBoolean(user.getUserId() + "multimedia_state", true));
	}

	@Override
	public void initEvent() {
		btn_multimedia_state.setOnClickListener(this);
	}

	private void show(boolean on) {
		btn_multimedia_state.setBackgroundResource(on ? R.drawable.setting_open_bg : R.drawable.setting_close_bg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_multimedia_state) {
			// The current state is read from preferences, not from the button, so the stored value
			// is the only source of state.
			boolean on = !sharePreference.getBoolean(user.getUserId() + "multimedia_state", true);
			sharePreference.putBoolean(user.getUserId() + "multimedia_state", on);
			show(on);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}
}
