/*
 * Binds a list of MessageBean items to rows that show a head image, the message text and a
 * formatted time. Row views are recycled through a Holder kept as the view tag, so child views are
 * only inflated and looked up when no convertView is passed in. A long press on the text posts a
 * Message to the supplied Handler with the row position. A tap opens a comment or like detail
 * screen, chosen by message type and subject id. The adapter reads the caller's list directly, so
 * the caller changes that list and then calls notifyDataSetChanged.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.yl.axdh.activity.friend.FollowDetailActivity;
import com.yl.axdh.activity.friend.FriendCircleDetailActivity;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PyMsgAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> lists;
	private Handler handler;
	private ImageLoader imageloader;
	private DisplayImageOptions options;

	public PyMsgAdapter(Context context, List<MessageBean> lists, Handler handler) {
		this.context = context;
		this.lists = lists;
		// 获取handler的对象，用于回调
		this.handler = handler;
		// The shared ImageLoader singleton is initialised with default settings before it is used.
		// The options fall back to message_icon_4 when the URI is empty or the load fails, and
		// round corners with a radius of 20.
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.message_icon_4)
				.showImageOnFail(R.drawable.message_icon_4).cacheInMemory(true)
				.cacheOnDisk(false)// 不强制把图片缓存SD卡
				.displayer(new RoundedBitmapDisplayer(20))// 设置图片的圆角度
				.build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is final so the click listeners below can capture the bean for this position.
		final MessageBean msg = lists.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_message_py_item, null);
			holder.tv_msg_content = (TextView) convertView
					.findViewById(R.id.tv_msg_content);
			holder.tv_msg_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.head_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if(!TextUtils.isEmpty(msg.getToUserTitlePath())){
			imageloader.displayImage(msg.getToUserTitlePath(), holder.iv_head, options);
		} else {
			// When there is no head path, any pending load on this recycled ImageView is cancelled
			// first, so a late image from an earlier row cannot replace the default icon.
			imageloader.cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageResource(R.drawable.message_icon_4);
		}
		holder.tv_msg_content.setText(msg.getMessageContent());
		holder.tv_msg_content
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (handler != null) {
							Message msg = new Message();
							// The receiver gets what = 0 and arg1 = the row position, which it can
							// map back to a bean with getItem. Returning false leaves the long
							// press unconsumed.
							msg.what = 0;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}
						return false;
					}
				});

		holder.tv_msg_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String msg_type = msg.getMessageType();
				String sid = msg.getSubjectId();
				// Types other than "6" and "7" make the tap do nothing, and an empty subject id
				// stops before any activity starts.
				if (!TextUtils.isEmpty(msg_type)) {
					//点击查看评论跳到评论详情
					if (msg_type.equals("6")) {

						if (TextUtils.isEmpty(sid)) {
						return;
						}

						Intent intent = new Intent(context,
						FriendCircleDetailActivity.class);
						intent.putExtra("friendCircleId", msg.getSubjectId());
						context.startActivity(intent);

					}
					//点击查看点赞跳到点赞详情
					if (msg_type.equals("7")) {

						if (TextUtils.isEmpty(sid)) {
							return;
						}

						Intent intent = new Intent(context, FollowDetailActivity.class);
						intent.putExtra("friendCircleId", msg.getSubjectId());
						context.startActivity(intent);
					}
				}
			}
		});

		// currentTime must parse as epoch milliseconds. It is formatted as yyyy-MM-dd HH:mm:ss in
		// the default time zone, then passed to TimeUtil.getConverTime for display.
		holder.tv_msg_time
				.setText(TimeUtil
						.getConverTime(new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(new Date(Long
								.parseLong(msg.getCurrentTime())))));
		return convertView;
	}

	private class Holder {
		TextView tv_msg_content, tv_msg_time;
		ImageView iv_head;
	}
}
