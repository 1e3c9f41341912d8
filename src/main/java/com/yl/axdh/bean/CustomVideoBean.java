/*
 * Holds one custom video record: ids, a name and description, local, server and thumbnail paths, a
 * creation time, and three int values for price, status and use status. Setters store values
 * unchanged and getters return them. The String fields start null and the ints start at 0.
 */
package com.yl.axdh.bean;

/**
 * 自定义视频
 */
public class CustomVideoBean {

	private String id;
	private String currentUserId;
	private String name;
	private String description;
	private String localPath;
	private String serverPath;
	private String thumbPicPath;
	/**
	 * An int with no unit or range check here, so a negative value is accepted as given.
	 */
	private int price;
	/**
	 * status and useStatus are separate ints; no code here defines their codes or keeps them
	 * consistent.
	 */
	private int status;
	private int useStatus;
	private String createTime;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getThumbPicPath() {
		return thumbPicPath;
	}

	public void setThumbPicPath(String thumbPicPath) {
		this.thumbPicPath = thumbPicPath;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
