// Stand-in for the VoIP cloud SDK's reason code, handed to call and message callbacks.
package com.reason;

public class UcsReason {

	private final int reason;

	public UcsReason(int reason) {
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
