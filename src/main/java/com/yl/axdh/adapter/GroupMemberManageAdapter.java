/*
 * Binds group members as checkable rows with pinyin letter headers and position-based icons. Each
 * row's checked state lives in the static GroupMemberActivity.selectedMap, keyed by contact id and
 * shared with that activity, so selections survive scrolling and view reuse. The list is set from
 * outside and can be trimmed, cleared or swapped.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.GroupMemberActivity;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.utils.PingYinUtil;

import java.util.List;

/**
 * 
 * 群成员列表adapter
 * 
 */
public class GroupMemberManageAdapter extends BaseAdapter {

	private List<Contacts> contacts;
	private Context context;
	private int currentPosition = -1;

	public GroupMemberManageAdapter(Context context, UserInfo userInfo) {
		this.context = context;
	}

	public void removeContacts(int key) {
		if (contacts != null) {
			contacts.remove(key);
		}

	}

	public void clearContacts() {
		if (contacts != null) {
			contacts.clear();
		}
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;

	}

	public void setCurrentPosition(int position) {
		this.currentPosition = position;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * The previous list is cleared before the swap, so passing the list already held empties it as
	 * well.
	 */
	public void notifyChange(List<Contacts> contacts) {
		if (this.contacts != null) {
			this.contacts.clear();
		}
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	public List<Contacts> getContacts() {
		return this.contacts;
	}

	@Override
	public int getCount() {
		return this.contacts == null ? 0 : this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Contacts contact = this.contacts.get(position);
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_member_manage_list_item, null);
			holder.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			holder.contact = (TextView) convertView.findViewById(R.id.contact);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone);
			holder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			holder.mCbSelector = (CheckBox) convertView
					.findViewById(R.id.cb_selector);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Headers need members sorted by initial: a letter shows on the first row and wherever it
		// differs from the row above.
		if (position != 0
				&& getFirstLetter(contacts.get(position - 1).getName())
						.equals(getFirstLetter(contacts.get(position).getName()))) {
			holder.tv_letter.setVisibility(View.GONE);
		} else {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(getFirstLetter(contacts.get(position).getName()));
		}
		holder.contact.setText(contacts.get(position).getName());
		// One of five icons is chosen by position, so position 12 gets index 2.
		int p = position % 5;
		holder.phone.setImageResource(Constants.ImageConstants.TITLE_ICONS[p]);
		// An id never seen before is stored as false, so the unboxing below never meets null and
		// new members start unchecked.
		if (GroupMemberActivity.selectedMap.get(contact.getId()) == null) {
			GroupMemberActivity.selectedMap.put(contact.getId(), false);
		}
		// The checkbox is set from the map on every bind because the recycled view may still show
		// another contact's state.
		holder.mCbSelector.setChecked(GroupMemberActivity.selectedMap
				.get(contact.getId()));
		return convertView;
	}

	private String getFirstLetter(String name) {
		// A null name or empty pinyin gives an empty string; otherwise the result is the
		// upper-cased first pinyin letter.
		String pinyin = name == null ? null : PingYinUtil.getPingYin(name);
		return pinyin == null || pinyin.isEmpty() ? "" : pinyin.substring(0,
				1).toUpperCase();
	}

	public class Holder {
		public TextView contact, tv_letter;
		public RelativeLayout rl_item;
		public ImageView phone;
		public CheckBox mCbSelector;
	}
}
