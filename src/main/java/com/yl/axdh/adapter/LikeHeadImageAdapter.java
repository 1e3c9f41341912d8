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
import com.yl.axdh.bean.FriendCircleLike;
import com.yl.axdh.utils.CircleImageView;

import java.util.List;

/**
 * 点赞的人的头像
 */
public class LikeHeadImageAdapter extends BaseAdapter {
	private Context context;
	private List<FriendCircleLike> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public LikeHeadImageAdapter(Context context, List<FriendCircleLike> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.account_head_icon)
				.showImageOnFail(R.drawable.account_head_icon).showImageOnLoading(R.drawable.account_head_icon)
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
			iv = new CircleImageView(context);
			int size = context.getResources().getDisplayMetrics().widthPixels / 7;
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.displayImage(list.get(position).getLikeUserId_headImge(), iv, options);
		return iv;
	}
}
