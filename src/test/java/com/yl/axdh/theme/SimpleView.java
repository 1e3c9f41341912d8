package com.yl.axdh.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mmo.custom.GifView;
import com.mmo.custom.IPhoneStatusListener;
import com.mmo.custom.ISimpleView;

/** a theme plug-in's entry class for the tests: a call screen with the number, a timer and refuse/answer buttons */
public class SimpleView implements ISimpleView {
	private final LinearLayout callIn, callOut;
	private final TextView phone;
	private final Chronometer time;
	private final GifView gif;

	public SimpleView(Context context, final IPhoneStatusListener listener, String themeDir) {
		phone = new TextView(context);
		time = new Chronometer(context);
		gif = new GifView(context);
		callOut = new LinearLayout(context);
		callIn = new LinearLayout(context);
		callIn.addView(phone);
		callIn.addView(time);
		Button refuse = new Button(context);
		refuse.setText("拒接");
		refuse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.refusePhone();
			}
		});
		callIn.addView(refuse);
	}

	public View getCallOutView() {
		return callOut;
	}

	public View getCallInView() {
		return callIn;
	}

	public Chronometer getTimeView() {
		return time;
	}

	public TextView getPhoneView() {
		return phone;
	}

	public void setImageSignView(Bitmap bitmap, int size) {
	}

	public GifView getGifImageSignView() {
		return gif;
	}

	public String getImageSize() {
		return "0";
	}
}
