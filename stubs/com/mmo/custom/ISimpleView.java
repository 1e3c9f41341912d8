// Stand-in for the theme plug-in interface: the views a theme supplies for a call screen.
package com.mmo.custom;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

public interface ISimpleView {

	View getCallOutView();

	View getCallInView();

	Chronometer getTimeView();

	TextView getPhoneView();

	void setImageSignView(Bitmap bitmap, int size);

	GifView getGifImageSignView();

	// "1" 时按屏宽定签名图尺寸
	String getImageSize();
}
