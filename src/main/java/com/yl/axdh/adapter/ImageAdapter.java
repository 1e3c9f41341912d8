/*
 * Shows one square, center-cropped ImageView per list entry, sized so that perRow cells span the
 * screen width, and loads each cell's image through the shared loader. Subclasses change which
 * address a position maps to by overriding urlAt, and the kind of view by overriding newImageView.
 * The public constructor takes a list of String addresses and uses five cells per row.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;

import java.util.List;

/**
 * 图片网格：按地址显示图片，每张宽为屏宽的 1/perRow，加载中、无图或失败时显示 placeholder
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<?> list;
	private int perRow;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImageAdapter(Context context, List<String> list) {
		this(context, list, R.drawable.photo_list_moren_icon, 5);
	}

	protected ImageAdapter(Context context, List<?> list, int placeholder, int perRow) {
		this.context = context;
		this.list = list;
		this.perRow = perRow;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).showImageOnLoading(placeholder)
				.cacheInMemory(true).build();
	}

	/** 第position张的地址 */
	protected String urlAt(int position) {
		// The cast holds only for the public constructor's String list; a subclass that passes
		// other item types overrides this.
		return (String) list.get(position);
	}

	protected ImageView newImageView(Context context) {
		return new ImageView(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has its size and scale type, so only new views are configured
		// below.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = newImageView(context);
			// Integer division: for example, a 1080-pixel-wide screen with perRow 5 gives cells of
			// 216 × 216 pixels.
			int size = context.getResources().getDisplayMetrics().widthPixels / perRow;
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.displayImage(urlAt(position), iv, options);
		return iv;
	}
}
