// Stand-in for the VoIP cloud SDK's connection: no cloud. Connected until uninit, which
// ends any call and drops every listener the app registered.
package com.yzx.api;

public class UCSService {

	private static boolean connected = true;

	public static boolean isConnected() {
		return connected;
	}

	public static void uninit() {
		connected = false;
		UCSCall.release();
		UCSMessage.release();
	}
}
