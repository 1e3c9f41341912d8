package com.yl.axdh.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.yl.axdh.bean.AdInfo;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.ContactColorBean;
import com.yl.axdh.bean.LdxFreeCall;
import com.yl.axdh.utils.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Thin access layer over DBHelper. The select methods return only the first matching row. Errors
 * are caught and printed, then reported to the caller as null or false instead of being thrown.
 */
public class DBService {

	private DBHelper dbHelper;

	/**
	 * 更新彩铃服务器地址
	 * @param userId
	 * @param type
	 * @param serverPath
	 * @return
	 */
	public  ColorRingBean updataRingPathByUserId(String userId,String type,String picType,String serverPath,String silentAddress,String mp3Address,String localPath,String localMp3Address){
		//先根据userid查询表里有没有
		ColorRingBean temp = selectColorRingByUidAndTpye(userId, type);
		// A row already exists for this user and type. The new values are also copied onto the
		// bean that was read back, so the caller gets the stored state without a second query.
		if(temp!=null){
			try {
				ContentValues cv= new ContentValues();
				cv.put("COLOR_RING_SERVER_PATH", serverPath);
				cv.put("COLOR_RING_LOCAL_PATH", localPath);
			    cv.put("COLOR_RING_LOCAL_MP3ADDRESS", localMp3Address);
				cv.put("COLOR_SILENT_ADDRESS", silentAddress);
				cv.put("COLOR_MP3_ADDRESS", mp3Address);
				cv.put("COLOR_RING_PIC_TYPE", picType);
				dbHelper.updateDB(getReadDB(), "COLOR_RING_TABLE", "CURRENT_USER_ID=?", cv,new String[] { userId });
				temp.setServerPath(serverPath);
				temp.setLocalPath(localPath);
			    temp.setLocalMp3Address(localMp3Address);
				temp.setSilentAddress(silentAddress);
				temp.setMp3Address(mp3Address);
				temp.setPicType(picType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// No row exists yet. The bean also carries the type, and the method returns whatever
			// insertColorRing gives back.
			ColorRingBean temp1 = new ColorRingBean();
			temp1.setCurrentUserId(userId);
			temp1.setServerPath(serverPath);
			temp1.setLocalPath(localPath);
			temp1.setLocalMp3Address(localMp3Address);
			temp1.setSilentAddress(silentAddress);
			temp1.setMp3Address(mp3Address);
			temp1.setColorRingType(type);
			temp1.setPicType(picType);
			temp = insertColorRing(temp1);
		}
		
		return temp;
	}
	/**
	 * 存入免费彩铃
	 * @param bean
	 * @return
	 */
	public LdxFreeCall insertFreeCall(LdxFreeCall bean){
		if(bean!=null){
			try {
				ContentValues cv = new ContentValues();
				// Each insert gets a new random UUID. It is written back to the bean so the caller
				// learns the row id.
				String sUUID = UUID.randomUUID().toString();
				bean.setId(sUUID);
				cv.put("ID", sUUID);
				cv.put("FREECALL_CURRENTUSER_ID", bean.getCurrentUserId());
				cv.put("FREECALL_LDXTHEME_ID", bean.getFreeCallThemeId());
				cv.put("FREECALL_SERVER_PATH", bean.getServerPath());
				cv.put("FREECALL_LOCAL_PATH", bean.getLocalPath());
				cv.put("FREECALL_ISUSE", bean.getIsUserCallPic());
				// CREATE_TIME is stored as text holding epoch milliseconds, not as a number
				// column.
				cv.put("CREATE_TIME", System.currentTimeMillis()+"");
				if(dbHelper.insertDB(getWriteDB(), "FREECALL_LDX_TABLE", cv)){
					return bean;
				}
			} catch (Exception e) {
				// Only an exception turns the result into null.
				e.printStackTrace();
				bean = null;
			}
		}
		return bean;
	}
	
	/**
	 * 根据userId查询免费彩铃
	 * @param userId
	 * @return
	 */
	public LdxFreeCall selectLdxFreeCall(String userId){
		LdxFreeCall bean = null;
		// A null or empty userId skips the query and returns null.
		if(!TextUtils.isEmpty(userId)){
			Cursor cs = null;
			try{
				cs = dbHelper.selectDB(getReadDB(),  "FREECALL_LDX_TABLE","FREECALL_CURRENTUSER_ID = ? ", new String[]{userId});
				// moveToFirst followed by break means the loop body runs at most once, so only the
				// first matching row is read. An empty cursor leaves bean null.
				while(cs!=null && cs.moveToFirst()){
					bean = new LdxFreeCall();
					int _id = cs.getColumnIndex("ID");
					int _currentuserid = cs.getColumnIndex("FREECALL_CURRENTUSER_ID");
					int _themeldxid = cs.getColumnIndex("FREECALL_LDXTHEME_ID");
					int _serverpath = cs.getColumnIndex("FREECALL_SERVER_PATH");
					int _localpath = cs.getColumnIndex("FREECALL_LOCAL_PATH");
					int _isuse = cs.getColumnIndex("FREECALL_ISUSE");
					bean.setId(cs.getString(_id));
					bean.setCurrentUserId(cs.getString(_currentuserid));
					bean.setFreeCallThemeId(cs.getString(_themeldxid));
					bean.setServerPath(cs.getString(_serverpath));
					bean.setLocalPath(cs.getString(_localpath));
					bean.setIsUserCallPic(cs.getString(_isuse));
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The cursor is closed on every path, including after an exception.
				if(cs!=null) cs.close();
			}
		}
		return bean;
	}
	/**
	 * 更新免费主题
	 * @param bean
	 * @return
	 */
	public LdxFreeCall updataLdxFreeCall(String userId, LdxFreeCall bean){
		// This is an upsert keyed by userId. When no row exists, the bean is inserted instead,
		// which also gives it a fresh id.
		LdxFreeCall temp = selectLdxFreeCall(userId);
		if(temp!=null){
			try {
				ContentValues cv= new ContentValues();
				// On this update path the argument bean is returned as given, so its id is not
				// filled from the stored row.
				cv.put("FREECALL_CURRENTUSER_ID", bean.getCurrentUserId());
				cv.put("FREECALL_LDXTHEME_ID", bean.getFreeCallThemeId());
				cv.put("FREECALL_SERVER_PATH", bean.getServerPath());
				cv.put("FREECALL_LOCAL_PATH", bean.getLocalPath());
				cv.put("FREECALL_ISUSE", bean.getIsUserCallPic());
				dbHelper.updateDB(getReadDB(), "FREECALL_LDX_TABLE", "FREECALL_CURRENTUSER_ID=?", cv,new String[] { userId });
			} catch (Exception e) {
				e.printStackTrace();
				bean=null;
			}
		}else{
			bean = insertFreeCall(bean);
		}
		return bean;
	}
	
	//CONTACT_COLOR_RING_TABLE 联系人表
	/**
	 * 插入联系人彩铃
	 * @param bean
	 * @return
	 */
	public ContactColorBean insertContactColorRing(ContactColorBean bean){
		boolean flag = false;
		// This is an upsert keyed by phone number. A number already stored is overwritten, so a
		// second row for it is never added here.
		ContactColorBean beanTemp = selectContactColorRingByNumber(bean.getNumber());
		if(beanTemp!=null){
			bean = updataContactColorRingByNumber(bean);
		}else{
			if(bean!=null){
				try {
					ContentValues cv = new ContentValues();
					String sUUID = UUID.randomUUID().toString();
					bean.setId(sUUID);
					cv.put("ID", sUUID);
					cv.put("NUMBER", bean.getNumber());
					cv.put("HEAD_PIC_PATH", bean.getHeadPicPath());
					cv.put("SIGN", bean.getHeadSign());
					cv.put("VIDEO_ID", bean.getVideoColorRingId());
				    cv.put("VIDEO_SERVER_PATH", bean.getVideoServerPath());
					flag = dbHelper.insertDB(getWriteDB(), "CONTACT_COLOR_RING_TABLE", cv);
				} catch (Exception e) {
					flag = false;
					e.printStackTrace();
				}
			}
			// Returns null if the insert reported failure or threw an exception.
			if(!flag){
				bean = null;
			}
		}
		return bean;
	}

	/**
	 * 根据联系人号码查询联系人彩铃
	 * @param number
	 * @return
	 */
	public ContactColorBean selectContactColorRingByNumber(String number){
		ContactColorBean bean = null;
		if(!TextUtils.isEmpty(number)){
			Cursor cs = null;
			try{
				cs = dbHelper.selectDB(getReadDB(),  "CONTACT_COLOR_RING_TABLE","NUMBER = ? ", new String[]{number});
				while(cs!=null && cs.moveToFirst()){
					bean = new ContactColorBean();
					/**id*/
					int _id = cs.getColumnIndex("ID");
					/**手机号码*/
					int _number = cs.getColumnIndex("NUMBER");
					/**头像地址*/
					int _head_pic_path = cs.getColumnIndex("HEAD_PIC_PATH");
					/** 头像标识 头像标识(1,2,3,动态1,动态2)*/
					int _sign = cs.getColumnIndex("SIGN");
					/** 视屏彩铃id*/
					int _video_id = cs.getColumnIndex("VIDEO_ID");
					/** 视频彩铃地址*/
					int _video_server_path = cs.getColumnIndex("VIDEO_SERVER_PATH");
					bean.setId(cs.getString(_id));
					bean.setNumber(cs.getString(_number));
					bean.setHeadPicPath(cs.getString(_head_pic_path));
					bean.setHeadSign(cs.getString(_sign));
					bean.setVideoColorRingId(cs.getString(_video_id));
					bean.setVideoServerPath(cs.getString(_video_server_path));
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cs!=null) cs.close();
			}
		}
		return bean;
	}
	
	/**
	 * 更新联系人彩铃
	 * @param contactColorBean
	 * @return
	 */
	public ContactColorBean updataContactColorRingByNumber(ContactColorBean contactColorBean){
			try {
				ContentValues cv= new ContentValues();
				// NUMBER and ID are not written. The number only selects the row, and the stored
				// id stays as it was.
				cv.put("HEAD_PIC_PATH", contactColorBean.getHeadPicPath());
				cv.put("SIGN", contactColorBean.getHeadSign());
				cv.put("VIDEO_ID", contactColorBean.getVideoColorRingId());
			    cv.put("VIDEO_SERVER_PATH", contactColorBean.getVideoServerPath());

				dbHelper.updateDB(getReadDB(), "CONTACT_COLOR_RING_TABLE", "NUMBER=?", cv,new String[] { contactColorBean.getNumber() });
			} catch (Exception e) {
				e.printStackTrace();
				contactColorBean = null;
			}
		return contactColorBean;
	}
	
	
	//AD_INFO广告信息
	/**
	 * 插入广告信息
	 * @param bean
	 * @return
	 */
	public AdInfo insertAdInfo(AdInfo bean){
		boolean flag = false;
		// The AD_TYPE column holds bean.getLocalhost(), and that value is the lookup key.
		// Inserting a type that is already stored turns into an update of that row.
		AdInfo beanTemp = selectAdInfo(bean.getLocalhost());
		if(beanTemp!=null){
			bean = updateAdInfo(bean);
		}else{
			if(bean!=null){
				try {
					ContentValues cv = new ContentValues();
					String sUUID = UUID.randomUUID().toString();
					bean.setId(sUUID);
					cv.put("ID", sUUID);
					cv.put("AD_ID", bean.getAdId());
					cv.put("AD_SERVER_PATH", bean.getBgServerPath());
					cv.put("AD_LOCALHOST_PATH", bean.getBgLocalhostPath());
					cv.put("AD_URL_PATH", bean.getUrlPath());
					cv.put("AD_TYPE", bean.getLocalhost());
					cv.put("AD_CREATETIME", System.currentTimeMillis()+"");
					flag = dbHelper.insertDB(getWriteDB(), "AD_INFO", cv);
				} catch (Exception e) {
					flag = false;
					e.printStackTrace();
				}
			}
			if(!flag){
				bean = null;
			}
		}
		return bean;
	}
	
	/**
	 * 更新广告信息
	 * @param bean
	 * @return
	 */
	public AdInfo updateAdInfo(AdInfo bean){
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", bean.getId());
			cv.put("AD_ID", bean.getAdId());
			cv.put("AD_SERVER_PATH", bean.getBgServerPath());
			cv.put("AD_LOCALHOST_PATH", bean.getBgLocalhostPath());
			cv.put("AD_URL_PATH", bean.getUrlPath());
			cv.put("AD_TYPE", bean.getLocalhost());
			// Every update resets AD_CREATETIME to the current time, so the column reflects the
			// last write.
			cv.put("AD_CREATETIME", System.currentTimeMillis()+"");
			dbHelper.updateDB(getReadDB(), "AD_INFO", "AD_TYPE=?", cv,new String[] { bean.getLocalhost() });
		} catch (Exception e) {
			e.printStackTrace();
			bean=null;
		}
		return bean;
	}

	
	/**
	 *  根据类型查询广告
	 * @param type
	 * @return
	 */
	public AdInfo selectAdInfo(String type){
		AdInfo bean = null;
		if(!TextUtils.isEmpty(type)){
			Cursor cs = null;
			try{
				cs = dbHelper.selectDB(getReadDB(),  "AD_INFO","AD_TYPE = ? ", new String[]{type});
				while(cs!=null && cs.moveToFirst()){
					bean = new AdInfo();
					int _id = cs.getColumnIndex("ID");
					int _ad_id = cs.getColumnIndex("AD_ID");
					int _server_path = cs.getColumnIndex("AD_SERVER_PATH");
					int _localhost_path = cs.getColumnIndex("AD_LOCALHOST_PATH");
					int _url_path = cs.getColumnIndex("AD_URL_PATH");
					int _type = cs.getColumnIndex("AD_TYPE");
					bean.setId(cs.getString(_id));
					bean.setAdId(cs.getString(_ad_id));
					bean.setBgServerPath(cs.getString(_server_path));
					bean.setBgLocalhostPath(cs.getString(_localhost_path));
					bean.setUrlPath(cs.getString(_url_path));
					bean.setLocalhost(cs.getString(_type));
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cs!=null) cs.close();
			}
		}
		return bean;
	}
	
	/**
	 * 删除广告的信息
	 * @param type
	 * @return
	 */
	public boolean deleteAdInfo(String type){
		boolean flag = false;
		try {
			// Returns false when an exception is thrown. Otherwise it returns what deleteDB
			// reports.
			flag = dbHelper.deleteDB(getWriteDB(), "AD_INFO",  "AD_TYPE=? ", new String[]{type});
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 扩展呼叫 历史呼叫记录
	 */
	public ContactCallLog insertCalllogExpand(ContactCallLog contactCallLog){
		boolean flag = false;
		if(contactCallLog!=null){
			try {
				ContentValues cv = new ContentValues();
				String sUUID = UUID.randomUUID().toString();
				contactCallLog.setCallLogId(sUUID);
				cv.put("ID", sUUID);
				cv.put("NAME", contactCallLog.getName());
				cv.put("NUMBER", contactCallLog.getNumber());
				cv.put("CALL_TIME", TimeUtil.getCurrentTime());
				// Rows written here are always marked FREE = "1".
				cv.put("FREE","1");
				flag = dbHelper.insertDB(getWriteDB(), "CALLLOG_EXPAND", cv);
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
		}
		if(!flag){
			contactCallLog = null;
		}
		return contactCallLog;
	}

	/**
	 * 查询所有呼叫记录
	 */
	public List<ContactCallLog > selectAllCalllogExpand(){
		List<ContactCallLog > mContactCallLogList=new ArrayList<ContactCallLog>();
		Cursor cs = null;
		try{
			cs = dbHelper.selectDB(getReadDB(),  "CALLLOG_EXPAND",null, null);
			// Starting before the first row, moveToNext visits every row exactly once.
			while(cs!=null && cs.moveToNext()){
				ContactCallLog bean = new ContactCallLog();
				int _call_log_id = cs.getColumnIndex("ID");//列名要和创建表一样
				int _name = cs.getColumnIndex("NAME");
				int _number = cs.getColumnIndex("NUMBER");
				int _time = cs.getColumnIndex("CALL_TIME");
				bean.setCallLogId(cs.getString(_call_log_id));
				bean.setName(cs.getString(_name));
				bean.setNumber(cs.getString(_number));
				bean.setCallTime(cs.getString(_time));
				// The free flag is set to "1" without reading the FREE column, which matches the
				// value every insert writes.
				bean.setFree("1");

				mContactCallLogList.add(bean);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs!=null) cs.close();
		}
		// No rows, or a failed query, yields null rather than an empty list, so callers must check
		// for null before iterating.
		if (mContactCallLogList.size()<=0) {
			mContactCallLogList=null;
		}
		return mContactCallLogList;
	}

	/**
	 * 根据号码查询呼叫记录
	 * @param number
	 * @return
	 */
	public List<ContactCallLog>  selectCalllogExpandByNumber(String number){
		List<ContactCallLog > mContactCallLogList=new ArrayList<ContactCallLog>();
		Cursor cs = null;
		try{
			cs = dbHelper.selectDB(getReadDB(),  "CALLLOG_EXPAND","NUMBER = ? ", new String[]{number});
			while(cs!=null && cs.moveToNext()){
				ContactCallLog bean = new ContactCallLog();
				int _call_log_id = cs.getColumnIndex("ID");
				int _name = cs.getColumnIndex("NAME");
				int _number = cs.getColumnIndex("NUMBER");
				int _time = cs.getColumnIndex("CALL_TIME");
				bean.setCallLogId(cs.getString(_call_log_id));
				bean.setName(cs.getString(_name));
				bean.setNumber(cs.getString(_number));
				bean.setCallTime(cs.getString(_time));
				bean.setFree("1");
				mContactCallLogList.add(bean);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs!=null) cs.close();
		}
		// As with the full listing, an unknown number gives null, not an empty list.
		if (mContactCallLogList.size()<=0) {
			mContactCallLogList=null;
		}
		return mContactCallLogList;
	}



}
