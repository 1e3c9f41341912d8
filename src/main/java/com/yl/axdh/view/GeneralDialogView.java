/*
 * Builds dialogs in code. Each public alert method ends in show, which stacks a title, a message
 * and a right-aligned row of buttons, one per text, with listeners matched by index. One static
 * progress dialog is kept, so showProgress can replace the last one and closeProgress can find it.
 */
package com.yl.axdh.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框：提示框、确认框、进度框。每个按钮先关闭对话框，再执行它的监听。
 */
public class GeneralDialogView {

	/**
	 * Holds the progress dialog now shown, and with it a Context, until closeProgress clears it.
	 */
	private static Dialog progressDialog;

	/**
	 * 显示进度框（同时只有一个），closeProgress关闭
	 */
	public static void showProgress(Context context, String msg) {
		// Closing first keeps at most one progress dialog on screen.
		closeProgress();
		progressDialog = showCustomProgressDialog(context, msg);
	}

	public static void closeProgress() {
		if (progressDialog != null) {
			// dismiss can throw when the dialog's window is no longer attached; the error is
			// printed and the reference is still cleared.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	public static Dialog showCustomProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Cancelable, so the back key can close it while progressDialog still refers to it; a
		// later closeProgress then dismisses the dialog again.
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	public static Dialog showOneBtnAlertDialog(Context context, String title, String msg, String btnText) {
		return showOneBtnAlertDialog(context, title, msg, btnText, null);
	}

	public static Dialog showOneBtnAlertDialog(Context context, String title, String msg, String btnText,
			View.OnClickListener listener) {
		return show(context, title, msg, new String[] { btnText }, new View.OnClickListener[] { listener });
	}

	public static Dialog showAlertTwoBtnOneLinDialog(Context context, String title, String msg,
			View.OnClickListener sureListener) {
		return showAlertTwoBtnOneLinDialog(context, title, msg, sureListener, "取消", "确定");
	}

	/**
	 * 取消按钮只关闭对话框，确定按钮执行sureListener
	 */
	public static Dialog showAlertTwoBtnOneLinDialog(Context context, String title, String msg,
			View.OnClickListener sureListener, String cancelText, String sureText) {
		return showAlertDialogTwoListener(context, title, msg, sureListener, null, cancelText, sureText);
	}

	public static Dialog showAlertDialogTwoListener(Context context, String title, String msg,
			View.OnClickListener sureListener, View.OnClickListener cancelListener, String cancelText, String sureText) {
		// Cancel is index 0, on the left, and sure is index 1, so texts and listeners have to stay
		// in the same order.
		return show(context, title, msg, new String[] { cancelText, sureText },
				new View.OnClickListener[] { cancelListener, sureListener });
	}

	private static Dialog show(Context context, String title, String msg, String[] texts,
			final View.OnClickListener[] listeners) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		root.setBackgroundColor(Color.WHITE);
		TextView tv_title = new TextView(context);
		tv_title.setText(title);
		tv_title.setTextSize(18);
		tv_title.setTextColor(Color.BLACK);
		root.addView(tv_title);
		TextView tv_msg = new TextView(context);
		tv_msg.setText(msg);
		tv_msg.setTextColor(Color.DKGRAY);
		tv_msg.setPadding(0, 20, 0, 20);
		root.addView(tv_msg);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		// One button per text; listeners is indexed with the same i, so it needs at least as many
		// entries as texts.
		for (int i = 0; i < texts.length; i++) {
			// Copied into a final local so each inner listener captures the listener for its own
			// button.
			final View.OnClickListener listener = listeners[i];
			Button btn = new Button(context);
			btn.setText(texts[i]);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs, so the listener can open another
					// dialog; a null listener only closes it.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			buttons.addView(btn);
		}
		root.addView(buttons);
		dialog.setContentView(root);
		dialog.show();
		return dialog;
	}
}
