/*
 * Static shortcuts: a one-button 确定 dialog built by GeneralDialogView, with the back key enabled
 * or disabled by the caller, and a short toast.
 */
package com.yl.axdh.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MyMessageShow {

	/**
	 * 一个"确定"按钮的提示框
	 * @param cancelable 能否按返回键关闭
	 */
	public static Dialog MyDialogOneButton(Context context, String title, String msg, boolean cancelable) {
		Dialog dialog = GeneralDialogView.showOneBtnAlertDialog(context, title, msg, "确定");
		// Set after the dialog is already shown; it still applies to every later back-key press.
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static void MyToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
