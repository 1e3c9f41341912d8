/*
 * Scales and fades each page by its distance from the centre of the pager.
 */
package com.yl.axdh.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 设计师作品翻页效果：两边的页缩小、变淡，当前页正常大小
 */
public class ldxDesignerDetailTransformation implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.6f;

	@Override
	public void transformPage(View page, float position) {
		// Distance is clamped to 1: a page at position 0.5 gets scale 0.925 and alpha 0.8, and
		// pages further off stay at 0.85 and 0.6.
		float offset = Math.min(Math.abs(position), 1f);
		float scale = 1f - (1f - MIN_SCALE) * offset;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
	}
}
