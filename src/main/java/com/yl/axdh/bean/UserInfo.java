/*
 * Serializable profile of one user: account strings, counters and times kept as text, relation
 * flags and four lists. Nothing is parsed or checked on set. The list getters hand back the stored
 * list itself, so a caller's edits change this object. No field is transient, so serializing
 * writes every field, including the lists and their ThemeLdx elements.
 * Constants.CacheConstants.USER is typed as this class.
 */
package com.yl.axdh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * Pinned at 1, so an added field reads back as its default from older copies; renaming or
	 * retyping a field does not.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	/**
	 * phoneNumber is stored as given, with no trimming or format check.
	 */
	private String phoneNumber;
	private String passwd;
	private String nickName;
	private String headImg;
	private String gender;
	/**
	 * age, birthday and constellation are stored separately and none is computed from another, so
	 * updating birthday leaves the other two unchanged.
	 */
	private String age;
	private String birthday;
	private String constellation;
	private String description;
	private String emotionName;
	private String jobName;
	private String liveArea;
	private String nativeplace;
	private String backgroundImg;
	private String voiceSign;
	/**
	 * voiceTime and voicePrice are text; parse them before arithmetic or comparison.
	 */
	private String voiceTime;
	private String voicePrice;
	private String userLabel;
	private String ishowId;
	private String imei;
	/**
	 * appKey, appSecret, clientAccount and clientPwd are plain strings, separate from
	 * Constants.Constant.APP_KEY and APP_SECRET; nothing here copies values between them.
	 */
	private String appKey;
	private String appSecret;
	private String clientAccount;
	private String clientPwd;
	private String xgToken;
	/**
	 * leftTime also backs getLongtime, so setLeftTime changes what both getters return.
	 */
	private String leftTime;
	private String leftshowb;
	/**
	 * netTelephoneTime, packageOrderTime and ishowTelephoneTime are three separate text fields;
	 * nothing sums them into leftTime.
	 */
	private String netTelephoneTime;
	private String packageOrderTime;
	private String ishowTelephoneTime;
	private String loginOutStatus;
	private String registerTime;
	/**
	 * isFocus, isFans and isBlack are strings while focusRelation is a real boolean, and neither
	 * kind is derived from the other.
	 */
	private String isFocus;
	private String isFans;
	private String isBlack;
	/**
	 * The only boolean field; it reads false until set, so an unset relation looks the same as a
	 * false one.
	 */
	private boolean focusRelation;
	/**
	 * looknum and worknum are counts kept as text, such as "12"; parse them with Integer.parseInt
	 * before adding, because "12" + 1 gives "121".
	 */
	private String looknum;
	private String worknum;
	/**
	 * All four list fields stay null until set, so test for null before iterating.
	 */
	private List<String> list_smallimg;
	private List<String> list_bigimg;
	private List<String> list_fcphone;
	/**
	 * Holds ThemeLdx items; if a List implementation that is not Serializable is set here,
	 * serializing this object throws NotSerializableException.
	 */
	private List<ThemeLdx> themelist;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getEmotionName() {
		return emotionName;
	}

	public void setEmotionName(String emotionName) {
		this.emotionName = emotionName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getLiveArea() {
		return liveArea;
	}

	public void setLiveArea(String liveArea) {
		this.liveArea = liveArea;
	}

	public String getNativeplace() {
		return nativeplace;
	}

	public void setNativeplace(String nativeplace) {
		this.nativeplace = nativeplace;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public String getVoiceSign() {
		return voiceSign;
	}

	public void setVoiceSign(String voiceSign) {
		this.voiceSign = voiceSign;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getVoicePrice() {
		return voicePrice;
	}

	public void setVoicePrice(String voicePrice) {
		this.voicePrice = voicePrice;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	public String getIshowId() {
		return ishowId;
	}

	public void setIshowId(String ishowId) {
		this.ishowId = ishowId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getClientAccount() {
		return clientAccount;
	}

	public void setClientAccount(String clientAccount) {
		this.clientAccount = clientAccount;
	}

	public String getClientPwd() {
		return clientPwd;
	}

	public void setClientPwd(String clientPwd) {
		this.clientPwd = clientPwd;
	}

	public String getXgToken() {
		return xgToken;
	}

	public void setXgToken(String xgToken) {
		this.xgToken = xgToken;
	}

	public String getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}

	public String getLeftshowb() {
		return leftshowb;
	}

	public void setLeftshowb(String leftshowb) {
		this.leftshowb = leftshowb;
	}

	public String getNetTelephoneTime() {
		return netTelephoneTime;
	}

	public void setNetTelephoneTime(String netTelephoneTime) {
		this.netTelephoneTime = netTelephoneTime;
	}

	public String getPackageOrderTime() {
		return packageOrderTime;
	}

	public void setPackageOrderTime(String packageOrderTime) {
		this.packageOrderTime = packageOrderTime;
	}

	public String getIshowTelephoneTime() {
		return ishowTelephoneTime;
	}

	public void setIshowTelephoneTime(String ishowTelephoneTime) {
		this.ishowTelephoneTime = ishowTelephoneTime;
	}

	public String getLoginOutStatus() {
		return loginOutStatus;
	}

	public void setLoginOutStatus(String loginOutStatus) {
		this.loginOutStatus = loginOutStatus;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}

	public String getIsFans() {
		return isFans;
	}

	public void setIsFans(String isFans) {
		this.isFans = isFans;
	}

	public String getIsBlack() {
		return isBlack;
	}

	public void setIsBlack(String isBlack) {
		this.isBlack = isBlack;
	}

	public boolean getFocusRelation() {
		return focusRelation;
	}

	public void setFocusRelation(boolean focusRelation) {
		this.focusRelation = focusRelation;
	}

	public String getLooknum() {
		return looknum;
	}

	public void setLooknum(String looknum) {
		this.looknum = looknum;
	}

	public String getWorknum() {
		return worknum;
	}

	public void setWorknum(String worknum) {
		this.worknum = worknum;
	}

	public List<String> getList_smallimg() {
		return list_smallimg;
	}

	/**
	 * The list passed in is stored, not copied, so later changes the caller makes to it show up
	 * here.
	 */
	public void setList_smallimg(List<String> list_smallimg) {
		this.list_smallimg = list_smallimg;
	}

	public List<String> getList_bigimg() {
		return list_bigimg;
	}

	public void setList_bigimg(List<String> list_bigimg) {
		this.list_bigimg = list_bigimg;
	}

	public List<String> getList_fcphone() {
		return list_fcphone;
	}

	public void setList_fcphone(List<String> list_fcphone) {
		this.list_fcphone = list_fcphone;
	}

	public List<ThemeLdx> getThemelist() {
		return themelist;
	}

	/**
	 * Like the other list setters, it stores the list by reference and accepts null.
	 */
	public void setThemelist(List<ThemeLdx> themelist) {
		this.themelist = themelist;
	}

	/** USER_LONGTIME 列存的就是剩余通话时长(秒) */
	public String getLongtime() {
		// Reads leftTime directly, with no field or setter of its own; set the value with
		// setLeftTime.
		return leftTime;
	}
}
