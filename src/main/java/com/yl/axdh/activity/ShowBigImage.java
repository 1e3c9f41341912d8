/*
 * Full-screen image viewer. It reads a URL list ("bigimg") and a start index ("position") from the
 * launching Intent, and builds one ImageView per URL, loaded through Universal Image Loader. It
 * pages through these views in a ViewPager, updating a page counter on every page selection. A tap
 * on any image closes the activity. It registers with APP on create and unregisters on destroy.
 */
package com.yl.axdh.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;
import com.yl.axdh.app.APP;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImage extends Activity {
	private Context context;
	/**
	 * URLs taken from the Intent extra; showData calls size() on it, so the launching Intent must
	 * carry "bigimg".
	 */
	private List<String> list_bigimg = null;
	private int img_position = 0;
	
	private TextView tv_pageno;
	private ViewPager viewPager;
	/**
	 * One ImageView per URL, index-aligned with list_bigimg; the adapter hands out these same
	 * views instead of creating new ones.
	 */
	private List<ImageView> views = null;
	private ImageLoader imageloader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bigimg);
		
		APP.getInstance().addActivity(this);
		context = ShowBigImage.this;
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		// Empty or failing URLs show the settings background drawable; loaded images are cached in
		// memory only, never on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.userinfo_setting_bg)
		.showImageOnFail(R.drawable.userinfo_setting_bg)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.build();
		
		list_bigimg = getIntent().getStringArrayListExtra("bigimg");
		img_position = getIntent().getIntExtra("position", 0);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager); 
		tv_pageno = (TextView) findViewById(R.id.tv_pageno);
		
		showData();
	}
	
	public void showData() {
		views = new ArrayList<ImageView>();
		for(int i=0;i<list_bigimg.size();i++) {
			ImageView imageView = new ImageView(this);
			// Loading starts for every URL up front, not only for the page on screen.
			imageloader.displayImage(list_bigimg.get(i), imageView, options);
			views.add(imageView);
		}
		viewPager.setAdapter(new TestAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){ 
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageSelected(int arg0) {
				setImageBackground(arg0);
			}
        }); 
         //默认显示传过来的图片
		viewPager.setCurrentItem(img_position);
		// The page listener is not relied on for the starting page (for position 0 the current
		// item does not change), so the counter is set directly here.
		setImageBackground(img_position);
	}
	
	 //设置当前显示的哪一张图片
    private void setImageBackground(int selectItemsIndex) {
        // Shows a 1-based index over the total, e.g. index 2 with 5 URLs gives "3/5".
        tv_pageno.setText(String.valueOf(selectItemsIndex+1) + "/" + list_bigimg.size());
    }
	
	public class TestAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the ImageView itself (instantiateItem returns the view), so
			// identity comparison matches them.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(views.get(position));
			View view = views.get(position);
			// Every instantiation attaches a listener that closes the viewer on tap.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowBigImage.this.finish();
				}
			});
			// Detaching first keeps the final addView from receiving a view that already has a
			// parent, which ViewGroup.addView rejects with an IllegalStateException.
			viewPager.removeView(view);
			((ViewPager)container).addView(view);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}

}
