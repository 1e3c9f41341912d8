/*
 * Holds six String values for one ad, each with a plain getter and setter that store and return
 * the reference unchanged. All start as null, and nothing here checks them or links them to each
 * other.
 */
package com.yl.axdh.bean;

/**
 * 广告信息
 */
public class AdInfo {

	/**
	 * Kept separate from adId; no code here ties the two together or checks either one.
	 */
	private String id;
	private String adId;
	private String bgServerPath;
	private String bgLocalhostPath;
	private String urlPath;
	private String localhost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getBgServerPath() {
		return bgServerPath;
	}

	public void setBgServerPath(String bgServerPath) {
		this.bgServerPath = bgServerPath;
	}

	public String getBgLocalhostPath() {
		return bgLocalhostPath;
	}

	public void setBgLocalhostPath(String bgLocalhostPath) {
		this.bgLocalhostPath = bgLocalhostPath;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getLocalhost() {
		return localhost;
	}

	public void setLocalhost(String localhost) {
		this.localhost = localhost;
	}
}
