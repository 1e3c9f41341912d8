/*
 * Holds the local SQLite schema as string constants, together with a lazily created DBManager
 * instance and a shared DBService. Each nested class names one table: TABLE_NAME, one constant per
 * column, and a CREATE_TABLE statement that spells the same names out again as literals. Callers
 * go through getInstance(Context), which replaces the static dbService and hands back the single
 * DBManager, and then read the nested constants to build queries or create tables. The constants
 * are compile-time strings, so they can be read as DBManager.TableUserConstant.TABLE_NAME without
 * any DBManager object.
 */
package com.yl.axdh.db.manager;

import android.content.Context;

import com.yl.axdh.db.DBService;

/**
 * Has no instance fields of its own; the instance returned by getInstance carries no state, and
 * everything callers use lives in static fields or in the nested constant classes.
 */
public class DBManager {
	
	/**
	 * Public and static, so any class can read it directly; it stays null until the first
	 * getInstance call and afterwards always points at the DBService built by the most recent
	 * call.
	 */
	public static DBService dbService;
	
	/**
	 * Created at most once, on the first getInstance call, and returned unchanged by every later
	 * call; it is public and static, so callers can also read it directly, and it is null before
	 * that first call.
	 */
	public static DBManager dbManager = null;
	
	
	/**
	 * Builds a DBService from the given context on every call, then creates the DBManager only if
	 * none exists yet, so the manager is shared while the service belongs to the latest caller.
	 */
	public static DBManager getInstance(Context context){
		// Runs before the null check and so on every call, not only the first: two calls with
		// contexts A and B leave dbService built from B, while both calls return the same
		// DBManager.
		dbService = new DBService(context);
		// The first call finds null and creates the instance; later calls skip this and reuse it,
		// so the check only decides whether a new DBManager is made, never whether dbService is
		// rebuilt.
		if(dbManager == null){
			// DBManager has no explicit constructor, so this uses the default one and sets nothing
			// beyond the object itself.
			dbManager = new DBManager();
		}
		
		// Returns the same object on every call after the first, whatever context was passed.
		return dbManager;
	}
	
	
	// 数据库
	public class DBAX {
		/** 数据库版本 **/
				public static final int DB_VERSION = 8;
				/** 数据库名称 **/
				public static final String DB_NAME = "AX_DIFFIDENT";
	}
	
		
		/**
		 * 表
		 * @description：用户信息表
		 */
		public class TableUserConstant {
				/** 表名 **/
				public static final String TABLE_NAME = "AX_USER_INFO";
				/** 表的列名-用户ID **/
					public static final String TABLE_USER_COLUMN_ID = "USER_ID";
					/** 表的列名-手机号码 **/
					public static final String TABLE_USER_COLUMN_PHONE_NUMBER = "USER_PHONE_NUMBER";
					/** 表的列名-昵称 **/
					public static final String TABLE_USER_COLUMN_NICKNAME = "USER_NICKNAME";
					/** 表的列名-头像 **/
					public static final String TABLE_USER_COLUMN_HEADIMG = "USER_HEADIMG";
					/** 表的列名-注册时长 **/
					public static final String TABLE_USER_COLUMN_LONGTIME = "USER_LONGTIME";
					/** 表的列名-有无小B **/
					public static final String TABLE_USER_COLUMN_LEFTSHOWB = "USER_LEFTSHOWB";
					/** 表的列名-登录状态 **/
					public static final String TABLE_USER_COLUMN_LOGIN_OUT_STATUS = "USER_LOGIN_OUT_STATUS";
					/** 表的列名-appKey **/
					public static final String TABLE_USER_APP_KEY = "USER_APP_KEY";
					/** 表的列名-appSecret **/
					public static final String TABLE_USER_APP_SECRET = "USER_APP_SECRET";
					/** 表的列名-client账户  **/
					public static final String TABLE_USER_CLIENT_ACCOUNT = "USER_CLIENT_ACCOUNT";
					/** 表的列名-client密码  **/
					public static final String TABLE_USER_CLIENT_PWD = "USER_CLIENT_PWD";
					/** 表的列名-信鸽推送Token  **/
					public static final String TABLE_USER_XG_TOKEN = "USER_XG_TOKEN";
					/** 表的列名-登录密码  **/
					public static final String TABLE_USER_PASSWORD = "USER_PASSWORD";
					/** 表的列名-是否显示小B号  **/
					public static final String TABLE_USER_ISHOWID = "USER_ISHOWID";
					/** 表的列名-IMEI  **/
					public static final String TABLE_USER_IMEI = "USER_IMEI";
					/** 表的列名-性别  **/
					public static final String TABLE_USER_GENDER = "USER_GENDER";
					/** 表的列名-年龄  **/
					public static final String TABLE_USER_AGE = "USER_AGE";
					/** 表的列名-职业ID  **/
					public static final String TABLE_USER_JOBID = "USER_JOBID";
					/** 表的列名-职业名称  **/
					public static final String TABLE_USER_JOBNAME = "USER_JOBNAME";
					/** 表的列名-居住地区  **/
					public static final String TABLE_USER_LIVEAREA = "USER_LIVEAREA";
					/** 表的列名-个人签名  **/
					public static final String TABLE_USER_DESCRIPTION = "USER_DESCRIPTION";
					/** 表的列名-情感状态  **/
					public static final String TABLE_USER_EMOTIONNAME = "USER_EMOTIONNAME";
					/** 表的列名-星座  **/
					public static final String TABLE_USER_CONSTELLATION = "USER_CONSTELLATION";
					/** 表的列名-生日  **/
					public static final String TABLE_USER_BIRTHDAY = "USER_BIRTHDAY";
					/** 表的列名-籍贯  **/
					public static final String TABLE_USER_NATIVEPLACE = "USER_NATIVEPLACE";
					/** 表的列名-网络电话/次  **/
					public static final String TABLE_USER_NETTELEPHONETIME = "USER_NETTELEPHONETIME";
					/** 表的列名-套餐内时长  **/
					public static final String TABLE_USER_PACKAGEORDERTIME = "USER_PACKAGEORDERTIME";
					/** 表的列名-是否显示通话封禁时长  **/
					public static final String TABLE_USER_ISHOWTELEPHONETIME = "USER_ISHOWTELEPHONETIME";
					/** 表的列名-主页背景标识  **/
					public static final String TABLE_USER_BACKGROUND_IMG = "USER_BACKGROUND_IMG";
					/** 表的列名-语音标签 **/
					public static final String TABLE_USER_VOICESIGN = "USER_VOICESIGN";
					/** 表的列名-语音咨询时长  **/
					public static final String TABLE_USER_VOICETIME = "USER_VOICETIME";
					/** 表的列名-语音咨询价格  **/
					public static final String TABLE_USER_VOICEPRICE = "USER_VOICEPRICE";
					/** 表的列名-用户注册时间  **/
					public static final String TABLE_USER_REGISTER_TIME = "USER_REGISTER_TIME";
					
