/*
 * Builds a share message for a call-show theme from the phone, type, theme id and source, then
 * opens the shared share panel.
 */
package com.yl.axdh.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 友盟分享：分享来电秀主题（图片或视频）
 */
public class YoumengShareLdxUtil {
	private Context context;
	private String phone;
	private String type;
	private String comeFrom;
	private String themeId;

	/**
	 * @param type "pic" 图片来电秀，"video" 视频来电秀
	 */
	public YoumengShareLdxUtil(Context context, String phone, String type, String comeFrom, String themeId) {
		this.context = context;
		this.phone = phone;
		this.type = type;
		this.comeFrom = comeFrom;
		this.themeId = themeId;
	}

	/** 打开分享面板 */
	public void showShare() {
		// Any type other than "video" is worded as a picture. An empty or null source adds nothing
		// after the theme id.
		YoumengShareUtil.mController.setShareContent(phone + "分享了一个" + (type.equals("video") ? "视频" : "图片")
				+ "来电秀（" + themeId + "）" + (comeFrom == null || comeFrom.equals("") ? "" : "，来源：" + comeFrom));
		// The context must be an Activity, or the cast throws.
		YoumengShareUtil.mController.openShare((Activity) context, false);
	}
}
