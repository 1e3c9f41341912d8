/*
 * Holds one call log entry and orders entries by their callTime text. It is Serializable with
 * serialVersionUID fixed at 1; callType is its only int field and starts at 0.
 */
package com.yl.axdh.bean;

import java.io.Serializable;

/**
 * 通话记录
 */
public class ContactCallLog implements Serializable, Comparable<ContactCallLog> {

	private static final long serialVersionUID = 1L;

	private String callLogId;
	private String name;
	private String number;
	private int callType;
	private String callTime;
	private String callDuration;
	private String free;

	public String getCallLogId() {
		return callLogId;
	}

	public void setCallLogId(String callLogId) {
		this.callLogId = callLogId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public String getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(String callDuration) {
		this.callDuration = callDuration;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	/** 按通话时间(yyyy-MM-dd HH:mm:ss)升序 */
	@Override
	public int compareTo(ContactCallLog another) {
		// Uses plain String order, so the result is chronological only when every callTime is
		// zero-padded in one fixed layout ("09" sorts before "10", but an unpadded "9" sorts after
		// "10"). A null callTime on either side throws NullPointerException.
		return callTime.compareTo(another.getCallTime());
	}
}
