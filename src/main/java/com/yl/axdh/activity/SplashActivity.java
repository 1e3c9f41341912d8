/*
 * Launch gate for the app. When a launcher start lands on an instance that is not the task root,
 * it closes at once. Otherwise it resets the "IS_SHOWED_UPDATE" preference to false and checks
 * IsFirstSharePrefernce.isFirst(). If that returns true, it goes straight to StartAppActivity; if
 * not, it calls setFirst and shows four guide pages whose last page has a button that opens
 * StartAppActivity.
 */
package com.yl.axdh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.GuidePageAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.utils.IsFirstSharePrefernce;
import com.yl.axdh.utils.SharePreferenceUtil;

import java.util.ArrayList;

public class SplashActivity extends Activity {
	private Context context;
	private IsFirstSharePrefernce preferences;
	private SharePreferenceUtil mSPU;
	
	private ViewPager viewpager;
	private GuidePageAdapter adapter;
	private ImageView iv_start;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher MAIN intent reaching a non-root instance finishes before setContentView or
		// APP registration, leaving the existing task's activities in front.
		if(!isTaskRoot()) {//判断当前activity是不是所在任务栈的根
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(mainIntent.CATEGORY_LAUNCHER) && action.equals(mainIntent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		APP.getInstance().addActivity(this);
		setContentView(R.layout.activity_splash);
		
		context = SplashActivity.this;
		preferences = new IsFirstSharePrefernce(context);
		mSPU = new SharePreferenceUtil(context);
		if (mSPU != null) {
			mSPU.putBoolean("IS_SHOWED_UPDATE", false);
		}
		// A true result skips the guide entirely; the false branch marks the flag before building
		// the pages.
		if(preferences.isFirst()) {
			Intent intent = new Intent(this,StartAppActivity.class); 
			startActivity(intent);
			finish();
		}else {
			preferences.setFirst();
			initViewPage();
		}
	}
	
	//初始化界面和控件
	public void initViewPage() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		View view1 = LayoutInflater.from(context).inflate(R.layout.activity_splash_1, null);
		View view2 = LayoutInflater.from(context).inflate(R.layout.activity_splash_2, null);
		View view3 = LayoutInflater.from(context).inflate(R.layout.activity_splash_3, null);
		View view4 = LayoutInflater.from(context).inflate(R.layout.activity_splash_4, null);
		
		// Only the fourth guide layout has the start button; the first three pages are swipe-only.
		iv_start = (ImageView) view4.findViewById(R.id.iv_start);
		iv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,StartAppActivity.class); 
				startActivity(intent);
				finish();
			}
		});
		//添加到ViewList
		final ArrayList<View> views = new ArrayList<View>();
		// Insertion order sets page order: view1 is page 1 and view4 is the last.
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		//填充Viewpager
		adapter = new GuidePageAdapter(views);
		viewpager.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		APP.getInstance().removeActivity(this);
	}
}
