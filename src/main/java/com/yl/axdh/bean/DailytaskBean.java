/*
 * Holds one daily task as a type and a result, both Strings that start null with plain accessors.
 */
package com.yl.axdh.bean;

/**
 * 每日任务
 */
public class DailytaskBean {

	private String type;
	private String result;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
