/*
 * Hosts two pages in a ViewPager; each page's view is supplied by an ApplyActivity1 or
 * ApplyActivity2 object, and each object reloads through notifyDataChange. Tab taps, swipes and
 * the show1/show2 methods keep the selected page, the label colours and the underlines in
 * agreement. The clear-all button acts on whichever page is current: after a confirmation, it
 * calls deleteApplayMessageFrom with flag "1" for page 0 or "0" for page 1, and refreshes that
 * page only when the call succeeds. A receiver registered in the first onResume refreshes only the
 * first page.
 */
package com.yl.axdh.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.FriendPagerAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

public class TelMessageActivity extends Activity implements View.OnClickListener {

	private ViewPager viewpager;
	private TextView tv1, tv2;
	private View view_line1, view_line2;
	private List<View> views;
	private Button btn_count1, btn_count2;

	/**
	 * These page objects own the pager's two views; clear-all and initData refresh them through
	 * notifyDataChange.
	 */
	private ApplyActivity1 view1;
	private ApplyActivity2 view2;

	private FriendPagerAdapter pageAdapter;

	private LinearLayout ll_userinfo_setting_cancel;
	private LinearLayout mClearAll;// 清除所有

	/**
	 * Only one confirmation dialog is kept: a visible one is dismissed before it is replaced, and
	 * each confirm callback dismisses whatever this field holds.
	 */
	private Dialog dialog = null;

	private MessageReceiver mMessageReceiver;
	private Context context;
	private DBService dbService;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_tel);
		APP.getInstance().addActivity(this);
		context = this;
		dbService = DBService.getInstance(context);
		// The cached user is preferred and the database is read only when the cache is null; the
		// clear-all branches check for null before using it.
		user = Constants.CacheConstants.USER;
		if(user == null){
			user = dbService.selectUserInfo();
		}
		this.initView();


	}

	public void initView() {
		ll_userinfo_setting_cancel = (LinearLayout) findViewById(R.id.ll_userinfo_setting_cancel);
		ll_userinfo_setting_cancel.setOnClickListener(this);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		view_line1 = findViewById(R.id.view_line1);
		view_line2 = findViewById(R.id.view_line2);
		btn_count1 = (Button) findViewById(R.id.btn_count1);
		btn_count2 = (Button) findViewById(R.id.btn_count2);

		mClearAll = (LinearLayout) findViewById(R.id.ll_clear_all);
		mClearAll.setOnClickListener(this);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setOnClickListener(this);

		// The order in which views are added sets the pager indexes: 0 is view1 and 1 is view2,
		// which clear-all and show1/show2 depend on.
		views = new ArrayList<>();

		view1 = new ApplyActivity1(this);
		views.add(view1.getView());
		view2 = new ApplyActivity2(this);
		views.add(view2.getView());
		pageAdapter = new FriendPagerAdapter(views);
		viewpager.setAdapter(pageAdapter);
		// With only two pages, a limit of 2 keeps both page views alive, so switching never
		// rebuilds them.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Starts on page 0, with its label and underline highlighted.
		this.show1();
		pageAdapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_userinfo_setting_cancel:
				finish();
				break;
			case R.id.ll_clear_all:
				// 全部清空
				int posi = viewpager.getCurrentItem();
				if(posi == 0){
					// When no user could be resolved, the button does nothing.
					if (user != null) {
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "是否清空所有收到的通话申请？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Flag "1" goes with page 0 (view1); a false result leaves the
								// page unrefreshed, but the dialog is still dismissed.
								boolean b = dbService.deleteApplayMessageFrom(user.getUserId(),"1");
								if(b){
									view1.notifyDataChange();
								}
								dialog.dismiss();
							}
						}, "取消", "清空");
					}
				}else if(posi == 1){
					if (user != null) {
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(
								context,
								"提示",
								"是否清空所有发出的通话申请？",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Flag "0" goes with page 1 (view2), with the same
										// success-only refresh as page 0.
										boolean b = dbService.deleteApplayMessageFrom(user.getUserId(),"0");
										if(b){
											view2.notifyDataChange();
										}
										dialog.dismiss();
									}
								}, "取消", "清空");
					}
				}

				break;

			case R.id.tv1:
				this.show1();
				break;
			case R.id.tv2:
				this.show2();
				break;
			default:
				break;
		}
	}


	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int page) {
			// A swipe calls show1 or show2, which set the already selected item again and then
			// update the tab styling.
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

	//界面1
	public void show1() {
		// Page 0 gets the highlight colour and the visible underline, and page 1 is dimmed; show2
		// mirrors this.
		viewpager.setCurrentItem(0);
		tv1.setTextColor(Color.parseColor("#5c68ff"));
		tv2.setTextColor(Color.parseColor("#646464"));
		view_line1.setVisibility(View.VISIBLE);
		view_line2.setVisibility(View.GONE);
	}

	//界面2
	private void show2() {
		viewpager.setCurrentItem(1);
		tv1.setTextColor(Color.parseColor("#646464"));
		tv2.setTextColor(Color.parseColor("#5c68ff"));
		view_line1.setVisibility(View.GONE);
		view_line2.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// 只注册一次，避免重复注册的接收器无法注销
		if (mMessageReceiver == null) {
			// onResume runs on every return to the foreground, so the null check keeps the first
			// receiver registered through pauses until onDestroy unregisters it.
			this.registerMessageReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
		unregisterReceiver(mMessageReceiver); //注销
	}

	///////////////////////////////////////////////////////////////
	//////////////////// 接收消息，更新UI 初始化数据 ///////////////////////
	///////////////////////////////////////////////////////////////////

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver listens only for the app's message action, at high priority.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.yl.message.receiver.action");
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 刷新收到的通话申请列表
	 */
	public void initData() {
		view1.notifyDataChange();
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yl.message.receiver.action".equals(intent.getAction())) {
				// A broadcast reloads only the first page; the second page changes only through
				// clear-all.
				initData();
			}
		}

	}
}
