// Stand-in for the VoIP cloud SDK's call API: no cloud. Keeps the call-state listeners the
// app registers and reports to them on the main thread: a dial rings (onAlerting) and is
// answered (onAnswer), or fails (onDialFailed) with no callee or no connection; hangUp ends
// the current call and cancelCallBack ends the call-back to that number, each with onHangUp.
package com.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.reason.UcsReason;
import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;
import java.util.List;

public class UCSCall {

	// 正常挂断
	private static final int REASON_HANGUP = 0;
	// 呼叫失败：没有被叫或未连接
	private static final int REASON_DIAL_FAILED = 1;

	private static final List<CallStateListener> listeners = new ArrayList<CallStateListener>();
	private static String currentCallId = null;
	private static int callCount = 0;

	public static synchronized void addCallStateListener(CallStateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeCallStateListener(CallStateListener listener) {
		listeners.remove(listener);
	}

	public static void dial(Context context, CallType type, String calledAccount, String extra) {
		final String callId;
		if (calledAccount == null || calledAccount.isEmpty() || !UCSService.isConnected()) {
			report(new Report() {
				@Override
				public void to(CallStateListener listener) {
					listener.onDialFailed("", new UcsReason(REASON_DIAL_FAILED));
				}
			});
			return;
		}
		synchronized (UCSCall.class) {
			callCount++;
			callId = "call" + callCount;
			currentCallId = callId;
		}
		report(new Report() {
			@Override
			public void to(CallStateListener listener) {
				listener.onAlerting(callId);
			}
		});
		report(new Report() {
			@Override
			public void to(CallStateListener listener) {
				listener.onAnswer(callId);
			}
		});
	}

	public static void answer(String callId) {
		final String id;
		synchronized (UCSCall.class) {
			id = currentCallId;
		}
		if (id == null) {
			return;
		}
		report(new Report() {
			@Override
			public void to(CallStateListener listener) {
				listener.onAnswer(id);
			}
		});
	}

	public static void hangUp(String callId) {
		final String id;
		synchronized (UCSCall.class) {
			id = currentCallId;
			currentCallId = null;
		}
		if (id == null) {
			return;
		}
		report(new Report() {
			@Override
			public void to(CallStateListener listener) {
				listener.onHangUp(id, new UcsReason(REASON_HANGUP));
			}
		});
	}

	public static void cancelCallBack(Context context, final String phone) {
		synchronized (UCSCall.class) {
			currentCallId = null;
		}
		report(new Report() {
			@Override
			public void to(CallStateListener listener) {
				listener.onHangUp(phone, new UcsReason(REASON_HANGUP));
			}
		});
	}

	// UCSService.uninit 时释放
	static synchronized void release() {
		currentCallId = null;
		listeners.clear();
	}

	private interface Report {
		void to(CallStateListener listener);
	}

	private static void report(final Report report) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<CallStateListener> copy;
				synchronized (UCSCall.class) {
					copy = new ArrayList<CallStateListener>(listeners);
				}
				for (CallStateListener listener : copy) {
					report.to(listener);
				}
			}
		});
	}
}
