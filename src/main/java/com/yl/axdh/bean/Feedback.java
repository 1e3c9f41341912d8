/*
 * Holds one feedback item and its reply: ids, the sender's phone, the feedback and admin reply
 * texts, a status, and two pairs of time fields. All ten are Strings that start null and are
 * stored and returned as given.
 */
package com.yl.axdh.bean;

/**
 * 意见反馈
 */
public class Feedback {

	private String id;
	private String accountId;
	private String phone;
	private String feedback;
	private String adminReply;
	private String status;
	/**
	 * createTime and dateDetail are independent fields; nothing here derives one from the other,
	 * so both must be set.
	 */
	private String createTime;
	private String dateDetail;
	/**
	 * The reply fields stay null until set; no code here ties them to status.
	 */
	private String replyTime;
	private String replyTimeDetail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getAdminReply() {
		return adminReply;
	}

	public void setAdminReply(String adminReply) {
		this.adminReply = adminReply;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDateDetail() {
		return dateDetail;
	}

	public void setDateDetail(String dateDetail) {
		this.dateDetail = dateDetail;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyTimeDetail() {
		return replyTimeDetail;
	}

	public void setReplyTimeDetail(String replyTimeDetail) {
		this.replyTimeDetail = replyTimeDetail;
	}
}
