/*
 * Defines the app's local SQLite schema, moves older database files to it, and offers thin insert,
 * update, query and delete wrappers over it. The platform opens the file lazily. A missing file
 * leads to onCreate, and a stored version below the one passed to the constructor leads to
 * onUpgrade with the stored number. onUpgrade runs the single case chosen by that number and then
 * calls onCreate, whose IF NOT EXISTS statements add any table the case did not make. The DROP
 * strings kept in fields are shared by the cases that rebuild tables. The four helpers take the
 * database handle from the caller and turn row IDs or counts into booleans, leaving the caller to
 * open handles and close cursors.
 */
package com.yl.axdh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Beyond the fixed SQL strings below it keeps no state of its own. Schema work happens only in the
 * two lifecycle callbacks, and the helpers act on whatever SQLiteDatabase the caller passes in.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Each string drops one table and does nothing when that table is absent, so a migration can
	 * run on a file of any earlier shape. The cases use them by index range: case 1 runs only 0,
	 * case 2 runs 0 through 7, case 6 runs 0 through 12, and case 7 runs 1 through 12. A dropped
	 * table loses all its rows, and the CREATE that follows restores only its shape.
	 */
	private String updateTable0 = " DROP TABLE IF EXISTS AX_USER_INFO";
	private String updateTable1 = " DROP TABLE IF EXISTS USER_CONTACTS_INFO";
	private String updateTable2 = " DROP TABLE IF EXISTS MESSAGE_TABLE";
	private String updateTable3 = " DROP TABLE IF EXISTS APPLAY_MESSAGE_TABLE";
	private String updateTable4 = " DROP TABLE IF EXISTS CALL_MESSAGE_TABLE";
	private String updateTable5 = " DROP TABLE IF EXISTS COLOR_RING_TABLE";
	private String updateTable6 = " DROP TABLE IF EXISTS CONTACT_COLOR_RING_TABLE";
	private String updateTable7 = " DROP TABLE IF EXISTS AD_INFO";
	private String updateTable8 = " DROP TABLE IF EXISTS CALLLOG_EXPAND";
	private String updateTable9 = " DROP TABLE IF EXISTS CONTACT_DETAIL_INFO";
	private String updateTable10 = " DROP TABLE IF EXISTS BLACK_LIST";
	private String updateTable11 = " DROP TABLE IF EXISTS CUSTOM_VIDEO";
	private String updateTable12 = " DROP TABLE IF EXISTS FREECALL_LDX_TABLE";
	private String updateTable13 = " DROP TABLE IF EXISTS CUSTOM_GROUP";
	private String updateTable14 = " DROP TABLE IF EXISTS FLASH_LOG";

	public DBHelper(Context context) {
		// AX_DIFFIDENT is the file name and 8 the schema version, and the null factory gives the
		// platform's default cursors. A stored file at version N below 8 reaches onUpgrade with
		// oldVersion N. After raising this number to 9, a file now at 8 arrives with oldVersion 8,
		// so a schema change for that step has to be written as a case 8.
		super(context, "AX_DIFFIDENT", null, 8);
	}

	/**
	 * Runs for a new database file, and is also called from case 7 and at the end of onUpgrade. Every CREATE uses
	 * IF NOT EXISTS, so the second call leaves tables that already exist untouched. Apart from
	 * _ID, most columns are text, so values such as times and counts are stored as strings. Only
	 * CUSTOM_VIDEO has integer columns, each defaulting to 0.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用户信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS AX_USER_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "USER_ID text,USER_PHONE_NUMBER text,USER_NICKNAME text,USER_HEADIMG text,"
				+ "USER_LONGTIME text,USER_LEFTSHOWB text,"
				+ "USER_LOGIN_OUT_STATUS text,"
				+ "USER_APP_KEY text,USER_APP_SECRET text,"
				+ "USER_CLIENT_ACCOUNT text,USER_CLIENT_PWD text,"
				+ "USER_XG_TOKEN text,USER_PASSWORD text,USER_ISHOWID text,"
				+ "USER_IMEI text,USER_GENDER text,USER_AGE text,USER_JOBID text,"
				+ "USER_JOBNAME text,USER_LIVEAREA text,USER_DESCRIPTION text,"
				+ "USER_EMOTIONNAME text,USER_CONSTELLATION text,"
				+ "USER_BIRTHDAY text,USER_NATIVEPLACE text,"
				+ "USER_NETTELEPHONETIME text,USER_PACKAGEORDERTIME text,USER_ISHOWTELEPHONETIME text,"
				+ "USER_BACKGROUND_IMG text,USER_VOICESIGN text,USER_VOICETIME text,USER_VOICEPRICE text,USER_REGISTER_TIME text);");
		// 用户的通讯录信息
		db.execSQL("CREATE TABLE IF NOT EXISTS USER_CONTACTS_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "USER_ID text,CONTACT_ID text,CONTACT_PHOTO_PATH text,"
				+ "CONTACT_IS_APP_USER text,CONTACT_COMPANY text,CONTACT_JOB text,"
				+ "CONTACT_COLOR_INDEX text,CONTACT_DATA_1 text,CONTACT_DATA_2 text,CONTACT_DATA_3 text,CONTACT_GROUP_ID text);");
		// 消息界面的表
		db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "MESSAGE_ID text,CURRENT_USER_ID text,MESSAGE_TYPE text,"
				+ "S_ID text,MESSAGE_CONTENT text,IS_READ text,MESSAGE_TIME text,"
				+ "CURRENT_TIME text,TO_USER_ID text,TO_USER_NIKENAME text,TO_USER_TITLE_PATH text,"
				+ "TO_USER_YZX_CLIENT text,CALL_TO_OR_FROM text);");

		// 申请添加好友消息表
		db.execSQL("CREATE TABLE IF NOT EXISTS APPLAY_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "APPLAY_MESSAGE_ID text,APPLAY_MESSAGE_CURRENT_USER_ID text,APPLAY_MESSAGE_TO_USER_ID text,"
				+ "APPLAY_MESSAGE_TO_USER_NIKENAME text,"
				+ "APPLAY_MESSAGE_TO_USER_TITLEPATH text,"
				+ "APPLAY_MESSAGE_TO_USER_YZX_CLIENT text,"
				+ "APPLAY_MESSAGE_TOPIC text,APPLAY_MESSAGE_FROM text,APPLAY_MESSAGE_COUNT text,"
				+ "APPLAY_MESSAGE_STATUS text,"
				+ "APPLAY_MESSAGE_CURRENT_TIME text);");

		// 呼叫消息表
		db.execSQL("CREATE TABLE IF NOT EXISTS CALL_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "CALL_MESSAGE_ID text,CALL_MESSAGE_CURRENT_USER_ID text,"
				+ "CALL_MESSAGE_TO_USER_ID text,CALL_MESSAGE_CONTENT text,"
				+ "CALL_MESSAGE_FROM text,CALL_MESSAGE_TYPE text,CALL_MESSAGE_CURRENT_TIME text);");
		// 存着自己手机通讯录不一样的设置的彩铃
		db.execSQL("CREATE TABLE IF NOT EXISTS COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,CURRENT_USER_ID text,"
				+ "COLOR_RING_ID text,COLOR_RING_TYPE text,"
				+ "COLOR_RING_PIC_TYPE text,COLOR_RING_SERVER_PATH text,"
				+ "COLOR_SILENT_ADDRESS text,COLOR_MP3_ADDRESS text,"
				+ "COLOR_RING_LOCAL_PATH text,COLOR_RING_LOCAL_MP3ADDRESS text,"
				+ "COLOR_RING_HEADPIC_PATH text,COLOR_RING_HEAD_SIGN text,CREATE_TIME text);");

		// 存着相互设置彩铃的头像和视频
		db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,NUMBER text,"
				+ "HEAD_PIC_PATH text,SIGN text,VIDEO_ID text,VIDEO_SERVER_PATH text);");
		// 存着广告的表
		db.execSQL("CREATE TABLE IF NOT EXISTS AD_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,AD_ID text,AD_SERVER_PATH text,AD_LOCALHOST_PATH text," + "AD_URL_PATH text,AD_CREATETIME text,AD_TYPE text);");

		// 通话记录
		db.execSQL("CREATE TABLE IF NOT EXISTS CALLLOG_EXPAND (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,NAME text,NUMBER text,CALL_TYPE text,CALL_TIME text,CALL_DURATION text,FREE text);");
		// 联系人动势表
		db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_DETAIL_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,CONTACT_ID text,CONTENT text,MARK text,TYPE text,CREATE_TIME text);");
		// 黑名单
		db.execSQL("CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,NAME text,PHONE_NUMBER text);");
		// 自定义彩铃表
		db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,CURRENT_USER_ID text,"
				+ "NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,"
				+ "THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);");
		// 自定义零电秀表
		db.execSQL("CREATE TABLE IF NOT EXISTS FREECALL_LDX_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID text,FREECALL_CURRENTUSER_ID text,"
				+ "FREECALL_LDXTHEME_ID text,FREECALL_SERVER_PATH text,FREECALL_LOCAL_PATH text,FREECALL_ISUSE text,CREATE_TIME text);");

		// 自定义来电秀分组表
		db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_GROUP (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "GROUP_ID text,USER_ID text,"
				+ "GROUP_NAME text,GROUP_CONTACT_IDS text,FLASH_SIGNAL_ID text,"
				+ "FLASH_SIGNAL_CONTENT text);");
		// 闪信记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS FLASH_LOG (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "USER_ID text,CALL_NUMBER text,"
				+ "SEND_TIME text);");
	}

	/**
	 * The platform calls this inside its own transaction only when the stored version is lower
	 * than 8, so oldVersion is one of 1 to 7; newVersion is not read. Trace for a file at version
	 * 5: case 5 creates CALLLOG_EXPAND, CONTACT_DETAIL_INFO, BLACK_LIST and CUSTOM_VIDEO if
	 * missing and breaks. The trailing onCreate then adds FREECALL_LDX_TABLE, CUSTOM_GROUP and
	 * FLASH_LOG, while AX_USER_INFO and the other existing tables keep both their rows and their
	 * columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every case ends in break, so cases never fall through. An upgrade from version N runs
		// only the statements under case N, not those of N+1 onward. After the switch, onCreate
		// adds any table still missing. A change to an existing table has to be written into each
		// case that should receive it, and into onCreate.
		switch (oldVersion) {
		// A version-1 file loses only the user table and its rows. The other CREATE statements
		// leave tables that already exist as they were and add only the missing ones.
		// CALLLOG_EXPAND, FREECALL_LDX_TABLE, CUSTOM_GROUP and FLASH_LOG come from the trailing
		// onCreate.
		case 1:
			// The drop has to come before the CREATE below. With the old table still present, IF
			// NOT EXISTS would skip the CREATE and keep the old column set.
			db.execSQL(updateTable0);
			// 用户信息表
			db.execSQL("CREATE TABLE IF NOT EXISTS AX_USER_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "USER_ID text,USER_PHONE_NUMBER text,USER_NICKNAME text,USER_HEADIMG text,"
					+ "USER_LONGTIME text,USER_LEFTSHOWB text,"
					+ "USER_LOGIN_OUT_STATUS text,"
					+ "USER_APP_KEY text,USER_APP_SECRET text,"
					+ "USER_CLIENT_ACCOUNT text,USER_CLIENT_PWD text,"
					+ "USER_XG_TOKEN text,USER_PASSWORD text,USER_ISHOWID text,"
					+ "USER_IMEI text,USER_GENDER text,USER_AGE text,USER_JOBID text,"
					+ "USER_JOBNAME text,USER_LIVEAREA text,USER_DESCRIPTION text,"
					+ "USER_EMOTIONNAME text,USER_CONSTELLATION text,"
					+ "USER_BIRTHDAY text,USER_NATIVEPLACE text,"
					+ "USER_NETTELEPHONETIME text,USER_PACKAGEORDERTIME text,USER_ISHOWTELEPHONETIME text,"
					+ "USER_BACKGROUND_IMG text,USER_VOICESIGN text,USER_VOICETIME text,USER_VOICEPRICE text,USER_REGISTER_TIME text);");
			// 用户的通讯录信息
			db.execSQL("CREATE TABLE IF NOT EXISTS USER_CONTACTS_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "USER_ID text,CONTACT_ID text,CONTACT_PHOTO_PATH text,"
					+ "CONTACT_IS_APP_USER text,CONTACT_COMPANY text,CONTACT_JOB text,"
					+ "CONTACT_COLOR_INDEX text,CONTACT_DATA_1 text,CONTACT_DATA_2 text,CONTACT_DATA_3 text,CONTACT_GROUP_ID text);");
			// 消息界面的表
			db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "MESSAGE_ID text,CURRENT_USER_ID text,MESSAGE_TYPE text,"
					+ "S_ID text,MESSAGE_CONTENT text,IS_READ text,MESSAGE_TIME text,"
					+ "CURRENT_TIME text,TO_USER_ID text,TO_USER_NIKENAME text,TO_USER_TITLE_PATH text,"
					+ "TO_USER_YZX_CLIENT text,CALL_TO_OR_FROM text);");

			// 申请添加好友消息表
			db.execSQL("CREATE TABLE IF NOT EXISTS APPLAY_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "APPLAY_MESSAGE_ID text,APPLAY_MESSAGE_CURRENT_USER_ID text,APPLAY_MESSAGE_TO_USER_ID text,"
					+ "APPLAY_MESSAGE_TO_USER_NIKENAME text,"
					+ "APPLAY_MESSAGE_TO_USER_TITLEPATH text,"
					+ "APPLAY_MESSAGE_TO_USER_YZX_CLIENT text,"
					+ "APPLAY_MESSAGE_TOPIC text,APPLAY_MESSAGE_FROM text,APPLAY_MESSAGE_COUNT text,"
					+ "APPLAY_MESSAGE_STATUS text,"
					+ "APPLAY_MESSAGE_CURRENT_TIME text);");

			// 呼叫消息表
			db.execSQL("CREATE TABLE IF NOT EXISTS CALL_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "CALL_MESSAGE_ID text,CALL_MESSAGE_CURRENT_USER_ID text,"
					+ "CALL_MESSAGE_TO_USER_ID text,CALL_MESSAGE_CONTENT text,"
					+ "CALL_MESSAGE_FROM text,CALL_MESSAGE_TYPE text,CALL_MESSAGE_CURRENT_TIME text);");
			// 存着自己手机通讯录不一样的设置的彩铃
			db.execSQL("CREATE TABLE IF NOT EXISTS COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "COLOR_RING_ID text,COLOR_RING_TYPE text,"
					+ "COLOR_RING_PIC_TYPE text,COLOR_RING_SERVER_PATH text,"
					+ "COLOR_SILENT_ADDRESS text,COLOR_MP3_ADDRESS text,"
					+ "COLOR_RING_LOCAL_PATH text,COLOR_RING_LOCAL_MP3ADDRESS text,"
					+ "COLOR_RING_HEADPIC_PATH text,COLOR_RING_HEAD_SIGN text,CREATE_TIME text);");

			// 存着相互设置彩铃的头像和视频
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NUMBER text,"
					+ "HEAD_PIC_PATH text,SIGN text,VIDEO_ID text,VIDEO_SERVER_PATH text);");
			// 存着广告的表
			db.execSQL("CREATE TABLE IF NOT EXISTS AD_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,AD_ID text,AD_SERVER_PATH text,AD_LOCALHOST_PATH text,"
					+ "AD_URL_PATH text,AD_CREATETIME text,AD_TYPE text);");

			// 联系人动势表
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_DETAIL_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CONTACT_ID text,CONTENT text,MARK text,TYPE text,CREATE_TIME text);");
			// 黑名单
			db.execSQL("CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NAME text,PHONE_NUMBER text);");
			// 自定义彩铃表
			db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,"
					+ "THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);");
			break;
		// Version 2 drops and rebuilds the eight tables from AX_USER_INFO through AD_INFO, so all
		// their rows are lost. CONTACT_DETAIL_INFO, BLACK_LIST and CUSTOM_VIDEO are only added if
		// absent. The trailing onCreate supplies the same four remaining tables as after case 1.
		case 2:
			db.execSQL(updateTable0);
			db.execSQL(updateTable1);
			db.execSQL(updateTable2);
			db.execSQL(updateTable3);
			db.execSQL(updateTable4);
			db.execSQL(updateTable5);
			db.execSQL(updateTable6);
			db.execSQL(updateTable7);

			// 用户信息表
			db.execSQL("CREATE TABLE IF NOT EXISTS AX_USER_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "USER_ID text,USER_PHONE_NUMBER text,USER_NICKNAME text,USER_HEADIMG text,"
					+ "USER_LONGTIME text,USER_LEFTSHOWB text,"
					+ "USER_LOGIN_OUT_STATUS text,"
					+ "USER_APP_KEY text,USER_APP_SECRET text,"
					+ "USER_CLIENT_ACCOUNT text,USER_CLIENT_PWD text,"
					+ "USER_XG_TOKEN text,USER_PASSWORD text,USER_ISHOWID text,"
					+ "USER_IMEI text,USER_GENDER text,USER_AGE text,USER_JOBID text,"
					+ "USER_JOBNAME text,USER_LIVEAREA text,USER_DESCRIPTION text,"
					+ "USER_EMOTIONNAME text,USER_CONSTELLATION text,"
					+ "USER_BIRTHDAY text,USER_NATIVEPLACE text,"
					+ "USER_NETTELEPHONETIME text,USER_PACKAGEORDERTIME text,USER_ISHOWTELEPHONETIME text,"
					+ "USER_BACKGROUND_IMG text,USER_VOICESIGN text,USER_VOICETIME text,USER_VOICEPRICE text,USER_REGISTER_TIME text);");
			// 用户的通讯录信息
			db.execSQL("CREATE TABLE IF NOT EXISTS USER_CONTACTS_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "USER_ID text,CONTACT_ID text,CONTACT_PHOTO_PATH text,"
					+ "CONTACT_IS_APP_USER text,CONTACT_COMPANY text,CONTACT_JOB text,"
					+ "CONTACT_COLOR_INDEX text,CONTACT_DATA_1 text,CONTACT_DATA_2 text,CONTACT_DATA_3 text,CONTACT_GROUP_ID text);");
			// 消息界面的表
			db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "MESSAGE_ID text,CURRENT_USER_ID text,MESSAGE_TYPE text,"
					+ "S_ID text,MESSAGE_CONTENT text,IS_READ text,MESSAGE_TIME text,"
					+ "CURRENT_TIME text,TO_USER_ID text,TO_USER_NIKENAME text,TO_USER_TITLE_PATH text,"
					+ "TO_USER_YZX_CLIENT text,CALL_TO_OR_FROM text);");

			// 申请添加好友消息表
			db.execSQL("CREATE TABLE IF NOT EXISTS APPLAY_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "APPLAY_MESSAGE_ID text,APPLAY_MESSAGE_CURRENT_USER_ID text,APPLAY_MESSAGE_TO_USER_ID text,"
					+ "APPLAY_MESSAGE_TO_USER_NIKENAME text,"
					+ "APPLAY_MESSAGE_TO_USER_TITLEPATH text,"
					+ "APPLAY_MESSAGE_TO_USER_YZX_CLIENT text,"
					+ "APPLAY_MESSAGE_TOPIC text,APPLAY_MESSAGE_FROM text,APPLAY_MESSAGE_COUNT text,"
					+ "APPLAY_MESSAGE_STATUS text,"
					+ "APPLAY_MESSAGE_CURRENT_TIME text);");

			// 呼叫消息表
			db.execSQL("CREATE TABLE IF NOT EXISTS CALL_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "CALL_MESSAGE_ID text,CALL_MESSAGE_CURRENT_USER_ID text,"
					+ "CALL_MESSAGE_TO_USER_ID text,CALL_MESSAGE_CONTENT text,"
					+ "CALL_MESSAGE_FROM text,CALL_MESSAGE_TYPE text,CALL_MESSAGE_CURRENT_TIME text);");
			// 存着自己手机通讯录不一样的设置的彩铃
			db.execSQL("CREATE TABLE IF NOT EXISTS COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "COLOR_RING_ID text,COLOR_RING_TYPE text,"
					+ "COLOR_RING_PIC_TYPE text,COLOR_RING_SERVER_PATH text,"
					+ "COLOR_SILENT_ADDRESS text,COLOR_MP3_ADDRESS text,"
					+ "COLOR_RING_LOCAL_PATH text,COLOR_RING_LOCAL_MP3ADDRESS text,"
					+ "COLOR_RING_HEADPIC_PATH text,COLOR_RING_HEAD_SIGN text,CREATE_TIME text);");

			// 存着相互设置彩铃的头像和视频
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NUMBER text,"
					+ "HEAD_PIC_PATH text,SIGN text,VIDEO_ID text,VIDEO_SERVER_PATH text);");
			// 存着广告的表
			db.execSQL("CREATE TABLE IF NOT EXISTS AD_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,AD_ID text,AD_SERVER_PATH text,AD_LOCALHOST_PATH text,"
					+ "AD_URL_PATH text,AD_CREATETIME text,AD_TYPE text);");
			// 联系人动势表
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_DETAIL_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CONTACT_ID text,CONTENT text,MARK text,TYPE text,CREATE_TIME text);");
			// 黑名单
			db.execSQL("CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NAME text,PHONE_NUMBER text);");
			// 自定义彩铃表
			db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,"
					+ "THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);");
			break;
		// Version 3 keeps every existing row. Only AX_USER_INFO is changed in place.
		// COLOR_RING_TABLE, CONTACT_COLOR_RING_TABLE, AD_INFO, CONTACT_DETAIL_INFO, BLACK_LIST and
		// CUSTOM_VIDEO are created if missing, and the rest come from the trailing onCreate.
		case 3:
			// Adds one column so the existing user table matches onCreate without a rebuild, and
			// existing rows read null in it. This step expects AX_USER_INFO to exist and to lack
			// USER_LEFTSHOWB, because SQLite rejects adding a column name the table already has.
			// An exception here stops the whole upgrade and rolls back the platform's transaction.
			db.execSQL("alter table AX_USER_INFO add USER_LEFTSHOWB text;");
			// 存着自己手机通讯录不一样的设置的彩铃

			db.execSQL("CREATE TABLE IF NOT EXISTS COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "COLOR_RING_ID text,COLOR_RING_TYPE text,"
					+ "COLOR_RING_PIC_TYPE text,COLOR_RING_SERVER_PATH text,"
					+ "COLOR_SILENT_ADDRESS text,COLOR_MP3_ADDRESS text,"
					+ "COLOR_RING_LOCAL_PATH text,COLOR_RING_LOCAL_MP3ADDRESS text,"
					+ "COLOR_RING_HEADPIC_PATH text,COLOR_RING_HEAD_SIGN text,CREATE_TIME text);");

			// 存着相互设置彩铃的头像和视频
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NUMBER text,"
					+ "HEAD_PIC_PATH text,SIGN text,VIDEO_ID text,VIDEO_SERVER_PATH text);");
			// 存着广告的表
			db.execSQL("CREATE TABLE IF NOT EXISTS AD_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,AD_ID text,AD_SERVER_PATH text,AD_LOCALHOST_PATH text,"
					+ "AD_URL_PATH text,AD_CREATETIME text,AD_TYPE text);");
			// 联系人动势表
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_DETAIL_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CONTACT_ID text,CONTENT text,MARK text,TYPE text,CREATE_TIME text);");
			// 黑名单
			db.execSQL("CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NAME text,PHONE_NUMBER text);");
			// 自定义彩铃表
			db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,"
					+ "THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);");
			break;
		// Version 4 only adds tables: AD_INFO, CONTACT_DETAIL_INFO, BLACK_LIST and CUSTOM_VIDEO
		// here if absent, and everything else through the trailing onCreate. No row or column is
		// changed.
		case 4:
			db.execSQL("CREATE TABLE IF NOT EXISTS AD_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,AD_ID text,AD_SERVER_PATH text,AD_LOCALHOST_PATH text,"
					+ "AD_URL_PATH text,AD_CREATETIME text,AD_TYPE text);");
			// 联系人动势表
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_DETAIL_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CONTACT_ID text,CONTENT text,MARK text,TYPE text,CREATE_TIME text);");
			// 黑名单
			db.execSQL("CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NAME text,PHONE_NUMBER text);");
			// 自定义彩铃表
			db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,"
					+ "THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);");
			break;
		// Version 5 likewise only adds missing tables, beginning with CALLLOG_EXPAND, and existing
		// tables keep their rows.
		case 5:
			// 通话记录
			db.execSQL("CREATE TABLE IF NOT EXISTS CALLLOG_EXPAND (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,"
					+ "NAME text,NUMBER text,CALL_TYPE text,CALL_TIME text,CALL_DURATION text,FREE text);");
			// 联系人动势表
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_DETAIL_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CONTACT_ID text,CONTENT text,MARK text,TYPE text,CREATE_TIME text);");
			// 黑名单
			db.execSQL("CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NAME text,PHONE_NUMBER text);");
			// 自定义彩铃表
			db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,"
					+ "THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);");
			break;
		// Version 6 drops thirteen tables, which is every table onCreate defines except
		// CUSTOM_GROUP and FLASH_LOG, and recreates each one. A file at this version therefore
		// starts over with empty tables, the user table included. CUSTOM_GROUP and FLASH_LOG are
		// left to the trailing onCreate, which keeps any rows they already hold.
		case 6:
			// The order of these drops does not matter, because no table in this schema references
			// another with a foreign key.
			db.execSQL(updateTable0);
			db.execSQL(updateTable1);
			db.execSQL(updateTable2);
			db.execSQL(updateTable3);
			db.execSQL(updateTable4);
			db.execSQL(updateTable5);
			db.execSQL(updateTable6);
			db.execSQL(updateTable7);
			db.execSQL(updateTable8);
			db.execSQL(updateTable9);
			db.execSQL(updateTable10);
			db.execSQL(updateTable11);
			db.execSQL(updateTable12);

			// 用户信息表
			db.execSQL("CREATE TABLE IF NOT EXISTS AX_USER_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "USER_ID text,USER_PHONE_NUMBER text,USER_NICKNAME text,USER_HEADIMG text,"
					+ "USER_LONGTIME text,USER_LEFTSHOWB text,"
					+ "USER_LOGIN_OUT_STATUS text,"
					+ "USER_APP_KEY text,USER_APP_SECRET text,"
					+ "USER_CLIENT_ACCOUNT text,USER_CLIENT_PWD text,"
					+ "USER_XG_TOKEN text,USER_PASSWORD text,USER_ISHOWID text,"
					+ "USER_IMEI text,USER_GENDER text,USER_AGE text,USER_JOBID text,"
					+ "USER_JOBNAME text,USER_LIVEAREA text,USER_DESCRIPTION text,"
					+ "USER_EMOTIONNAME text,USER_CONSTELLATION text,"
					+ "USER_BIRTHDAY text,USER_NATIVEPLACE text,"
					+ "USER_NETTELEPHONETIME text,USER_PACKAGEORDERTIME text,USER_ISHOWTELEPHONETIME text,"
					+ "USER_BACKGROUND_IMG text,USER_VOICESIGN text,USER_VOICETIME text,USER_VOICEPRICE text,USER_REGISTER_TIME text);");
			// 用户的通讯录信息
			db.execSQL("CREATE TABLE IF NOT EXISTS USER_CONTACTS_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "USER_ID text,CONTACT_ID text,CONTACT_PHOTO_PATH text,"
					+ "CONTACT_IS_APP_USER text,CONTACT_COMPANY text,CONTACT_JOB text,"
					+ "CONTACT_COLOR_INDEX text,CONTACT_DATA_1 text,CONTACT_DATA_2 text,CONTACT_DATA_3 text,CONTACT_GROUP_ID text);");
			// 消息界面的表
			db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "MESSAGE_ID text,CURRENT_USER_ID text,MESSAGE_TYPE text,"
					+ "S_ID text,MESSAGE_CONTENT text,IS_READ text,MESSAGE_TIME text,"
					+ "CURRENT_TIME text,TO_USER_ID text,TO_USER_NIKENAME text,TO_USER_TITLE_PATH text,"
					+ "TO_USER_YZX_CLIENT text,CALL_TO_OR_FROM text);");

			// 申请添加好友消息表
			db.execSQL("CREATE TABLE IF NOT EXISTS APPLAY_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "APPLAY_MESSAGE_ID text,APPLAY_MESSAGE_CURRENT_USER_ID text,APPLAY_MESSAGE_TO_USER_ID text,"
					+ "APPLAY_MESSAGE_TO_USER_NIKENAME text,"
					+ "APPLAY_MESSAGE_TO_USER_TITLEPATH text,"
					+ "APPLAY_MESSAGE_TO_USER_YZX_CLIENT text,"
					+ "APPLAY_MESSAGE_TOPIC text,APPLAY_MESSAGE_FROM text,APPLAY_MESSAGE_COUNT text,"
					+ "APPLAY_MESSAGE_STATUS text,"
					+ "APPLAY_MESSAGE_CURRENT_TIME text);");

			// 呼叫消息表
			db.execSQL("CREATE TABLE IF NOT EXISTS CALL_MESSAGE_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "CALL_MESSAGE_ID text,CALL_MESSAGE_CURRENT_USER_ID text,"
					+ "CALL_MESSAGE_TO_USER_ID text,CALL_MESSAGE_CONTENT text,"
					+ "CALL_MESSAGE_FROM text,CALL_MESSAGE_TYPE text,CALL_MESSAGE_CURRENT_TIME text);");
			// 存着自己手机通讯录不一样的设置的彩铃
			db.execSQL("CREATE TABLE IF NOT EXISTS COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "COLOR_RING_ID text,COLOR_RING_TYPE text,"
					+ "COLOR_RING_PIC_TYPE text,COLOR_RING_SERVER_PATH text,"
					+ "COLOR_SILENT_ADDRESS text,COLOR_MP3_ADDRESS text,"
					+ "COLOR_RING_LOCAL_PATH text,COLOR_RING_LOCAL_MP3ADDRESS text,"
					+ "COLOR_RING_HEADPIC_PATH text,COLOR_RING_HEAD_SIGN text,CREATE_TIME text);");

			// 存着相互设置彩铃的头像和视频
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_COLOR_RING_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NUMBER text,"
					+ "HEAD_PIC_PATH text,SIGN text,VIDEO_ID text,VIDEO_SERVER_PATH text);");
			// 存着广告的表
			db.execSQL("CREATE TABLE IF NOT EXISTS AD_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,AD_ID text,AD_SERVER_PATH text,AD_LOCALHOST_PATH text,"
					+ "AD_URL_PATH text,AD_CREATETIME text,AD_TYPE text);");

			// 通话记录
			db.execSQL("CREATE TABLE IF NOT EXISTS CALLLOG_EXPAND (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID text,"
					+ "NAME text,NUMBER text,CALL_TYPE text,CALL_TIME text,CALL_DURATION text,FREE text);");
			// 联系人动势表
			db.execSQL("CREATE TABLE IF NOT EXISTS CONTACT_DETAIL_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CONTACT_ID text,CONTENT text,MARK text,TYPE text,CREATE_TIME text);");
			// 黑名单
			db.execSQL("CREATE TABLE IF NOT EXISTS BLACK_LIST (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,NAME text,PHONE_NUMBER text);");
			// 自定义彩铃表
			db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_VIDEO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,CURRENT_USER_ID text,"
					+ "NAME text,DESCRIPTION text,LOCAL_PATH text,SERVER_PATH text,"
					+ "THUMB_PATH text,PRICE integer DEFAULT 0,STATUS integer DEFAULT 0,USE_STATUS integer DEFAULT 0,CREATE_TIME text);");
			// 自定义零电秀表
			db.execSQL("CREATE TABLE IF NOT EXISTS FREECALL_LDX_TABLE (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ID text,FREECALL_CURRENTUSER_ID text,"
					+ "FREECALL_LDXTHEME_ID text,FREECALL_SERVER_PATH text,FREECALL_LOCAL_PATH text,FREECALL_ISUSE text,CREATE_TIME text);");
			break;
		// Version 7 rebuilds every table except AX_USER_INFO, CUSTOM_GROUP and FLASH_LOG. It
		// carries the user rows across by parking them in a renamed copy while the current user
		// table is created.
		case 7:
			// This transaction nests inside the one the platform opened for onUpgrade. Its steps
			// therefore commit or roll back together with the rest of the upgrade, including the
			// trailing onCreate.
			db.beginTransaction();
			// The user table's DROP is not in this list. That table is renamed below instead, so
			// its rows are kept.
			db.execSQL(updateTable1);
			db.execSQL(updateTable2);
			db.execSQL(updateTable3);
			db.execSQL(updateTable4);
			db.execSQL(updateTable5);
			db.execSQL(updateTable6);
			db.execSQL(updateTable7);
			db.execSQL(updateTable8);
			db.execSQL(updateTable9);
			db.execSQL(updateTable10);
			db.execSQL(updateTable11);
			db.execSQL(updateTable12);

			// 保留用户信息表的数据, 其余表全部重建
			db.execSQL("alter table AX_USER_INFO rename to AX_USER_INFO_temp");
			// Besides the new user table, this recreates the twelve tables just dropped.
			// CUSTOM_GROUP and FLASH_LOG, if already present, are left as they are by IF NOT
			// EXISTS.
			onCreate(db);
			// select * copies by column position, not by name, so this works only while
			// AX_USER_INFO_temp and the new table have the same number of columns in the same
			// order. _ID values are copied too, so user row IDs are preserved. Adding a column to
			// AX_USER_INFO in onCreate would make this insert raise a column-count error for a
			// version-7 file.
			db.execSQL("insert into AX_USER_INFO select * from AX_USER_INFO_temp");
			// The copy is no longer needed once its rows are in the new table; without this drop
			// it would stay in the file as an extra table.
			db.execSQL("drop table AX_USER_INFO_temp");
			// Marking success before endTransaction is what lets the work above commit. Without
			// it, endTransaction would roll back everything since beginTransaction, and the
			// enclosing upgrade transaction would fail with it.
			db.setTransactionSuccessful();
			db.endTransaction();
			break;
		// No stored version reaches this branch while the constructor passes 8, because the
		// platform calls onUpgrade only for versions 1 to 7. After a version bump, the previous
		// top version lands here and gets nothing but the trailing onCreate.
		default:
			break;
		}
		// Runs after every branch and adds any table the chosen case did not create, such as
		// CUSTOM_GROUP and FLASH_LOG, which cases 1 to 6 never create. After case 7 it repeats
		// onCreate and changes nothing.
		onCreate(db);
	}

	/**
	 * Inserts one row built from cv into TABLE_NAME. SQLiteDatabase.insert returns the new row ID,
	 * or -1 when the insert fails, and reports a failure that way instead of throwing. A
	 * constraint or schema error therefore shows up here only as false. For the tables defined
	 * here, AUTOINCREMENT IDs start at 1, so a successful insert gives true unless cv sets _ID
	 * itself. The null nullColumnHack means an empty cv cannot form a row and also ends in false.
	 */
	public boolean insertDB(SQLiteDatabase db, String TABLE_NAME,
			ContentValues cv) {
		boolean insert = db.insert(TABLE_NAME, null, cv) > 0;
		return insert;
	}

	/**
	 * Applies cv to the rows of TABLE_NAME matching whereClause, filling each ? from whereArgs in
	 * order; a null whereClause updates every row. update returns the number of rows changed, so a
	 * clause that matches nothing gives false even though nothing failed. SQL errors surface as
	 * exceptions rather than as false. Example: USER_ID=? with args {"42"} matching two rows
	 * returns 2, so true.
	 */
	public boolean updateDB(SQLiteDatabase db, String TABLE_NAME,
			String whereClause, ContentValues cv, String[] whereArgs) {
		int result = db.update(TABLE_NAME, cv, whereClause, whereArgs);
		return result > 0;
	}

	/**
	 * The null column list selects every column, and a null selection returns the whole table. A
	 * query with no matches gives an empty cursor with count 0, not null. With no ORDER BY, rows
	 * come in whatever order SQLite yields, so callers that need an order must sort. The cursor
	 * starts before the first row and stays open; the caller owns it and must close it.
	 */
	public Cursor selectDB(SQLiteDatabase db, String TABLE_NAME,
			String selection, String[] selectionArgs) {
		Cursor cs = db.query(TABLE_NAME, null, selection, selectionArgs, null,
				null, null);
		return cs;
	}

	/**
	 * Removes the rows of TABLE_NAME matching whereClause, filling ? placeholders from whereArgs,
	 * and reports whether any row was removed. No match gives false without an error, while SQL
	 * errors surface as exceptions from delete. False therefore means only that zero rows matched.
	 */
	public boolean deleteDB(SQLiteDatabase db, String TABLE_NAME,
			String whereClause, String[] whereArgs) {
		int result = db.delete(TABLE_NAME, whereClause, whereArgs);
		return result > 0;
	}
}
