/*
 * Sets the JPush alias to the user ID of the logged-in user, so pushes for that user reach this
 * device. It reads the cached user first and the database when the cache is empty, and acts only
 * when the logout status is "0". The service stops itself straight away.
 */
package com.yl.axdh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

import java.util.Set;

/**
 * 在线服务：上线时把推送别名设为登录用户的ID，推送消息才能送到本机；没有登录用户时不做事
 */
public class OnLineService extends Service {
	private static final String TAG = "OnLineService";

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
		if (user != null && "0".equals(user.getLoginOutStatus())) {
			// The callback only logs the result code and alias.
			JPushInterface.setAlias(this, user.getUserId(), new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					Log.i(TAG, "设置别名返回码：" + code + " alias = " + alias);
				}
			});
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
