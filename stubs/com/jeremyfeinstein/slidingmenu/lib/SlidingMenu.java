// Stand-in for the SlidingMenu library (served only as an apklib): attached in SLIDING_CONTENT
// mode it holds the activity's content with the menu layout over it. A drag or fling to the right
// that starts at the left edge of the content shows the menu, taps pass through to the content;
// toggle() shows or hides it, and the back key hides it. No sliding animation and no other modes
// or gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;
	// 从左边缘多宽以内开始的右滑打开菜单（dp）
	private static final int EDGE_DP = 32;
	private View menu;
	private float downX = -1;

	public SlidingMenu(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public void setMenu(int res) {
		menu = LayoutInflater.from(getContext()).inflate(res, this, false);
		menu.setVisibility(GONE);
		addView(menu);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, getChildCount() - 1);
		}
		content.addView(this);
	}

	public void toggle() {
		menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
		if (menu.getVisibility() == VISIBLE) {
			requestFocus();
		}
	}

	/** 菜单隐藏时，左边缘开始的右滑拦下来打开菜单，点按照常交给内容 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menu.getVisibility() == VISIBLE) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX() <= EDGE_DP * getResources().getDisplayMetrics().density ? ev.getX() : -1;
		} else if (downX >= 0 && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			downX = -1;
			toggle();
			return true;
		}
		return false;
	}

	/** 下面的内容没接住时，边缘开始的触摸在这里接着看 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return onInterceptTouchEvent(ev) || downX >= 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && menu.getVisibility() == VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				toggle();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
