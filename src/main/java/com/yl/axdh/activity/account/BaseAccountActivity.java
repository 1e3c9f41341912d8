/*
 * Base class for account setting screens with back and save in the title bar. It binds both to
 * itself but handles only back, so a subclass must override onClick to act on the save click.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yl.axdh.R;

/**
 * 账户设置页的基类：标题栏有返回和"保存"（R.id.ll_save，点击交给子类的onClick）
 */
public class BaseAccountActivity extends Activity implements View.OnClickListener {

	/** 标题文字；绑定返回与保存 */
	public void initTitle(String title) {
		findViewById(R.id.ll_app_back).setOnClickListener(this);
		findViewById(R.id.ll_save).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_app_back) {
			finish();
		}
	}
}
