/*
 * Lists system messages with their content and a readable time, reusing each row's two text views
 * through a Holder tag. A long press on a row sends the handler a message with what 0 and arg1 set
 * to that row's position. The receiving code decides what to do with it.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 系统消息列表：内容和时间；长按一条把位置交给handler（what 0，arg1 位置）以删除
 */
public class SystemMsgAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> lists;
	private Handler handler;

	public SystemMsgAdapter(Context context, List<MessageBean> lists, Handler handler) {
		this.context = context;
		this.lists = lists;
		this.handler = handler;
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
		MessageBean msg = lists.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_message_system_item, null);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_msg_content.setText(msg.getMessageContent());
		// currentTime holds epoch milliseconds as text; it is formatted as yyyy-MM-dd HH:mm:ss
		// before TimeUtil.getConverTime produces the displayed string.
		holder.tv_msg_time.setText(TimeUtil.getConverTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(Long.parseLong(msg.getCurrentTime())))));
		// A new listener is set on every bind, so a reused row reports its current position, not
		// the one it was created for.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Message m = new Message();
				m.what = 0;
				m.arg1 = position;
				handler.sendMessage(m);
				// Returning true consumes the press, so no click follows it.
				return true;
			}
		});
		return convertView;
	}

	private class Holder {
		TextView tv_msg_content, tv_msg_time;
	}
}
