// Stand-in for the WeChat SDK's factory: there is no WeChat app here, so a request is
// taken (true) and goes nowhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendAuth.Req req) {
				return true;
			}
		};
	}
}
