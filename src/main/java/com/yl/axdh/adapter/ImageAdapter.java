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
 * 图片网格：按地址显示图片
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_list_moren_icon)
				.showImageOnFail(R.drawable.photo_list_moren_icon).showImageOnLoading(R.drawable.photo_list_moren_icon)
				.cacheInMemory(true).build();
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
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			int size = context.getResources().getDisplayMetrics().widthPixels / 5;
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.displayImage(list.get(position), iv, options);
		return iv;
	}
}
