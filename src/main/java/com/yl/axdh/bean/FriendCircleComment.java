/*
 * Holds one comment on a friend-circle post, filled by Gson when FriendCircle.listOf reads a
 * post's fcCommentList. It carries the commenter's id, head image and nickname, the text and time,
 * and the same three values for the user replied to.
 */
package com.yl.axdh.bean;

/**
 * 朋友圈评论
 */
public class FriendCircleComment {

	/**
	 * Field names, underscores included, are the JSON keys Gson matches, so renaming one silently
	 * leaves it null after parsing.
	 */
	private String commentUserId;
	private String commentUserId_headImg;
	private String commentUserId_nickname;
	private String content;
	private String createDate;
	/**
	 * The reply fields stay null when the JSON has no such keys. Nothing here tells a reply from a
	 * plain comment except those values.
	 */
	private String replyUserId;
	private String replyUserId_headImg;
	private String replyUserId_nickname;

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentUserId_headImg() {
		return commentUserId_headImg;
	}

	public void setCommentUserId_headImg(String commentUserId_headImg) {
		this.commentUserId_headImg = commentUserId_headImg;
	}

	public String getCommentUserId_nickname() {
		return commentUserId_nickname;
	}

	public void setCommentUserId_nickname(String commentUserId_nickname) {
		this.commentUserId_nickname = commentUserId_nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserId_headImg() {
		return replyUserId_headImg;
	}

	public void setReplyUserId_headImg(String replyUserId_headImg) {
		this.replyUserId_headImg = replyUserId_headImg;
	}

	public String getReplyUserId_nickname() {
		return replyUserId_nickname;
	}

	public void setReplyUserId_nickname(String replyUserId_nickname) {
		this.replyUserId_nickname = replyUserId_nickname;
	}
}
