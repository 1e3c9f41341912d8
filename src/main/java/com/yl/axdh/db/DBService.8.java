package com.yl.axdh.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.yl.axdh.bean.CustomVideoBean;
import com.yl.axdh.bean.FlashLogBean;
import com.yl.axdh.bean.Group;
import com.yl.axdh.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Data access for the custom video, group and flash log tables. Every query is scoped to a user
 * id, and failures are caught and reported as false or null, never thrown.
 */
public class DBService {
	private DBHelper dbHelper;

	// 查询使用中的客制化视频
	public CustomVideoBean selectUseCustomVideo(String currentUserId) {
		CustomVideoBean cv = null;
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "CUSTOM_VIDEO", "CURRENT_USER_ID" + "=?", new String[] {currentUserId});
			// keeps scanning, so the last matching row wins
			while (cs.moveToNext()) {
				int local_path = cs.getColumnIndex("LOCAL_PATH");
				int use_status = cs.getColumnIndex("USE_STATUS");
				int status = cs.getColumnIndex("STATUS");
				int _status = cs.getInt(status);
				int _use_status = cs.getInt(use_status);
				// A row counts as in use only if STATUS is not 3, USE_STATUS is 1 and LOCAL_PATH
				// names a file that exists on disk. Any other row is skipped.
				if (_status == 3) {
					continue;
				}
				if (_use_status != 1) {
					continue;
				}
				String _local_path = cs.getString(local_path);
				if (TextUtils.isEmpty(_local_path)) {
					continue;
				}
				File file = new File(_local_path);
				if (!file.exists()) {
					continue;
				}
				
				cv = new CustomVideoBean();
				
				int id = cs.getColumnIndex("ID");
				int user_id = cs.getColumnIndex("CURRENT_USER_ID");
				int name = cs.getColumnIndex("NAME");
				int description = cs.getColumnIndex("DESCRIPTION");
				int server_path = cs.getColumnIndex("SERVER_PATH");
				int thumb_path = cs.getColumnIndex("THUMB_PATH");
				int price = cs.getColumnIndex("PRICE");
				int time = cs.getColumnIndex("CREATE_TIME");
				cv.setId(cs.getString(id));
				cv.setCurrentUserId(cs.getString(user_id));
				cv.setName(cs.getString(name));
				cv.setDescription(cs.getString(description));
				cv.setLocalPath(cs.getString(local_path));
				cv.setServerPath(cs.getString(server_path));
				cv.setThumbPicPath(cs.getString(thumb_path));
				cv.setPrice(cs.getInt(price));
				cv.setStatus(cs.getInt(status));
				cv.setUseStatus(cs.getInt(use_status));
				cv.setCreateTime(cs.getString(time));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception discards a match found earlier, so the caller sees null as if no row
			// matched.
			cv = null;
		} finally {
			// If selectDB returned null, moveToNext threw and the catch already set null. The
			// cursor is closed on every path.
			if (cs != null) {
				cs.close();
			}
		}
		return cv;
	}	

	// 本地客制化表单中的id
	public boolean updateCustomIdById(String currentUserId, String oldId, String newId) {
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", newId);
			result = dbHelper.updateDB(getReadDB(), "CUSTOM_VIDEO", "CURRENT_USER_ID" + "=? AND " 
			          + "ID" + "=?", cv, new String[] {currentUserId, oldId});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 本地客制化表单中的审核状态
	public boolean updateCustomStatusById(String currentUserId, String id, int statusInt) {
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("STATUS", statusInt);
			result = dbHelper.updateDB(getReadDB(), "CUSTOM_VIDEO", "CURRENT_USER_ID" + "=? AND " 
			          + "ID" + "=?", cv, new String[] {currentUserId, id});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 根据id更新本地客制化表单中的使用状态
	public boolean updateCustomUseStatusById(String currentUserId, String id, int statusInt) {
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("USE_STATUS", statusInt);
			result = dbHelper.updateDB(getReadDB(), "CUSTOM_VIDEO", "CURRENT_USER_ID" + "=? AND " 
			                           + "ID" + "=?", cv, new String[] {currentUserId, id});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 根据当前使用状态更新为之后状态
	public boolean updateCustomUseStatusByUseStatus(String currentUserId, int beforeStatusInt, int afterStatusInt) {
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("USE_STATUS", afterStatusInt);
			// The before status is an int, so it goes into the clause as a literal. Only the user
			// id is bound.
			result = dbHelper.updateDB(getReadDB(), "CUSTOM_VIDEO", "CURRENT_USER_ID" + "=? AND " 
			                           + "USE_STATUS" + "=" + beforeStatusInt, cv, new String[] {currentUserId});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 删除客制化信息表中的单个数据
	public boolean deleteCustomVideoById(String userId, String vid) {
		boolean result = false;
		try {
			result = dbHelper.deleteDB(getWriteDB(), "CUSTOM_VIDEO", "CURRENT_USER_ID" + " = ? and " + "ID" + " = ?", new String[]{userId, vid});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	

	// 分组插入数据库
	public Group insertGroup(Group group) {
		Group groupResult = group;
		if (groupResult != null) {
			try {
				ContentValues cv = new ContentValues();
				// A UUID is only used when the caller left the group id empty. An id the caller
				// supplied is kept as is.
				String sUUID = UUID.randomUUID().toString();
				String groupId = groupResult.getGroupId();
				if (TextUtils.isEmpty(groupId)) {
					groupId = sUUID;
				}
				// This writes the id onto the caller's object before the insert. If the insert
				// fails, the object keeps the id even though null is returned.
				groupResult.setGroupId(groupId);
				cv.put("GROUP_ID", groupId);
	            cv.put("USER_ID", groupResult.getUserId());
	            cv.put("GROUP_NAME", groupResult.getGroupName());
	            cv.put("GROUP_CONTACT_IDS", groupResult.getContactIds());
	            cv.put("FLASH_SIGNAL_ID", groupResult.getFlashSignalId());
	            cv.put("FLASH_SIGNAL_CONTENT", groupResult.getFlashSignalContent());

				boolean result = dbHelper.insertDB(getWriteDB(), "CUSTOM_GROUP", cv);
				if (!result) {
					groupResult = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				groupResult = null;
			}
		}
		return groupResult;
	}
	
	// 查询某个帐号下所有的分组数据
	public List<Group> selectAllGroup(String userId) {
		List<Group> list = new ArrayList<Group>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "CUSTOM_GROUP", "USER_ID" + "=?", new String[] {userId});
			while (cs.moveToNext()) {
				Group group = new Group();
				int _id = cs.getColumnIndex("GROUP_ID"); 
				int _user_id = cs.getColumnIndex("USER_ID"); 
				int _name = cs.getColumnIndex("GROUP_NAME"); 
				int _contact_ids = cs.getColumnIndex("GROUP_CONTACT_IDS");
				int _signal_id = cs.getColumnIndex("FLASH_SIGNAL_ID");
				int _signal_content = cs.getColumnIndex("FLASH_SIGNAL_CONTENT");
				
				group.setGroupId(cs.getString(_id));
				group.setUserId(cs.getString(_user_id));
				group.setGroupName(cs.getString(_name));
				group.setContactIds(cs.getString(_contact_ids));
				group.setFlashSignalId(cs.getString(_signal_id));
				group.setFlashSignalContent(cs.getString(_signal_content));
				list.add(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		// With no rows, or on an exception before the first row, the result is null rather than an
		// empty list. Callers must null-check. An exception after some rows returns those rows.
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}	
	
	// 查询某个帐号下的某个分组
	public Group selectGroupById(String userId, String groupId) {
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
			return null;
		}
		Group group = null;
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "CUSTOM_GROUP", "USER_ID" + " = ? and " + "GROUP_ID" + " = ?", new String[] {userId, groupId});
			// If several rows share the user and group id, only the first one is read.
			if (cs != null && cs.moveToFirst()) {
				group = new Group();	
				int _id = cs.getColumnIndex("GROUP_ID"); 
				int _user_id = cs.getColumnIndex("USER_ID"); 
				int _name = cs.getColumnIndex("GROUP_NAME"); 
				int _contact_ids = cs.getColumnIndex("GROUP_CONTACT_IDS");
				int _signal_id = cs.getColumnIndex("FLASH_SIGNAL_ID");
				int _signal_content = cs.getColumnIndex("FLASH_SIGNAL_CONTENT");
				
				group.setGroupId(cs.getString(_id));
				group.setUserId(cs.getString(_user_id));
				group.setGroupName(cs.getString(_name));
				group.setContactIds(cs.getString(_contact_ids));
				group.setFlashSignalId(cs.getString(_signal_id));
				group.setFlashSignalContent(cs.getString(_signal_content));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return group;
	}	
	
	// 修改某个帐号下的某个分组名
	public boolean updateGroupNameById(String userId, String groupId, String groupName) {
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("GROUP_NAME", groupName);
			result = dbHelper.updateDB(getReadDB(), "CUSTOM_GROUP", "USER_ID" + "=? AND " 
			          + "GROUP_ID" + "= ?", cv, new String[] {userId, groupId});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 更新分组闪信
	public boolean updateGroupFlashSignal(String userId, String groupId, String signalId, String signalContent) {
		// Empty values are refused here. Clearing a group's flash signal goes through
		// deleteGroupFlashSignal instead.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(signalId) || TextUtils.isEmpty(signalContent)) {
			return false;
		}
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("FLASH_SIGNAL_ID", signalId);
			cv.put("FLASH_SIGNAL_CONTENT", signalContent);
			result = dbHelper.updateDB(getReadDB(), "CUSTOM_GROUP", "USER_ID" + "=? AND " 
			          + "GROUP_ID" + "= ?", cv, new String[] {userId, groupId});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 删除分组闪信
	public boolean deleteGroupFlashSignal(String userId, String signalId) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(signalId)) {
			return false;
		}
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			// The fields are set to empty strings, not null. The match is on signal id, so every
			// group of this user holding that signal is cleared.
			cv.put("FLASH_SIGNAL_ID", "");
			cv.put("FLASH_SIGNAL_CONTENT", "");
			result = dbHelper.updateDB(getReadDB(), "CUSTOM_GROUP", "USER_ID" + "=? AND " 
			          + "FLASH_SIGNAL_ID" + "= ?", cv, new String[] {userId, signalId});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 删除某个帐号下的某个分组
	public boolean deleteGroup(String userId, String groupId) {
		boolean result = false;
		try {
			result = dbHelper.deleteDB(getWriteDB(), "CUSTOM_GROUP", "USER_ID" + " = ? and " + "GROUP_ID" + " = ?", new String[]{userId, groupId});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	// flashlog插入
	public FlashLogBean insertFlashLog(FlashLogBean fLog) {
		FlashLogBean fLogResult = fLog;
		if (fLogResult != null) {
			try {
				ContentValues cv = new ContentValues();
	            cv.put("USER_ID", fLogResult.getUserId());
	            cv.put("CALL_NUMBER", fLogResult.getCallNumber());
	            cv.put("SEND_TIME", fLogResult.getSendTime());

				boolean result = dbHelper.insertDB(getWriteDB(), "FLASH_LOG", cv);
				if (!result) {
					fLogResult = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				fLogResult = null;
			}
		}
		return fLogResult;
	}
	
	// 查询之前的发送的数据
	public FlashLogBean selectFlashLog(String userId, String number) {
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(userId)) {
			return null;
		}
		FlashLogBean fLog = null;
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "FLASH_LOG", "USER_ID" + " = ? and " + "CALL_NUMBER" + " = ?", new String[] {userId, number});
			// Only the first matching row is read. The user id and number come from the arguments,
			// not from the row.
			if (cs != null && cs.moveToFirst()) {
				fLog = new FlashLogBean();	
				int _send_time = cs.getColumnIndex("SEND_TIME");
				
				fLog.setUserId(userId);
				fLog.setCallNumber(number);
				fLog.setSendTime(cs.getString(_send_time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return fLog;
	}
	
	// 更新发送时间
	public boolean updataFlashLogTime(String userId, String number) {
		if (TextUtils.isEmpty(userId)|| TextUtils.isEmpty(number)) {
			return false;
		}
		boolean result = false;
		// The log is upserted per user and number: a missing row is inserted, an existing row gets
		// its send time updated.
		FlashLogBean fLog = selectFlashLog(userId, number);
		if (fLog == null) {
			fLog = new FlashLogBean();
			fLog.setUserId(userId);
			fLog.setCallNumber(number);
			// The date from TimeUtil is turned into a string, because SEND_TIME is stored and read
			// back as text.
			fLog.setSendTime(TimeUtil.getCurrentYearMonthDay() + "");
			insertFlashLog(fLog);
			result = true;
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put("SEND_TIME", TimeUtil.getCurrentYearMonthDay() + "");
				result = dbHelper.updateDB(getReadDB(), "FLASH_LOG", "USER_ID" + "=? AND " 
				          + "CALL_NUMBER" + "= ?", cv, new String[] {userId, number});
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}
}
