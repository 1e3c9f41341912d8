/*
 * Holds one entry as twenty string fields with plain getters and setters; nothing is parsed,
 * derived or checked on set. Unlike several other beans here, it does not implement Serializable,
 * so it cannot go through Java serialization as it stands.
 */
package com.yl.axdh.bean;

/**
 * 签名秀
 */
public class SignatureShowBean {

	/**
	 * id and userId are distinct fields; neither is filled from the other.
	 */
	private String id;
	private String userId;
	private String name;
	private String url;
	private String signcontent;
	/**
	 * hotpoint, houseCount, commentsCount and likedCount are text, so parse them before doing
	 * arithmetic: adding one to "9" must give "10", while string concatenation gives "91".
	 */
	private String hotpoint;
	private String houseCount;
	private String commentsCount;
	/**
	 * isLiked and likedCount are independent, so changing one leaves the other as it was; a like
	 * toggle has to update both.
	 */
	private String isLiked;
	private String likedCount;
	private String likedUserId;
	private String isCommented;
	private String isuseing;
	private String createphone;
	private String orderType;
	/**
	 * piclegal and signlegal are kept apart, and both stay null until set.
	 */
	private String piclegal;
	private String signlegal;
	private String price;
	/**
	 * recTime is kept as raw text; no format is enforced here.
	 */
	private String recTime;
	private String status;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSigncontent() {
		return signcontent;
	}

	public void setSigncontent(String signcontent) {
		this.signcontent = signcontent;
	}

	public String getHotpoint() {
		return hotpoint;
	}

	public void setHotpoint(String hotpoint) {
		this.hotpoint = hotpoint;
	}

	public String getHouseCount() {
		return houseCount;
	}

	public void setHouseCount(String houseCount) {
		this.houseCount = houseCount;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public String getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(String isLiked) {
		this.isLiked = isLiked;
	}

	public String getLikedCount() {
		return likedCount;
	}

	public void setLikedCount(String likedCount) {
		this.likedCount = likedCount;
	}

	public String getLikedUserId() {
		return likedUserId;
	}

	public void setLikedUserId(String likedUserId) {
		this.likedUserId = likedUserId;
	}

	public String getIsCommented() {
		return isCommented;
	}

	public void setIsCommented(String isCommented) {
		this.isCommented = isCommented;
	}

	public String getIsuseing() {
		return isuseing;
	}

	public void setIsuseing(String isuseing) {
		this.isuseing = isuseing;
	}

	public String getCreatephone() {
		return createphone;
	}

	public void setCreatephone(String createphone) {
		this.createphone = createphone;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPiclegal() {
		return piclegal;
	}

	public void setPiclegal(String piclegal) {
		this.piclegal = piclegal;
	}

	public String getSignlegal() {
		return signlegal;
	}

	public void setSignlegal(String signlegal) {
		this.signlegal = signlegal;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRecTime() {
		return recTime;
	}

	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