					/**
					 * Written as one literal rather than built from the constants above, so a
					 * renamed column constant must be changed here as well or queries will name a
					 * column the table lacks. IF NOT EXISTS makes the statement do nothing once
					 * AX_USER_INFO exists, so a column added here never reaches an existing table
					 * through this string alone. Every column, including age, times and durations,
					 * is declared text, so values compare as strings: ORDER BY USER_AGE puts "10"
					 * before "9".
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS AX_USER_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,USER_ID text,USER_PHONE_NUMBER text,USER_NICKNAME text,USER_HEADIMG text,USER_LONGTIME text,USER_LEFTSHOWB text,USER_LOGIN_OUT_STATUS text,USER_APP_KEY text,USER_APP_SECRET text,USER_CLIENT_ACCOUNT text,USER_CLIENT_PWD text,USER_XG_TOKEN text,USER_PASSWORD text,USER_ISHOWID text,USER_IMEI text,USER_GENDER text,USER_AGE text,USER_JOBID text,USER_JOBNAME text,USER_LIVEAREA text,USER_DESCRIPTION text,USER_EMOTIONNAME text,USER_CONSTELLATION text,USER_BIRTHDAY text,USER_NATIVEPLACE text,USER_NETTELEPHONETIME text,USER_PACKAGEORDERTIME text,USER_ISHOWTELEPHONETIME text,USER_BACKGROUND_IMG text,USER_VOICESIGN text,USER_VOICETIME text,USER_VOICEPRICE text,USER_REGISTER_TIME text);";
		}
		
		/**
		 * 表
		 * @description：彩铃表
		 */
		public class ColorRingConstantInfo {
				/** 表名 **/
				public static final String TABLE_NAME = "COLOR_RING_TABLE";
				/** 表的列名-ID **/
					public static final String TABLE_COLOR_RING_COLUMN_ID = "ID";
					/** 表的列名-用户ID **/
					public static final String TABLE_COLOR_RING_COLUMN_CURRENT_USER_ID = "CURRENT_USER_ID";
					/** 表的列名-彩铃ID **/
					public static final String TABLE_COLOR_RING_COLUMN_COLOR_RING_ID = "COLOR_RING_ID";
					/** 表的列名-铃声类型 **/
					public static final String TABLE_COLOR_RING_COLUMN_TYPE = "COLOR_RING_TYPE";
					/** 表的列名-铃声图片类型 **/
					public static final String TABLE_COLOR_RING_COLUMN_PIC_TYPE = "COLOR_RING_PIC_TYPE";
					/** 表的列名-服务器地址 **/
					public static final String TABLE_COLOR_RING_COLUMN_SERVER_PATH = "COLOR_RING_SERVER_PATH";
					/** 表的列名-铃音地址 **/
					public static final String TABLE_COLOR_RING_COLUMN_MP3_ADDRESS = "COLOR_MP3_ADDRESS";
					/** 表的列名-静音地址 **/
					public static final String TABLE_COLOR_RING_COLUMN_SILENT_ADDRESS = "COLOR_SILENT_ADDRESS";
					/** 表的列名-本地地址 **/
					public static final String TABLE_COLOR_RING_COLUMN_LOCAL_PATH = "COLOR_RING_LOCAL_PATH";
					/** 表的列名-铃声地址 **/
					public static final String TABLE_COLOR_RING_COLUMN_LOCAL_MP3ADDRESS = "COLOR_RING_LOCAL_MP3ADDRESS";
					/** 表的列名-头像图片地址 **/
					public static final String TABLE_COLOR_RING_COLUMN_HEADPIC_PATH = "COLOR_RING_HEADPIC_PATH";
					/** 表的列名-头像标识 **/
					public static final String TABLE_COLOR_RING_COLUMN_HEAD_SIGN = "COLOR_RING_HEAD_SIGN";
					/** 表的列名-创建时间 **/
					public static final String CREATE_TIME = "CREATE_TIME";
					
