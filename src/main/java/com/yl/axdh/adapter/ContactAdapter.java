/*
 * Renders the sorted contact list. Each row has a section letter taken from its sortKey, the name,
 * and a head image. The image is the photo path from ContactExpandCache, or otherwise one of the
 * built-in TITLE_ICONS. Clicks are not handled here; send posts them to the owner's handler.
 * getPositionForSection scans the same getLetter values so callers can jump to a letter.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yl.axdh.R;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.ContactsExpandInfo;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactExpandCache;
import com.yl.axdh.constant.Constants;

import java.util.List;

/**
 * 联系人列表（A-Z）：同一首字母的第一个联系人上方显示字母。点击一行发 5（打开详情），
 * 点“编辑”发 3（编辑联系人），arg1 为位置，obj 为联系人。
 */
public class ContactAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<Contacts> contacts;

	public ContactAdapter(Context context, UserInfo user, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Contacts contact = contacts.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, null);
		}
		TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
		String letter = getLetter(contact);
		// The header shows only when the letter differs from the previous row, so contacts must
		// already be grouped by letter. For example, Anna, Amy, Bob show "A", nothing, "B".
		if (position > 0 && letter.equals(getLetter(contacts.get(position - 1)))) {
			tvLetter.setVisibility(View.GONE);
		} else {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(letter);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
		// The cache is keyed by contact id. A missing entry or an empty path falls back to a
		// built-in icon.
		ContactsExpandInfo info = ContactExpandCache.getInstance().getMapCache().get(contact.getId());
		if (info != null && !TextUtils.isEmpty(info.getPhotoPath())) {
			ImageLoader.getInstance().displayImage("file:///" + info.getPhotoPath(), ivHead,
					Constants.ImageOptionsConstants.CONTACT_HEAD_OPTION);
		} else {
			// The icon cycles by position, for example row 7 uses TITLE_ICONS[2]. The same contact
			// can therefore get a different icon when its position changes.
			ivHead.setImageResource(Constants.ImageConstants.TITLE_ICONS[position % 5]);
		}
		convertView.findViewById(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(5, position, contact);
			}
		});
		convertView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(3, position, contact);
			}
		});
		return convertView;
	}

	private void send(int what, int position, Contacts contact) {
		// obtainMessage takes a Message from the shared pool. arg1 carries the position and arg2
		// is always 0.
		Message msg = handler.obtainMessage(what, position, 0, contact);
		handler.sendMessage(msg);
	}

	/** 排序字母：sortKey 的首字母，不是 A-Z 的归到 # */
	private String getLetter(Contacts contact) {
		String sortKey = contact.getSortKey();
		// A null or empty sortKey gives '#'. For example, "zhang" gives "Z" and "3abc" gives "#".
		char first = TextUtils.isEmpty(sortKey) ? '#' : sortKey.toUpperCase().charAt(0);
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	/**
	 * 第一个排序字母为 section 的联系人的位置，没有时为 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// section is compared as a character code, for example 66 for 'B', and '#' finds the
			// first contact without a letter. Each call is a linear scan.
			if (getLetter(contacts.get(i)).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
