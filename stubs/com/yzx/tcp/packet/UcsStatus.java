// Stand-in for the VoIP cloud SDK's on-line state of one account.
package com.yzx.tcp.packet;

public class UcsStatus {

	private final boolean online;

	public UcsStatus(boolean online) {
		this.online = online;
	}

	public boolean isOnline() {
		return online;
	}
}