					/**
					 * The added _ID column is AUTOINCREMENT, so SQLite never reuses an _ID, even
					 * after deletes. The SQL puts COLOR_SILENT_ADDRESS before COLOR_MP3_ADDRESS,
					 * the reverse of the constants above; column positions follow this statement,
					 * so cursor reads by index must use the SQL order, while reads by name work
					 * either way.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,CURRENT_USER_ID text,COLOR_RING_ID text,COLOR_RING_TYPE text,COLOR_RING_PIC_TYPE text,COLOR_RING_SERVER_PATH text,COLOR_SILENT_ADDRESS text,COLOR_MP3_ADDRESS text,COLOR_RING_LOCAL_PATH text,COLOR_RING_LOCAL_MP3ADDRESS text,COLOR_RING_HEADPIC_PATH text,COLOR_RING_HEAD_SIGN text,CREATE_TIME text);";
		}
		
		/**
		 * 表
		 * @description：自定义组
		 */
		public class GroupTable {
				/** 表名 **/
				public static final String TABLE_NAME = "CUSTOM_GROUP";
				/** 表的列名-组ID **/
					public static final String TABLE_GROUP_COLUMN_GROUP_ID = "GROUP_ID";
					/** 表的列名-用户ID **/
					public static final String TABLE_GROUP_COLUMN_USER_ID = "USER_ID";
					/** 表的列名-自定义组名称 **/
					public static final String TABLE_GROUP_COLUMN_GROUP_NAME = "GROUP_NAME";
					/** 表的列名-自定义组联系人集合 **/
					public static final String TABLE_GROUP_COLUMN_GROUP_CONTACT_IDS = "GROUP_CONTACT_IDS";
					/** 表的列名-咻咻信号ID **/
					public static final String TABLE_GROUP_COLUMN_GROUP_FLASH_SIGNAL_ID = "FLASH_SIGNAL_ID";
					/** 表的列名-咻咻信号内容 **/
					public static final String TABLE_GROUP_COLUMN_GROUP_FLASH_SIGNAL_CONTENT = "FLASH_SIGNAL_CONTENT";
					
