// Stand-in for the VoIP cloud SDK's message packet: the app only passes it through its
// MessageListener callbacks and reads nothing from it.
package com.yzx.tcp.packet;

public class UcsMessage {
}
