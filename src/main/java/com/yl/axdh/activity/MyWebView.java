/*
 * A WebView that swallows a touch-down arriving less than 300 ms after the previous one. For
 * example, downs at 1000 ms and 1250 ms mean the second is consumed and never reaches the WebView,
 * while a down at 1400 ms would pass.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

	long last_time = 0;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long cur_time = System.currentTimeMillis();
			long d_time = cur_time - last_time;
			System.out.println(d_time);
			if (d_time < 300) {
				ret = true;// 拦截
			} else {
				ret = super.onTouchEvent(ev);
			}
			// This is updated for swallowed downs too, so a steady run of quick taps keeps being
			// blocked; move and up events always pass through.
			last_time = cur_time;
			break;
		case MotionEvent.ACTION_MOVE:
			ret = super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			ret = super.onTouchEvent(ev);
			break;
		default:
			ret = super.onTouchEvent(ev);
			break;
		}
		return ret;
	}

}
