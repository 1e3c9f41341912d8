// Stand-in for the Umeng social SDK's SSO handler: no platform app is opened, so an
// activity result has nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
