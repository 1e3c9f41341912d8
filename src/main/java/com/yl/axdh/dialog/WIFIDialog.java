/*
 * Shows a centered dialog, 90% of the screen width, with a continue and a cancel text that are
 * handled entirely by listeners passed to the constructor. The dialog never dismisses itself, so
 * those listeners decide when it closes.
 */
package com.yl.axdh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yl.axdh.R;

/**
 * 自定义的消息提示框
 */
public class WIFIDialog extends Dialog {
	private Context context;
	private TextView tv_continue,tv_cancel;
	private View.OnClickListener mPositiveClick,cPositiveClick;
	
	public WIFIDialog(Context context,View.OnClickListener mPositiveClick,View.OnClickListener cPositiveClick,int theme) {
		super(context, theme);
		this.context = context;
		this.mPositiveClick = mPositiveClick;
		this.cPositiveClick = cPositiveClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_iswifi_dialog);
		ViewGroup.LayoutParams params = getWindow().getAttributes();  
    	params.height = WindowManager.LayoutParams.MATCH_PARENT;
    	// The window is 90% of the screen width, for example 972 pixels on a 1080-pixel display,
    	// and a 0.8 dim darkens the background more strongly than the 0.5 used by the bottom
    	// sheets.
    	params.width = (int)(context.getResources().getDisplayMetrics().widthPixels*0.9);
    	WindowManager.LayoutParams lp = (WindowManager.LayoutParams)params;
    	lp.gravity = Gravity.CENTER;
    	lp.dimAmount=0.8f;
    	getWindow().setAttributes(lp);
    	tv_continue = (TextView) findViewById(R.id.tv_continue);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    	tv_continue.setOnClickListener(mPositiveClick);
    	tv_cancel.setOnClickListener(cPositiveClick);
    	
	}
}
