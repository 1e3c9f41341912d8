/*
 * Connects to UCSService with the stored account and password of the logged-in user. It reads the
 * cached user first and the database copy when the cache is empty, and does nothing when neither
 * has a user.
 */
package com.yl.axdh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yzx.api.UCSService;

/**
 * 瞬时连接服务：用登录用户的云通讯账号(clientAccount/clientPwd)连接云通讯
 */
public class ConnectionYzxService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UserInfo user = Constants.CacheConstants.USER;
		if (user == null) {
			user = DBService.getInstance(this).selectUserInfo();
		}
		if (user != null) {
			UCSService.connect(user.getClientAccount(), user.getClientPwd());
		}
		return START_NOT_STICKY;
	}
}
