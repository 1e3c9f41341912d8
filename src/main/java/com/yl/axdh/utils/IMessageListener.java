/*
 * Provides one shared MessageListener instance, created on first request, whose callbacks all do
 * nothing.
 */
package com.yl.axdh.utils;

import android.os.Handler;

import com.reason.UcsReason;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

public class IMessageListener implements MessageListener {

	public static IMessageListener listener;

	/**
	 * Returns the static instance and creates it on the first call; the handler argument is never
	 * stored or used.
	 */
	public static IMessageListener getInstence(Handler handler){
		if(listener!=null){
			return listener;
		}
		listener = new IMessageListener();
		return listener;
	}

	@Override
	public void onDownloadAttachedProgress(String ucsDomain, String ucsReason,
										   int progress, int errCode) {

	}

	@Override
	public void onUserState(ArrayList accountList) {

	}

	@Override
	public void onReceiveUcsMessage(UcsReason reason, UcsMessage message) {

	}

	@Override
	public void onSendUcsMessage(UcsReason reason, UcsMessage message) {

	}

	@Override
	public void onSendFileProgress(int errorCode) {

	}

}
