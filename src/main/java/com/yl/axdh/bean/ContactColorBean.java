/*
 * Holds the video color ring data tied to one contact number: ids, a head picture path and sign,
 * and a video server path, all Strings that start null.
 */
package com.yl.axdh.bean;

/**
 * 联系人的星迹视频
 */
public class ContactColorBean {

	private String id;
	/**
	 * Stored as given with no normalising, so two spellings of one number stay two different
	 * values.
	 */
	private String number;
	private String headPicPath;
	private String headSign;
	private String videoColorRingId;
	private String videoServerPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public String getVideoColorRingId() {
		return videoColorRingId;
	}

	public void setVideoColorRingId(String videoColorRingId) {
		this.videoColorRingId = videoColorRingId;
	}

	public String getVideoServerPath() {
		return videoServerPath;
	}

	public void setVideoServerPath(String videoServerPath) {
		this.videoServerPath = videoServerPath;
	}
}
