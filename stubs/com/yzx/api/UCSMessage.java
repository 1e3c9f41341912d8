// Stand-in for the VoIP cloud SDK's message API: no cloud. Keeps the message listeners the
// app registers; a state query answers them on the main thread with one UcsStatus, on-line
// as usersOnline says (a test may set it).
package com.yzx.api;

import android.os.Handler;
import android.os.Looper;

import com.yzx.listenerInterface.MessageListener;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;
import java.util.List;

public class UCSMessage {

	public static boolean usersOnline = true;

	private static final List<MessageListener> listeners = new ArrayList<MessageListener>();

	public static synchronized void addMessageListener(MessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeMessageListener(MessageListener listener) {
		listeners.remove(listener);
	}

	public static void queryUserState(ClientType type, String account) {
		final boolean online = usersOnline;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<MessageListener> copy;
				synchronized (UCSMessage.class) {
					copy = new ArrayList<MessageListener>(listeners);
				}
				for (MessageListener listener : copy) {
					ArrayList<UcsStatus> status = new ArrayList<UcsStatus>();
					status.add(new UcsStatus(online));
					listener.onUserState(status);
				}
			}
		});
	}

	// UCSService.uninit 时释放
	static synchronized void release() {
		listeners.clear();
	}
}
