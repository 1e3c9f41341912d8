// Stand-in for the VoIP cloud SDK's call kinds.
package com.yzx.api;

public enum CallType {
	VOIP,
	// 直拨电话号码
	DIRECT
}