					/**
					 * GROUP_CONTACT_IDS is a single text column, so all the contact ids of a group
					 * go into one string per row rather than into separate rows. USER_ID also
					 * appears in other tables here, so a join has to qualify it with the table
					 * name.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS CUSTOM_GROUP (_ID INTEGER PRIMARY KEY AUTOINCREMENT,GROUP_ID text,USER_ID text,GROUP_NAME text,GROUP_CONTACT_IDS text,FLASH_SIGNAL_ID text,FLASH_SIGNAL_CONTENT text);";
		}
		
		/**
		 * 表
		 * @description：用户联系人信息表
		 */
		public class TableContactInfo {
				/** 表名 **/
				public static final String TABLE_NAME = "USER_CONTACTS_INFO";
				/** 表的列名-联系人ID **/
					public static final String TABLE_CONTACTS_COLUMN_ID = "CONTACT_ID";
					/** 表的列名-用户ID(手机号) **/
					public static final String TABLE_CONTACTS_COLUMN_USER_ID = "USER_ID";
					/** 表的列名-照片路径 **/
					public static final String TABLE_CONTACTS_COLUMN_PHOTO_PATH = "CONTACT_PHOTO_PATH";
					/** 表的列名-联系人是否为AX用户 **/
					public static final String TABLE_CONTACTS_COLUMN_IS_APP_USER = "CONTACT_IS_APP_USER";
					/** 表的列名-公司 **/
					public static final String TABLE_CONTACTS_COLUMN_COMPANY = "CONTACT_COMPANY";
					/** 表的列名-职业 **/
					public static final String TABLE_CONTACTS_COLUMN_JOB = "CONTACT_JOB";
					/** 表的列名-颜色索引标示 **/
					public static final String TABLE_CONTACTS_COLUMN_COLOR_INDEX = "CONTACT_COLOR_INDEX";
					/** 表的列名-内容(根据不同类型显示不同的内容) **/
					public static final String TABLE_CONTACTS_COLUMN_DATA_1 = "CONTACT_DATA_1";
					/** 表的列名-内容(根据不同类型显示不同的内容) **/
					public static final String TABLE_CONTACTS_COLUMN_DATA_2 = "CONTACT_DATA_2";
					/** 表的列名-内容(根据不同类型显示不同的内容) **/
					public static final String TABLE_CONTACTS_COLUMN_DATA_3 = "CONTACT_DATA_3";
					/** 表的列名-用户所属组ID **/
					public static final String TABLE_CONTACTS_COLUMN_GROUP_ID = "CONTACT_GROUP_ID";
					
					
					/**
					 * USER_ID comes before CONTACT_ID here, the reverse of the constant order
					 * above, so the second and third cursor columns are USER_ID and then
					 * CONTACT_ID. CONTACT_IS_APP_USER and CONTACT_COLOR_INDEX are text like every
					 * other column, so a check on them compares strings, not numbers.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS USER_CONTACTS_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,USER_ID text,CONTACT_ID text,CONTACT_PHOTO_PATH text,CONTACT_IS_APP_USER text,CONTACT_COMPANY text,CONTACT_JOB text,CONTACT_COLOR_INDEX text,CONTACT_DATA_1 text,CONTACT_DATA_2 text,CONTACT_DATA_3 text,CONTACT_GROUP_ID text);";
		}
		
		
		/**
		 * 表
		 * @description：黑名单表
		 */
		public class BlackListTable {
				/** 表名 **/
				public static final String TABLE_NAME = "BLACK_LIST";
				/** 表的列名-ID **/
					public static final String TABLE_BLACK_LIST_COLUMN_ID = "ID";
					/** 表的列名-姓名 **/
					public static final String TABLE_BLACK_LIST_COLUMN_NAME = "NAME";
					/** 表的列名-电话号码 **/
					public static final String TABLE_BLACK_LIST_COLUMN_PHONE_NUMBER = "PHONE_NUMBER";
					
					
					/**
					 * Only ID, NAME and PHONE_NUMBER are declared, and nothing in the statement
					 * makes PHONE_NUMBER unique, so the same number can be inserted twice unless
					 * the calling code checks first. Only the added _ID column is a key.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,NAME text,PHONE_NUMBER text);";
		}
		
		/**
		 * 表
		 * @description：咻咻日志表
		 */
		public class FlashLogTable {
				/** 表名 **/
				public static final String TABLE_NAME = "FLASH_LOG";
					/** 表的列名-用户ID **/
					public static final String TABLE_FLASH_LOG_COLUMN_USER_ID = "USER_ID";
					/** 表的列名-主叫电话号码 **/
					public static final String TABLE_FLASH_LOG_COLUMN_CALL_NUMBER = "CALL_NUMBER";
					/** 表的列名-发送时间 **/
					public static final String TABLE_FLASH_LOG_COLUMN_SEND_TIME = "SEND_TIME";
					
					
					/**
					 * The class declares no constant for the key; rows are told apart only by the
					 * _ID column this statement adds. SEND_TIME is text, so an ordering by it is
					 * chronological only when all values share one fixed-width format: "9" sorts
					 * after "10".
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS FLASH_LOG (_ID INTEGER PRIMARY KEY AUTOINCREMENT,USER_ID text,CALL_NUMBER text,SEND_TIME text);";
		}
		
		/**
		 * 表
		 * @description：咻咻联动效果表
		 */
		public class FreeCallThemeInfo {
				/** 表名 **/
				public static final String TABLE_NAME = "FREECALL_LDX_TABLE";
				/**  表的列名-ID  **/
					public static final String TABLE_FREECALL_LDX_ID = "ID";
					/**  表的列名-用户ID  **/
					public static final String TABLE_FREECALL_LDX_CURRENT_USER_ID = "FREECALL_CURRENTUSER_ID";
					/**  表的列名-联动效果主题ID  **/
					public static final String TABLE_FREECALL_LDX_THEME_ID = "FREECALL_LDXTHEME_ID";
					/**  表的列名-服务器地址 **/
					public static final String TABLE_FREECALL_LDX_SERVER_PATH = "FREECALL_SERVER_PATH";
					/**  表的列名-本地地址  **/
					public static final String TABLE_FREECALL_LDX_LOCAL_PATH = "FREECALL_LOCAL_PATH";
					/**  表的列名-是否使用中  **/
					public static final String TABLE_FREECALL_LDX_ISUSE = "FREECALL_ISUSE";
					/**  表的列名-创建时间  **/
					public static final String CREATE_TIME = "CREATE_TIME";
					
