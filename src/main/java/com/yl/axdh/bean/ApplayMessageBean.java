/*
 * Holds one friend-request message as eleven String fields and orders such messages by their
 * currentTime value, read as a number of milliseconds. Every field starts null and is set and read
 * as given; only compareTo looks inside a value.
 */
package com.yl.axdh.bean;

/**
 * 申请添加好友消息
 */
public class ApplayMessageBean implements Comparable<ApplayMessageBean> {

	private String id;
	private String currentUserId;
	private String toUserId;
	private String toUserNikeName;
	private String toUserTitlePath;
	private String toUserYZXClient;
	private String topic;
	private String from;
	/**
	 * Kept as a String; no code here parses it or counts with it.
	 */
	private String count;
	private String status;
	private String currentTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserNikeName() {
		return toUserNikeName;
	}

	public void setToUserNikeName(String toUserNikeName) {
		this.toUserNikeName = toUserNikeName;
	}

	public String getToUserTitlePath() {
		return toUserTitlePath;
	}

	public void setToUserTitlePath(String toUserTitlePath) {
		this.toUserTitlePath = toUserTitlePath;
	}

	public String getToUserYZXClient() {
		return toUserYZXClient;
	}

	public void setToUserYZXClient(String toUserYZXClient) {
		this.toUserYZXClient = toUserYZXClient;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	/** 按消息时间(毫秒)升序 */
	@Override
	public int compareTo(ApplayMessageBean another) {
		// Both times are parsed with Long.valueOf, so "1500" sorts after "200" (1500 > 200), where
		// a String compare would put it first. A null, empty or non-numeric time on either side
		// throws NumberFormatException, so sorting a list needs every currentTime set to digits.
		return Long.valueOf(currentTime).compareTo(Long.valueOf(another.getCurrentTime()));
	}
}
