package com.yl.axdh.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.yl.axdh.bean.ApplayMessageBean;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every method here catches all exceptions, prints them, and reports failure as false or null.
 * Callers therefore never see an exception from this class and must check the return value
 * instead.
 */
public class DBService {
	private DBHelper dbHelper;

	public boolean updataMessageRead(String currentUserId, String messageType,
			String readType) {
		boolean flag = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("IS_READ", readType);
			flag = dbHelper.updateDB(getReadDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID = ? and MESSAGE_TYPE = ?", cv, new String[] { currentUserId, messageType });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Only the first two entries of messageType are used. An array with fewer than two throws
	 * inside the try, so nothing is updated and the method returns false.
	 */
	public boolean updataMessageRead(String currentUserId, String[] messageType,
			String readType) {
		boolean flag = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("IS_READ", readType);
			flag = dbHelper.updateDB(getReadDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID = ? and (MESSAGE_TYPE = ? or MESSAGE_TYPE = ?)", cv, new String[] { currentUserId, messageType[0], messageType[1] });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	public boolean updataMessageRead(String currentUserId, String toUserId, String messageType,
			String readType) {
		boolean flag = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("IS_READ", readType);
			flag = dbHelper.updateDB(getReadDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID = ? and TO_USER_ID = ? and MESSAGE_TYPE = ?", cv, new String[] { currentUserId, toUserId, messageType});
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	//更新messageTitle和NickName
	public boolean updataMessageTitleNickName(String currentUserId, String toUserId, String title, String nickName) {
		boolean flag = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("TO_USER_TITLE_PATH", title);
			cv.put("TO_USER_NIKENAME", nickName);
			// This matches every row between the two users whatever the MESSAGE_TYPE, so the
			// stored title path and nickname change for all message types at once.
			flag = dbHelper.updateDB(getReadDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID = ? and TO_USER_ID = ?", cv, new String[] { currentUserId, toUserId });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * A row is deleted only when the user, the partner and the type all match, so this partner's
	 * rows of other types are kept.
	 */
	public boolean deleteMessageById(String currentUserId,String toUserId,String type) {
		boolean flag = false;
		try {
			flag = dbHelper.deleteDB(getWriteDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID=? and TO_USER_ID = ? and MESSAGE_TYPE = ?",
					new String[] { currentUserId, toUserId, type });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public boolean deleteMessageById(String currentUserId, String type) {
		boolean flag = false;
		try {
			flag = dbHelper.deleteDB(getWriteDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID=? and MESSAGE_TYPE = ?",
					new String[] { currentUserId, type });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * As with the array form of updataMessageRead, only type[0] and type[1] are matched. A shorter
	 * array makes the delete fail and return false.
	 */
	public boolean deleteMessageById(String currentUserId, String[] type) {
		boolean flag = false;
		try {
			flag = dbHelper.deleteDB(getWriteDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID=? and (MESSAGE_TYPE = ? or MESSAGE_TYPE = ?)",
					new String[] { currentUserId, type[0], type[1] });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * The row must also belong to currentUserId. A MESSAGE_ID stored under another user deletes
	 * nothing and still reaches the return without an exception.
	 */
	public boolean deleteMessageByMsgId(String currentUserId, String msgId) {
		boolean flag = false;
		try {
			flag = dbHelper.deleteDB(getWriteDB(),
					"MESSAGE_TABLE",
					"CURRENT_USER_ID=? and MESSAGE_ID = ?",
					new String[] { currentUserId, msgId });
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}


	
	// applayMessageTable FIELD OP METHOD-----------------------
	public ApplayMessageBean insertApplayMessage(ApplayMessageBean bean) {
		// A null bean skips the insert and yields null, the same result as a failed insert.
		boolean flag = false;
		if (bean != null) {
			try {
				ContentValues cv = new ContentValues();
				// The new id is set on the caller's bean before the insert. If the insert then
				// fails, the method returns null but that bean already carries the unused UUID.
				String sUUID = UUID.randomUUID().toString();
				bean.setId(sUUID);
				cv.put("APPLAY_MESSAGE_ID", sUUID);
				cv.put("APPLAY_MESSAGE_CURRENT_USER_ID",
						bean.getCurrentUserId());
				cv.put("APPLAY_MESSAGE_TO_USER_ID", bean.getToUserId());
				cv.put("APPLAY_MESSAGE_TO_USER_NIKENAME",
						bean.getToUserNikeName());
				cv.put("APPLAY_MESSAGE_TO_USER_TITLEPATH",
						bean.getToUserTitlePath());
				cv.put("APPLAY_MESSAGE_TO_USER_YZX_CLIENT",
						bean.getToUserYZXClient());
				cv.put("APPLAY_MESSAGE_TOPIC", bean.getTopic());
				cv.put("APPLAY_MESSAGE_FROM", bean.getFrom());
				cv.put("APPLAY_MESSAGE_COUNT", bean.getCount());
				cv.put("APPLAY_MESSAGE_STATUS", bean.getStatus());
				// The time is stored as the decimal string of epoch milliseconds, and the selects
				// below read it back as a String, not a number.
				cv.put("APPLAY_MESSAGE_CURRENT_TIME", System.currentTimeMillis()+"");
				flag = dbHelper.insertDB(getWriteDB(),
						"APPLAY_MESSAGE_TABLE", cv);
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
		}
		if (!flag) {
			return null;
		} else {
			return bean;
		}
	}

	/**
	 * This filters on APPLAY_MESSAGE_TO_USER_ID, not APPLAY_MESSAGE_CURRENT_USER_ID, so it lists
	 * the rows whose partner id equals the given id.
	 */
	public List<ApplayMessageBean> selectAllApplayMessage(String currentUserId) {
		List<ApplayMessageBean> tempList = new ArrayList<ApplayMessageBean>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(),
					"APPLAY_MESSAGE_TABLE",
					"APPLAY_MESSAGE_TO_USER_ID = ?",
					new String[] { currentUserId });
			// If selectDB returns null, moveToNext throws here; the catch turns that into the null
			// result below.
			while (cs.moveToNext()) {
				ApplayMessageBean bean = new ApplayMessageBean();
				int _messageid = cs
						.getColumnIndex("APPLAY_MESSAGE_ID");
				int _currentuserid = cs
						.getColumnIndex("APPLAY_MESSAGE_CURRENT_USER_ID");
				int _touserid = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_ID");
				int _tousernikename = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_NIKENAME");
				int _tousertitlepath = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_TITLEPATH");
				int _touseryzxclient = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_YZX_CLIENT");
				int _topic = cs.getColumnIndex("APPLAY_MESSAGE_TOPIC");
				int _from = cs.getColumnIndex("APPLAY_MESSAGE_FROM");
				int _count = cs.getColumnIndex("APPLAY_MESSAGE_COUNT");
				int _status = cs
						.getColumnIndex("APPLAY_MESSAGE_STATUS");
				int _currenttime = cs
						.getColumnIndex("APPLAY_MESSAGE_CURRENT_TIME");
				bean.setId(cs.getString(_messageid));
				bean.setCurrentUserId(cs.getString(_currentuserid));
				bean.setToUserId(cs.getString(_touserid));
				bean.setToUserNikeName(cs.getString(_tousernikename));
				bean.setToUserTitlePath(cs.getString(_tousertitlepath));
				bean.setToUserYZXClient(cs.getString(_touseryzxclient));
				bean.setTopic(cs.getString(_topic));
				bean.setFrom(cs.getString(_from));
				bean.setCount(cs.getString(_count));
				bean.setStatus(cs.getString(_status));
				bean.setCurrentTime(cs.getString(_currenttime));
				tempList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally so it is released even when reading a row throws.
			if (cs != null) {
				cs.close();
			}
		}
		// This returns null, never an empty list, both when no row matches and when the query
		// fails. Callers must null-check before iterating.
		return tempList.size() > 0 ? tempList : null;
	}

	public ApplayMessageBean selectApplayMessageInfoById(String currentUserId,
			String toUserId) {
		// A null or empty toUserId returns null without touching the database.
		if (TextUtils.isEmpty(toUserId)) {
			return null;
		}
		ApplayMessageBean bean = null;
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(),
					"APPLAY_MESSAGE_TABLE",
					"APPLAY_MESSAGE_CURRENT_USER_ID = ? and APPLAY_MESSAGE_TO_USER_ID = ?",
					new String[] { currentUserId, toUserId });
			if (cs != null) {
				// Only the first matching row is read. Any further rows for the same user pair are
				// ignored.
				if (cs.moveToFirst()) {
					bean = new ApplayMessageBean();
					int _messageid = cs
							.getColumnIndex("APPLAY_MESSAGE_ID");
					int _currentuserid = cs
							.getColumnIndex("APPLAY_MESSAGE_CURRENT_USER_ID");
					int _touserid = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_ID");
					int _tousernikename = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_NIKENAME");
					int _tousertitlepath = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_TITLEPATH");
					int _touseryzxclient = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_YZX_CLIENT");
					int _topic = cs
							.getColumnIndex("APPLAY_MESSAGE_TOPIC");
					int _from = cs.getColumnIndex("APPLAY_MESSAGE_FROM");
					int _count = cs.getColumnIndex("APPLAY_MESSAGE_COUNT");
					int _status = cs
							.getColumnIndex("APPLAY_MESSAGE_STATUS");
					int _currenttime = cs
							.getColumnIndex("APPLAY_MESSAGE_CURRENT_TIME");
					bean.setId(cs.getString(_messageid));
					bean.setCurrentUserId(cs.getString(_currentuserid));
					bean.setToUserId(cs.getString(_touserid));
					bean.setToUserNikeName(cs.getString(_tousernikename));
					bean.setToUserTitlePath(cs.getString(_tousertitlepath));
					bean.setToUserYZXClient(cs.getString(_touseryzxclient));
					bean.setTopic(cs.getString(_topic));
					bean.setFrom(cs.getString(_from));
					bean.setCount(cs.getString(_count));
					bean.setStatus(cs.getString(_status));
					bean.setCurrentTime(cs.getString(_currenttime));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return bean;
	}
	
	public ApplayMessageBean selectApplayMessageInfoById(String currentUserId,
			String toUserId, String from) {
		// As in the two-argument form, an empty toUserId returns null at once. Here
		// APPLAY_MESSAGE_FROM must match as well.
		if (TextUtils.isEmpty(toUserId)) {
			return null;
		}
		ApplayMessageBean bean = null;
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(),
					"APPLAY_MESSAGE_TABLE",
					"APPLAY_MESSAGE_CURRENT_USER_ID = ? and APPLAY_MESSAGE_TO_USER_ID = ? and APPLAY_MESSAGE_FROM = ?",
					new String[] { currentUserId, toUserId, from });
			if (cs != null) {
				if (cs.moveToFirst()) {
					bean = new ApplayMessageBean();
					int _messageid = cs
							.getColumnIndex("APPLAY_MESSAGE_ID");
					int _currentuserid = cs
							.getColumnIndex("APPLAY_MESSAGE_CURRENT_USER_ID");
					int _touserid = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_ID");
					int _tousernikename = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_NIKENAME");
					int _tousertitlepath = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_TITLEPATH");
					int _touseryzxclient = cs
							.getColumnIndex("APPLAY_MESSAGE_TO_USER_YZX_CLIENT");
					int _topic = cs
							.getColumnIndex("APPLAY_MESSAGE_TOPIC");
					int _from = cs.getColumnIndex("APPLAY_MESSAGE_FROM");
					int _count = cs.getColumnIndex("APPLAY_MESSAGE_COUNT");
					int _status = cs
							.getColumnIndex("APPLAY_MESSAGE_STATUS");
					int _currenttime = cs
							.getColumnIndex("APPLAY_MESSAGE_CURRENT_TIME");
					bean.setId(cs.getString(_messageid));
					bean.setCurrentUserId(cs.getString(_currentuserid));
					bean.setToUserId(cs.getString(_touserid));
					bean.setToUserNikeName(cs.getString(_tousernikename));
					bean.setToUserTitlePath(cs.getString(_tousertitlepath));
					bean.setToUserYZXClient(cs.getString(_touseryzxclient));
					bean.setTopic(cs.getString(_topic));
					bean.setFrom(cs.getString(_from));
					bean.setCount(cs.getString(_count));
					bean.setStatus(cs.getString(_status));
					bean.setCurrentTime(cs.getString(_currenttime));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return bean;
	}

	/**
	 * Unlike selectAllApplayMessage, this matches on APPLAY_MESSAGE_CURRENT_USER_ID, plus the
	 * given from value.
	 */
	public List<ApplayMessageBean> selectAllApplayMessageByFrom(
			String currentUserId, String from) {
		List<ApplayMessageBean> tempList = new ArrayList<ApplayMessageBean>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(
					getReadDB(),
					"APPLAY_MESSAGE_TABLE",
					"APPLAY_MESSAGE_CURRENT_USER_ID = ? and APPLAY_MESSAGE_FROM = ?",
					new String[] { currentUserId, from });
			while (cs.moveToNext()) {
				ApplayMessageBean bean = new ApplayMessageBean();
				int _messageid = cs
						.getColumnIndex("APPLAY_MESSAGE_ID");
				int _currentuserid = cs
						.getColumnIndex("APPLAY_MESSAGE_CURRENT_USER_ID");
				int _touserid = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_ID");
				int _tousernikename = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_NIKENAME");
				int _tousertitlepath = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_TITLEPATH");
				int _touseryzxclient = cs
						.getColumnIndex("APPLAY_MESSAGE_TO_USER_YZX_CLIENT");
				int _topic = cs.getColumnIndex("APPLAY_MESSAGE_TOPIC");
				int _from = cs.getColumnIndex("APPLAY_MESSAGE_FROM");
				int _count = cs.getColumnIndex("APPLAY_MESSAGE_COUNT");
				int _status = cs
						.getColumnIndex("APPLAY_MESSAGE_STATUS");
				int _currenttime = cs
						.getColumnIndex("APPLAY_MESSAGE_CURRENT_TIME");
				bean.setId(cs.getString(_messageid));
				bean.setCurrentUserId(cs.getString(_currentuserid));
				bean.setToUserId(cs.getString(_touserid));
				bean.setToUserNikeName(cs.getString(_tousernikename));
				bean.setToUserTitlePath(cs.getString(_tousertitlepath));
				bean.setToUserYZXClient(cs.getString(_touseryzxclient));
				bean.setTopic(cs.getString(_topic));
				bean.setFrom(cs.getString(_from));
				bean.setCount(cs.getString(_count));
				bean.setStatus(cs.getString(_status));
				bean.setCurrentTime(cs.getString(_currenttime));
				tempList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		// Zero rows or any failure gives null rather than an empty list.
		return tempList.size() > 0 ? tempList : null;
	}
	// applayMessageTable FIELD OP METHOD-----------------------

}
