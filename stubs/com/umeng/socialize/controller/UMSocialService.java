// Stand-in for the Umeng social SDK's service: no network. Sign-in hands back the local
// "current platform user" below (a test or the start may set it); a share reports success.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Every callback fires on the caller's thread before the method returns, where the SDK answers
 * later; onError and onCancel never run, and postShare without a listener does nothing.
 */
public class UMSocialService {

	// 当前平台用户: uid 为空时授权得不到 uid
	public static String platformUid = "100001";
	public static String platformName = "测试用户";
	public static String platformHeadUrl = "";

	public static void setPlatformUser(String uid, String name, String headUrl) {
		platformUid = uid;
		platformName = name;
		platformHeadUrl = headUrl;
	}

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent = "";

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", platformUid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		if (platform == SHARE_MEDIA.SINA) {
			info.put("screen_name", platformName);
			info.put("profile_image_url", platformHeadUrl);
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			info.put("openid", platformUid);
			info.put("nickname", platformName);
			info.put("headimgurl", platformHeadUrl);
		}
		listener.onComplete(200, info);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	// 分享面板: 此处不显示面板，只记下打开次数
	public static int shareBoardOpened = 0;

	public void openShare(android.app.Activity activity, boolean forceLogin) {
		shareBoardOpened++;
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, 200);
		}
	}
}
