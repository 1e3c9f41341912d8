package com.yl.axdh.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yl.axdh.R;

/**
 * 编辑联系人时的一行号码。flag -1 为最后的空行，按“+”后它变成普通行并让 handler 再加一个空行（what 0）；
 * 普通行（flag 0）按“-”让 handler 删掉这一行（what 1，obj 为这一行）。
 */
public class ContactPhonesModifyView extends LinearLayout {

	private EditText mEtContent;
	private EditText mEtMark;
	private Button mBtnOp;
	private Handler handler;

	public ContactPhonesModifyView(Context context, Handler handler, int flag) {
		super(context);
		this.handler = handler;
		LayoutInflater.from(context).inflate(R.layout.contact_modify_item_view, this);
		mEtContent = (EditText) findViewById(R.id.et_item_content);
		mEtContent.setHint("电话号码");
		mEtMark = (EditText) findViewById(R.id.et_item_mark);
		mEtMark.setVisibility(View.GONE);
		mBtnOp = (Button) findViewById(R.id.btn_item_op);
		setFlag(flag);
	}

	private void setFlag(final int flag) {
		mBtnOp.setText(flag == -1 ? "+" : "-");
		mBtnOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == -1) {
					setFlag(0);
					handler.sendEmptyMessage(0);
				} else {
					handler.obtainMessage(1, ContactPhonesModifyView.this).sendToTarget();
				}
			}
		});
	}

	public EditText getEditText() {
		return mEtContent;
	}
}
