package com.yl.axdh.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.yl.axdh.bean.BlackListBean;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.ContactDetailInfo;
import com.yl.axdh.bean.CustomVideoBean;
import com.yl.axdh.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 数据库业务类：给业务调用的方法
 */
public class DBService {
	// 数据库帮助类对象
	private DBHelper dbHelper;

	/**
	 * 获取返回通话记录详细信息
	 * 
	 * @param listPhones
	 * @return
	 */
	public List<ContactCallLog> selectCalllogExpandByNumber(List<String> listPhones) {
		List<ContactCallLog> list = null;
		if (listPhones != null && listPhones.size() > 0) {
			String whare = "";
			String[] wharep = new String[listPhones.size()];
			// Builds one "NUMBER = ?" per phone, joined by OR, so the placeholders line up with
			// wharep in order. For example, two phones give "NUMBER = ? OR NUMBER = ?" with two
			// arguments.
			for (int i = 0, j = listPhones.size(); i < j; i++) {
				wharep[i] = listPhones.get(i);
				if (i == j - 1) {
					whare += "NUMBER" + " = ?";
				} else {
					whare += "NUMBER" + " = ?" + " OR ";
				}
			}
			list = new ArrayList<ContactCallLog>();
			Cursor cs = null;
			try {
				cs = dbHelper.selectDB(getReadDB(), "CALLLOG_EXPAND", whare, wharep);
				while (cs.moveToNext()) {
					ContactCallLog bean = new ContactCallLog();
					int _call_log_id = cs.getColumnIndex("ID");
					int _name = cs.getColumnIndex("NAME");
					int _number = cs.getColumnIndex("NUMBER");
					int _time = cs.getColumnIndex("CALL_TIME");
					bean.setCallLogId(cs.getString(_call_log_id));
					bean.setName(cs.getString(_name));
					bean.setNumber(cs.getString(_number));
					bean.setCallTime(cs.getString(_time));
					// Every row read here is flagged free with "1", whatever the table holds.
					bean.setFree("1");
					list.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed even when reading fails partway.
				if (cs != null)
					cs.close();
			}
			// No matching rows gives null rather than an empty list, as does a null or empty
			// listPhones. If reading throws, the rows read so far are still returned.
			if (list.size() <= 0) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 删除一条通话记录
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteCalllogExpand(String id) {
		boolean flag = false;
		try {
			// Any exception is logged and reported as false, so false means the delete failed or
			// threw.
			flag = dbHelper.deleteDB(getWriteDB(), "CALLLOG_EXPAND", "ID = ? ", new String[] { id });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 根据号码删除数据
	 * 
	 * @param listPhones
	 * @return
	 */
	public boolean deleteCalllogExpandByNumber(List<String> listPhones) {
		if (listPhones != null && listPhones.size() > 0) {
			String whare = "";
			String[] wharep = new String[listPhones.size()];
			for (int i = 0, j = listPhones.size(); i < j; i++) {
				wharep[i] = listPhones.get(i);
				if (i == j - 1) {
					whare += "NUMBER" + " = ?";
				} else {
					whare += "NUMBER" + " = ?" + " OR ";
				}
			}
			try {
				return dbHelper.deleteDB(getWriteDB(), "CALLLOG_EXPAND", whare, wharep);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 删除所有通话记录详细数据信息
	 * 
	 * @return
	 */
	public boolean deleteAllCalllogExpand() {
		boolean flag = false;
		try {
			// A null where clause and null arguments delete every row in the table.
			flag = dbHelper.deleteDB(getWriteDB(), "CALLLOG_EXPAND", null, null);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 增加一条记录
	 * 
	 * @param bean
	 * @return
	 */
	public ContactDetailInfo insertContactDetailInfo(ContactDetailInfo bean) {
		boolean flag = false;
		if (bean != null) {
			try {
				ContentValues cv = new ContentValues();
				// A new UUID always replaces any id the bean carried, and it is written back to
				// the bean so the caller can see it.
				String sUUID = UUID.randomUUID().toString();
				bean.setId(sUUID);
				cv.put("ID", sUUID);
				cv.put("CONTACT_ID", bean.getContactId());
				cv.put("CONTENT", bean.getContent());
				cv.put("MARK", bean.getMark());
				cv.put("TYPE", bean.getType());
				cv.put("CREATE_TIME", TimeUtil.getSysCurTimeMillis());
				flag = dbHelper.insertDB(getWriteDB(), "CONTACT_DETAIL_INFO", cv);
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
		}
		// The same bean, now holding its new id, comes back only when the insert succeeded; a null
		// bean or a failed insert yields null.
		return flag ? bean : null;
	}

	/**
	 * 根据联系人Id获取联系人数据
	 * 
	 * @param contactId
	 * @return
	 */
	public List<ContactDetailInfo> selectAllContactDetailInfoByContactId(String contactId) {
		List<ContactDetailInfo> list = new ArrayList<ContactDetailInfo>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "CONTACT_DETAIL_INFO", "CONTACT_ID = ?", new String[] { contactId });
			while (cs.moveToNext()) {
				ContactDetailInfo bean = new ContactDetailInfo();
				int _id = cs.getColumnIndex("ID");
				int _contact_id = cs.getColumnIndex("CONTACT_ID");
				int _content = cs.getColumnIndex("CONTENT");
				int _mark = cs.getColumnIndex("MARK");
				int _type = cs.getColumnIndex("TYPE");
				int _create_time = cs.getColumnIndex("CREATE_TIME");
				bean.setId(cs.getString(_id));
				bean.setContactId(cs.getString(_contact_id));
				bean.setContent(cs.getString(_content));
				bean.setMark(cs.getString(_mark));
				bean.setType(cs.getString(_type));
				bean.setCreateTime(cs.getString(_create_time));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
		}
		// No rows for the contact id gives null, so callers must check for null before iterating.
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}

	/**
	 * 根据contact_id删除数据
	 * 
	 * @param contact_id
	 * @return
	 */
	public boolean deleteContactDetailInfo(String contact_id) {
		boolean flag = false;
		try {
			flag = dbHelper.deleteDB(getWriteDB(), "CONTACT_DETAIL_INFO", "CONTACT_ID = ? ", new String[] { contact_id });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 根据contact_id删除数据并且根据类型删除
	 * 
	 * @param contact_id
	 * @param type
	 * @return
	 */
	public boolean deleteContactDetailInfo(String contact_id, String type) {
		boolean flag = false;
		try {
			// A row is deleted only when both the contact id and the type match.
			flag = dbHelper.deleteDB(getWriteDB(), "CONTACT_DETAIL_INFO", "CONTACT_ID = ? and TYPE = ? ", new String[] { contact_id, type });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 添加黑名单
	 * 
	 * @param bean
	 * @return
	 */
	public boolean insertBlackList(BlackListBean bean) {
		boolean flag = false;
		// An empty or null phone number returns false without touching the database.
		if (!TextUtils.isEmpty(bean.getPhoneNumner())) {
			// A number already in the list counts as success and writes no second row, so one
			// phone number never gets two rows through this method.
			BlackListBean tempb = selectBlackList(bean.getPhoneNumner());
			if (tempb != null) {
				flag = true;
			} else if (bean != null) {
				try {
					ContentValues cv = new ContentValues();
					String sUUID = UUID.randomUUID().toString();
					bean.setId(sUUID);
					cv.put("ID", sUUID);
					cv.put("NAME", bean.getName());
					cv.put("PHONE_NUMBER", bean.getPhoneNumner());
					flag = dbHelper.insertDB(getWriteDB(), "BLACK_LIST", cv);
				} catch (Exception e) {
					flag = false;
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 读取黑名单
	 * 
	 * @param number
	 * @return
	 */
	public BlackListBean selectBlackList(String number) {
		BlackListBean bean = null;
		if (!TextUtils.isEmpty(number)) {
			Cursor cs = null;
			try {
				cs = dbHelper.selectDB(getReadDB(), "BLACK_LIST", "PHONE_NUMBER = ? ", new String[] { number });
				// Only the first matching row is read, even if the number appears more than once.
				if (cs != null && cs.moveToFirst()) {
					bean = new BlackListBean();
					int _id = cs.getColumnIndex("ID");
					int _name = cs.getColumnIndex("NAME");
					int _phone_number = cs.getColumnIndex("PHONE_NUMBER");
					bean.setId(cs.getString(_id));
					bean.setName(cs.getString(_name));
					bean.setPhoneNumner(cs.getString(_phone_number));
				} else {
					// Returning here still runs the finally block, so the cursor is closed.
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cs != null)
					cs.close();
			}
		}
		return bean;
	}

	/**
	 * 读取所有黑名单
	 * 
	 * @return
	 */
	public List<BlackListBean> selectAllBlackList() {
		List<BlackListBean> list = new ArrayList<BlackListBean>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "BLACK_LIST", null, null);
			while (cs.moveToNext()) {
				BlackListBean bean = new BlackListBean();
				int _id = cs.getColumnIndex("ID");
				int _name = cs.getColumnIndex("NAME");
				int _phone_number = cs.getColumnIndex("PHONE_NUMBER");
				bean.setId(cs.getString(_id));
				bean.setName(cs.getString(_name));
				bean.setPhoneNumner(cs.getString(_phone_number));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
		}
		// An empty black list is returned as null, not an empty list.
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}

	/**
	 * 根据号码删除黑名单
	 * 
	 * @param number
	 * @return
	 */
	public boolean deleteBlackList(String number) {
		boolean flag = false;
		try {
			flag = dbHelper.deleteDB(getWriteDB(), "BLACK_LIST", "PHONE_NUMBER = ? ", new String[] { number });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 增加自定义视频
	 * 
	 * @param bean
	 * @return
	 */
	public boolean insertCustomVideo(CustomVideoBean bean) {
		boolean flag = false;
		if (bean != null) {
			try {
				ContentValues cv = new ContentValues();
				String sUUID = UUID.randomUUID().toString();
				String id = bean.getId();
				// Unlike the other inserts, an id already on the bean is kept; only an empty id is
				// replaced by a fresh UUID.
				if (TextUtils.isEmpty(id)) {
					id = sUUID;
				}
				bean.setId(id);
				cv.put("ID", id);
				cv.put("CURRENT_USER_ID", bean.getCurrentUserId());
				cv.put("NAME", bean.getName());
				cv.put("DESCRIPTION", bean.getDescription());
				cv.put("LOCAL_PATH", bean.getLocalPath());
				cv.put("SERVER_PATH", bean.getServerPath());
				cv.put("THUMB_PATH", bean.getThumbPicPath());
				cv.put("PRICE", Integer.valueOf(bean.getPrice()));
				cv.put("STATUS", Integer.valueOf(bean.getStatus()));
				cv.put("USE_STATUS", Integer.valueOf(bean.getUseStatus()));
				// The creation time is stamped at insert and cannot be supplied through the bean.
				cv.put("CREATE_TIME", TimeUtil.getSysCurTimeMillis());
				flag = dbHelper.insertDB(getWriteDB(), "CUSTOM_VIDEO", cv);
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 获取自定义视频
	 * 
	 * @param userId
	 * @return
	 */
	public List<CustomVideoBean> selectAllCustomVideo(String userId) {
		List<CustomVideoBean> list = new ArrayList<CustomVideoBean>();
		Cursor cs = null;
		try {
			// Only videos stored under the given user id are read.
			cs = dbHelper.selectDB(getReadDB(), "CUSTOM_VIDEO", "CURRENT_USER_ID=?", new String[] { userId });
			while (cs.moveToNext()) {
				CustomVideoBean bean = new CustomVideoBean();
				int _id = cs.getColumnIndex("ID");
				int _user_id = cs.getColumnIndex("CURRENT_USER_ID");
				int _name = cs.getColumnIndex("NAME");
				int _description = cs.getColumnIndex("DESCRIPTION");
				int _local_path = cs.getColumnIndex("LOCAL_PATH");
				int _server_path = cs.getColumnIndex("SERVER_PATH");
				int _thumb_path = cs.getColumnIndex("THUMB_PATH");
				int _price = cs.getColumnIndex("PRICE");
				int _status = cs.getColumnIndex("STATUS");
				int _use_status = cs.getColumnIndex("USE_STATUS");
				int _create_time = cs.getColumnIndex("CREATE_TIME");
				bean.setId(cs.getString(_id));
				bean.setCurrentUserId(cs.getString(_user_id));
				bean.setName(cs.getString(_name));
				bean.setDescription(cs.getString(_description));
				bean.setLocalPath(cs.getString(_local_path));
				bean.setServerPath(cs.getString(_server_path));
				bean.setThumbPicPath(cs.getString(_thumb_path));
				// Price, status and use status are read back as ints, matching the Integer values
				// written on insert.
				bean.setPrice(cs.getInt(_price));
				bean.setStatus(cs.getInt(_status));
				bean.setUseStatus(cs.getInt(_use_status));
				bean.setCreateTime(cs.getString(_create_time));
				// 只保留本地文件存在且状态不为 3 的视频
				File file = new File(cs.getString(_local_path));
				if (file.exists()) {
					if (cs.getInt(_status) != 3) {
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
		}
		// Null is also returned when every row was filtered out by the file and status check
		// above.
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}
}
