/*
 * Settings screen with three switches, for message, sound and shake reminders, each stored as a
 * per-user boolean in shared preferences that defaults to on. onCreate reads the three stored
 * values into fields, and initData paints each button with the open or closed background to match.
 * On each click the handler reads the value again from preferences, flips it, writes it back and
 * repaints the button. The stored value is therefore the true state; the fields only hold the
 * values read at start and at the last click.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.SharePreferenceUtil;

public class MessageToRemindActivity extends BaseActivity {
	private Button btn_msg_state, btn_sound_state, btn_shake_state;
	/**
	 * A true value means the switch is on and gets the setting_open_bg background.
	 */
	private boolean msg_state, sound_state, shake_state;
	private UserInfo user;
	private Context context;
	private DBService dbService;
	private SharePreferenceUtil sharePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_remind);
		context = this;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		sharePreference = new SharePreferenceUtil(context);
		// Keys are the user id joined to a fixed name, so a user id "42" gives "42msg_state". This
		// keeps each user's choices apart on a shared device.
		msg_state = sharePreference.getBoolean(user.getUserId() + "msg_state",
				true);
		sound_state = sharePreference.getBoolean(user.getUserId()
				+ "sound_state", true);
		shake_state = sharePreference.getBoolean(user.getUserId()
				+ "shake_state", true);
		initAll();
		initTitle("消息提醒");
	}

	@Override
	public void initView() {
		btn_msg_state = (Button) findViewById(R.id.btn_msg_state);
		btn_msg_state.setOnClickListener(this);
		btn_sound_state = (Button) findViewById(R.id.btn_sound_state);
		btn_sound_state.setOnClickListener(this);
		btn_shake_state = (Button) findViewById(R.id.btn_shake_state);
		btn_shake_state.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (msg_state) {
			btn_msg_state.setBackgroundResource(R.drawable.setting_open_bg);
		} else {
			btn_msg_state.setBackgroundResource(R.drawable.setting_close_bg);
		}
		if (sound_state) {
			btn_sound_state.setBackgroundResource(R.drawable.setting_open_bg);
		} else {
			btn_sound_state.setBackgroundResource(R.drawable.setting_close_bg);
		}
		if (shake_state) {
			btn_shake_state.setBackgroundResource(R.drawable.setting_open_bg);
		} else {
			btn_shake_state.setBackgroundResource(R.drawable.setting_close_bg);
		}
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		// Lets the base activity handle its own clicks first, such as the title-bar controls.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_msg_state:
			// Reads from preferences rather than the field. If the stored value is true, the
			// button turns closed and false is written; the next click then reads false, turns it
			// open and writes true.
			msg_state = sharePreference.getBoolean(user.getUserId()
					+ "msg_state", true);
			if (msg_state) {
				btn_msg_state.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId() + "msg_state",
						false);
			} else {
				btn_msg_state.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId() + "msg_state", true);
			}
			break;
		case R.id.btn_sound_state:
			sound_state = sharePreference.getBoolean(user.getUserId()
					+ "sound_state", true);
			if (sound_state) {
				btn_sound_state
						.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId() + "sound_state",
						false);
			} else {
				btn_sound_state
						.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId() + "sound_state",
						true);
			}
			break;
		case R.id.btn_shake_state:
			shake_state = sharePreference.getBoolean(user.getUserId()
					+ "shake_state", true);
			if (shake_state) {
				btn_shake_state
						.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId() + "shake_state",
						false);
			} else {
				btn_shake_state
						.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId() + "shake_state",
						true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
