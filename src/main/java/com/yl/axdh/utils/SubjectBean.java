/*
 * Holds one theme from the server's JSON plus local fields. The static builder copies each JSON
 * key of the same name into a new instance, and setters let the app update status, file name and
 * other fields later. typeId, reservePic, alreadyDownload, giveIntegral and addScore have only
 * getters, so they keep the values read from JSON.
 */
package com.yl.axdh.utils;

import org.json.JSONObject;

/**
 * 主题：服务器返回的主题信息，以及本地记录的状态
 * status："0" 未下载，"1" 已下载，"2" 正在使用，"3" 编辑中（待删除）
 */
public class SubjectBean {
	/**
	 * Read with optInt, so a missing or non-numeric id becomes 0.
	 */
	private int id;
	private String themeId;
	private String themeName;
	private String typeId;
	/**
	 * Holds one of the codes in the class comment as text, so it must be compared with "1" and not
	 * with 1.
	 */
	private String status;
	private String dateCreated;
	private String description;
	private String downloadNum;
	private String useBeforePic;
	private String useBehindPic;
	private String reservePic;
	private String imageUrl;
	private String alreadyDownload;
	private String giveIntegral;
	private String addScore;
	/**
	 * Not filled by the builder, so it stays null until setFileName is called.
	 */
	private String fileName;
	private String full;
	private String packageName;

	/**
	 * 由接口返回的一条主题生成，缺少的字段为""
	 */
	public static SubjectBean SubjectBeanBuilder(JSONObject json) {
		// Each call builds a new bean; the JSON object is only read, not kept.
		SubjectBean sb = new SubjectBean();
		// optString never returns null here. A missing key gives "", and a number or boolean in
		// the JSON becomes its text, so 12 gives "12".
		sb.id = json.optInt("id");
		sb.themeId = json.optString("themeId");
		sb.themeName = json.optString("themeName");
		sb.typeId = json.optString("typeId");
		sb.status = json.optString("status");
		sb.dateCreated = json.optString("dateCreated");
		sb.description = json.optString("description");
		sb.downloadNum = json.optString("downloadNum");
		sb.useBeforePic = json.optString("useBeforePic");
		sb.useBehindPic = json.optString("useBehindPic");
		sb.reservePic = json.optString("reservePic");
		sb.imageUrl = json.optString("imageUrl");
		sb.alreadyDownload = json.optString("alreadyDownload");
		sb.giveIntegral = json.optString("giveIntegral");
		sb.addScore = json.optString("addScore");
		sb.full = json.optString("full");
		sb.packageName = json.optString("packageName");
		return sb;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}

	public String getUseBeforePic() {
		return useBeforePic;
	}

	public void setUseBeforePic(String useBeforePic) {
		this.useBeforePic = useBeforePic;
	}

	public String getUseBehindPic() {
		return useBehindPic;
	}

	public void setUseBehindPic(String useBehindPic) {
		this.useBehindPic = useBehindPic;
	}

	public String getReservePic() {
		return reservePic;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAlreadyDownload() {
		return alreadyDownload;
	}

	public String getGiveIntegral() {
		return giveIntegral;
	}

	public String getAddScore() {
		return addScore;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * "1" 全屏来电界面，其它为半屏
	 */
	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	/**
	 * 主题插件（abc1.jar）的包名
	 */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
