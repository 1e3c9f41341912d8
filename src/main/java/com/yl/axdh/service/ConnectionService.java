/*
 * Listens to UCSService connections from onCreate until onDestroy. When a connection failure gives
 * the login-elsewhere reason, it starts ExitActivity in a new task.
 */
package com.yl.axdh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.reason.UcsReason;
import com.yl.axdh.activity.ExitActivity;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.ConnectionListener;

/**
 * 长连接服务：监听云通讯连接，账号在别处登录时打开ExitActivity
 */
public class ConnectionService extends Service implements ConnectionListener {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UCSService.addConnectionListener(this);
	}

	@Override
	public void onConnectionSuccessful() {
	}

	@Override
	public void onConnectionFailed(UcsReason reason) {
		if (reason.getReason() == UCSService.REASON_LOGIN_ELSEWHERE) {
			Intent intent = new Intent(this, ExitActivity.class);
			// A Service has no activity task of its own, so a new task is needed to start an
			// activity from it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		UCSService.removeConnectionListener(this);
		super.onDestroy();
	}
}
