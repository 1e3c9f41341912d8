/*
 * Time row of the contact editor with a note field. The getters return the current text of each
 * field, and the setters replace it.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.os.Handler;

/**
 * 编辑联系人时的一行时间，见 ContactModifyItemView。
 */
public class ContactTimeModifyView extends ContactModifyItemView {

	public ContactTimeModifyView(Context context, Handler handler, int flag) {
		super(context, handler, flag, "时间", "备注");
	}

	public String getTimeContent() {
		return mEtContent.getText().toString();
	}

	public void setTimeContent(String time) {
		mEtContent.setText(time);
	}

	public String getMarkContent() {
		return mEtMark.getText().toString();
	}

	public void setMarkContent(String mark) {
		mEtMark.setText(mark);
	}
}
