/*
 * Shows and toggles two per-user switches for the incoming-call show, and stores each one in
 * SharePreferenceUtil under a key made of the user id plus a fixed suffix. onCreate finds the user
 * first, then reads both flags into fields before initAll runs, because initViewData paints the
 * buttons from those fields. initViewData also needs the view references that initView fills in.
 * After that, each click reads the stored value again and writes back its opposite. The stored
 * preference, not the field, decides the next state.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.account.MultimediaSoundActivity;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.SharePreferenceUtil;

/**
 * 爱秀来电秀设置
 */
public class LdxiuSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private UserInfo user;
	private DBService dbService;

	private Button btn_isstart_ldx;
	private Button btn_3g4g_state;
	private TextView tv_setting_headorsign;// 默认头像或标签
	private RelativeLayout rl_setting_headorsign;

	/**
	 * Per-user key/value store. Every read and write below adds the current user id in front of
	 * the key.
	 */
	private SharePreferenceUtil sharePreference;
	// 是否启动爱秀来电秀
	private boolean b_isstart_ldx = true;
	// 是否开启3G/4G下来电秀
	private boolean b_3g4g_state = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ldxiu_setting);

		context = this;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		// The cached user comes first, and the database is the fallback. A user must be found,
		// because the next lines call getUserId on it.
		if (user == null) {
			user = dbService.selectUserInfo();
		}

		sharePreference = new SharePreferenceUtil(context);
		// If the user id is "42", the key is "42b_isstart_ldx". When no value is stored yet, the
		// show counts as enabled and 3G/4G counts as off.
		b_isstart_ldx = sharePreference.getBoolean(user.getUserId()
				+ "b_isstart_ldx", true);
		b_3g4g_state = sharePreference.getBoolean(user.getUserId()
				+ "b_3g4g_state", false);

		initTitle("来电秀设置");
		initAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		btn_isstart_ldx = (Button) findViewById(R.id.btn_isstart_ldx);
		btn_3g4g_state = (Button) findViewById(R.id.btn_3g4g_state);
		tv_setting_headorsign = (TextView) findViewById(R.id.tv_setting_headorsign);
		rl_setting_headorsign = (RelativeLayout) findViewById(R.id.rl_setting_headorsign);

		btn_isstart_ldx.setOnClickListener(this);
		btn_3g4g_state.setOnClickListener(this);
		tv_setting_headorsign.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {

		// The background drawable is the only visual cue for each switch's state.
		if (b_3g4g_state) {
			btn_3g4g_state.setBackgroundResource(R.drawable.setting_open_bg);
		} else {
			btn_3g4g_state.setBackgroundResource(R.drawable.setting_close_bg);
		}
		
		// When the show is off, the link to the ringtone page becomes unclickable and its row
		// turns grey. This matches what the toggle in onClick does.
		if (b_isstart_ldx) {
			btn_isstart_ldx.setBackgroundResource(R.drawable.setting_open_bg);
			tv_setting_headorsign.setClickable(true);
			rl_setting_headorsign.setBackgroundColor(Color.WHITE);
		} else {
			btn_isstart_ldx.setBackgroundResource(R.drawable.setting_close_bg);
			tv_setting_headorsign.setClickable(false);
			rl_setting_headorsign.setBackgroundColor(Color.parseColor("#aaaaaa"));
		}
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_isstart_ldx:
			// The value is read from storage instead of the field, because the field is not
			// updated after a toggle. The branch then writes the inverse: stored true becomes
			// false, and the row is greyed.
			b_isstart_ldx = sharePreference.getBoolean(user.getUserId()
					+ "b_isstart_ldx", true);
			if (b_isstart_ldx) {
				btn_isstart_ldx.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId()
						+ "b_isstart_ldx", false);
				tv_setting_headorsign.setClickable(false);
				rl_setting_headorsign.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else {
				btn_isstart_ldx.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId()
						+ "b_isstart_ldx", true);
				tv_setting_headorsign.setClickable(true);
				rl_setting_headorsign.setBackgroundColor(Color.WHITE);
			}

			break;
		// This only fires while the show is enabled, because the toggle above turns off
		// clickability.
		case R.id.tv_setting_headorsign:
			// 跳转到多媒体来电秀铃声设置页面
			Intent intent = new Intent(this, MultimediaSoundActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_3g4g_state:
			// Same read-then-invert pattern as the show switch, but with no dependent view to
			// enable or disable.
			b_3g4g_state = sharePreference.getBoolean(user.getUserId()
					+ "b_3g4g_state", false);
			if (b_3g4g_state) {
				btn_3g4g_state.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId()
						+ "b_3g4g_state", false);
			} else {
				btn_3g4g_state.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId()
						+ "b_3g4g_state", true);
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
