/*
 * Shows incoming requests, each with the sender's nickname, avatar, time, topic, a message count
 * and ignore/accept buttons. Taps change no state here. Instead they post a Message to the Handler
 * passed in: what 0 for ignore, and what 1 for accept with the row position in arg1. Both carry
 * the bean in obj. A status of "1" renders the row as already ignored. Avatars load through the
 * Universal Image Loader singleton, configured in the constructor.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
 * 同意或忽略或增加好友的适配
 */
public class FriendApplyAdapter1 extends BaseAdapter {

	private Context context;
	private List<ApplayMessageBean> lists;
	private DisplayImageOptions options;
	private ImageLoader imageloader;
	/**
	 * Receives the button taps; the owner must handle what 0 (ignore) and what 1 (accept).
	 */
	private Handler handler;

	public FriendApplyAdapter1(Context context, List<ApplayMessageBean> lists,
			Handler handler) {
		super();
		this.context = context;
		this.lists = lists;
		this.handler = handler;
		
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		// Shows message_icon_1 while loading, on failure and for empty URIs. Caches in memory only
		// and rounds corners with a radius of 20.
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
	public View getView(final int position, View view, ViewGroup viewgroup) {
		final ApplayMessageBean message = lists.get(position);
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_message_tel_page1_item, null);
			holder = new Holder();
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_lose = (TextView) view.findViewById(R.id.tv_lose);
			holder.tv_receive = (TextView) view.findViewById(R.id.tv_receive);

			holder.tv_msgcount = (TextView) view.findViewById(R.id.tv_msgcount);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tv_topic = (TextView) view.findViewById(R.id.tv_topic);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// An empty count displays as "1".
		holder.tv_msgcount
				.setText(TextUtils.isEmpty(message.getCount()) ? "1" : message
						.getCount());
		holder.tv_nickname.setText(message.getToUserNikeName());

		// getCurrentTime holds epoch milliseconds as text, formatted as "yyyy-MM-dd HH:mm:ss"
		// before TimeUtil converts it; "0" becomes "1970-01-01 00:00:00" in UTC, shifted to the
		// device time zone. Non-numeric text makes Long.parseLong throw a NumberFormatException
		// out of getView.
		holder.tv_time.setText(TimeUtil.getConverTime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(message
				.getCurrentTime())))));
		holder.tv_topic.setText(TextUtils.isEmpty(message.getTopic()) ? "我向你发出了通话申请！"
				: message.getTopic());
		imageloader.displayImage(message.getToUserTitlePath(),holder.iv_icon,options);
		// Status "1" means already ignored: the ignore button is disabled and the count and accept
		// button are hidden. The else branch restores all of these, because a recycled view may
		// carry the ignored state from another row.
		if (message.getStatus().equals("1")) {
			holder.tv_lose.setText("已忽略");
			holder.tv_lose.setClickable(false);
			holder.tv_lose.setEnabled(false);
			holder.tv_msgcount.setVisibility(View.INVISIBLE);
			holder.tv_receive.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_lose.setText("忽略");
			holder.tv_lose.setClickable(true);
			holder.tv_lose.setEnabled(true);
			holder.tv_msgcount.setVisibility(View.VISIBLE);
			holder.tv_receive.setVisibility(View.VISIBLE);
		}
		// Listeners are rebound on every bind so they capture this row's bean and position, not
		// those of the row the view last showed.
		holder.tv_lose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
		holder.tv_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accept also sends the position so the handler can locate the row in the list.
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
		return view;
	}

	class Holder {
		TextView tv_nickname, tv_time, tv_lose, tv_receive, tv_msgcount,
				tv_topic;
		ImageView iv_icon;
	}
}
