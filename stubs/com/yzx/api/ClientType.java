// Stand-in for the VoIP cloud SDK's account kinds.
package com.yzx.api;

public enum ClientType {
	CLIENT
}
