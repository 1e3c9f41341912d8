/*
 * Edits the user's call signature text and saves it to the server. The text field starts with the
 * "sign" extra from the launching intent. A click on ll_save sends the trimmed text with the
 * user's phone number through NetManager and shows a progress dialog. handler_setSign gets the
 * reply: on code "200" it stores the signature in the local database and returns it to the caller
 * with result code 10000; otherwise it shows a toast.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

public class MultimediaSignActivity extends BaseAccountActivity implements View.OnClickListener {

	private Context context;
	private DBService dbService;

	private EditText et_sign;

	private UserInfo user;

	private String sign = "";

	private NetManager netManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_multimedia_sign);

		context = this;
		netManager = NetManager.getInstance();

		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}

		initTitle("通话签名");

		initView();

		// A missing extra becomes "", since `sign + ""` on a null would put the text "null" in the
		// field.
		sign = getIntent().getStringExtra("sign");
		if (sign == null) {
			sign = "";
		}

		et_sign.setText(sign + "");
	}

	public void initView() {
		et_sign = (EditText) findViewById(R.id.et_sign);
		et_sign.setOnClickListener(this);
	}

	// 监听器
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_save:
			// Saves the trimmed text in the field; the success branch of the handler stores and
			// returns this same value.
			sign = et_sign.getText().toString().trim();
			GeneralDialogView.showProgress(context, "保存签名中...");
			netManager.doMultimediaUserSign(user.getPhoneNumber(), sign, handler_setSign);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// ============================== 网络接口返回数据(START)
	// =============================//

	/** Handler设置签名 */
	public Handler handler_setSign = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed first, whatever the outcome.
			GeneralDialogView.closeProgress();
			// With no network, only the network toast is shown and msg.what is ignored.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				// what 0 carries a Result in msg.obj, what 2 means timeout, and what 1 and 3 mean
				// failure.
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "保存多媒体彩铃签名失败", Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {

							// Updates the local record for this user, type "3", so it matches the
							// server before the result goes back to the caller.
							dbService.updataRingHeadSignByUserId(user.getUserId(), "3", sign);

							Intent intent = new Intent();
							intent.putExtra("sign", sign);
							// The caller must check result code 10000 to read the new "sign"
							// extra.
							setResult(10000, intent);
							finish();
						} else {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "保存多媒体彩铃签名失败", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "保存多媒体彩铃签名失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	// ============================== 网络接口返回数据(END)
	// =============================//

}
