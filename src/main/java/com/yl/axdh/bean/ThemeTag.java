/*
 * Holds one tag as seven strings with plain getters and setters; nothing is derived or checked.
 */
package com.yl.axdh.bean;

/**
 * 主题标签
 */
public class ThemeTag {

	private String tagId;
	private String tagName;
	/**
	 * moduleType, themeType and phoneType are independent strings; setting one leaves the others
	 * untouched.
	 */
	private String moduleType;
	private String themeType;
	private String phoneType;
	private String preImg;
	/**
	 * type is text here, unlike the int type on ThemeLdx, so comparing the two needs a conversion.
	 */
	private String type;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public String getThemeType() {
		return themeType;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getPreImg() {
		return preImg;
	}

	public void setPreImg(String preImg) {
		this.preImg = preImg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
