/*
 * Holds extra data kept for one contact: owner and contact ids, a photo path, a flag, company and
 * job text, a color index, three generic data slots and a group id. All eleven fields are Strings
 * that start null and are stored and returned as given.
 */
package com.yl.axdh.bean;

/**
 * 联系人扩展信息
 */
public class ContactsExpandInfo {

	private String userId;
	private String contactId;
	private String photoPath;
	/**
	 * Kept as a String, not a boolean; no code here defines which strings mean yes.
	 */
	private String isAXUser;
	private String company;
	private String job;
	/**
	 * Also a String; nothing here parses it as a number or checks its range.
	 */
	private String colorIndex;
	private String data1;
	private String data2;
	private String data3;
	private String groupId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getIsAXUser() {
		return isAXUser;
	}

	public void setIsAXUser(String isAXUser) {
		this.isAXUser = isAXUser;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(String colorIndex) {
		this.colorIndex = colorIndex;
	}

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
