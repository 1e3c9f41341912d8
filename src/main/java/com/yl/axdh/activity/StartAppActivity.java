/*
 * Startup screen that plays a GIF once while background work begins. onCreate starts ADService and
 * kicks off contact loading through ContactsHelper on worker threads, with contactHandler as its
 * callback. When the GIF reports it has stopped, ContactColorRingService is started and control
 * moves to StartAdActivity. onPause and onResume forward to StatService for Baidu analytics.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.yl.axdh.R;
import com.yl.axdh.async.ContactsAsyncHandler;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.db.DBService;
import com.yl.axdh.service.ADService;
import com.yl.axdh.service.ContactColorRingService;
import com.yl.axdh.utils.ContactsHelper;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.CircleAnimView;
import com.yl.cr.CRMyGifView;

/**
 * 开机页
 *
 */
@SuppressWarnings("static-access")
public class StartAppActivity extends BaseActivity {
	private Context context;
	private DBService dbService;
	private ContactsAsyncHandler cah = null;
	public CircleAnimView cav_anim;
	private CRMyGifView gif_bg;
	private long startTime = 0;
	private int duration = 0;//加载时长
	/**
	 * Receives contact-loading messages; every message takes the default branch, so no result is
	 * acted on here.
	 */
	private Handler contactHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what){
				default:
					super.handleMessage(msg);
					return;
			}
		}
	};
	// 联系人彩铃请求
	public Handler handler_get_contact_color_ring = new Handler() {
		public void handleMessage(Message msg) {
			if (NetHelp.isNetWorkAvailable(context)) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res != null && res.getCode().equals("200")) {
						String data = res.getData();
						if (TextUtils.isEmpty(data)) {
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.app_start_layout);
		context = this;
		
		dbService = DBService.getInstance(context);
		cav_anim =(CircleAnimView) findViewById(R.id.cav_anim);
		gif_bg = (CRMyGifView) findViewById(R.id.gif_bg);
		this.startService(new Intent(context, ADService.class));
		 gif_bg.setMovieResource(R.raw.app_start_bg);
		 gif_bg.setOnce(true);
		 gif_bg.setMovingListener(new CRMyGifView.MovingListener() {
	            @Override
	            public void status(boolean s) {
	                // A false status means the one-shot animation has finished; this is the only
	                // place the activity moves on and finishes.
	                if(!s){
	                	StartAppActivity.this.startService(new Intent(context, ContactColorRingService.class));
	                	startActivity(new Intent(context, StartAdActivity.class));
	                	finish();
	                }
	            }
	        });
		 initContactExpand();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * 获取联系人功能
	 * 
	 */
	private void initContactExpand() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Quitting the Looper before loop() makes loop() return at once, so this thread
				// ends right after initContacts starts the loader thread.
				Looper.prepare();
				initContacts();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}
	 
	
	/**
	 * 加载联系人数据
	 */
	private void initContacts() {
		startTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Loader exceptions are printed and swallowed, so a failure to read contacts
					// does not interrupt the startup flow.
					ContactsHelper.getInstance(StartAppActivity.this.context)
							.startLoadContacts(contactHandler);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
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
