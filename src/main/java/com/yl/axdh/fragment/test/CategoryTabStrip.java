/*
 * A horizontally scrolling row of text tabs built from a ViewPager's page titles. Tab clicks set
 * the pager's page. The pager's selection listener recolors the tabs and scrolls the chosen one
 * into view.
 */
package com.yl.axdh.fragment.test;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标题，点击切换，当前页标题为蓝色
 */
public class CategoryTabStrip extends HorizontalScrollView {
	private LinearLayout tabs;
	private ViewPager pager;

	public CategoryTabStrip(Context context) {
		this(context, null);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	/**
	 * The pager's adapter must be set first and must have at least one page, since select needs a
	 * tab to scroll to. Calling this again rebuilds the tabs and replaces the pager's single
	 * change listener.
	 */
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		tabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy gives each click listener its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 20, 30, 20);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#5D68FF") : Color.parseColor("#818181"));
		}
		smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
	}
}
