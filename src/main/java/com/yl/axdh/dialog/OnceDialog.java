/*
 * Builds and shows a notice dialog in its own constructor, so creating it is enough; its only
 * button dismisses it.
 */
package com.yl.axdh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yl.axdh.R;

/**
 * 第一次进入主题商店时的提示，创建即显示
 */
public class OnceDialog extends Dialog {

	public OnceDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_once);
		findViewById(R.id.tv_once_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		show();
	}
}
