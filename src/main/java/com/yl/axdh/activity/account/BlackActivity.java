/*
 * Builds a two-page blacklist screen. A ViewPager holds the view made by BlackContactActivity as
 * page 0 and the view made by BlackFriendActivity as page 1. Tab taps and swipes both go through
 * show1 and show2, which keep the tab colors, the underline bars and the ll_content add bar
 * matched to the current page. Tapping ll_content opens BlackContactsListActivity with request
 * code 10001, and when that request returns, page 0 reloads from the database. The activity
 * registers itself with APP in onCreate and removes itself in onDestroy.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.BasePagerAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

import java.util.ArrayList;

public class BlackActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_title_left_back;
	private LinearLayout ll_content;
	private Context context;
	private TextView tv_contact, tv_xiufriend;
	private View view_contact_line, view_xiufriend_line;

	private ViewPager viewpager;
	private ArrayList<View> views;
	private BasePagerAdapter pageAdapter;
	private BlackContactActivity view1;
	private BlackFriendActivity view2;
	private DBService dbService = null;
	private UserInfo userInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black);

		APP.getInstance().addActivity(this);
		context = this;
		dbService = new DBService(context);
		// The cached user is used when present; the database is read only when the cache is null.
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		initView();
	}

	public void initView() {
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_title_left_back.setOnClickListener(this);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_content.setOnClickListener(this);
		ll_content.setVisibility(View.VISIBLE);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_contact.setOnClickListener(this);
		tv_xiufriend = (TextView) findViewById(R.id.tv_xiufriend);
		tv_xiufriend.setOnClickListener(this);
		view_contact_line = findViewById(R.id.view_contact_line);
		view_xiufriend_line = findViewById(R.id.view_xiufriend_line);

		views = new ArrayList<View>();

		// Each helper inflates its layout in its constructor. Building page 1 here also sends its
		// first network request, before the pager adapter is attached.
		view1 = new BlackContactActivity(context);
		views.add(view1.getView());
		view2 = new BlackFriendActivity(context);
		views.add(view2.getView());

		pageAdapter = new BasePagerAdapter(views);
		viewpager.setAdapter(pageAdapter);
		// A limit of 2 keeps both pages attached, so neither view is rebuilt when the user
		// switches tabs.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewpager.setCurrentItem(0);
		pageAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left_back:
			BlackActivity.this.finish();
			break;
		case R.id.ll_content:
			Intent intent = new Intent(context, BlackContactsListActivity.class);
			// The request code 10001 is matched again in onActivityResult to trigger the reload.
			startActivityForResult(intent, 10001);
			break;
		case R.id.tv_contact:
			show1();
			break;
		case R.id.tv_xiufriend:
			show2();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Page 0 state: the add bar is shown, and the contact tab takes the active color and
	 * underline.
	 */
	public void show1() {
		ll_content.setVisibility(View.VISIBLE);
		viewpager.setCurrentItem(0);
		tv_contact.setTextColor(Color.parseColor("#5c68ff"));
		tv_xiufriend.setTextColor(Color.parseColor("#818181"));
		view_contact_line.setVisibility(View.VISIBLE);
		view_xiufriend_line.setVisibility(View.GONE);
	}

	/**
	 * Page 1 lists server-side blocks, so the add-from-contacts bar is hidden here.
	 */
	private void show2() {
		ll_content.setVisibility(View.GONE);
		viewpager.setCurrentItem(1);
		tv_contact.setTextColor(Color.parseColor("#818181"));
		tv_xiufriend.setTextColor(Color.parseColor("#5c68ff"));
		view_contact_line.setVisibility(View.GONE);
		view_xiufriend_line.setVisibility(View.VISIBLE);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int page) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps the tab strip in step when the user swipes instead of tapping a tab.
		 */
		@Override
		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				show1();
				break;
			case 1:
				show2();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored, so page 0 re-queries the database however the picker was closed.
		if (requestCode == 10001) {
			view1.initData();
		}
	}

}
