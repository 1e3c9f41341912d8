/*
 * Lazily created singleton around one list of Contacts. getContactCache returns that live list, so
 * edits made by callers and by the add and remove methods here act on the same object.
 */
package com.yl.axdh.cache;

import com.yl.axdh.bean.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人缓存：ContactsHelper 加载完通讯录后放进来，各页面从这里取。
 */
public class ContactCache
{
	private static ContactCache	mInstance		= null;
	/**
	 * Starts as an empty ArrayList; setContactCache swaps the reference without copying, and after
	 * a null is set every later call throws NullPointerException.
	 */
	private List<Contacts>		mContactCache	= new ArrayList<Contacts>();

	private ContactCache()
	{
	}

	public static synchronized ContactCache getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ContactCache();
		}
		return mInstance;
	}

	/** 缓存的联系人列表，未加载时为空列表 */
	public List<Contacts> getContactCache()
	{
		return mContactCache;
	}

	/** 换成新加载的列表 */
	public void setContactCache(List<Contacts> contacts)
	{
		mContactCache = contacts;
	}

	/** 删除 position 处的联系人，position 不在列表内时不动 */
	public void remove(int position)
	{
		if (position >= 0 && position < mContactCache.size())
		{
			mContactCache.remove(position);
		}
	}

	/** 放到 position 处，position 不在列表内时放到最后 */
	public void add(int position, Contacts contacts)
	{
		if (position >= 0 && position <= mContactCache.size())
		{
			mContactCache.add(position, contacts);
		}
		else
		{
			mContactCache.add(contacts);
		}
	}

	/**
	 * 按 sortKey 放到第一个比它大的联系人前面，返回放入的位置。
	 */
	public int add(Contacts contacts)
	{
		int position = 0;
		// Walks past every entry that sorts at or before the new one, so equal keys land after
		// existing ones; with keys A, C, C, D and a new C, the loop stops at D and inserts at 3.
		// The list stays sorted only if it was sorted before.
		while (position < mContactCache.size()
				&& Contacts.mAscComparator.compare(mContactCache.get(position), contacts) <= 0)
		{
			position++;
		}
		mContactCache.add(position, contacts);
		return position;
	}

	/** 联系人在缓存中的位置（按 id），没有时为 -1 */
	public int getPosition(Contacts contacts)
	{
		// indexOf relies on Contacts.equals, so the match depends on how that class defines
		// equality.
		return mContactCache.indexOf(contacts);
	}
}
