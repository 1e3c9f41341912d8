/*
 * Holds one friend-circle post as read from a reply: author details, post text and topic, two vote
 * choices with counts, like and comment counts, and nested lists of photos, likes and comments.
 * listOf turns a reply's data string into posts with Gson. Gson fills the private fields by name
 * through reflection, so each field name must match its JSON key. Fields missing from the JSON
 * stay null, or 0 for the int counts.
 */
package com.yl.axdh.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈
 */
public class FriendCircle {

	/** 列表应答的 data 里 "list" 的各条 */
	public static List<FriendCircle> listOf(String data) throws JSONException {
		// data must be JSON object text with a "list" entry, or JSONObject throws JSONException.
		// getString returns that entry as JSON text. Gson then maps the text to a list whose
		// element type comes from the TypeToken subclass, because the generic type is erased at
		// run time.
		return new Gson().fromJson(new JSONObject(data).getString("list"), new TypeToken<List<FriendCircle>>() {
		}.getType());
	}

	private String id;
	private String userId;
	private String nickName;
	/**
	 * Spelled headImge, not headImg; Gson reads the JSON key with this exact spelling, so renaming
	 * the field breaks the mapping.
	 */
	private String headImge;
	private String sex;
	private String age;
	private String constellation;
	private String description;
	private String voicePrice;
	private String type;
	private String topicId;
	private String topicTitle;
	private String content1;
	private String content2;
	/**
	 * These vote ints are set independently. Nothing here keeps voteNum equal to chooseC1Num +
	 * chooseC2Num, so with 3 and 4 voteNum need not be 7.
	 */
	private int chooseC1Num;
	private int chooseC2Num;
	private int voteNum;
	private String currentLoginUserIdVoteContent;
	/**
	 * Nothing here makes likeNum equal fcLikeList.size() or commentNum equal fcCommentList.size(),
	 * so the counts and lists can differ.
	 */
	private int likeNum;
	private int commentNum;
	/**
	 * Held as a String rather than a boolean; no code here says which value means liked.
	 */
	private String isDianZan;
	private String createDate;
	/**
	 * The three lists are set and returned by reference and stay null when the JSON lacks the key,
	 * so callers must check for null before iterating.
	 */
	private List<FriendCirclePhoto> fcPhotoList;
	private List<FriendCircleLike> fcLikeList;
	private List<FriendCircleComment> fcCommentList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImge() {
		return headImge;
	}

	public void setHeadImge(String headImge) {
		this.headImge = headImge;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVoicePrice() {
		return voicePrice;
	}

	public void setVoicePrice(String voicePrice) {
		this.voicePrice = voicePrice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public int getChooseC1Num() {
		return chooseC1Num;
	}

	public void setChooseC1Num(int chooseC1Num) {
		this.chooseC1Num = chooseC1Num;
	}

	public int getChooseC2Num() {
		return chooseC2Num;
	}

	public void setChooseC2Num(int chooseC2Num) {
		this.chooseC2Num = chooseC2Num;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public String getCurrentLoginUserIdVoteContent() {
		return currentLoginUserIdVoteContent;
	}

	public void setCurrentLoginUserIdVoteContent(String currentLoginUserIdVoteContent) {
		this.currentLoginUserIdVoteContent = currentLoginUserIdVoteContent;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getIsDianZan() {
		return isDianZan;
	}

	public void setIsDianZan(String isDianZan) {
		this.isDianZan = isDianZan;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<FriendCirclePhoto> getFcPhotoList() {
		return fcPhotoList;
	}

	public void setFcPhotoList(List<FriendCirclePhoto> fcPhotoList) {
		this.fcPhotoList = fcPhotoList;
	}

	public List<FriendCircleLike> getFcLikeList() {
		return fcLikeList;
	}

	public void setFcLikeList(List<FriendCircleLike> fcLikeList) {
		this.fcLikeList = fcLikeList;
	}

	public List<FriendCircleComment> getFcCommentList() {
		return fcCommentList;
	}

	public void setFcCommentList(List<FriendCircleComment> fcCommentList) {
		this.fcCommentList = fcCommentList;
	}
}
