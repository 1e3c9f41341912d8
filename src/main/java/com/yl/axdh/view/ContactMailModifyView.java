/*
 * Email row of the contact editor with no note field; getEditText gives callers the content field
 * to read or fill.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

/**
 * 编辑联系人时的一行邮箱，见 ContactModifyItemView。
 */
public class ContactMailModifyView extends ContactModifyItemView {

	public ContactMailModifyView(Context context, Handler handler, int flag) {
		super(context, handler, flag, "邮箱", null);
	}

	public EditText getEditText() {
		return mEtContent;
	}
}
