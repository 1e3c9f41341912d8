/*
 * Holds one like on a friend-circle post, filled by Gson from a post's fcLikeList: its id, the
 * post id, the liker's id and head image, and a time, all Strings.
 */
package com.yl.axdh.bean;

/**
 * 朋友圈点赞
 */
public class FriendCircleLike {

	private String id;
	private String circleFriendId;
	private String likeUserId;
	/**
	 * Spelled headImge, as in FriendCircle; Gson matches this exact key.
	 */
	private String likeUserId_headImge;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCircleFriendId() {
		return circleFriendId;
	}

	public void setCircleFriendId(String circleFriendId) {
		this.circleFriendId = circleFriendId;
	}

	public String getLikeUserId() {
		return likeUserId;
	}

	public void setLikeUserId(String likeUserId) {
		this.likeUserId = likeUserId;
	}

	public String getLikeUserId_headImge() {
		return likeUserId_headImge;
	}

	public void setLikeUserId_headImge(String likeUserId_headImge) {
		this.likeUserId_headImge = likeUserId_headImge;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
