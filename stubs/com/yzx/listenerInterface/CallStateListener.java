// Stand-in for the VoIP cloud SDK's call-state callbacks.
package com.yzx.listenerInterface;

import com.reason.UcsReason;

import java.util.ArrayList;

public interface CallStateListener {

	void onAlerting(String callId);

	void onAnswer(String callId);

	void onCallBackSuccess();

	void onChatRoomIncomingCall(String roomId, String caller, String callee, String callType, String extra);

	void onChatRoomModeConvert(String roomId);

	void onChatRoomState(String roomId, ArrayList members);

	void onConferenceModeConvert(String conferenceId);

	void onConferenceState(String conferenceId, ArrayList members);

	void onDTMF(int key);

	void onDialFailed(String callId, UcsReason reason);

	void onHangUp(String callId, UcsReason reason);

	void onIncomingCall(String callId, String caller, String callee, String callType, String extra);
}
