package com.yl.axdh.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.yl.axdh.bean.ContactsExpandInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 * 
 */
public class DBService {
	/**
	 * Every public method catches its own exceptions and prints them, so callers learn of a
	 * failure only through a false or null return value.
	 */
	private DBHelper dbHelper;

	/**
	 * 根据用户ID修改语音签名
	 */
	public boolean updataVoiceSignById(String uid, String voiceSign,
			String voiceTime) {
		boolean result = false;
		try {
			ContentValues content = new ContentValues();
			// Both columns are written even when the argument is null, which stores NULL over the
			// previous value.
			content.put("USER_VOICESIGN", voiceSign);//修改语音签名
			content.put("USER_VOICETIME", voiceTime);//修改语音时长
			result = dbHelper.updateDB(getReadDB(), "AX_USER_INFO",
					"USER_ID=?", content, new String[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改此用户手机号码和客户端信息
	 */
	public boolean updataClientById(String uid, String phonenum,
			String clientAccount, String clientPwd) {
		boolean result = false;
		try {
			ContentValues content = new ContentValues();
			content.put("USER_PHONE_NUMBER", phonenum);
			content.put("USER_CLIENT_ACCOUNT", clientAccount);
			content.put("USER_CLIENT_PWD", clientPwd);
			result = dbHelper.updateDB(getReadDB(), "AX_USER_INFO",
					"USER_ID=?", content, new String[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改此用户登出状态信息
	 */
	public boolean updataUserLoginOutStatusById(String uid, String status) {
		boolean result = false;
		try {
			ContentValues content = new ContentValues();
			content.put("USER_LOGIN_OUT_STATUS", status);
			result = dbHelper.updateDB(getReadDB(), "AX_USER_INFO",
					"USER_ID=?", content, new String[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除此用户信息
	 */
	public boolean deleteUserInfoById(String uid) {
		boolean result = false;
		try {
			result = dbHelper.deleteDB(getWriteDB(), "AX_USER_INFO",
					"USER_ID=?", new String[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除所有用户信息
	 */
	public boolean deleteUserInfo() {
		boolean result = false;
		try {
			// Passing null for both the clause and its arguments matches every row, so this clears
			// the table for all users.
			result = dbHelper.deleteDB(getWriteDB(), "AX_USER_INFO", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// CONTACTS_EXPAND
	/**
	 * 根据用户ID选择联系人的联系人扩展信息列表
	 * 
	 * @return 无数据时返回null
	 */
	public List<ContactsExpandInfo> selectContactsExpandInfo(String uid) {
		// The list is filled row by row; if an exception stops the loop midway, the rows read so
		// far are still returned.
		List<ContactsExpandInfo> contactsExpandInfos = new ArrayList<ContactsExpandInfo>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "USER_CONTACTS_INFO",
					"USER_ID=?", new String[] { uid });
			// A null cursor from selectDB makes this call throw, the catch absorbs it, and the
			// method then returns null.
			while (cs.moveToNext()) {
				ContactsExpandInfo contact_expand = new ContactsExpandInfo();
				// Indexes are looked up by name, so the column order of the table does not matter.
				int _ix_contact_expand_user_id = cs.getColumnIndex("USER_ID");
				int _ix_contact_expand_id = cs.getColumnIndex("CONTACT_ID");
				int _ix_contact_photo_path = cs
						.getColumnIndex("CONTACT_PHOTO_PATH");
				int _ix_contact_expand_is_ax_user = cs
						.getColumnIndex("CONTACT_IS_APP_USER");
				int _ix_contact_expand_company = cs
						.getColumnIndex("CONTACT_COMPANY");
				int _ix_contact_job = cs.getColumnIndex("CONTACT_JOB");
				int _ix_contact_color_index = cs
						.getColumnIndex("CONTACT_COLOR_INDEX");
				int _ix_contact_group = cs.getColumnIndex("CONTACT_GROUP_ID");
				int _ix_contact_data1 = cs.getColumnIndex("CONTACT_DATA_1");
				int _ix_contact_data2 = cs.getColumnIndex("CONTACT_DATA_2");
				int _ix_contact_data3 = cs.getColumnIndex("CONTACT_DATA_3");
				contact_expand.setUserId(cs.getString(_ix_contact_expand_user_id));
				contact_expand.setContactId(cs.getString(_ix_contact_expand_id));
				contact_expand.setPhotoPath(cs.getString(_ix_contact_photo_path));
				contact_expand.setIsAXUser(cs.getString(_ix_contact_expand_is_ax_user));
				contact_expand.setCompany(cs.getString(_ix_contact_expand_company));
				contact_expand.setJob(cs.getString(_ix_contact_job));
				contact_expand.setColorIndex(cs.getString(_ix_contact_color_index));
				contact_expand.setGroupId(cs.getString(_ix_contact_group));
				contact_expand.setData1(cs.getString(_ix_contact_data1));
				contact_expand.setData2(cs.getString(_ix_contact_data2));
				contact_expand.setData3(cs.getString(_ix_contact_data3));
				contactsExpandInfos.add(contact_expand);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		// An empty result becomes null, never an empty list; callers must check for null before
		// iterating.
		return contactsExpandInfos.size() > 0 ? contactsExpandInfos
				: null;
	}

	/**
	 * 根据用户id和联系人的联系人id选择联系人的联系人扩展信息
	 */
	public ContactsExpandInfo selectContactsExpandInfoById(String userId,
			String contactsExpandId) {
		ContactsExpandInfo contactsExpandInfo = null;
		// A null or empty contact id skips the query and returns null, so the upsert methods below
		// then take their insert branch.
		if (!TextUtils.isEmpty(contactsExpandId)) {
			Cursor cs = null;
			try {
				cs = dbHelper.selectDB(getReadDB(), "USER_CONTACTS_INFO",
						"USER_ID=? and CONTACT_ID=?", new String[] { userId,
								contactsExpandId });
				// Only the first matching row is read; further rows with the same user and contact
				// id are ignored.
				if (cs != null && cs.moveToFirst()) {
					contactsExpandInfo = new ContactsExpandInfo();
					int contact_id = cs.getColumnIndex("CONTACT_ID");
					int contact_photo_path = cs
							.getColumnIndex("CONTACT_PHOTO_PATH");
					int contact_is_ax_user = cs
							.getColumnIndex("CONTACT_IS_APP_USER");
					int contact_company = cs.getColumnIndex("CONTACT_COMPANY");
					int contact_job = cs.getColumnIndex("CONTACT_JOB");
					int contact_color_index = cs
							.getColumnIndex("CONTACT_COLOR_INDEX");
					int contact_group = cs.getColumnIndex("CONTACT_GROUP_ID");
					int contact_data_1 = cs.getColumnIndex("CONTACT_DATA_1");
					int contact_data_2 = cs.getColumnIndex("CONTACT_DATA_2");
					int contact_data_3 = cs.getColumnIndex("CONTACT_DATA_3");
					// User and contact ids come from the arguments, not the cursor; the other
					// fields come from the stored row.
					contactsExpandInfo.setUserId(userId);
					contactsExpandInfo.setContactId(contactsExpandId);
					contactsExpandInfo.setPhotoPath(cs
							.getString(contact_photo_path));
					contactsExpandInfo.setIsAXUser(cs
							.getString(contact_is_ax_user));
					contactsExpandInfo.setCompany(cs
							.getString(contact_company));
					contactsExpandInfo.setJob(cs.getString(contact_job));
					contactsExpandInfo.setColorIndex(cs
							.getString(contact_color_index));
					contactsExpandInfo
							.setGroupId(cs.getString(contact_group));
					contactsExpandInfo.setData1(cs.getString(contact_data_1));
					contactsExpandInfo.setData2(cs.getString(contact_data_2));
					contactsExpandInfo.setData3(cs.getString(contact_data_3));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cs != null) {
					cs.close();
				}
			}
		}
		return contactsExpandInfo;
	}

	/**
	 * 插入一条新的联系人扩展信息
	 * 
	 * @param userId
	 * @param info
	 */
	public boolean insertContactsExpandInfo(String userId,
			ContactsExpandInfo info) {
		boolean result = false;
		// A null info is not inserted and yields false.
		if (info != null) {
			ContentValues contentValues = null;
			try {
				contentValues = new ContentValues();
				// The USER_ID column comes from the userId argument; any user id held in info is
				// not written.
				contentValues.put("USER_ID", userId);
				contentValues.put("CONTACT_ID", info.getContactId());
				contentValues.put("CONTACT_PHOTO_PATH", info.getPhotoPath());
				contentValues.put("CONTACT_IS_APP_USER", info.getIsAXUser());
				contentValues.put("CONTACT_COMPANY", info.getCompany());
				contentValues.put("CONTACT_JOB", info.getJob());
				contentValues.put("CONTACT_COLOR_INDEX", info.getColorIndex());
				contentValues.put("CONTACT_GROUP_ID", info.getGroupId());
				contentValues.put("CONTACT_DATA_1", info.getData1());
				contentValues.put("CONTACT_DATA_2", info.getData2());
				contentValues.put("CONTACT_DATA_3", info.getData3());
				result = dbHelper.insertDB(getWriteDB(),
						"USER_CONTACTS_INFO", contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 修改联系人是否是AX用户
	 */
	public boolean updataContactsExpandIsAXUserById(String userId,
			String contactsExpandId, String isaxu) {
		boolean result = false;
		// Look up first, then insert or update, so a missing row is created instead of the update
		// matching nothing.
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				userId, contactsExpandId);
		if (contactsExpandInfo == null) {
			contactsExpandInfo = new ContactsExpandInfo();
			contactsExpandInfo.setContactId(contactsExpandId);
			// A new row gets an empty photo path and only the flag set; company, job, colour,
			// group and data fields stay null.
			contactsExpandInfo.setPhotoPath("");
			contactsExpandInfo.setIsAXUser(isaxu);
			result = insertContactsExpandInfo(userId, contactsExpandInfo);
		} else {
			try {
				ContentValues content = new ContentValues();
				content.put("CONTACT_IS_APP_USER", isaxu);
				result = dbHelper.updateDB(getReadDB(),
						"USER_CONTACTS_INFO", "USER_ID=? and CONTACT_ID=?",
						content, new String[] { userId, contactsExpandId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 修改此联系人头像路径
	 */
	public boolean updataContactsExpandPhotoPathById(String userId,
			String contactsExpandId, String photoPath) {
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				userId, contactsExpandId);
		if (contactsExpandInfo == null) {
			contactsExpandInfo = new ContactsExpandInfo();
			contactsExpandInfo.setContactId(contactsExpandId);
			contactsExpandInfo.setPhotoPath(photoPath);
			// A row created here is marked as an app user with "1"; an existing row keeps its
			// current flag.
			contactsExpandInfo.setIsAXUser("1");
			result = insertContactsExpandInfo(userId, contactsExpandInfo);
		} else {
			try {
				ContentValues content = new ContentValues();
				content.put("CONTACT_PHOTO_PATH", photoPath);
				result = dbHelper.updateDB(getReadDB(),
						"USER_CONTACTS_INFO", "USER_ID=? and CONTACT_ID=?",
						content, new String[] { userId, contactsExpandId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 修改此联系人的颜色
	 * 
	 * @param userId
	 * @param contactsExpandId
	 * @param colorIndex
	 */
	public boolean updataContactsExpandColorIndexById(String userId,
			String contactsExpandId, String colorIndex) {
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				userId, contactsExpandId);
		if (contactsExpandInfo == null) {
			contactsExpandInfo = new ContactsExpandInfo();
			contactsExpandInfo.setContactId(contactsExpandId);
			contactsExpandInfo.setColorIndex(colorIndex);
			// As with the photo path, a newly created row is flagged "1" and an existing row keeps
			// its flag.
			contactsExpandInfo.setIsAXUser("1");
			result = insertContactsExpandInfo(userId, contactsExpandInfo);
		} else {
			try {
				ContentValues content = new ContentValues();
				content.put("CONTACT_COLOR_INDEX", colorIndex);
				result = dbHelper.updateDB(getReadDB(),
						"USER_CONTACTS_INFO", "USER_ID=? and CONTACT_ID=?",
						content, new String[] { userId, contactsExpandId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 修改此联系人的扩展数据
	 */
	public boolean updataContactsExpandColorIndexById(String uid,
			String cid, ContactsExpandInfo bean) {
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				uid, cid);
		if (contactsExpandInfo == null) {
			// The inserted row takes its CONTACT_ID from bean, not from cid, so cid only drives
			// the lookup; a null bean yields false.
			result = insertContactsExpandInfo(uid, bean);
		} else {
			try {
				// Every field is written even when null, so a null getter in bean clears the
				// stored value. A null bean throws here and the method returns false.
				ContentValues content = new ContentValues();
				content.put("CONTACT_PHOTO_PATH", bean.getPhotoPath());
				content.put("CONTACT_IS_APP_USER", bean.getIsAXUser());
				content.put("CONTACT_COMPANY", bean.getCompany());
				content.put("CONTACT_JOB", bean.getJob());
				content.put("CONTACT_COLOR_INDEX", bean.getColorIndex());
				content.put("CONTACT_GROUP_ID", bean.getGroupId());
				content.put("CONTACT_DATA_1", bean.getData1());
				content.put("CONTACT_DATA_2", bean.getData2());
				content.put("CONTACT_DATA_3", bean.getData3());
				result = dbHelper.updateDB(getReadDB(),
						"USER_CONTACTS_INFO", "USER_ID=? and CONTACT_ID=?",
						content, new String[] { uid, cid });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 删除此用户的联系人的联系人扩展信息
	 */
	public boolean deleteContactsExpandInfoById(String uid,
			String contactsExpandInfoId) {
		boolean result = false;
		try {
			result = dbHelper.deleteDB(getWriteDB(),
					"USER_CONTACTS_INFO", "USER_ID=? and CONTACT_ID=?",
					new String[] { uid, contactsExpandInfoId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改此联系人所属的组ID
	 */
	public boolean updataContactsExpandGroupById(String uid,
			String contactsExpandId, String group) {
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				uid, contactsExpandId);
		if (contactsExpandInfo == null) {
			// A row created here leaves the app user flag null, unlike the photo path and colour
			// variants.
			contactsExpandInfo = new ContactsExpandInfo();
			// This has no effect on the stored row, since the insert writes USER_ID from uid.
			contactsExpandInfo.setUserId(uid);
			contactsExpandInfo.setContactId(contactsExpandId);
			contactsExpandInfo.setGroupId(group);
			result = insertContactsExpandInfo(uid, contactsExpandInfo);
		} else {
			try {
				ContentValues content = new ContentValues();
				content.put("CONTACT_GROUP_ID", group);
				result = dbHelper.updateDB(getReadDB(),
						"USER_CONTACTS_INFO", "USER_ID=? and CONTACT_ID=?",
						content, new String[] { uid, contactsExpandId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 根据用户ID和组ID选择联系人的联系人扩展信息列表
	 * 
	 * @return 无数据时返回null
	 */
	public List<ContactsExpandInfo> selectContactsExpandGroupInfo(String uid,
			String group) {
		List<ContactsExpandInfo> contactsExpandInfos = new ArrayList<ContactsExpandInfo>();
		Cursor cs = null;
		try {
			// Rows are matched on both user and group, so the same group id under another user is
			// not returned.
			cs = dbHelper.selectDB(getReadDB(), "USER_CONTACTS_INFO",
					"USER_ID=? and CONTACT_GROUP_ID = ?", new String[] { uid,
							group });
			while (cs.moveToNext()) {
				ContactsExpandInfo contact_expand = new ContactsExpandInfo();
				int _ix_contact_expand_user_id = cs.getColumnIndex("USER_ID");
				int _ix_contact_expand_id = cs.getColumnIndex("CONTACT_ID");
				int _ix_contact_photo_path = cs
						.getColumnIndex("CONTACT_PHOTO_PATH");
				int _ix_contact_expand_is_ax_user = cs
						.getColumnIndex("CONTACT_IS_APP_USER");
				int _ix_contact_expand_company = cs
						.getColumnIndex("CONTACT_COMPANY");
				int _ix_contact_job = cs.getColumnIndex("CONTACT_JOB");
				int _ix_contact_color_index = cs
						.getColumnIndex("CONTACT_COLOR_INDEX");
				int _ix_contact_group = cs.getColumnIndex("CONTACT_GROUP_ID");
				int _ix_contact_data1 = cs.getColumnIndex("CONTACT_DATA_1");
				int _ix_contact_data2 = cs.getColumnIndex("CONTACT_DATA_2");
				int _ix_contact_data3 = cs.getColumnIndex("CONTACT_DATA_3");
				contact_expand.setUserId(cs.getString(_ix_contact_expand_user_id));
				contact_expand.setContactId(cs.getString(_ix_contact_expand_id));
				contact_expand.setPhotoPath(cs.getString(_ix_contact_photo_path));
				contact_expand.setIsAXUser(cs.getString(_ix_contact_expand_is_ax_user));
				contact_expand.setCompany(cs.getString(_ix_contact_expand_company));
				contact_expand.setJob(cs.getString(_ix_contact_job));
				contact_expand.setColorIndex(cs.getString(_ix_contact_color_index));
				contact_expand.setGroupId(cs.getString(_ix_contact_group));
				contact_expand.setData1(cs.getString(_ix_contact_data1));
				contact_expand.setData2(cs.getString(_ix_contact_data2));
				contact_expand.setData3(cs.getString(_ix_contact_data3));
				contactsExpandInfos.add(contact_expand);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		// Same rule as the unfiltered list: no matching rows, or a failed query, gives null.
		return contactsExpandInfos.size() > 0 ? contactsExpandInfos
				: null;
	}

}
