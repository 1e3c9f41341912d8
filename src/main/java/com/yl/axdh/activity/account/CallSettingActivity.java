/*
 * Shows four on/off switches for smart dialing (4G, 2G/3G, incoming-call ring, call mode) and
 * saves each one per user in SharePreferenceUtil. onCreate finds the user, loads the four flags
 * under keys made of the user id plus a fixed suffix, and then calls initAll, which must run after
 * the flags are loaded because initViewData reads them to pick each button's background. Each
 * click reads the stored flag again, flips it, saves it and swaps the button background.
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

/**
 * @Description 智能拨号设置界面
 */
public class CallSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Taken from the in-memory cache or, failing that, from the database; its id is the prefix of
	 * every preference key this screen reads or writes.
	 */
	private UserInfo user = null;// 当前用户对象
	private DBService dbService = null;// 数据库操作服务对象
	private Context context = null;
	private Button btn4GStatus = null;//允许4G状态
	private Button btn2GStatus = null;//允许2G\3G状态
	private Button btnRing = null;//来电响铃按钮
	private Button btnHuJiao=null;//呼叫方式按钮
	/**
	 * These four fields start true, and onCreate overwrites them from storage, using true when
	 * nothing is stored yet, so a new user sees every switch on.
	 */
	private boolean b_4g_status = true;//当前4G状态记录
	private boolean b_2g_status = true;//当前2G\3G状态计录
	private boolean b_ring_status=true;//当前来电响铃状态
	private boolean b_hujiao_status=true;//当前呼叫方式
	private SharePreferenceUtil sharePreference = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_setting_layout);
		context = this;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		// This must leave a non-null user, because the key lines below call user.getUserId()
		// straight away.
		if (user == null)
			user = dbService.selectUserInfo();
		sharePreference = new SharePreferenceUtil(context);
		// The key is per user: for user id "1001" it is "1001b_4g_status", so users on the same
		// device keep separate settings.
		b_4g_status = sharePreference.getBoolean(user.getUserId()+"b_4g_status", true);
		b_2g_status=sharePreference.getBoolean(user.getUserId()+"b_2g_status",true);
		b_ring_status=sharePreference.getBoolean(user.getUserId()+"b_ring_status",true);
		b_hujiao_status=sharePreference.getBoolean(user.getUserId()+"b_hujiao_status",true);
		initTitle("智能拨号");
		initAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		btn4GStatus = (Button) findViewById(R.id.btn_4g_state);
		btn2GStatus = (Button) findViewById(R.id.btn_2g_state);
		btnRing = (Button) findViewById(R.id.btn_ring);
		btnHuJiao=(Button) findViewById(R.id.btn_fangshi);
		btn4GStatus.setOnClickListener(this);
		btn2GStatus.setOnClickListener(this);
		btnRing.setOnClickListener(this);
		btnHuJiao.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
		// Each flag picks one of two backgrounds, setting_open_bg for true and setting_close_bg
		// for false; the same mapping is repeated for all four buttons.
		if (b_4g_status) {
			btn4GStatus.setBackgroundResource(R.drawable.setting_open_bg);
		} else {
			btn4GStatus.setBackgroundResource(R.drawable.setting_close_bg);
		}
		if (b_2g_status) {
			btn2GStatus.setBackgroundResource(R.drawable.setting_open_bg);
		} else {
			btn2GStatus.setBackgroundResource(R.drawable.setting_close_bg);
		}
		if(b_ring_status){
			btnRing.setBackgroundResource(R.drawable.setting_open_bg);
		}else{
			btnRing.setBackgroundResource(R.drawable.setting_close_bg);
		}
		if(b_hujiao_status){
			btnHuJiao.setBackgroundResource(R.drawable.setting_open_bg);
		}else{
			btnHuJiao.setBackgroundResource(R.drawable.setting_close_bg);
		}
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_4g_state:
			// The stored value is read again here instead of using the field, so storage decides
			// the toggle. Trace: stored true gives the close background and saves false; the next
			// click reads false, shows open and saves true.
			b_4g_status = sharePreference.getBoolean(
					user.getUserId()+"b_4g_status", true);
			if (b_4g_status) {
				btn4GStatus.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId()+"b_4g_status", false);
			} else {
				btn4GStatus.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId()+"b_4g_status", true);
			}
			break;
		case R.id.btn_2g_state:
			b_2g_status = sharePreference.getBoolean(
					user.getUserId()+"b_2g_status", true);
			if (b_2g_status) {
				btn2GStatus.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId()+"b_2g_status", false);
			} else {
				btn2GStatus.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId()+"b_2g_status", true);
			}
			break;
		case R.id.btn_ring:
			b_ring_status=sharePreference.getBoolean(user.getUserId()+"b_ring_status", true);
			if(b_ring_status){
				btnRing.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId()+"b_ring_status", false);
			}else{
				btnRing.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId()+"b_ring_status", true);
			}
			break;
		case R.id.btn_fangshi:
			// Call-mode button: same read, flip and save pattern as the other three, under the
			// "b_hujiao_status" suffix.
			b_hujiao_status=sharePreference.getBoolean(user.getUserId()+"b_hujiao_status", true);
			if(b_hujiao_status){
				btnHuJiao.setBackgroundResource(R.drawable.setting_close_bg);
				sharePreference.putBoolean(user.getUserId()+"b_hujiao_status", false);
			}else{
				btnHuJiao.setBackgroundResource(R.drawable.setting_open_bg);
				sharePreference.putBoolean(user.getUserId()+"b_hujiao_status", true);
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
