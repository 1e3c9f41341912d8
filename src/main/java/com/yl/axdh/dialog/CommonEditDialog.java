/*
 * Edits the user's nickname. The sure button sends the whole profile with the new name, and
 * handler_save applies the reply. The shared UserInfo changes only after a 200 reply, so
 * cancelling or a failed save leaves it as it was.
 */
package com.yl.axdh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 修改昵称：保存到服务器、数据库和缓存，再以 what 1（obj 为用户）告诉打开它的页
 */
public class CommonEditDialog extends Dialog {
	private Context context;
	private UserInfo user;
	private Handler handler;
	private EditText et_edit;
	private String nickname;

	public CommonEditDialog(Context context, UserInfo user, Handler handler, int theme) {
		super(context, theme);
		this.context = context;
		this.user = user;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_common_edit_dialog);
		et_edit = (EditText) findViewById(R.id.et_edit);
		// Starts from the current nickname; the trimmed text must be non-empty before anything is
		// sent.
		et_edit.setText(user.getNickName());
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickname = et_edit.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				GeneralDialogView.showProgress(context, "正在保存...");
				// Every other field is taken unchanged from user, so only the nickname differs
				// from what is already stored.
				NetManager.getInstance().doUpdateUserInfo(user.getUserId(), nickname, user.getGender(),
						user.getBirthday(), user.getDescription(), user.getEmotionName(), user.getJobName(),
						user.getNativeplace(), user.getLiveArea(), user.getUserLabel(), handler_save);
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			Result res = (Result) msg.obj;
			// Success needs both transport success (what 0) and business code "200". The nickname
			// captured at click time is then written into the same UserInfo object.
			if (msg.what == 0 && res != null && "200".equals(res.getCode())) {
				user.setNickName(nickname);
				DBService.getInstance(context).updataUserInfoById(user.getUserId(), user);
				// The cache points at this same object, so every holder of the cached user sees
				// the new name.
				Constants.CacheConstants.USER = user;
				handler.obtainMessage(1, user).sendToTarget();
				dismiss();
			} else if (msg.what == 0 && res != null) {
				Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