					/**
					 * FREECALL_ISUSE is text, so a query that filters on it has to match the exact
					 * stored string. The constant for CREATE_TIME has the same value as in
					 * ColorRingConstantInfo, so either constant names this column.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS FREECALL_LDX_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,FREECALL_CURRENTUSER_ID text,FREECALL_LDXTHEME_ID text,FREECALL_SERVER_PATH text,FREECALL_LOCAL_PATH text,FREECALL_ISUSE text,CREATE_TIME text);";
		}
		
		
		/**
		 * 表
		 * @description：通话日志扩展表
		 */
		public class CallLogExpandTable {
				/** 表名 **/
				public static final String TABLE_NAME = "CALLLOG_EXPAND";
				/**  表的列名-ID  **/
					public static final String TABLE_CALLLOG_EXPAND_COLUMN_ID = "ID";
					/**  表的列名-姓名  **/
					public static final String TABLE_CALLLOG_EXPAND_COLUMN_NAME = "NAME";
					/**  表的列名-电话号码  **/
					public static final String TABLE_CALLLOG_EXPAND_COLUMN_NUMBER = "NUMBER";
					/**  表的列名-呼叫类型  **/
					public static final String TABLE_CALLLOG_EXPAND_COLUMN_CALL_TYPE = "CALL_TYPE";
					/**  表的列名-通话时间  **/
					public static final String TABLE_CALLLOG_EXPAND_COLUMN_CALL_TIME = "CALL_TIME";
					/**  表的列名-通话时长  **/
					public static final String TABLE_CALLLOG_EXPAND_COLUMN_CALL_DURATION = "CALL_DURATION";
					/**  表的列名-免费(0=非免费,1=免费)  **/
					public static final String TABLE_CALLLOG_EXPAND_COLUMN_FREE = "FREE";
					
