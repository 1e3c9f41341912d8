/*
 * A single tab page that shows its one-based page number, centered.
 */
package com.yl.axdh.fragment.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 标签页的一页
 */
public class NewsFragment extends Fragment {

	/**
	 * The position is passed through arguments, which the framework restores when it recreates the
	 * fragment.
	 */
	public static NewsFragment newInstance(int position) {
		NewsFragment f = new NewsFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		// Position is zero-based, so position 0 shows "第1页".
		tv.setText("第" + (getArguments().getInt("position") + 1) + "页");
		return tv;
	}
}
