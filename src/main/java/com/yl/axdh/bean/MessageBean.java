/*
 * Serializable message record whose natural order is numeric on currentTime, so a list of messages
 * can be sorted with Collections.sort. Every field is a string; only compareTo reads one, and it
 * ignores messageTime.
 */
package com.yl.axdh.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageBean implements Serializable, Comparable<MessageBean> {

	/**
	 * Fixed UID: adding fields keeps earlier serialized messages readable, with nulls in the new
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private String messageId;
	private String currentUserID;
	private String messageType;
	private String subjectId;
	private String messageContent;
	private String isRead;
	/**
	 * messageTime and currentTime are separate fields; sorting uses currentTime only, so
	 * currentTime must be filled even when messageTime already is.
	 */
	private String messageTime;
	private String currentTime;
	private String toUserId;
	private String toUserNikeName;
	private String toUserTitlePath;
	private String toUserYZXClient;
	private String callToOrFrom;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getCurrentUserID() {
		return currentUserID;
	}

	public void setCurrentUserID(String currentUserID) {
		this.currentUserID = currentUserID;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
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

	public String getCallToOrFrom() {
		return callToOrFrom;
	}

	public void setCallToOrFrom(String callToOrFrom) {
		this.callToOrFrom = callToOrFrom;
	}

	/** 按消息时间(毫秒)升序 */
	@Override
	public int compareTo(MessageBean another) {
		// Both sides are parsed as longs, so "900" sorts before "1500"; plain string order would
		// put "1500" first. A null or non-numeric currentTime on either side throws
		// NumberFormatException. Equal times return 0 while equals stays identity-based, so a
		// sorted set ordered this way keeps only one message per time.
		return Long.valueOf(currentTime).compareTo(Long.valueOf(another.getCurrentTime()));
	}
}
