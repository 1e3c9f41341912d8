/*
 * Lists contacts with name, number and a checkbox. The checked state is read from the static
 * selectedMap, keyed by list position. The adapter only reads that map; other code fills it and
 * can reach each row's CheckBox through the Holder stored as the row tag.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.Contacts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择加入黑名单的联系人：每行一个勾选框，勾选状态按列表位置存在selectedMap中
 */
public class BlackContactListAdapter extends BaseAdapter {
	/**
	 * Because this is static, it outlives the adapter and is shared by every instance. Its keys
	 * are positions, so an entry refers to a different contact once the list is reordered or
	 * resized.
	 */
	public static Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private Context context;
	private List<Contacts> list;

	public BlackContactListAdapter(Context context, List<Contacts> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_black_contacts_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Contacts contacts = list.get(position);
		holder.tv_name.setText(contacts.getName());
		holder.tv_number.setText(contacts.getPhoneNumber());
		// A missing key counts as unchecked, and the null check avoids unboxing null. Setting the
		// state on every bind stops a recycled row from showing the previous contact's tick.
		holder.checkbox.setChecked(selectedMap.get(position) != null && selectedMap.get(position));
		return convertView;
	}

	/**
	 * Stored as the row tag. checkbox is public so code outside the adapter can read or change it.
	 */
	public class Holder {
		TextView tv_name, tv_number;
		public CheckBox checkbox;
	}
}
