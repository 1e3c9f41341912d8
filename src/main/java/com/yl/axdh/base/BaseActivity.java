/*
 * Base for activities that also act as their own click listener. Subclasses fill in four init
 * steps that initAll runs in order, and initTitle wires a shared title bar whose back view
 * finishes the activity.
 */
package com.yl.axdh.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yl.axdh.R;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	public abstract void initView();

	public abstract void initData();

	public abstract void initViewData();

	public abstract void initEvent();

	/**
	 * Order is view, data, view data, then events. Subclasses call initAll themselves.
	 */
	public void initAll() {
		initView();
		initData();
		initViewData();
		initEvent();
	}

	/**
	 * 标题栏：标题文字，返回键
	 */
	public void initTitle(String title) {
		View back = findViewById(R.id.ll_app_back);
		// A layout without a back view or a title view is accepted; the missing part is skipped.
		if (back != null) {
			back.setOnClickListener(this);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_app_back) {
			finish();
		}
	}
}
