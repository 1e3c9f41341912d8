/*
 * Holds one blocked entry as an id, a name and a phone number, all Strings with plain accessors
 * and null until set.
 */
package com.yl.axdh.bean;

/**
 * 黑名单
 */
public class BlackListBean {

	private String id;
	private String name;
	private String phoneNumner;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumner() {
		return phoneNumner;
	}

	public void setPhoneNumner(String phoneNumner) {
		this.phoneNumner = phoneNumner;
	}
}
