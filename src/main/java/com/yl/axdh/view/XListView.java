package com.yl.axdh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.R;

/**
 * 下拉刷新、上拉加载更多的列表：列表顶部下拉松手时刷新，底部上拉松手或点“查看更多”时加载更多。
 * 头部占列表的第0项。
 */
public class XListView extends ListView {
	private static final int PULL_DELTA = 60; // 拉过这个距离松手才刷新/加载

	private IXListViewListener mListener;
	private View mHeaderContent, mFooterContent;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false, mLoading = false;
	private float mLastY = -1;
	private float mHeaderPull = 0, mFooterPull = 0;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterContent.setVisibility(GONE);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否可上拉加载更多（显示底部） */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		mFooterHint.setText("查看更多");
	}

	/** 上次刷新的时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderContent.setVisibility(GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		if (mPullLoadEnable) {
			mFooterHint.setText("查看更多");
		}
	}

	/** 没有更多数据 */
	public void showFootNull() {
		mFooterHint.setText("没有更多了");
	}

	private void startLoadMore() {
		if (mLoading || !mPullLoadEnable) {
			return;
		}
		mLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderPull > 0 || dy > 0)) {
				mHeaderPull = Math.max(0, mHeaderPull + dy);
				mHeaderContent.setVisibility(mHeaderPull > 0 ? VISIBLE : GONE);
				mHeaderHint.setText(mHeaderPull > PULL_DELTA ? "松开刷新数据" : "下拉刷新");
			} else if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || dy < 0)) {
				mFooterPull = Math.max(0, mFooterPull - dy);
				mFooterHint.setText(mFooterPull > PULL_DELTA ? "松开载入更多" : "查看更多");
			}
			break;
		default:
			mLastY = -1;
			if (mHeaderPull > PULL_DELTA && mListener != null) {
				mRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				mListener.onRefresh();
			} else if (!mRefreshing) {
				mHeaderContent.setVisibility(GONE);
			}
			if (mFooterPull > PULL_DELTA) {
				startLoadMore();
			}
			mHeaderPull = 0;
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
