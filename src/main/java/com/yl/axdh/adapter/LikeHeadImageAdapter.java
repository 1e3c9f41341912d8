/*
 * Reuses ImageAdapter's grid, with each like's user avatar address per cell, round CircleImageView
 * cells, seven per row and a default head placeholder.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.yl.axdh.R;
import com.yl.axdh.bean.FriendCircleLike;
import com.yl.axdh.utils.CircleImageView;

import java.util.List;

/**
 * 点赞的人的头像：圆形，每行七个
 */
public class LikeHeadImageAdapter extends ImageAdapter {
	private List<FriendCircleLike> list;

	public LikeHeadImageAdapter(Context context, List<FriendCircleLike> list) {
		super(context, list, R.drawable.account_head_icon, 7);
		// Kept typed here so urlAt can read FriendCircleLike without a cast; it is the same list
		// the parent counts.
		this.list = list;
	}

	@Override
	protected String urlAt(int position) {
		return list.get(position).getLikeUserId_headImge();
	}

	@Override
	protected ImageView newImageView(Context context) {
		return new CircleImageView(context);
	}
}
