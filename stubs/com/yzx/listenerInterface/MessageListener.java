// Stand-in for the VoIP cloud SDK's message callbacks.
package com.yzx.listenerInterface;

import com.reason.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

public interface MessageListener {

	void onDownloadAttachedProgress(String serial, String file, int size, int percent);

	// 元素为 UcsStatus
	void onUserState(ArrayList status);

	void onReceiveUcsMessage(UcsReason reason, UcsMessage message);

	void onSendUcsMessage(UcsReason reason, UcsMessage message);

	void onSendFileProgress(int percent);
}
