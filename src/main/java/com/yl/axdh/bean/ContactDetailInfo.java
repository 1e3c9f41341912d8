/*
 * Holds one entry for a contact as six Strings: its own id, the contactId it belongs to, content
 * with a mark and a type, and a creation time, each with plain accessors.
 */
package com.yl.axdh.bean;

/**
 * 联系人动势
 */
public class ContactDetailInfo {

	private String id;
	private String contactId;
	private String content;
	private String mark;
	private String type;
	/**
	 * Stored as given; no format is parsed or checked, and the class defines no ordering on it.
	 */
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
