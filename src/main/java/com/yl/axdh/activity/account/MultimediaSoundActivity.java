package com.yl.axdh.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

/**
 * 多媒体来电秀设置：来电时对方看到的通话签名，点击进入签名编辑（返回10000带"sign"）
 */
public class MultimediaSoundActivity extends BaseActivity {
	private UserInfo user;
	private DBService dbService;
	private TextView tv_sign;
	private String sign = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multimedia_sound);
		APP.getInstance().addActivity(this);
		dbService = DBService.getInstance(this);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		initTitle("多媒体来电秀");
		initAll();
	}

	@Override
	public void initView() {
		tv_sign = (TextView) findViewById(R.id.tv_sign);
	}

	@Override
	public void initData() {
		// 签名存在彩铃表类型"3"的一行
		ColorRingBean bean = dbService.selectColorRingByUidAndTpye(user.getUserId(), "3");
		if (bean != null && bean.getHeadSign() != null) {
			sign = bean.getHeadSign();
		}
	}

	@Override
	public void initViewData() {
		tv_sign.setText(sign.equals("") ? "未设置" : sign);
	}

	@Override
	public void initEvent() {
		findViewById(R.id.rl_sign).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.rl_sign) {
			Intent intent = new Intent(this, MultimediaSignActivity.class);
			intent.putExtra("sign", sign);
			startActivityForResult(intent, 10000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10000 && data != null) {
			sign = data.getStringExtra("sign");
			initViewData();
		}
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
