/*
 * Edits the user's profile. The fields are filled from the UserInfo passed as the extra
 * "userinfo", and save sends them to the server. On a 200 result, the server's returned profile is
 * copied onto the cached or stored user, written to the database and put back in the cache. The
 * photo lists and label are then returned to the caller with result code 10001.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.ResolveLoginResult;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;

/**
 * 编辑个人资料：extra userinfo 当前资料（soundRecord、soundPrice 声音签名及价格，flag 打开的页面）。
 * 保存到服务器和数据库，刷新CacheConstants.USER；返回照片列表（末尾一项为添加照片的位置）和标签
 */
public class UserInfoSettingActivity extends BaseActivity {
	private Context context;
	private UserInfo userinfo;
	private EditText et_nickname, et_birthday, et_sign, et_emotion, et_job, et_hometown, et_city;
	private RadioButton rb_nan, rb_nv;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_setting);
		APP.getInstance().addActivity(this);
		context = this;
		// This screen needs this extra: every field and the user id sent on save come from it.
		userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		initTitle("编辑资料");
		initAll();
	}

	@Override
	public void initView() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_birthday = (EditText) findViewById(R.id.et_birthday);
		et_sign = (EditText) findViewById(R.id.et_sign);
		et_emotion = (EditText) findViewById(R.id.et_emotion);
		et_job = (EditText) findViewById(R.id.et_job);
		et_hometown = (EditText) findViewById(R.id.et_hometown);
		et_city = (EditText) findViewById(R.id.et_city);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
		et_nickname.setText(userinfo.getNickName());
		et_birthday.setText(userinfo.getBirthday());
		et_sign.setText(userinfo.getDescription());
		et_emotion.setText(userinfo.getEmotionName());
		et_job.setText(userinfo.getJobName());
		et_hometown.setText(userinfo.getNativeplace());
		et_city.setText(userinfo.getLiveArea());
		// Gender "0" checks rb_nan and "1" checks rb_nv. Any other value leaves both unchecked,
		// and save then rejects the form until one is picked.
		rb_nan.setChecked("0".equals(userinfo.getGender()));
		rb_nv.setChecked("1".equals(userinfo.getGender()));
	}

	@Override
	public void initEvent() {
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_save) {
			String nickname = et_nickname.getText().toString().trim();
			String birthday = et_birthday.getText().toString().trim();
			// Nickname, birthday and a gender are required. The other fields may be empty and are
			// still sent, trimmed.
			if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(birthday) || (!rb_nan.isChecked() && !rb_nv.isChecked())) {
				Toast.makeText(context, "请填写昵称、性别和生日", Toast.LENGTH_SHORT).show();
				return;
			}
			GeneralDialogView.showProgress(context, "保存中...");
			// A checked rb_nan is sent as "0" and anything else as "1". The label is passed
			// through unchanged from the extra because this form has no field for it.
			NetManager.getInstance().doUpdateUserInfo(userinfo.getUserId(), nickname, rb_nan.isChecked() ? "0" : "1",
					birthday, et_sign.getText().toString().trim(), et_emotion.getText().toString().trim(),
					et_job.getText().toString().trim(), et_hometown.getText().toString().trim(),
					et_city.getText().toString().trim(), userinfo.getUserLabel(), handler_save);
		}
	}

	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// A non-zero what is treated as a request failure before msg.obj is read as a Result.
			if (msg.what != 0) {
				Toast.makeText(context, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Result res = (Result) msg.obj;
			if (!res.getCode().equals("200")) {
				Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			// The response data is parsed as a full user, so derived fields such as age and
			// constellation are taken from the server's answer.
			UserInfo saved = ResolveLoginResult.resolveLoginResult(res.getData());
			// The app's current user object is updated, not the extra copy, so other screens
			// reading the cache see the change.
			UserInfo user = Constants.CacheConstants.USER;
			if (user == null) {
				user = DBService.getInstance(context).selectUserInfo();
			}
			user.setNickName(saved.getNickName());
			user.setGender(saved.getGender());
			user.setBirthday(saved.getBirthday());
			user.setAge(saved.getAge());
			user.setConstellation(saved.getConstellation());
			user.setDescription(saved.getDescription());
			user.setEmotionName(saved.getEmotionName());
			user.setJobName(saved.getJobName());
			user.setNativeplace(saved.getNativeplace());
			user.setLiveArea(saved.getLiveArea());
			user.setUserLabel(saved.getUserLabel());
			// The photo and phone lists are taken from the extra instead of the parsed response.
			user.setList_bigimg(userinfo.getList_bigimg());
			user.setList_smallimg(userinfo.getList_smallimg());
			user.setList_fcphone(userinfo.getList_fcphone());
			DBService.getInstance(context).updataUserInfoById(user.getUserId(), user);
			Constants.CacheConstants.USER = user;
			Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
			ArrayList<String> list_smallimg = new ArrayList<String>();
			ArrayList<String> list_bigimg = new ArrayList<String>();
			// The big-image list is copied only when the small list is non-null, so the two lists
			// are expected to be set together.
			if (user.getList_smallimg() != null) {
				list_smallimg.addAll(user.getList_smallimg());
				list_bigimg.addAll(user.getList_bigimg());
			}
			// An empty string is appended to both lists as the trailing slot used for adding a
			// photo. A profile with no photos therefore returns lists of size one.
			list_smallimg.add("");
			list_bigimg.add("");
			Intent intent = new Intent();
			intent.putStringArrayListExtra("list_smallimg", list_smallimg);
			intent.putStringArrayListExtra("list_bigimg", list_bigimg);
			intent.putExtra("userLabel", user.getUserLabel());
			// 10001 is the result code returned to the caller on a successful save.
			setResult(10001, intent);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
