/*
 * Clears the drawable right after the view leaves its window, so the ImageView no longer refers to
 * it.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表里的图片：离开窗口时放下图片，不再占着位图
 */
public class RecyclerImageView extends ImageView {

	public RecyclerImageView(Context context) {
		super(context);
	}

	public RecyclerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A reattached view stays blank until an image is set again.
		setImageDrawable(null);
	}
}
