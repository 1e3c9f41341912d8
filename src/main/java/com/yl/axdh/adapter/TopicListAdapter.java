/*
 * Lists topics with the title wrapped in # marks and the content beneath; the list is empty until
 * freshDataList supplies one.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.Topic;

import java.util.List;

/**
 * 话题列表：标题和内容
 */
public class TopicListAdapter extends BaseAdapter {
	private Context context;
	private List<Topic> list;

	public TopicListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the list view to redraw.
	 */
	public void freshDataList(List<Topic> list) {
		this.list = list;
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
	public View getView(int position, View converView, ViewGroup parent) {
		// New rows are inflated without a parent; reused rows just get new text.
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(R.layout.activity_topic_item, null);
		}
		Topic topic = list.get(position);
		((TextView) converView.findViewById(R.id.tv_topic_title)).setText("#" + topic.getTitle() + "#");
		((TextView) converView.findViewById(R.id.tv_topic_content)).setText(topic.getContent());
		return converView;
	}
}
