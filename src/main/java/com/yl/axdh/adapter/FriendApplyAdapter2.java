/*
 * Shows the call requests the user has sent, one row per ApplayMessageBean: the other user's
 * nickname and round-cornered avatar, a readable send time, and the requested topic. getView
 * inflates a row once and caches its four views in a Holder kept as the row's tag. Each time the
 * list reuses the row, it refills those views from the bean at that position.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.ApplayMessageBean;
import com.yl.axdh.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 发出的通话申请：对方头像、昵称、时间和申请的话题
 */
public class FriendApplyAdapter2 extends BaseAdapter {

	private Context context;
	private List<ApplayMessageBean> lists;
	private DisplayImageOptions options;
	private ImageLoader imageloader;

	public FriendApplyAdapter2(Context context, List<ApplayMessageBean> lists) {
		this.context = context;
		this.lists = lists;
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		// The same icon stands in while loading, for an empty address and on failure; images are
		// kept in memory only and drawn with corners of radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.message_icon_1)
				.showImageOnFail(R.drawable.message_icon_1)
				.showImageOnLoading(R.drawable.message_icon_1)
				.cacheInMemory(true).cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(20)).build();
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
	public View getView(int position, View view, ViewGroup viewgroup) {
		ApplayMessageBean message = lists.get(position);
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_message_tel_page2_item, null);
			holder = new Holder();
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_topic = (TextView) view.findViewById(R.id.tv_topic);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.tv_nickname.setText(message.getToUserNikeName());
		// currentTime holds epoch milliseconds as text; it is parsed, formatted as yyyy-MM-dd
		// HH:mm:ss and passed to TimeUtil.getConverTime for display, and text that is not a number
		// makes Long.parseLong throw NumberFormatException.
		holder.tv_time.setText(TimeUtil.getConverTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(Long.parseLong(message.getCurrentTime())))));
		// An empty or null topic falls back to a fixed request sentence.
		holder.tv_topic.setText(TextUtils.isEmpty(message.getTopic()) ? "我向你发出了通话申请！" : message.getTopic());
		imageloader.displayImage(message.getToUserTitlePath(), holder.iv_icon, options);
		return view;
	}

	class Holder {
		TextView tv_nickname, tv_time, tv_topic;
		ImageView iv_icon;
	}
}
