/*
 * Hosts two nested pages, chat posts and vote posts, in a ViewPager with two tab labels kept in
 * step with it. Tab clicks move the pager. Page changes, whether from swipes or clicks, go through
 * showTab to mark the matching label selected.
 */
package com.yl.axdh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.GuangChangFragmentAdapter;
import com.yl.axdh.bean.GuangChangInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场：朋友圈、随大牛两页。所在页面的 extra flag 为 "follow" 时打开随大牛
 */
public class SquareFragment extends Fragment implements View.OnClickListener {
	private ViewPager vp_square;
	private TextView tv_tab_friendcircle, tv_tab_follow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, container, false);
		vp_square = (ViewPager) view.findViewById(R.id.vp_square);
		tv_tab_friendcircle = (TextView) view.findViewById(R.id.tv_tab_friendcircle);
		tv_tab_follow = (TextView) view.findViewById(R.id.tv_tab_follow);
		tv_tab_friendcircle.setOnClickListener(this);
		tv_tab_follow.setOnClickListener(this);
		List<GuangChangInfo> pages = new ArrayList<GuangChangInfo>();
		GuangChangInfo friendCircle = new GuangChangInfo();
		friendCircle.title = "朋友圈";
		friendCircle.fragment = new FriendCircleFragment();
		pages.add(friendCircle);
		GuangChangInfo follow = new GuangChangInfo();
		follow.title = "随大牛";
		follow.fragment = new FollowFragment();
		pages.add(follow);
		// The pages are fragments inside this fragment, so the child manager must own them.
		GuangChangFragmentAdapter adapter = new GuangChangFragmentAdapter(getChildFragmentManager());
		adapter.setShowList(pages);
		vp_square.setAdapter(adapter);
		vp_square.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		// Any flag other than "follow", including no flag at all, opens the chat page.
		int page = "follow".equals(getActivity().getIntent().getStringExtra("flag")) ? 1 : 0;
		vp_square.setCurrentItem(page);
		// Called directly because setting the page that is already current, such as 0, reports no
		// page change.
		showTab(page);
		return view;
	}

	private void showTab(int position) {
		tv_tab_friendcircle.setSelected(position == 0);
		tv_tab_follow.setSelected(position == 1);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view except the follow tab land on page 0.
		vp_square.setCurrentItem(v.getId() == R.id.tv_tab_follow ? 1 : 0);
	}
}