					/**
					 * CALL_DURATION and CALL_TIME are text, so summing or sorting them relies on
					 * SQLite converting the strings: ORDER BY CALL_DURATION puts "120" before
					 * "60". FREE holds its flag as text, so a filter has to compare against '1',
					 * not a number. NAME and NUMBER also appear in other tables, so a join has to
					 * qualify them.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS CALLLOG_EXPAND (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,NAME text,NUMBER text,CALL_TYPE text,CALL_TIME text,CALL_DURATION text,FREE text);";
		}
		
		/**
		 * 表
		 * @description：申请消息表
		 */
		public class ApplayMessageConstantInfo {
				/** 表名 **/
				public static final String TABLE_NAME = "APPLAY_MESSAGE_TABLE";
				/** 表的列名-消息ID **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_ID = "APPLAY_MESSAGE_ID";
					/** 表的列名-本人用户ID **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_CURRENT_USER_ID = "APPLAY_MESSAGE_CURRENT_USER_ID";
					/** 表的列名-申请好友用户ID **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_TO_USER_ID = "APPLAY_MESSAGE_TO_USER_ID";
					/** 表的列名-好友昵称 **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_TO_USER_NIKENAME = "APPLAY_MESSAGE_TO_USER_NIKENAME";
					/** 表的列名-好友头像地址 **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_TO_USER_TITLEPATH = "APPLAY_MESSAGE_TO_USER_TITLEPATH";
					/** 表的列名-好友云之讯账号 **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_TO_USER_YZX_CLIENT = "APPLAY_MESSAGE_TO_USER_YZX_CLIENT";
					/** 表的列名-消息类型 **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_TOPIC = "APPLAY_MESSAGE_TOPIC";
					/** 表的列名-消息来源 **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_FROM = "APPLAY_MESSAGE_FROM";
					/** 表的列名-消息数量 **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_COUNT = "APPLAY_MESSAGE_COUNT";
					/** 表的列名-申请状态 (AGREE_MSG_STATUS，REFUSE_MSG_STATUS，NULL_MSG_STATUS) **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_STATUS = "APPLAY_MESSAGE_STATUS";
					/** 表的列名-消息时间 **/
					public static final String TABLE_APPALY_MESSAGE_COLUMN_CURRENT_TIME = "APPLAY_MESSAGE_CURRENT_TIME";
					
					
					/**
					 * Column order here matches the constants one for one, so cursor index and
					 * declaration order agree. APPLAY_MESSAGE_COUNT is text, so adding to the
					 * count means parsing the stored string and writing it back.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS APPLAY_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,APPLAY_MESSAGE_ID text,APPLAY_MESSAGE_CURRENT_USER_ID text,APPLAY_MESSAGE_TO_USER_ID text,APPLAY_MESSAGE_TO_USER_NIKENAME text,APPLAY_MESSAGE_TO_USER_TITLEPATH text,APPLAY_MESSAGE_TO_USER_YZX_CLIENT text,APPLAY_MESSAGE_TOPIC text,APPLAY_MESSAGE_FROM text,APPLAY_MESSAGE_COUNT text,APPLAY_MESSAGE_STATUS text,APPLAY_MESSAGE_CURRENT_TIME text);";
		}
		
		
		/**
		 * 表
		 * @description：MESSAGE消息表
		 */
		public class MessageConstantInfo {
				/** 表名 **/
				public static final String TABLE_NAME = "MESSAGE_TABLE";
				/** 表的列名-消息ID **/
					public static final String TABLE_MESSAGE_COLUMN_ID = "MESSAGE_ID";
					/** 表的列名-本人ID **/
					public static final String TABLE_MESSAGE_COLUMN_CURRENT_USER_ID = "CURRENT_USER_ID";
					/** 表的列名-消息类型 **/
					public static final String TABLE_MESSAGE_COLUMN_TYPE = "MESSAGE_TYPE";
					/** 表的列名-消息ID(星迹ID等)  **/
					public static final String TABLE_MESSAGE_COLUMN_SID = "S_ID";
					/** 表的列名-消息内容 **/
					public static final String TABLE_MESSAGE_COLUMN_CONTENT = "MESSAGE_CONTENT";
					/** 表的列名-是否已读(0=未读，1=已读) **/
					public static final String TABLE_MESSAGE_COLUMN_IS_READ = "IS_READ";
					/** 表的列名-消息时间 **/
					public static final String TABLE_MESSAGE_COLUMN_TIME = "MESSAGE_TIME";
					/** 表的列名-当前时间 **/
					public static final String TABLE_MESSAGE_COLUMN_CURRENT_TIME = "CURRENT_TIME";
					/** 表的列名-消息对象手机号 **/
					public static final String TABLE_MESSAGE_COLUMN_TO_USER_ID = "TO_USER_ID";
					/** 表的列名-消息对象昵称 **/
					public static final String TABLE_MESSAGE_COLUMN_TO_USER_NIKENAME = "TO_USER_NIKENAME";
					/** 表的列名-消息对象头像地址 **/
					public static final String TABLE_MESSAGE_COLUMN_TO_USER_TITLE_PATH = "TO_USER_TITLE_PATH";
					/** 表的列名-消息对象(云之讯ID)  **/
					public static final String TABLE_MESSAGE_COLUMN_TO_USER_YZX_CLIENT = "TO_USER_YZX_CLIENT";
					/** 表的列名-拨打号码 **/
					public static final String TABLE_MESSAGE_COLUMN_CALL_TO_OR_FROM = "CALL_TO_OR_FROM";
					
