/*
 * Plain holder for an icon URL and a key string, with no validation; either constructor can be
 * used.
 */
package com.yl.axdh.utils;

public class IconBean {
	private String iconurl;
	
	private String key;
	
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public IconBean(String iconurl){
		this.iconurl = iconurl;
	}

	public IconBean() {
		super();
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	
	
}
