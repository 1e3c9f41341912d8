/*
 * Shows a call-message conversation. Each row has a time line plus a left and a right bubble, and
 * getView shows only one of them, chosen by from. It loads the matching avatar, either myTitlePath
 * or toTitlePath, with rounded corners. setTitles and setLists replace the avatars or messages
 * without notifying, so the caller must call notifyDataSetChanged to show the change.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.CallMessageBean;
import com.yl.axdh.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 通话消息：from "0" 是自己发的（右边，自己的头像），其余是对方发的（左边，对方的头像）
 */
public class CallMsgPageAdapter extends BaseAdapter {

	private Context context;
	private List<CallMessageBean> lists;
	private String myTitlePath, toTitlePath;
	private ImageLoader imageloader;
	private DisplayImageOptions options;

	/**
	 * lists must not be null, since getCount calls size() on it directly.
	 */
	public CallMsgPageAdapter(Context context, List<CallMessageBean> lists, String myTitlePath, String toTitlePath) {
		this.context = context;
		this.lists = lists;
		setTitles(myTitlePath, toTitlePath);
		imageloader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton with default settings. Universal Image
		// Loader ignores a repeated init, so any earlier configuration stays in effect.
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		// Empty URI, failure and loading all show message_icon_1. Images are cached in memory but
		// not on disk and drawn with 20px rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.message_icon_1)
				.showImageOnFail(R.drawable.message_icon_1)
				.showImageOnLoading(R.drawable.message_icon_1)
				.cacheInMemory(true).cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	public void setTitles(String myTitlePath, String toTitlePath) {
		this.myTitlePath = myTitlePath;
		this.toTitlePath = toTitlePath;
	}

	public void setLists(List<CallMessageBean> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CallMessageBean bean = lists.get(position);
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_message_call_item, null);
			holder = new Holder();
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
			holder.ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
			holder.iv_left_head = (ImageView) view.findViewById(R.id.iv_left_head);
			holder.iv_right_head = (ImageView) view.findViewById(R.id.iv_right_head);
			holder.tv_left_content = (TextView) view.findViewById(R.id.tv_left_content);
			holder.tv_right_content = (TextView) view.findViewById(R.id.tv_right_content);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// currentTime must be epoch milliseconds as a decimal string, or parseLong throws
		// NumberFormatException. It is formatted in the device time zone before
		// TimeUtil.getConverTime converts it.
		holder.tv_time.setText(TimeUtil.getConverTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(Long.parseLong(bean.getCurrentTime())))));
		// Any value other than "0", null included, is treated as the other side.
		boolean mine = "0".equals(bean.getFrom());
		// Both visibilities are set on every bind, since a recycled row may come from either side.
		holder.ll_right.setVisibility(mine ? View.VISIBLE : View.GONE);
		holder.ll_left.setVisibility(mine ? View.GONE : View.VISIBLE);
		if (mine) {
			holder.tv_right_content.setText(bean.getContent());
			imageloader.displayImage(myTitlePath, holder.iv_right_head, options);
		} else {
			holder.tv_left_content.setText(bean.getContent());
			imageloader.displayImage(toTitlePath, holder.iv_left_head, options);
		}
		return view;
	}

	class Holder {
		TextView tv_time, tv_left_content, tv_right_content;
		LinearLayout ll_left, ll_right;
		ImageView iv_left_head, iv_right_head;
	}
}
