/*
 * Renders search results with the matched part of the name and number coloured. getView works out
 * a {start, length} match for each field, and mark applies the colour span. mark leaves the text
 * plain when the match is null or falls outside the text, so a bad index never throws. In flag 1,
 * a single stored match goes either to the name or to the number. In flag 0, filterName and
 * filterNum are searched separately, so both fields can be highlighted at once.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.utils.PingYinUtil;

import java.util.List;

/**
 * 搜索联系人的结果列表，匹配的部分标成蓝色。flag 0：按输入的文字找名字（原文、拼音开头或首字母）
 * 和号码里的位置；flag 1（拨号盘 T9）：用联系人记下的匹配位置。
 */
public class ContactSearchAdapter extends BaseAdapter {

	private static final int MATCH_COLOR = Color.parseColor("#1E88E5");

	private Context context;
	private int flag;
	private List<Contacts> contacts;
	private String filterName;
	private String filterNum;

	public ContactSearchAdapter(Context context, int flag) {
		this.context = context;
		this.flag = flag;
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}

	public List<Contacts> getContacts() {
		return contacts;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public void setFilterNum(String filterNum) {
		this.filterNum = filterNum;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Contacts contact = contacts.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_search_list_item, null);
		}
		String name = contact.getName() == null ? "" : contact.getName();
		String number = contact.getPhoneNumber() == null ? "" : contact.getPhoneNumber();
		int[] nameMatch;
		int[] numberMatch;
		if (flag == 1) {
			int start = contact.getMatchStartIndex();
			int length = contact.getMatchLength();
			// The stored match counts for the name only if that name substring equals the
			// keywords. For example, name "Li Lei" with start 3, length 3 and keywords "Lei"
			// highlights "Lei" in the name. Otherwise the same range is applied to the number.
			boolean inName = start >= 0 && start + length <= name.length()
					&& name.substring(start, start + length).equals(contact.getMatchKeywords().toString());
			nameMatch = inName ? new int[] { start, length } : null;
			// A start below 0 means there is no match, so neither field is marked.
			numberMatch = inName || start < 0 ? null : new int[] { start, length };
		} else {
			nameMatch = matchName(name, filterName);
			// indexOf marks only the first occurrence of filterNum.
			numberMatch = TextUtils.isEmpty(filterNum) || !number.contains(filterNum) ? null
					: new int[] { number.indexOf(filterNum), filterNum.length() };
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mark(name, nameMatch));
		((TextView) convertView.findViewById(R.id.tv_number)).setText(mark(number, numberMatch));
		return convertView;
	}

	/** 名字里匹配的起点和长度：原文、首字母、拼音开头，依次找；没有时为 null */
	private int[] matchName(String name, String input) {
		// Null or empty input means no name highlight.
		if (TextUtils.isEmpty(input) || name.length() == 0) {
			return null;
		}
		// The comparison ignores case because both sides are upper-cased. The returned length is
		// the input's length.
		String upper = input.toUpperCase();
		int index = name.toUpperCase().indexOf(upper);
		if (index >= 0) {
			return new int[] { index, input.length() };
		}
		// The index within the initials is used as an index into the name. This lines up only when
		// getFirstSpell yields one letter per character.
		index = PingYinUtil.getFirstSpell(name).toUpperCase().indexOf(upper);
		if (index >= 0) {
			return new int[] { index, input.length() };
		}
		// 拼音开头：数出拼音覆盖输入的那几个字
		int covered = 0;
		for (int i = 0; i < name.length(); i++) {
			covered += PingYinUtil.getPingYin(name.substring(i, i + 1)).length();
			if (covered >= upper.length()) {
				return PingYinUtil.getPingYin(name).toUpperCase().startsWith(upper) ? new int[] { 0, i + 1 } : null;
			}
		}
		return null;
	}

	private CharSequence mark(String text, int[] match) {
		// Rejects a null match, a negative start, or an end past the text, for example {4, 3} on a
		// 5-character number.
		if (match == null || match[0] < 0 || match[0] + match[1] > text.length()) {
			return text;
		}
		SpannableString s = new SpannableString(text);
		s.setSpan(new ForegroundColorSpan(MATCH_COLOR), match[0], match[0] + match[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}
}
