/*
 * Holds one topic's id, title, content and small image url as strings, with plain getters and
 * setters.
 */
package com.yl.axdh.bean;

/**
 * 话题
 */
public class Topic {

	private String topicId;
	private String title;
	private String content;
	/**
	 * Only a small image url is kept; there is no field for a larger one.
	 */
	private String topicSmallImgUrl;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTopicSmallImgUrl() {
		return topicSmallImgUrl;
	}

	public void setTopicSmallImgUrl(String topicSmallImgUrl) {
		this.topicSmallImgUrl = topicSmallImgUrl;
	}
}
