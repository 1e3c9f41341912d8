/*
 * A ListView with a text header and a clickable footer that pass refresh and load-more requests to
 * an IXListViewListener. A downward drag of more than 80 px, ended while row 0 is visible, calls
 * onRefresh; a footer tap calls onLoadMore only when loading is enabled and the footer reads
 * "查看更多". The footer text doubles as the load state: stopLoadMore must restore that text before
 * another load can start, and showFootNull blocks further taps.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表：在顶部下拉松手刷新，点击底部加载更多
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullLoadEnable = false;
	private float downY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextSize(12);
		// Header and footer are added as non-selectable list positions, so the header takes
		// position 0 and adapter rows begin at 1.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 24, 0, 24);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text check stops a second tap from firing while "正在加载..." or "没有更多了" is
				// shown.
				if (pullLoadEnable && listener != null && "查看更多".equals(footer.getText().toString())) {
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		header.setText("最后更新：" + time);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		if (pullLoadEnable) {
			footer.setText("查看更多");
		}
	}

	/** 没有更多数据 */
	public void showFootNull() {
		footer.setText("没有更多了");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// downY >= 0 shows this gesture's ACTION_DOWN reached the view; down at y 100 and up
			// at y 190 is a 90 px drag and refreshes if row 0 is on screen.
			if (downY >= 0 && ev.getY() - downY > 80 && getFirstVisiblePosition() == 0 && listener != null) {
				header.setText("正在刷新...");
				listener.onRefresh();
			}
			// Cleared so an up without a matching down cannot reuse an old start point.
			downY = -1;
			break;
		}
		// Events still go to ListView, so scrolling and clicks work alongside the drag check.
		return super.onTouchEvent(ev);
	}
}
