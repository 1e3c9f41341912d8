/*
 * A GridView that asks its listener for more data when the last item scrolls into view. A small
 * state allows only one request at a time, and the footer text shows whether loading is under way
 * or nothing is left.
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 滑到底部时加载更多（onMore）的GridView，底部提示由调用者放在列表下面（getFooterView）
 */
public class PullGridView extends GridView implements AbsListView.OnScrollListener {
	/**
	 * Only STATE_DONE allows a new request. STATE_NO_MORE (5) stops requests until the state is
	 * set back.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_NO_MORE = 5;

	private OnRefreshListener refreshListener;
	private TextView footerView;
	private int state = STATE_DONE;

	public interface OnRefreshListener {
		void onRefresh();

		void onMore();
	}

	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 12, 0, 12);
		setState(STATE_DONE);
		// The grid listens to its own scrolling, so setting another scroll listener would stop
		// load-more.
		setOnScrollListener(this);
	}

	public View getFooterView() {
		return footerView;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 5 没有更多了
	 */
	public void setState(int state) {
		this.state = state;
		if (state == STATE_NO_MORE) {
			footerView.setText("没有更多了");
		} else if (state == STATE_LOADING) {
			footerView.setText("加载中...");
		} else {
			footerView.setText("");
		}
	}

	/**
	 * 换了数据：可以再加载更多
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		setState(STATE_DONE);
		super.setAdapter(adapter);
	}

	/**
	 * 加载完成
	 */
	public void onRefreshComplete() {
		setState(STATE_DONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last item is visible and the grid isn't empty. The state goes to LOADING
		// before the call, so further scroll events don't repeat the request until
		// onRefreshComplete or setAdapter sets DONE.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && state == STATE_DONE
				&& refreshListener != null) {
			setState(STATE_LOADING);
			refreshListener.onMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
