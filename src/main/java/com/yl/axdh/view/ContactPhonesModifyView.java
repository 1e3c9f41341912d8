/*
 * Phone row of the contact editor with the hint 电话号码 and no note field; getEditText gives callers
 * the number field.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

/**
 * 编辑联系人时的一行号码，见 ContactModifyItemView。
 */
public class ContactPhonesModifyView extends ContactModifyItemView {

	public ContactPhonesModifyView(Context context, Handler handler, int flag) {
		super(context, handler, flag, "电话号码", null);
	}

	public EditText getEditText() {
		return mEtContent;
	}
}
