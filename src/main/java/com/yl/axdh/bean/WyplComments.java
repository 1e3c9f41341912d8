/*
 * Holds one comment as eleven strings with plain getters and setters; nothing is parsed or checked
 * on set.
 */
package com.yl.axdh.bean;

/**
 * 网友评论
 */
public class WyplComments {

	private String id;
	/**
	 * userId and toUserId are separate fields; setting one never fills the other.
	 */
	private String userId;
	/**
	 * userImg, name, phone and city are stored on the comment itself as text.
	 */
	private String userImg;
	private String name;
	private String phone;
	private String city;
	private String content;
	/**
	 * createdate is raw text with no date format enforced, so sorting by it needs parsing first.
	 */
	private String createdate;
	private String pictureId;
	/**
	 * status is text, so compare it with equals, not ==.
	 */
	private String status;
	private String toUserId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getPictureId() {
		return pictureId;
	}

	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
}
