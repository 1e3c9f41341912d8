/*
 * Serializable wrapper around one image url, which stays null until setImageUrl is called.
 */
package com.yl.axdh.bean;

import java.io.Serializable;

/**
 * 用户主页头像
 */
public class UserIndexInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
