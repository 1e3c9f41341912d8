// Stand-in for the Umeng social SDK's service settings: no SSO screen is ever opened here,
// so no activity result belongs to an SSO handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
