/*
 * Holds one color ring record as twelve String fields: its ids, two type codes, several server and
 * local path strings, and a head picture path with a sign text. Each field starts null, each
 * setter stores the value given and each getter returns it. Nothing checks that a path exists or
 * that a server value and its local counterpart match.
 */
package com.yl.axdh.bean;

/**
 * 彩铃(来电秀)
 */
public class ColorRingBean {

	private String id;
	private String currentUserId;
	private String colorRingId;
	/**
	 * colorRingType and picType are free Strings; no set of allowed values is enforced here.
	 */
	private String colorRingType;
	private String picType;
	private String serverPath;
	private String silentAddress;
	private String mp3Address;
	/**
	 * The local fields sit beside the server ones (localPath with serverPath, localMp3Address with
	 * mp3Address); nothing here keeps each pair in step.
	 */
	private String localPath;
	private String localMp3Address;
	private String headPicPath;
	private String headSign;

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

	public String getColorRingId() {
		return colorRingId;
	}

	public void setColorRingId(String colorRingId) {
		this.colorRingId = colorRingId;
	}

	public String getColorRingType() {
		return colorRingType;
	}

	public void setColorRingType(String colorRingType) {
		this.colorRingType = colorRingType;
	}

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getSilentAddress() {
		return silentAddress;
	}

	public void setSilentAddress(String silentAddress) {
		this.silentAddress = silentAddress;
	}

	public String getMp3Address() {
		return mp3Address;
	}

	public void setMp3Address(String mp3Address) {
		this.mp3Address = mp3Address;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalMp3Address() {
		return localMp3Address;
	}

	public void setLocalMp3Address(String localMp3Address) {
		this.localMp3Address = localMp3Address;
	}

	public String getHeadPicPath() {
		return headPicPath;
	}

	public void setHeadPicPath(String headPicPath) {
		this.headPicPath = headPicPath;
	}

	public String getHeadSign() {
		return headSign;
	}

	public void setHeadSign(String headSign) {
		this.headSign = headSign;
	}
}
