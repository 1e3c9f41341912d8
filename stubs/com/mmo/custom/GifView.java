// Stand-in for the theme plug-in's GIF view: shows the GIF's first frame (its cover) at the
// size asked for; it runs no frame thread.
package com.mmo.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {

	public GifDecoder gifDecoder;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(InputStream is) {
		if (gifDecoder != null) {
			gifDecoder.free();
		}
		gifDecoder = new GifDecoder(is);
		showCover();
	}

	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			requestLayout();
		}
	}

	// 显示第一帧
	public void showCover() {
		if (gifDecoder != null) {
			setImageBitmap(gifDecoder.getFrame());
		}
	}

	public void destoryThread() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showWidth > 0) {
			setMeasuredDimension(showWidth, showHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