					/**
					 * IS_READ is text, so a filter for unread rows has to compare against the
					 * string '0'. The column CURRENT_TIME has the same name as SQLite's built-in
					 * CURRENT_TIME keyword; to get the stored value rather than the current clock
					 * time, the query must quote it or qualify it with the table name.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,MESSAGE_ID text,CURRENT_USER_ID text,MESSAGE_TYPE text,S_ID text,MESSAGE_CONTENT text,IS_READ text,MESSAGE_TIME text,CURRENT_TIME text,TO_USER_ID text,TO_USER_NIKENAME text,TO_USER_TITLE_PATH text,TO_USER_YZX_CLIENT text,CALL_TO_OR_FROM text);";
		}
		
		
		/**
		 * 表
		 * @description：CALL_MESSAGE消息表
		 */
		public class CallMessageConstantInfo {
				/** 表名 **/
				public static final String TABLE_NAME = "CALL_MESSAGE_TABLE";
				/** 表的列名-消息ID **/
					public static final String TABLE_CALL_MESSAGE_COLUMN_ID = "CALL_MESSAGE_ID";
					/** 表的列名-本人ID **/
					public static final String TABLE_CALL_MESSAGE_CURRENT_USER_ID = "CALL_MESSAGE_CURRENT_USER_ID";
					/** 表的列名-消息对象ID **/
					public static final String TABLE_CALL_MESSAGE_COLUMN_TO_USER_ID = "CALL_MESSAGE_TO_USER_ID";
					/** 表的列名-消息内容 **/
					public static final String TABLE_CALL_MESSAGE_COLUMN_CONTENT = "CALL_MESSAGE_CONTENT";
					/** 表的列名-消息来源(发布者,接收者) **/
					public static final String TABLE_CALL_MESSAGE_COLUMN_FROM = "CALL_MESSAGE_FROM";
					/** 表的列名-消息类型 **/
					public static final String TABLE_CALL_MESSAGE_COLUMN_TYPE = "CALL_MESSAGE_TYPE";
					/** 表的列名-当前时间 **/
					public static final String TABLE_CALL_MESSAGE_COLUMN_CURRENT_TIME = "CALL_MESSAGE_CURRENT_TIME";
					
