/*
 * Sends a flash-signal message to a number at most once per day per user, and only if the user's
 * switch allows it. The constructor caches the database service, NetManager, GroupUtils and the
 * user. sendFlash checks the number, the day's send log and the switch, asks GroupUtils for the
 * message text, and starts a SendThread that posts it through NetManager. A Handler then records
 * the send in the database when the server answers with code "200".
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yl.axdh.bean.FlashLogBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;

public class SendFlashUtils  {

	private DBService dbService;
	private NetManager netManager;
	private GroupUtils groupUtils;
	/**
	 * The user is taken from the in-memory cache first and loaded from the database only when that
	 * cache is null.
	 */
	private UserInfo userInfo;

	public SendFlashUtils(Context context){	
		dbService = DBService.getInstance(context);
		netManager=NetManager.getInstance();
		groupUtils=new GroupUtils(context);
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null){
			userInfo = dbService.selectUserInfo();	
		}
	}
	public void sendFlash(Context context, String number) {
		// Numbers rejected by Compare.isCarr2 are skipped before any database work.
		if(TextUtils.isEmpty(number)||!Compare.isCarr2(number)){
			return;
		}
		if (dbService==null){
			dbService = DBService.getInstance(context);	
		}
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		if(userInfo==null||TextUtils.isEmpty(number)){
			return;
		}
		if(groupUtils==null){
			groupUtils=new GroupUtils(context);
		}
		SharePreferenceUtil mSPU=new SharePreferenceUtil(context);
		// The log is keyed by the user id as a string plus the number; a missing row or a send
		// time other than today's date both allow a send.
		FlashLogBean flashLogBean = dbService.selectFlashLog(userInfo.getUserId()+"", number);
		//今天未向该号码发送过
		if (flashLogBean == null||TextUtils.isEmpty(flashLogBean.getSendTime())
				||!flashLogBean.getSendTime().equals(TimeUtil.getCurrentYearMonthDay())) {
			//校验该APP的所有的短信唤醒推送开关状态
			boolean isSendFlashSignal=mSPU.getBoolean(userInfo.getUserId()+"FLASH_SIGNAL_IS_USED", true);
			// The per-user switch key is the user id followed by FLASH_SIGNAL_IS_USED, such as
			// "42FLASH_SIGNAL_IS_USED", and it defaults to on when never stored.
			if (isSendFlashSignal) {
				String flashMessage=groupUtils.getFlashSignalInfoByNumber(context, userInfo,number);
				// An empty message from GroupUtils means nothing is sent.
				if(!TextUtils.isEmpty(flashMessage)){
					SendThread sendThread=new SendThread(context, number,flashMessage);
					sendThread.start();
				}
			}		
		}
		
	}

	/**
	 * Carries the number and text to a background thread so the network call does not run on the
	 * caller's thread.
	 */
	class SendThread extends Thread {
		private Context mContext;
		private String phoneNumber;
		private String flashMessage;
		public SendThread(Context context, String phoneNumber,String flashMessage) {
			this.mContext = context;
			this.phoneNumber = phoneNumber;
			this.flashMessage=flashMessage;
			if (netManager==null){
				netManager=NetManager.getInstance();
			}
			if (dbService==null){
				dbService=DBService.getInstance(mContext);
			}
		}

		@Override
		public void run() {
			super.run();
			if (userInfo != null && !TextUtils.isEmpty(phoneNumber)) {
				// The handler field is built during construction on the thread that called
				// sendFlash, and the no-argument Handler binds to that thread's Looper. Results
				// are therefore handled there, and sendFlash must be called from a thread that has
				// a Looper.
				netManager.sendFlashSignal(userInfo.getUserId(), phoneNumber, flashMessage, userInfo.getPhoneNumber(),
				handler);
			}
		}

		/**
		 * 设置handler获取数据
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					Result result = (Result) msg.obj;
					// Only what==0 with a Result whose code is "200" updates the send log, so a
					// failed send leaves the day open for another try.
					if (result != null && result.getCode().equals("200")) {
						dbService.updataFlashLogTime(userInfo.getUserId(), phoneNumber);
					}
				}
			}
		};

	}

}
