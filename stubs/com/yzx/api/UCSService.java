// Stand-in for the VoIP cloud SDK's connection: no cloud. Connected until uninit, which
// ends any call and drops every listener the app registered. connect logs in a client
// account and tells the connection listeners on the main thread; when the same account
// connects on another phone (connectElsewhere), this connection drops with
// REASON_LOGIN_ELSEWHERE.
package com.yzx.api;

import android.os.Handler;
import android.os.Looper;

import com.reason.UcsReason;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class UCSService {

	// 账号在别处登录
	public static final int REASON_LOGIN_ELSEWHERE = 300207;

	private static boolean connected = true;
	private static String clientAccount;
	private static final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

	public static boolean isConnected() {
		return connected;
	}

	public static synchronized void addConnectionListener(ConnectionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeConnectionListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	public static void connect(String account, String pwd) {
		synchronized (UCSService.class) {
			clientAccount = account;
			connected = true;
		}
		report(null);
	}

	/** the same client account connected on another phone */
	public static void connectElsewhere(String account) {
		synchronized (UCSService.class) {
			if (account == null || !account.equals(clientAccount)) {
				return;
			}
			connected = false;
			clientAccount = null;
		}
		report(new UcsReason(REASON_LOGIN_ELSEWHERE));
	}

	public static void uninit() {
		synchronized (UCSService.class) {
			connected = false;
			clientAccount = null;
			listeners.clear();
		}
		UCSCall.release();
		UCSMessage.release();
	}

	// reason null: connected
	private static void report(final UcsReason reason) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<ConnectionListener> copy;
				synchronized (UCSService.class) {
					copy = new ArrayList<ConnectionListener>(listeners);
				}
				for (ConnectionListener listener : copy) {
					if (reason == null) {
						listener.onConnectionSuccessful();
					} else {
						listener.onConnectionFailed(reason);
					}
				}
			}
		});
	}
}
