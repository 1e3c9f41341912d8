/*
 * Inflates one editable row, sets the hints and wires a single button whose action depends on
 * flag. Subclasses only choose the hints and read or write mEtContent and mEtMark.
 */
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
 * 编辑联系人时的一行（号码、邮箱、时间、纪事）。flag -1 为最后的空行，按“+”后它变成普通行并让 handler
 * 再加一个空行（what 0）；普通行（flag 0）按“-”让 handler 删掉这一行（what 1，obj 为这一行）。
 * 备注栏的提示 markHint 为 null 时不显示备注栏。
 */
public class ContactModifyItemView extends LinearLayout {

	protected EditText mEtContent;
	protected EditText mEtMark;
	private Button mBtnOp;
	private Handler handler;

	public ContactModifyItemView(Context context, Handler handler, int flag, String hint, String markHint) {
		super(context);
		this.handler = handler;
		LayoutInflater.from(context).inflate(R.layout.contact_modify_item_view, this);
		mEtContent = (EditText) findViewById(R.id.et_item_content);
		mEtContent.setHint(hint);
		mEtMark = (EditText) findViewById(R.id.et_item_mark);
		if (markHint == null) {
			mEtMark.setVisibility(View.GONE);
		} else {
			mEtMark.setHint(markHint);
		}
		mBtnOp = (Button) findViewById(R.id.btn_item_op);
		// setFlag has to run after mBtnOp is found, because it sets the button's text and
		// listener.
		setFlag(flag);
	}

	/**
	 * The listener captures flag, so turning a "+" row into a normal row needs a new listener, and
	 * setFlag(0) installs one. Any flag other than -1 acts as a normal row.
	 */
	private void setFlag(final int flag) {
		mBtnOp.setText(flag == -1 ? "+" : "-");
		mBtnOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == -1) {
					setFlag(0);
					handler.sendEmptyMessage(0);
				} else {
					handler.obtainMessage(1, ContactModifyItemView.this).sendToTarget();
				}
			}
		});
	}
}
