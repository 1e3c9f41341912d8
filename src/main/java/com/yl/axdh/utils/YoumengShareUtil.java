/*
 * Opens the share panel of the social service with an invite text that carries ishowId. The static
 * mController is also used directly by the share dialogs, so content set here stays until another
 * caller sets it.
 */
package com.yl.axdh.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享：分享邀请（带爱秀号/邀请码）
 */
public class YoumengShareUtil {
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Context context;
	private String ishowId;
	private String userId;

	public YoumengShareUtil(Context context, String ishowId, String userId) {
		this.context = context;
		this.ishowId = ishowId;
		this.userId = userId;
	}

	/** 打开分享面板 */
	public void showShare() {
		mController.setShareContent("快来和我一起玩吧，爱秀号/邀请码：" + ishowId);
		// The context given to the constructor must be an Activity, or this cast throws
		// ClassCastException.
		mController.openShare((Activity) context, false);
	}
}
