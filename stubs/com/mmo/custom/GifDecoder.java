// Stand-in for the theme plug-in's GIF decoder: decodes only the first frame.
package com.mmo.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class GifDecoder {

	private Bitmap frame;

	public GifDecoder(InputStream is) {
		frame = BitmapFactory.decodeStream(is);
	}

	public Bitmap getFrame() {
		return frame;
	}

	public void free() {
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
	}
}
