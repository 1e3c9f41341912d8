// Stand-in for the VoIP cloud SDK's connection callbacks.
package com.yzx.listenerInterface;

import com.reason.UcsReason;

public interface ConnectionListener {

	void onConnectionSuccessful();

	void onConnectionFailed(UcsReason reason);
}
