/*
 * Mark row of the contact editor with the hint 纪事 and a note field hinted 备注. The getters and
 * setters read and write the two fields as plain strings.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.os.Handler;

/**
 * 编辑联系人时的一行纪事，见 ContactModifyItemView。
 */
public class ContactMarkModifyView extends ContactModifyItemView {

	public ContactMarkModifyView(Context context, Handler handler, int flag) {
		super(context, handler, flag, "纪事", "备注");
	}

	public String getMarkContent() {
		return mEtContent.getText().toString();
	}

	public void setMarkContent(String mark) {
		mEtContent.setText(mark);
	}

	public String getMarkMarkContent() {
		return mEtMark.getText().toString();
	}

	public void setMarkMarkContent(String mark) {
		mEtMark.setText(mark);
	}
}
