/*
 * Shows a no-title dialog where the user picks one reason from a radio group, then sends the two
 * user ids, the type and that reason through NetManager.doReport. The reply arrives on
 * handler_report, which closes the dialog and shows one of three toasts depending on the message.
 */
package com.yl.axdh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.bean.Result;
import com.yl.axdh.net.manager.NetManager;

/**
 * 举报：选择举报原因后提交。type 为举报对象的类型（如 "userInfo" 举报用户）
 */
public class ReportDialog extends Dialog {
	private Context context;
	private String userId;
	private String toUserId;
	private String type;
	private RadioGroup rg_report;

	public ReportDialog(Context context, String userId, String toUserId, String type, int theme) {
		super(context, theme);
		this.context = context;
		this.userId = userId;
		this.toUserId = toUserId;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_report);
		rg_report = (RadioGroup) findViewById(R.id.rg_report);
		((Button) findViewById(R.id.btn_sure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when nothing is checked, findViewById(-1)
				// finds no view, so checked is null and the user is asked to choose.
				RadioButton checked = (RadioButton) findViewById(rg_report.getCheckedRadioButtonId());
				if (checked == null) {
					Toast.makeText(context, "请选择举报原因", Toast.LENGTH_SHORT).show();
					return;
				}
				// The checked button's own label is sent as the reason, so the texts in
				// dialog_report are what the server receives.
				NetManager.getInstance().doReport(userId, toUserId, type, checked.getText().toString(), handler_report);
			}
		});
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private Handler handler_report = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing before reading the result means every reply, good or bad, closes the
			// dialog.
			dismiss();
			// what 0 carries a Result in obj: only code "200" counts as success, any other code
			// shows the server's message, and a nonzero what shows the fixed retry text.
			if (msg.what == 0 && "200".equals(((Result) msg.obj).getCode())) {
				Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {
				Toast.makeText(context, ((Result) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
