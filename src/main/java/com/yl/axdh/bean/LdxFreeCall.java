/*
 * Holds six string fields, each with a plain getter and setter; no field is derived from another
 * and nothing is checked on set.
 */
package com.yl.axdh.bean;

/**
 * 咻咻联动效果
 */
public class LdxFreeCall {

	private String id;
	private String currentUserId;
	private String freeCallThemeId;
	/**
	 * serverPath and localPath are kept apart, so setting one never fills in the other; each has
	 * to be set on its own.
	 */
	private String serverPath;
	private String localPath;
	private String isUserCallPic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getFreeCallThemeId() {
		return freeCallThemeId;
	}

	public void setFreeCallThemeId(String freeCallThemeId) {
		this.freeCallThemeId = freeCallThemeId;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getIsUserCallPic() {
		return isUserCallPic;
	}

	public void setIsUserCallPic(String isUserCallPic) {
		this.isUserCallPic = isUserCallPic;
	}
}
