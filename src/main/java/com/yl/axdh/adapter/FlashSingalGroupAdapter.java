/*
 * Adapts a list of groups to rows that show only each group's name. The list starts as null and is
 * supplied through setList; until then the count is 0 and getItem returns null.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.Group;

import java.util.List;

public class FlashSingalGroupAdapter extends BaseAdapter {

	private List<Group> listGroup = null;
	private Context mContext;

	public FlashSingalGroupAdapter(Context context) {

		mContext = context;
	}

	/**
	 * Stores the reference as given and does not notify the list view, so callers refresh the view
	 * after calling this.
	 */
	public void setList(List<Group> listgroupInfo) {
		this.listGroup = listgroupInfo;
	}
	
	@Override
	public int getCount() {
		return listGroup != null ? listGroup.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listGroup != null ? listGroup.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Group group = listGroup.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.flash_signal_group_item_view, null);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// StringBuilder.append turns a null group name into the text "null" rather than failing.
		holder.mName.setText(new StringBuilder().append(group.getGroupName())
				.toString());//群名字
		return convertView;

	}

	class Holder {
		TextView mName;
	}
}
