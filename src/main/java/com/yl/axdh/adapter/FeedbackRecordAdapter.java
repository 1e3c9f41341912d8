/*
 * Fills each feedback row from a list of Feedback beans. One avatar address, given once to the
 * constructor, is shown on every row beside the feedback text and its creation time, and the reply
 * line appears only when that row carries an admin reply. The list inflates a row once and then
 * reuses it, so every view is set again on each call.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;
import com.yl.axdh.bean.Feedback;

import java.util.List;

/**
 * 反馈记录：用户头像、反馈内容和时间，有回复时显示回复
 */
public class FeedbackRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Feedback> list;
	private String headImg;
	private ImageLoader imageLoader;

	public FeedbackRecordAdapter(Context context, List<Feedback> list, String headImg) {
		this.context = context;
		this.list = list;
		this.headImg = headImg;
		// Takes the shared loader and sets it up with default settings from this context before
		// any row asks it for an image.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.feedback_record_item, null);
		}
		Feedback feedback = list.get(position);
		imageLoader.displayImage(headImg, (ImageView) convertView.findViewById(R.id.iv_head));
		((TextView) convertView.findViewById(R.id.tv_feedback)).setText(feedback.getFeedback());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(feedback.getCreateTime());
		TextView tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
		// Visibility is set on every call because a reused row may still show the reply of an
		// earlier item.
		tv_reply.setVisibility(TextUtils.isEmpty(feedback.getAdminReply()) ? View.GONE : View.VISIBLE);
		tv_reply.setText("回复：" + feedback.getAdminReply());
		return convertView;
	}
}
