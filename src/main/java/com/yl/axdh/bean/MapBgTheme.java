/*
 * Serializable record of one theme: a name, four price-related strings, two status strings and
 * four picture slots, each slot a PictureId paired with its Url. Values are stored exactly as
 * given, so any numeric or flag meaning has to be parsed by the caller.
 */
package com.yl.axdh.bean;

import java.io.Serializable;

/**
 * 地图背景主题
 */
public class MapBgTheme implements Serializable {

	/**
	 * Fixed by hand, so adding a field keeps older serialized copies readable, with the new field
	 * coming back as null; changing a field's type breaks them.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * price, discount and realprice are all text, so realprice is stored rather than computed from
	 * the other two.
	 */
	private String price;
	private String discount;
	/**
	 * isdiscount, isOrder and isDownload are strings, not booleans, so compare their text.
	 */
	private String isdiscount;
	private String realprice;
	private String isOrder;
	private String isDownload;
	/**
	 * Slots run first to fourth, each with a matching id and url; a getter for an unset slot
	 * returns null, so check before loading an image.
	 */
	private String firstPictureId;
	private String firstUrl;
	private String secondPictureId;
	private String secondUrl;
	private String thirdPictureId;
	private String thirdUrl;
	private String fourthPictureId;
	private String fourthUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getIsdiscount() {
		return isdiscount;
	}

	public void setIsdiscount(String isdiscount) {
		this.isdiscount = isdiscount;
	}

	public String getRealprice() {
		return realprice;
	}

	public void setRealprice(String realprice) {
		this.realprice = realprice;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getFirstPictureId() {
		return firstPictureId;
	}

	public void setFirstPictureId(String firstPictureId) {
		this.firstPictureId = firstPictureId;
	}

	public String getFirstUrl() {
		return firstUrl;
	}

	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}

	public String getSecondPictureId() {
		return secondPictureId;
	}

	public void setSecondPictureId(String secondPictureId) {
		this.secondPictureId = secondPictureId;
	}

	public String getSecondUrl() {
		return secondUrl;
	}

	public void setSecondUrl(String secondUrl) {
		this.secondUrl = secondUrl;
	}

	public String getThirdPictureId() {
		return thirdPictureId;
	}

	public void setThirdPictureId(String thirdPictureId) {
		this.thirdPictureId = thirdPictureId;
	}

	public String getThirdUrl() {
		return thirdUrl;
	}

	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}

	public String getFourthPictureId() {
		return fourthPictureId;
	}

	public void setFourthPictureId(String fourthPictureId) {
		this.fourthPictureId = fourthPictureId;
	}

	public String getFourthUrl() {
		return fourthUrl;
	}

	public void setFourthUrl(String fourthUrl) {
		this.fourthUrl = fourthUrl;
	}
}
