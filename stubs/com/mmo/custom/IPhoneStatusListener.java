// Stand-in for the theme plug-in interface: the call actions a theme view hands back to
// the app.
package com.mmo.custom;

public interface IPhoneStatusListener {

	void answerPhone();

	void callSpeaker();

	void callMute();

	void refusePhoneByMessage(String str);

	void refusePhone();

	void displayKeyboard();
}
