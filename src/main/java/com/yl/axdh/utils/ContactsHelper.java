/*
 * Loads the device's phone-number rows from the Android contacts provider on a background task and
 * merges rows that share a contact ID into one Contacts entry, chaining any extra numbers. It
 * gives each entry pinyin units and a sort key, orders names that start with a kanji, then merges
 * the other names in by first letter. The finished list goes to the stored Handler, to
 * ContactCache and, through parseContacts, into mBaseContacts. parseT9InputSearchContacts then
 * filters mBaseContacts by T9 digits against the pinyin units or by phone-number substring. It
 * remembers the first input that matched nothing so that later inputs containing it can skip the
 * scan.
 */
package com.yl.axdh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.tellenor.model.PinyinUnit;
import com.tellenor.util.PinyinUtil;
import com.tellenor.util.T9MatchPinyinUnits;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.cache.ContactCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ContactsHelper
{

	private static final String	TAG							= "ContactsHelper";

	/**
	 * Callbacks fired from parseContacts, which after a background load runs in onPostExecute on
	 * the main thread: success when at least one contact arrived, failure for a null or empty
	 * list.
	 */
	public interface OnContactsLoad
	{
		public void onContactsLoadSuccess();

		public void onContactsLoadFailed();
	}

	public interface OnContactsChanged
	{
		public void onContactsChanged();
	}

	private static ContactsHelper	mInstance			= null;
	/**
	 * Head entries of each contact's chain as last delivered to parseContacts; searches scan only
	 * this list and follow getNextContacts for the extra numbers.
	 */
	private List<Contacts>			mBaseContacts		= null;
	/**
	 * One list object reused by every search: each call clears and refills it, so a list returned
	 * earlier changes under whoever still holds it.
	 */
	private List<Contacts>			mSearchContacts		= null;
	/**
	 * The first non-empty input that matched nothing; kept until the input is emptied or a new
	 * input no longer contains it.
	 */
	private StringBuffer			mFirstNoSearchResultInput	= null;
	private AsyncTask<Object, Object, List<Contacts>>	mLoadTask			= null;
	private OnContactsLoad			mOnContactsLoad		= null;
	private static Context mContext;
	/**
	 * Starts true and is set false after the first finished load; only initContactsHelper sets it
	 * back to true.
	 */
	private boolean					mContactsChanged	= true;
	
	private Handler handlerContact;

	private ContactsHelper()
	{
		initContactsHelper();
	}

	/**
	 * Replaces the static context on every call, even when the instance already exists, so the
	 * next load reads the provider through the most recent caller's context.
	 */
	public static ContactsHelper getInstance(Context context)
	{
		mContext = context;
		if (mInstance == null)
		{
			mInstance = new ContactsHelper();
		}
		return mInstance;
	}

	/**
	 * Drops only the static reference; the next getInstance builds a fresh helper with empty lists
	 * and the changed flag set, so a new load can run.
	 */
	public void destroy()
	{
		if (mInstance != null)
		{
			mInstance = null;
		}
	}

	public List<Contacts> getSearchContacts()
	{
		return mSearchContacts;
	}

	public OnContactsLoad getOnContactsLoad()
	{
		return mOnContactsLoad;
	}

	public void setOnContactsLoad(OnContactsLoad mOnContactsLoad)
	{
		this.mOnContactsLoad = mOnContactsLoad;
	}

	private boolean isContactsChanged()
	{
		return mContactsChanged;
	}

	private void setContactsChanged(boolean mContactsChanged)
	{
		this.mContactsChanged = mContactsChanged;
	}


	/**
	 * Returns true only when a new background load was started; false while a task is running or
	 * once a load has finished. The handler is stored first because loadContacts, on the worker
	 * thread, posts the list to it before the result reaches parseContacts.
	 */
	public boolean startLoadContacts(Handler handler) throws Exception
	{
		handlerContact = handler;
		boolean ret = false;
		if (!isSearching() && isContactsChanged())
		{
			mLoadTask = new AsyncTask<Object, Object, List<Contacts>>()
			{
				protected List<Contacts> doInBackground(Object... params)
				{
					List<Contacts> contactsList = null;
					try
					{
						// Exceptions are printed and swallowed, leaving null so parseContacts
						// reports failure.
						contactsList = loadContacts(mContext);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					return contactsList;
				};

				protected void onPostExecute(List<Contacts> result)
				{
					parseContacts(result);
					super.onPostExecute(result);
					// Cleared even when the load failed, so later calls do not start another load.
					setContactsChanged(false);
					mLoadTask = null;
				};
			}.execute();
			ret = true;
		}
		return ret;
	}

	/**
	 * Empty input returns every visible contact with match data cleared. Input containing an
	 * earlier no-match input returns null. Otherwise it returns name matches (T9 against pinyin
	 * units) followed by phone-number substring matches, each group sorted with mSearchComparator.
	 */
	public List<Contacts> parseT9InputSearchContacts(String aInput)
			throws Exception
	{
		StringBuffer chineseKeyWord = null;
		List<Contacts> mSearchByNameContacts = new ArrayList<Contacts>();
		List<Contacts> mSearchByPhoneNumberContacts = new ArrayList<Contacts>();

		if (TextUtils.isEmpty(aInput))
		{
			if (mSearchContacts != null)
			{
				mSearchContacts.clear();
			}
			else
			{
				mSearchContacts = new ArrayList<Contacts>();
			}
			for (int i = 0; i < mBaseContacts.size(); i++)
			{
				Contacts currentContacts = mBaseContacts.get(i);
				// Walks one contact's chain of extra numbers; an entry is listed when it is the
				// first of its chain or not flagged hidden.
				while (currentContacts != null)
				{
					currentContacts.clearMatchKeywords();
					currentContacts.setMatchStartIndex(-1);
					currentContacts.setMatchLength(0);
					if (currentContacts.isFirstMultipleContacts())
					{
						mSearchContacts.add(currentContacts);
					}
					else if (!currentContacts.isHideMultipleContacts())
					{
						mSearchContacts.add(currentContacts);	
					}
					currentContacts = currentContacts.getNextContacts();
				}
			}
			mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
			return mSearchContacts;
		}
		else if (mFirstNoSearchResultInput.length() > 0)
		{
			// Uses contains, not a prefix test: after "94" found nothing, "945" and "294" both
			// return null at once, while "12" clears the record and searches.
			if (aInput.contains(mFirstNoSearchResultInput.toString()))
			{
				return null;
			}
			else
			{
				mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
			}
		}

		if (mSearchContacts != null)
		{
			mSearchContacts.clear();
		}
		else
		{
			mSearchContacts = new ArrayList<Contacts>();
		}
		
		int contactsCount = mBaseContacts.size();

		for (int i = 0; i < contactsCount; i++)
		{
			List<PinyinUnit> pinyinUnits = mBaseContacts.get(i).getNamePinyinUnits();
			chineseKeyWord = new StringBuffer();
			String name = mBaseContacts.get(i).getName();
			// A name match marks every entry in the chain with the matched keyword; phone numbers
			// are checked only when the name does not match.
			if (T9MatchPinyinUnits.matchPinyinUnits(pinyinUnits, name, aInput, chineseKeyWord))
			{
				Contacts currentContacts = mBaseContacts.get(i);
				Contacts firstContacts = currentContacts;
				while (currentContacts != null)
				{
					currentContacts.setMatchKeywords(chineseKeyWord.toString());
					// The start index comes from the first entry's name, so all numbers of one
					// contact highlight the same span; it is -1 when the keyword is not a literal
					// substring of the name.
					currentContacts.setMatchStartIndex(firstContacts.getName().indexOf(firstContacts.getMatchKeywords().toString()));
					currentContacts.setMatchLength(firstContacts.getMatchKeywords().length());
					mSearchByNameContacts.add(currentContacts);
					currentContacts = currentContacts.getNextContacts();
				}
				chineseKeyWord.delete(0, chineseKeyWord.length());
			}
			else if (mBaseContacts.get(i) != null)
			{
				Contacts currentContacts = mBaseContacts.get(i);
				if (currentContacts != null && currentContacts != null)
				{
					currentContacts = mBaseContacts.get(i);
					// Each chain entry is tested on its own, so only the numbers containing the
					// digits are listed; e.g. input "12" in "31245" gives start 1 and length 2.
					while (currentContacts != null)
					{
						if (!TextUtils.isEmpty(currentContacts.getPhoneNumber()) 
								&& currentContacts.getPhoneNumber().contains(aInput))
						{
							currentContacts.setMatchKeywords(aInput);
							currentContacts.setMatchStartIndex(currentContacts.getPhoneNumber().indexOf(aInput));
							currentContacts.setMatchLength(aInput.length());
							mSearchByPhoneNumberContacts.add(currentContacts);
							currentContacts = currentContacts.getNextContacts();
						}
						else 
						{
							currentContacts = currentContacts.getNextContacts();
						}
					}
				}
			}
		}
		if(mSearchByNameContacts.size() > 0){
			Collections.sort(mSearchByNameContacts, Contacts.mSearchComparator);
		}
		if(mSearchByPhoneNumberContacts.size() > 0){
			Collections.sort(mSearchByPhoneNumberContacts, Contacts.mSearchComparator);
		}
		// Name matches always come before number matches, whatever the comparator says.
		mSearchContacts.clear();
		mSearchContacts.addAll(mSearchByNameContacts);
		mSearchContacts.addAll(mSearchByPhoneNumberContacts);
		// Only the first failing input is kept; while it is set, longer inputs containing it never
		// reach this point.
		if (mSearchContacts.size() <= 0 && mFirstNoSearchResultInput.length() <= 0)
		{
			mFirstNoSearchResultInput.append(aInput);
		}
		return mSearchContacts;
	}

	/**
	 * Resets the flag and lists; it is only called from the constructor, so each null check takes
	 * the creating branch here.
	 */
	private void initContactsHelper()
	{
		setContactsChanged(true);
		if(mBaseContacts == null){
			mBaseContacts = new ArrayList<Contacts>();
		}
		else{
			mBaseContacts.clear();
		}
		
		if(mSearchContacts == null){
			mSearchContacts = new ArrayList<Contacts>();
		}else{
			mSearchContacts.clear();
		}
		
		if (mFirstNoSearchResultInput == null)
		{
			mFirstNoSearchResultInput = new StringBuffer();
		}
		else
		{
			mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
		}
	}

	/**
	 * Counts only a task in RUNNING state; a finished task is also set to null in onPostExecute.
	 */
	private boolean isSearching()
	{
		return mLoadTask != null
				&& mLoadTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * Runs on the worker thread. It reads one row per phone number ordered by the provider's
	 * sort_key, merges rows per contact ID and builds the ordered list. It then posts that list to
	 * the stored handler and hands it to ContactCache before returning it.
	 */
	@SuppressLint("DefaultLocale")
	private List<Contacts> loadContacts(Context aContext) throws Exception
	{

		List<Contacts> kanjiStartContacts = new ArrayList<Contacts>();//汉字开头的
		HashMap<String, Contacts> kanjiStartContactsHashMap = new HashMap<String, Contacts>();
		List<Contacts> nonKanjiStartContacts = new ArrayList<Contacts>();//非汉字开头的
		HashMap<String, Contacts> nonKanjiStartContactsHashMap = new HashMap<String, Contacts>();
		List<Contacts> contacts = new ArrayList<Contacts>();//所有联系人
		
		Cursor cursor = null;
		long startLoadTime = System.currentTimeMillis();
		final String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };

		try
		{
			cursor = aContext.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
							null, null, "sort_key");

			final int contactsIdIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
			final int contactsNameIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			final int contactsNumberIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			final int contactsRowIDIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
			while (cursor.moveToNext())
			{
				String cont_id = cursor.getString(contactsIdIndex);
				String cont_name = cursor.getString(contactsNameIndex);
				String cont_number = cursor.getString(contactsNumberIndex);
				cursor.getString(contactsRowIDIndex);
				if (!TextUtils.isEmpty(cont_number))
				{
					// Spaces and hyphens are removed, e.g. "12 34-56" becomes "123456", so
					// substring search compares numbers without separators.
					cont_number = cont_number.replace(" ", "").replace("-",
							"");
				}

				boolean kanjiStartContactsExist = kanjiStartContactsHashMap
						.containsKey(cont_id);
				boolean nonKanjiStartContactsExist = nonKanjiStartContactsHashMap
						.containsKey(cont_id);

				// A later row with an already seen contact ID only adds its number to the existing
				// entry's chain; name, pinyin units and sort key come from the first row.
				if (kanjiStartContactsExist)
				{
					Contacts container = kanjiStartContactsHashMap
							.get(cont_id);
					Contacts.addMultipleContact(container, cont_number);
					continue;
				}
				else if (nonKanjiStartContactsExist)
				{
					Contacts container = nonKanjiStartContactsHashMap
							.get(cont_id);
					Contacts.addMultipleContact(container, cont_number);
					continue;
				}

				Contacts contacstInfo = new Contacts(cont_id, cont_name,
						cont_number);
				// Fills the entry's own pinyin unit list in place; the sort key derived from it is
				// upper-cased.
				PinyinUtil.chineseStringToPinyinUnit(
						contacstInfo.getName(),
						contacstInfo.getNamePinyinUnits());
				String sortKey = PinyinUtil.getSortKey(contacstInfo
						.getNamePinyinUnits()).toUpperCase();
				sortKey = praseSortKey(sortKey);
				contacstInfo.setSortKey(sortKey);

				// The name's first character decides the group; both maps are keyed by contact ID
				// so duplicates are found in either group.
				boolean isKanji = PinyinUtil.isKanji(contacstInfo.getName()
						.charAt(0));
				if (isKanji)
				{
					kanjiStartContactsHashMap.put(cont_id,
							contacstInfo);

				}
				else
				{
				
					nonKanjiStartContactsHashMap.put(cont_id,
							contacstInfo);
				}
			}
		}
		catch (Exception e)
		{
			// 读取出错时继续使用已读取到的联系人
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		// Map value order is not defined, so each group is sorted with mAscComparator before
		// merging.
		kanjiStartContacts.addAll(kanjiStartContactsHashMap.values());
		Collections.sort(kanjiStartContacts, Contacts.mAscComparator);
	
		nonKanjiStartContacts.addAll(nonKanjiStartContactsHashMap.values());
		Collections.sort(nonKanjiStartContacts, Contacts.mAscComparator);
	
		
			// Each non-kanji contact is inserted before the first entry, scanning from lastIndex,
			// whose first letter's first character is greater. Trace with letters [A, C]: "B"
			// scans A, stops at C and goes in at 1, leaving lastIndex 2. "D" then scans C, reaches
			// the end, is appended at 3 and lastIndex becomes 4.
			contacts.addAll(kanjiStartContacts);//加载汉字开头
			int lastIndex=0;
			boolean shouldBeAdd=false;
			for (int i = 0; i < nonKanjiStartContacts.size(); i++) {
				
				String nonKanfirstLetter = PinyinUtil.getFirstLetter(nonKanjiStartContacts.get(i).getNamePinyinUnits());
				int j;
				for (j = lastIndex+0; j < contacts.size(); j++) {
					String firstLetter = PinyinUtil.getFirstLetter(contacts.get(j).getNamePinyinUnits());
					lastIndex++;
					if(firstLetter.charAt(0)>nonKanfirstLetter.charAt(0)){
						shouldBeAdd=true;
						break;
					}else{
						shouldBeAdd=false;
					}
				}
				
					// Reached when no greater letter was found or the scan started at the end;
					// equal letters never stop the scan, so a non-kanji name goes after kanji
					// names sharing its letter.
					if(j>=contacts.size()){
					lastIndex++;
					shouldBeAdd=true;
					}
				
				if(shouldBeAdd){
					contacts.add(j, nonKanjiStartContacts.get(i));//如果ASCII小的.添加
					shouldBeAdd=false;
				}
			}
		
		long endLoadTime = System.currentTimeMillis();
		Log.i("ContactsHelper", "endLoadTime-startLoadTime=["
				+ (endLoadTime - startLoadTime) + "] contacts.size()="
				+ contacts.size());
		// what 0 carries the full list as obj; it is sent from the worker thread, before
		// parseContacts receives the same list.
		if (handlerContact != null) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = contacts;
			handlerContact.sendMessage(msg);
		}
		ContactCache.getInstance().setContactCache(contacts);
		return contacts;
	}

	/**
	 * A null or empty list leaves mBaseContacts as it was and reports failure; otherwise it
	 * replaces the list, skipping entries equal to one already added, then reports success.
	 */
	public void parseContacts(List<Contacts> contacts)
	{
		if (contacts != null && contacts.size() >= 1)
		{
			if (mBaseContacts == null)
			{
				mBaseContacts = new ArrayList<Contacts>();
			}
			else
			{
				mBaseContacts.clear();
			}
			for (Contacts c : contacts)
			{
				if (!mBaseContacts.contains(c))
				{
					mBaseContacts.add(c);
				}
			}
			if (mOnContactsLoad != null)
			{
				mOnContactsLoad.onContactsLoadSuccess();
			}
		}
		else
		{
			if (mOnContactsLoad != null)
			{
				mOnContactsLoad.onContactsLoadFailed();
			}
		}
	}

	/**
	 * Returns null for null or empty input and the input itself otherwise; no branch changes the
	 * key.
	 */
	public static String praseSortKey(String aSortKey)
	{
		String sortKey = null;
		if (aSortKey != null && aSortKey.length() > 0)
		{
			sortKey = aSortKey;
			if (sortKey.charAt(0) >= 'a' && sortKey.charAt(0) <= 'z')
			{

			}
			else if (sortKey.charAt(0) >= 'A' && sortKey.charAt(0) <= 'Z')
			{

			}
			else
			{

			}
		}
		return sortKey;
	}
}
