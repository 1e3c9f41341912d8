package com.yl.axdh.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享：邀请好友（分享内容带上用户的秀号）
 */
public class YoumengShareUtil {

	/** 分享服务；授权回调（onActivityResult）也从这里取 SSO 处理 */
	public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private Context context;
	private String ishowId;

	public YoumengShareUtil(Context context, String ishowId, String userId) {
		this.context = context;
		this.ishowId = ishowId;
	}

	/** 分享邀请到微信 */
	public void showShare() {
		mController.setShareContent("一起来打免费电话吧，我的秀号：" + ishowId);
		mController.postShare(context, SHARE_MEDIA.WEIXIN, null);
	}
}