					/**
					 * Every column carries the CALL_MESSAGE_ prefix, so none of them shares a name
					 * with the columns of MESSAGE_TABLE, and both tables can be joined without
					 * qualifying columns.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS CALL_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,CALL_MESSAGE_ID text,CALL_MESSAGE_CURRENT_USER_ID text,CALL_MESSAGE_TO_USER_ID text,CALL_MESSAGE_CONTENT text,CALL_MESSAGE_FROM text,CALL_MESSAGE_TYPE text,CALL_MESSAGE_CURRENT_TIME text);";
		}
		
		
		/**
		 * 表
		 * @description：联系人星迹视频表
		 */
		public class ContactColorRingConstantInfo {
				/** 表名 **/
				public static final String TABLE_NAME = "CONTACT_COLOR_RING_TABLE";
				/** 表的列名-ID **/
					public static final String TABLE_CONTACT_COLOR_RING_COLUMN_ID = "ID";
					/** 表的列名-联系人号码(手机号) **/
					public static final String TABLE_CONTACT_COLOR_RING_COLUMN_NUMBER = "NUMBER";
					/** 表的列名-头像地址 **/
					public static final String TABLE_CONTACT_COLOR_RING_COLUMN_HEAD_PIC_PATH = "HEAD_PIC_PATH";
					/** 表的列名-标识(公司,职位)  **/
					public static final String TABLE_CONTACT_COLOR_RING_COLUMN_HEAD_SING = "SIGN";
					/** 表的列名-视频ID **/
					public static final String TABLE_CONTACT_COLOR_RING_COLUMN_VIDEO_ID = "VIDEO_ID";
					/** 表的列名-视频服务器地址  **/
					public static final String TABLE_CONTACT_COLOR_RING_COLUMN_VIDEO_SERVER_PATH = "VIDEO_SERVER_PATH";
					/**
					 * NUMBER is a plain text column with no unique constraint, so storing a
					 * contact's video a second time adds a row instead of replacing the first;
					 * replacing it is left to the code that writes this table.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS CONTACT_COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,NUMBER text,HEAD_PIC_PATH text,SIGN text,VIDEO_ID text,VIDEO_SERVER_PATH text);";
		}
		
		
		/**
		 * 表
		 * @description：广告表
		 */
		public class ADInfoTable {
				/** 表名 **/
				public static final String TABLE_NAME = "AD_INFO";
				/** 表的列名-ID **/
					public static final String TABLE_ID = "ID";
					/** 表的列名-广告id **/
					public static final String TABLE_AD_ID = "AD_ID";
					/** 表的列名-背景服务器路径 **/
					public static final String TABLE_BG_SERVER_PATH = "AD_SERVER_PATH";
					/** 表的列名-背景本地路径 **/
					public static final String TABLE_BG_LOCALHOST_PATH = "AD_LOCALHOST_PATH";
					/** 表的列名-广告链接路径  **/
					public static final String TABLE_URL_PATH = "AD_URL_PATH";
					/** 表的列名-创建时间  **/
					public static final String TABLE_CREATETIME = "AD_CREATETIME";
					/** 表的列名-类型  **/
					public static final String TABLE_LOCALHOST = "AD_TYPE";
					/**
					 * The constant TABLE_LOCALHOST maps to the AD_TYPE column, not to a path, so
					 * code that reads the ad type has to use that constant. AD_CREATETIME is text
					 * and sorts as a string.
					 */
					public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS AD_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,AD_ID text,AD_SERVER_PATH text,AD_LOCALHOST_PATH text,AD_URL_PATH text,AD_CREATETIME text,AD_TYPE text);";
		}
		
		/**
		 * 表
		 * @description：自定义视频表
		 */
		public class CustomVideoTable {
			/** 表名 **/
			public static final String TABLE_NAME = "CUSTOM_VIDEO";
			/** 表的列名-ID **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_ID = "ID";
				/** 表的列名-用户Id **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_CURRENT_USER_ID = "CURRENT_USER_ID";
				/** 表的列名-名称 **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_NAME = "NAME";
				/** 表的列名-描述 **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_DESCRIPTION = "DESCRIPTION";
				/** 表的列名-本地地址  **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_LOCAL_PATH = "LOCAL_PATH";
				/** 表的列名-服务器地址 **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_SERVER_PATH = "SERVER_PATH";
				/** 表的列名-缩略图地址  **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_THUMB_PATH = "THUMB_PATH";
				/** 表的列名-状态  **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_STATUS = "STATUS";
				/** 表的列名-使用状态  **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_USE_STATUS = "USE_STATUS";
				/** 表的列名-价格  **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_PRICE = "PRICE";
				/** 表的列名-创建时间  **/
				public static final String TABLE_CUSTOM_VIDEO_COLUMN_CREATE_TIME = "CREATE_TIME";
				
				/**
				 * Unlike every other table, PRICE, STATUS and USE_STATUS are declared integer
				 * DEFAULT 0, so a row inserted without them gets 0 rather than NULL, and they sort
				 * as numbers: 10 after 9. PRICE comes before STATUS here, unlike the constants, so
				 * cursor indexes follow this order.
				 */
				public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,CURRENT_USER_ID text,NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);";
	}
		
}
