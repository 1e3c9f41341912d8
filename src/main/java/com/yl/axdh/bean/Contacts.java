/*
 * Models a phone contact as a head node plus a singly linked chain of further Contacts nodes, one
 * per extra number. Each extra node copies the head's id, name and sort key and shares its pinyin
 * unit list. addMultipleContact grows the chain and sets the first and hide flags, and
 * getMultipleNumbersContacts flattens it back into a list. The two comparators order contacts by
 * sort key or by where a search match starts, using the match fields as per-search state.
 */
package com.yl.axdh.bean;

import com.tellenor.model.PinyinUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 手机通讯录里的一个联系人。有多个号码时，第一个号码在这个对象里，其余号码各是一个
 * Contacts（同 id、同名字），用 nextContacts 串在后面。
 */
public class Contacts implements Serializable
{
	private static final long	serialVersionUID		= 1L;

	private String				mId;
	private String				mName;
	private String				mPhoneNumber;
	/** 排序用，拼音（大写） */
	private String				mSortKey;
	/** 名字片段集合 */
	private List<PinyinUnit>	mNamePinyinUnits		= new ArrayList<PinyinUnit>();
	/** 匹配到的关键字 */
	private StringBuffer		mMatchKeywords			= new StringBuffer();
	/** 匹配的起始索引，-1 为没有匹配 */
	private int					mMatchStartIndex		= -1;
	/** 匹配的长度 */
	private int					mMatchLength			= 0;
	/** 同一联系人的下一个号码 */
	private Contacts			mNextContacts			= null;
	/** 有多个号码的联系人的第一个 */
	private boolean				mFirstMultipleContacts	= false;
	/** 多个号码中后面的号码，不单独显示 */
	private boolean				mHideMultipleContacts	= false;

	/** 按 sortKey 升序 */
	public static Comparator<Contacts>	mAscComparator		= new Comparator<Contacts>()
	{
		@Override
		public int compare(Contacts lhs, Contacts rhs)
		{
			return compareSortKey(lhs, rhs);
		}
	};

	/** 搜索结果：匹配位置靠前的在前，位置相同按 sortKey */
	public static Comparator<Contacts>	mSearchComparator	= new Comparator<Contacts>()
	{
		@Override
		public int compare(Contacts lhs, Contacts rhs)
		{
			if (lhs.getMatchStartIndex() != rhs.getMatchStartIndex())
			{
				// Example: start indexes 2 and 5 give -1, so the earlier match sorts first; only
				// equal indexes fall through to the sort key.
				return lhs.getMatchStartIndex() < rhs.getMatchStartIndex() ? -1 : 1;
			}
			return compareSortKey(lhs, rhs);
		}
	};

	public Contacts()
	{
	}

	public Contacts(String id, String name, String phoneNumber)
	{
		mId = id;
		mName = name;
		mPhoneNumber = phoneNumber;
	}

	/**
	 * 给联系人再加一个号码：接在号码链的最后，并隐藏；链里已有这个号码时不加。
	 */
	public static void addMultipleContact(Contacts contacts, String phoneNumber)
	{
		// The walk checks the head and every later node, so a number already anywhere in the chain
		// is ignored. It stops on the last node, where the new one is linked; contacts must be
		// non-null.
		Contacts last = contacts;
		while (true)
		{
			// Null-safe equality: a null number matches only a node whose number is also null.
			if (phoneNumber == null ? last.getPhoneNumber() == null
					: phoneNumber.equals(last.getPhoneNumber()))
			{
				return;
			}
			if (last.getNextContacts() == null)
			{
				break;
			}
			last = last.getNextContacts();
		}
		Contacts next = new Contacts(contacts.getId(), contacts.getName(),
				phoneNumber);
		next.setSortKey(contacts.getSortKey());
		// The same pinyin list object is shared, not copied, so a change made through one node
		// shows in every node.
		next.setNamePinyinUnits(contacts.getNamePinyinUnits());
		next.setHideMultipleContacts(true);
		// Only the node passed in is flagged as first; each appended node is flagged as hidden.
		contacts.setFirstMultipleContacts(true);
		last.setNextContacts(next);
	}

