/*
 * Holds one flash message send record: a user id, the number called and the send time, all Strings
 * with plain accessors and null until set.
 */
package com.yl.axdh.bean;

/**
 * 闪信记录
 */
public class FlashLogBean {

	private String userId;
	private String callNumber;
	private String sendTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
