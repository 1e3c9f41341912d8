/*
 * Holds one contact group: its ids and name, a contactIds String, the flash message template id
 * and text set for it, and a list of Contacts. It is Serializable with serialVersionUID 1, and
 * Contacts is Serializable too.
 */
package com.yl.axdh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分组
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String userId;
	private String groupName;
	/**
	 * contactIds and contacts are set separately; nothing here derives one from the other or keeps
	 * them in step.
	 */
	private String contactIds;
	private String flashSignalId;
	private String flashSignalContent;
	private List<Contacts> contacts;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getContactIds() {
		return contactIds;
	}

	public void setContactIds(String contactIds) {
		this.contactIds = contactIds;
	}

	public String getFlashSignalId() {
		return flashSignalId;
	}

	public void setFlashSignalId(String flashSignalId) {
		this.flashSignalId = flashSignalId;
	}

	public String getFlashSignalContent() {
		return flashSignalContent;
	}

	public void setFlashSignalContent(String flashSignalContent) {
		this.flashSignalContent = flashSignalContent;
	}

	public List<Contacts> getContacts() {
		return contacts;
	}

	/**
	 * Stores the list reference as given, so later changes to that list show through getContacts.
	 */
	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}
}