	/**
	 * 联系人的所有号码：它自己和链上后面的各个。
	 */
	public static List<Contacts> getMultipleNumbersContacts(Contacts contacts)
	{
		// A null argument gives an empty list; otherwise the head comes first, then each linked
		// node in chain order.
		List<Contacts> list = new ArrayList<Contacts>();
		Contacts current = contacts;
		while (current != null)
		{
			list.add(current);
			current = current.getNextContacts();
		}
		return list;
	}

	private static int compareSortKey(Contacts lhs, Contacts rhs)
	{
		// A null sort key is read as "", so it sorts before any non-empty key. The compare is by
		// UTF-16 code unit, not by locale.
		String lKey = lhs.getSortKey() == null ? "" : lhs.getSortKey();
		String rKey = rhs.getSortKey() == null ? "" : rhs.getSortKey();
		return lKey.compareTo(rKey);
	}

	public String getId()
	{
		return mId;
	}

	public void setId(String id)
	{
		mId = id;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getPhoneNumber()
	{
		return mPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		mPhoneNumber = phoneNumber;
	}

	public String getSortKey()
	{
		return mSortKey;
	}

	public void setSortKey(String sortKey)
	{
		mSortKey = sortKey;
	}

	public List<PinyinUnit> getNamePinyinUnits()
	{
		return mNamePinyinUnits;
	}

	public void setNamePinyinUnits(List<PinyinUnit> namePinyinUnits)
	{
		mNamePinyinUnits = namePinyinUnits;
	}

	public StringBuffer getMatchKeywords()
	{
		return mMatchKeywords;
	}

	public void setMatchKeywords(StringBuffer matchKeywords)
	{
		mMatchKeywords = matchKeywords;
	}

	public void setMatchKeywords(String matchKeywords)
	{
		// Reuses the current buffer in place, so a buffer handed in through the StringBuffer
		// setter is changed too. A null String appends the four characters "null".
		mMatchKeywords.delete(0, mMatchKeywords.length());
		mMatchKeywords.append(matchKeywords);
	}

	public void clearMatchKeywords()
	{
		mMatchKeywords.delete(0, mMatchKeywords.length());
	}

	public int getMatchStartIndex()
	{
		return mMatchStartIndex;
	}

	public void setMatchStartIndex(int matchStartIndex)
	{
		mMatchStartIndex = matchStartIndex;
	}

	public int getMatchLength()
	{
		return mMatchLength;
	}

	public void setMatchLength(int matchLength)
	{
		mMatchLength = matchLength;
	}

	public Contacts getNextContacts()
	{
		return mNextContacts;
	}

	public void setNextContacts(Contacts nextContacts)
	{
		mNextContacts = nextContacts;
	}

	public boolean isFirstMultipleContacts()
	{
		return mFirstMultipleContacts;
	}

	public void setFirstMultipleContacts(boolean firstMultipleContacts)
	{
		mFirstMultipleContacts = firstMultipleContacts;
	}

	public boolean isHideMultipleContacts()
	{
		return mHideMultipleContacts;
	}

	public void setHideMultipleContacts(boolean hideMultipleContacts)
	{
		mHideMultipleContacts = hideMultipleContacts;
	}

	/** 同一个联系人 id 即为同一联系人 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof Contacts))
		{
			return false;
		}
		String id = ((Contacts) o).getId();
		// Only ids are compared, so chain nodes made by addMultipleContact equal their head, and a
		// HashSet keeps just one of them.
		return mId == null ? id == null : mId.equals(id);
	}

	@Override
	public int hashCode()
	{
		// Derived from the id alone to stay consistent with equals; a null id hashes to 0.
		return mId == null ? 0 : mId.hashCode();
	}
}
