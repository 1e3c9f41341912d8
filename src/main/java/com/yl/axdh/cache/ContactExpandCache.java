/*
 * Lazily created singleton map from contact id to ContactsExpandInfo.
 */
package com.yl.axdh.cache;

import com.yl.axdh.bean.ContactsExpandInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人扩展信息（头像、公司、职位、颜色、分组）缓存，按联系人 id 存放。
 */
public class ContactExpandCache
{
	private static ContactExpandCache		mInstance	= null;
	private Map<String, ContactsExpandInfo>	mMapCache	= new HashMap<String, ContactsExpandInfo>();

	private ContactExpandCache()
	{
	}

	public static synchronized ContactExpandCache getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ContactExpandCache();
		}
		return mInstance;
	}

	public Map<String, ContactsExpandInfo> getMapCache()
	{
		// Returns the live map, not a copy, so changes made through it affect every reader.
		return mMapCache;
	}

	public void addContactCache(String contactId, ContactsExpandInfo contactsExpandInfo)
	{
		// put replaces any entry already stored for the same id, so the last call wins.
		mMapCache.put(contactId, contactsExpandInfo);
	}
}
