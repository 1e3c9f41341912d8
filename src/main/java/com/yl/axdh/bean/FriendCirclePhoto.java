/*
 * Holds one post image as a full image URL and a thumbnail URL, both filled by Gson from a post's
 * fcPhotoList.
 */
package com.yl.axdh.bean;

/**
 * 朋友圈图片
 */
public class FriendCirclePhoto {

	private String imgUrl;
	private String thumbnailUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
