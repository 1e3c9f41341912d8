/*
 * The three action rows send empty messages to the caller's handler and leave the dialog open;
 * only cancel dismisses it. The first colors come from the constructor strings, and the caller
 * changes them later through the four public setters. Those setters need onCreate to have run,
 * since the TextViews are found there.
 */
package com.yl.axdh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yl.axdh.R;

/**
 * 来电秀详情的设置对话框：下载（handler收到what 1）、来电秀（what 2）、来电背景（what 3）。
 * 正在使用的一项为蓝色，未使用为灰色；设置结果由调用者回来改颜色
 */
public class LdxSettingDialog extends Dialog implements View.OnClickListener {
	private String isDownload;
	private String isUserCallPic;
	private Handler handler;
	private TextView tv_freecall, tv_ldxbg;

	public LdxSettingDialog(Context context, String isDownload, String isUserCallPic, Handler handler, int theme) {
		super(context, theme);
		this.isDownload = isDownload;
		this.isUserCallPic = isUserCallPic;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_ldx_setting_dialog);
		tv_freecall = (TextView) findViewById(R.id.tv_freecall);
		tv_ldxbg = (TextView) findViewById(R.id.tv_ldxbg);
		findViewById(R.id.tv_download).setOnClickListener(this);
		tv_freecall.setOnClickListener(this);
		tv_ldxbg.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		// Comparing from the literal makes a null string count as not set: isUserCallPic "1"
		// starts the call-show row blue, and isDownload "2" starts the background row blue.
		if ("1".equals(isUserCallPic)) {
			setFreeCallBlue();
		} else {
			setFreeCallGray();
		}
		if ("2".equals(isDownload)) {
			setLdxBgBule();
		} else {
			setLdxBgGray();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download:
			handler.sendEmptyMessage(1);
			break;
		case R.id.tv_freecall:
			handler.sendEmptyMessage(2);
			break;
		case R.id.tv_ldxbg:
			handler.sendEmptyMessage(3);
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	/** 已设为来电秀 */
	public void setFreeCallBlue() {
		// The blue state offers cancel, so the text and the color change together.
		tv_freecall.setText("取消来电秀");
		tv_freecall.setTextColor(Color.parseColor("#5c68ff"));
	}

	public void setFreeCallGray() {
		tv_freecall.setText("设为来电秀");
		tv_freecall.setTextColor(Color.parseColor("#818181"));
	}

	/** 已设为来电背景 */
	public void setLdxBgBule() {
		tv_ldxbg.setText("取消来电背景");
		tv_ldxbg.setTextColor(Color.parseColor("#5c68ff"));
	}

	public void setLdxBgGray() {
		tv_ldxbg.setText("设为来电背景");
		tv_ldxbg.setTextColor(Color.parseColor("#818181"));
	}
}
