/*
 * Holds one flash message template as an id, a name and a status, all Strings that start null with
 * plain accessors.
 */
package com.yl.axdh.bean;

/**
 * 闪信模板
 */
public class FlashSignal {

	private String id;
	private String name;
	private String status;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
