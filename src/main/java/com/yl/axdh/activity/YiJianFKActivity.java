/*
 * Collects feedback text and sends it to the server for the current user. On a 200 result it opens
 * the feedback record screen and closes itself. The user comes from the in-memory cache, with the
 * local database as a fallback. Submitting shows a progress dialog that the result handler closes,
 * and a separate link opens the record screen directly.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 意见反馈：提交后打开反馈记录
 */
public class YiJianFKActivity extends BaseActivity {
	private Context context;
	private UserInfo user;
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijian_fk);
		APP.getInstance().addActivity(this);
		context = this;
		// The cached user is preferred, and the database is read only when the cache is empty;
		// user must be set before any submit reads its id.
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(context).selectUserInfo();
		}
		initTitle("意见反馈");
		initAll();
	}

	@Override
	public void initView() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.tv_feedback_record).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			// The text is trimmed, so input of only spaces counts as empty and is rejected before
			// any network call.
			String feedback = et_feedback.getText().toString().trim();
			if (TextUtils.isEmpty(feedback)) {
				Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				return;
			}
			GeneralDialogView.showProgress(context, "提交中...");
			// The result arrives on handler_feedback, which closes the progress dialog shown
			// above.
			NetManager.getInstance().doAddFeedback(user.getUserId(), feedback, handler_feedback);
			break;
		case R.id.tv_feedback_record:
			startActivity(new Intent(context, YiJianFKRecordActivity.class));
			// finish removes this form, so going back from the record screen does not return to
			// it.
			finish();
			break;
		}
	}

	private Handler handler_feedback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			Result res = (Result) msg.obj;
			// There are three outcomes: what 0 with code "200" is success; what 0 with another
			// code shows the server's message; any other what or a null result shows a generic
			// failure.
			if (msg.what == 0 && res != null && "200".equals(res.getCode())) {
				Toast.makeText(context, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(context, YiJianFKRecordActivity.class));
				finish();
			} else if (msg.what == 0 && res != null) {
				Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
