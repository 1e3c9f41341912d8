/*
 * Serializable record of one theme with twenty-nine fields: five ints (buyTimes, type, lookNum,
 * likeNum, unLikeNum) and strings for the rest. Int fields read 0 until set while string fields
 * read null, so an unset count cannot be told apart from a real zero. UserInfo keeps a list of
 * these in its serialized form, so this class must stay Serializable.
 */
package com.yl.axdh.bean;

import java.io.Serializable;

/**
 * 来电秀主题
 */
public class ThemeLdx implements Serializable {

	/**
	 * Kept at 1 by hand; renaming or retyping a field breaks reading older serialized copies,
	 * while adding one leaves the new field at its default.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String themeName;
	/**
	 * address, silentAddress and mp3Address are three separate paths; none is derived from
	 * another.
	 */
	private String address;
	private String price;
	private int buyTimes;
	private String orderStatus;
	private String isDownload;
	private String isCurrentTheme;
	private String isUse;
	private String description;
	/**
	 * type is an int while picType and sysModel are strings, so they are compared differently.
	 */
	private int type;
	/**
	 * discountFlag and themeDiscount are stored apart, and nothing here applies the discount to
	 * price.
	 */
	private String discountFlag;
	private String themeDiscount;
	private String comeFrom;
	private String comeUserId;
	private int lookNum;
	/**
	 * likeNum and unLikeNum are counts, while likeFlag and unLikeFlag are separate text fields;
	 * setting a flag leaves the counts unchanged, so keep both in step.
	 */
	private int likeNum;
	private int unLikeNum;
	private String likeFlag;
	private String unLikeFlag;
	/**
	 * Stored as raw text; no date format is enforced.
	 */
	private String hitShelveTime;
	private String headImg;
	private String nickName;
	private String useBeforePic;
	private String sysModel;
	private String picType;
	private String silentAddress;
	private String mp3Address;
	/**
	 * isUserCallPic also exists on LdxFreeCall under the same name and type.
	 */
	private String isUserCallPic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getBuyTimes() {
		return buyTimes;
	}

	public void setBuyTimes(int buyTimes) {
		// Any int is accepted, and the value is not tied to orderStatus.
		this.buyTimes = buyTimes;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getIsCurrentTheme() {
		return isCurrentTheme;
	}

	public void setIsCurrentTheme(String isCurrentTheme) {
		this.isCurrentTheme = isCurrentTheme;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDiscountFlag() {
		return discountFlag;
	}

	public void setDiscountFlag(String discountFlag) {
		this.discountFlag = discountFlag;
	}

	public String getThemeDiscount() {
		return themeDiscount;
	}

	public void setThemeDiscount(String themeDiscount) {
		this.themeDiscount = themeDiscount;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getComeUserId() {
		return comeUserId;
	}

	public void setComeUserId(String comeUserId) {
		this.comeUserId = comeUserId;
	}

	public int getLookNum() {
		return lookNum;
	}

	public void setLookNum(int lookNum) {
		this.lookNum = lookNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	/**
	 * Plain setter with no bound check, so a negative count is stored as given.
	 */
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getUnLikeNum() {
		return unLikeNum;
	}

	public void setUnLikeNum(int unLikeNum) {
		this.unLikeNum = unLikeNum;
	}

	public String getLikeFlag() {
		return likeFlag;
	}

	public void setLikeFlag(String likeFlag) {
		this.likeFlag = likeFlag;
	}

	public String getUnLikeFlag() {
		return unLikeFlag;
	}

	public void setUnLikeFlag(String unLikeFlag) {
		this.unLikeFlag = unLikeFlag;
	}

	public String getHitShelveTime() {
		return hitShelveTime;
	}

	public void setHitShelveTime(String hitShelveTime) {
		this.hitShelveTime = hitShelveTime;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUseBeforePic() {
		return useBeforePic;
	}

	public void setUseBeforePic(String useBeforePic) {
		this.useBeforePic = useBeforePic;
	}

	public String getSysModel() {
		return sysModel;
	}

	public void setSysModel(String sysModel) {
		this.sysModel = sysModel;
	}

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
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

	public String getIsUserCallPic() {
		return isUserCallPic;
	}

	public void setIsUserCallPic(String isUserCallPic) {
		this.isUserCallPic = isUserCallPic;
	}
}
