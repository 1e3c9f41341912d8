/*
 * Shows a stored startup ad before routing the user. It reads the ad with id "0" from DBService;
 * with none, it routes at once, otherwise it displays the saved image and schedules routing after
 * 3 seconds. Tapping a linked ad cancels the timer and opens StartAdWebviewActivity, whose result
 * code 10001 leads back to routing. The skip button cancels the timer and routes. goStart chooses
 * home or login from the user's logout status.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.AdInfo;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

import java.util.Timer;
import java.util.TimerTask;

public class StartAdActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private DBService dbService;
	private ImageView iv_bg;
	private ImageLoader imageloader;
	private DisplayImageOptions options;
	private Button btn_skip;
	private AdInfo adInfo = null;
	private Timer timer;
	/**
	 * TimerTask.run executes on the Timer's own thread, so goStart is reached from there when the
	 * countdown expires.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			goStart();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_ad);
		APP.getInstance().addActivity(this);
		context = this;
		dbService = DBService.getInstance(context);
		//初始化图片加载器
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.build();
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		iv_bg.setOnClickListener(this);
		btn_skip =(Button) findViewById(R.id.btn_skip);
		btn_skip.setOnClickListener(this);
		
		adInfo = dbService.selectAdInfo("0");
		if(adInfo == null) {
			goStart();
		}else {
			imageloader.displayImage("file:///"+adInfo.getBgLocalhostPath(), iv_bg, options);
			timer = new Timer();
			timer.schedule(timerTask, 3000);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_bg:
			// A tap on an ad with a null or empty link does nothing, and the countdown keeps
			// running.
			if(adInfo.getUrlPath() != null && !adInfo.getUrlPath().equals("")) {
				// Cancelling before leaving stops the 3-second task from routing away while the ad
				// page is open.
				if(timer != null) {
					timer.cancel();
					timer = null;
				}
				Intent intent = new Intent(context, StartAdWebviewActivity.class);
				intent.putExtra("adId", adInfo.getAdId());
				intent.putExtra("loadUrl", adInfo.getUrlPath());
				startActivityForResult(intent, 10001);
			}
			break;
		case R.id.btn_skip:
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
			goStart();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode, not requestCode, against 10001, the value StartAdWebviewActivity sets
		// when the user backs out.
		if(resultCode == 10001) {
			goStart();
		}
	}

	/**
	 * A stored user takes priority over Constants.CacheConstants.USER; with neither, login opens.
	 * Status "0" opens home and "1" opens login; any other value starts nothing and leaves this
	 * screen open.
	 */
	private void goStart() {
		UserInfo user = dbService.selectUserInfo();
		if(user != null) {
			if(user.getLoginOutStatus().equals("0")) {
				startActivity(new Intent(context, HomeFragmentActivity.class));
				finish();
			}else if(user.getLoginOutStatus().equals("1")) {
				startActivity(new Intent(context, LoginActivity.class));
				finish();
			}
		}else {
			if(Constants.CacheConstants.USER != null) {
				if(Constants.CacheConstants.USER.getLoginOutStatus().equals("0")) {
					startActivity(new Intent(context, HomeFragmentActivity.class));
					finish();
				}else if(Constants.CacheConstants.USER.getLoginOutStatus().equals("1")) {
					startActivity(new Intent(context, LoginActivity.class));
					finish();
				}
			}else {
				startActivity(new Intent(context, LoginActivity.class));
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here keeps a pending task from calling goStart after the activity is gone.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
	}

}
