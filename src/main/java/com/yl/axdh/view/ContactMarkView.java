/*
 * Uses the same detail row layout as the mail and time rows. Here both tv_info_content and
 * tv_info_mark are filled, under the label 纪事, whose visibility comes from the caller.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;

/**
 * 联系人详情里的一条纪事和它的备注；visibility 为左边“纪事”二字的可见性（同类的第一行显示）
 */
public class ContactMarkView extends LinearLayout {

	public ContactMarkView(Context context, int visibility, String content, String mark) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.contact_detail_info_view, this);
		TextView label = (TextView) findViewById(R.id.tv_left_label);
		label.setText("纪事");
		label.setVisibility(visibility);
		((TextView) findViewById(R.id.tv_info_content)).setText(content);
		((TextView) findViewById(R.id.tv_info_mark)).setText(mark);
	}
}
