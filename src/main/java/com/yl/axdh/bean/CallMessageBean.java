/*
 * Holds one call message as seven String fields with plain getters and setters. Values are stored
 * and returned as given, start as null, and nothing here checks or orders them.
 */
package com.yl.axdh.bean;

/**
 * 呼叫消息
 */
public class CallMessageBean {

	private String id;
	private String currentUserId;
	private String toUserId;
	private String content;
	private String from;
	private String type;
	/**
	 * Unlike ApplayMessageBean, this class has no compareTo, so nothing here reads this time as a
	 * number.
	 */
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
}
