// Stand-in for the Umeng social SDK's WeChat handler: WeChat sign-in is always on here,
// so the app id, secret and token setting change nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setRefreshTokenAvailable(boolean available) {
	}

	public void addToSocialSDK() {
	}
}
