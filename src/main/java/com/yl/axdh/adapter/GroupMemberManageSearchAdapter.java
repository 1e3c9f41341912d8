/*
 * Shows group members as checkable rows and narrows them by a phone-number or name substring.
 * setContacts stores the full list in both fields. Each filter searches list and publishes a new
 * ArrayList into contacts, which getView then shows. Checked state comes from the static
 * GroupMemberActivity.selectedMap, keyed by contact id.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.GroupMemberActivity;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 群成员列表adapter
 * 
 */
public class GroupMemberManageSearchAdapter extends BaseAdapter {

	private int flag = -1;

	private List<Contacts> contacts;
	private Context context;
	private int currentPosition = -1;
	private String filterNum;
	private String filterName;
	// 过滤前的完整列表
	private List<Contacts> list;

	public GroupMemberManageSearchAdapter(Context context, int flag) {
		this.context = context;
		this.flag = flag;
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

	/**
	 * Both fields point at one list after this call, so a removeContacts or clearContacts made
	 * before filtering also changes the filter source.
	 */
	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
		list = this.contacts;
	}

	public void setCurrentPosition(int position) {
		this.currentPosition = position;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Only the shown list is replaced, and filters keep searching the list given to setContacts.
	 * Before any filter both fields are one object, so the clear is skipped to keep the filter source.
	 */
	public void notifyChange(List<Contacts> contacts) {
		if (this.contacts != null && this.contacts != list) {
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
					R.layout.contact_group_search_list_item, null);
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

		holder.contact.setText(contacts.get(position).getName());
		// Icons follow the filtered position, so a contact may show a different icon here than in
		// the full list.
		int p = position % 5;
		holder.phone.setImageResource(Constants.ImageConstants.TITLE_ICONS[p]);
		// Unseen ids are put in as false, so the Boolean read below unboxes without error and new
		// rows start unchecked.
		if (GroupMemberActivity.selectedMap.get(contact.getId()) == null) {
			GroupMemberActivity.selectedMap.put(contact.getId(), false);
		}
		holder.mCbSelector.setChecked(GroupMemberActivity.selectedMap
				.get(contact.getId()));

		return convertView;
	}

	public class Holder {
		public TextView contact;
		public RelativeLayout rl_item;
		public ImageView phone;
		public CheckBox mCbSelector;
	}

	/**
	 * Each call builds a new Filter. Android runs performFiltering on a worker thread and
	 * publishResults on the UI thread.
	 */
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The shown list becomes the filter's new ArrayList and list is left unchanged.
				// Zero matches invalidates the data set instead of just notifying a change.
				contacts = (ArrayList<Contacts>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// constraint and every phone number must be non-null, or this throws. The key is
				// also kept in filterNum.
				String key = constraint.toString();
				filterNum = key;
				FilterResults results = new FilterResults();
				ArrayList<Contacts> mContacts = new ArrayList<Contacts>();
				// Matching is a plain substring test, so an empty key matches every contact and
				// "138" matches "13812345678".
				if (list != null && list.size() != 0) {
					for (Contacts c : list) {
						if (c.getPhoneNumber().indexOf(key) >= 0
								|| c.getPhoneNumber().indexOf(key) > -1) {
							mContacts.add(c);
						}
					}
				}
				results.values = mContacts;
				results.count = mContacts.size();
				return results;
			}

		};
		return filter;
	}

	public void setFilterName(String name) {
		filterName = name;

	}

	public void setFilterNum(String num) {
		filterNum = num;
	}



	public Filter getFilterName() {
		Filter filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The result list replaces contacts, and no match invalidates the data set, as in
				// the number filter.
				contacts = (ArrayList<Contacts>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Names are matched as case-sensitive substrings of getName, which must not be
				// null. The key is kept in filterName.
				String key = constraint.toString();
				filterName = key;
				FilterResults results = new FilterResults();
				ArrayList<Contacts> mContacts = new ArrayList<Contacts>();
				if (list != null && list.size() != 0) {
					for (Contacts c : list) {
						if (c.getName().indexOf(key) >= 0
								|| c.getName().indexOf(key) > -1) {
							mContacts.add(c);
						}
					}
				}
				results.values = mContacts;
				results.count = mContacts.size();
				return results;
			}

		};
		return filter;
	}
}
