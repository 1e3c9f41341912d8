/*
 * Keeps downloaded themes in table TB_THEME of the SQLite database AX_THEME and maps rows to
 * SubjectBean. Every read goes through find, which orders rows by _ID, so the oldest insert comes
 * first and the single-result lookups take the first match. Marking a theme as in use takes two
 * calls: updateSubjectBeanAllUnUse turns every "2" row back to "1", then updateSubjectBeanToUse
 * marks the chosen theme, so findTbThemeUseNow finds only that one.
 */
package com.yl.axdh.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地主题表 TB_THEME：已下载的主题及其状态（"1" 已下载，"2" 正在使用）
 */
public class theme_DBService {
	private static final String TABLE = "TB_THEME";
	private SQLiteOpenHelper helper;

	public theme_DBService(Context context) {
		// The application context keeps the helper from holding on to an Activity; the database
		// file is opened on the first getReadableDatabase or getWritableDatabase call.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "AX_THEME", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Every column except _ID is text, DOWNLOAD_NUM included, and THEME_ID has no
				// unique constraint, so inserting the same theme twice gives two rows.
				db.execSQL("CREATE TABLE IF NOT EXISTS TB_THEME (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "THEME_ID text,THEME_NAME text,STATUS text,DATE_CREATED text,DESCRIPTION text,"
						+ "DOWNLOAD_NUM text,USE_BEFORE_PIC text,USE_BEHIND_PIC text,IMAGE_URL text,FILE_NAME text,"
						+ "FULL text,PACKAGE_NAME text);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 所有已下载的主题，按下载先后
	 */
	public List<SubjectBean> findAllTheme() {
		return find(null, null);
	}

	/**
	 * 按主题ID查找，没有时为null
	 */
	public SubjectBean findTBTheme(String themeId) {
		List<SubjectBean> list = find("THEME_ID=?", new String[] { themeId });
		// With several rows for one THEME_ID, the one with the lowest _ID is returned.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 正在使用的主题，没有时为null
	 */
	public SubjectBean findTbThemeUseNow() {
		List<SubjectBean> list = find("STATUS=?", new String[] { "2" });
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 记录一个下载完成的主题，状态为已下载
	 */
	public boolean insertTBTheme(SubjectBean sb) {
		// values() leaves out THEME_ID, STATUS and FILE_NAME, so they are added here; this lets
		// updateSubjectByTheme reuse values() without changing status or file name.
		ContentValues values = values(sb);
		values.put("THEME_ID", sb.getThemeId());
		values.put("STATUS", "1");
		values.put("FILE_NAME", sb.getFileName());
		// SQLiteDatabase.insert returns -1 on failure, so true means a row was written.
		return helper.getWritableDatabase().insert(TABLE, null, values) != -1;
	}

	/**
	 * 正在使用的主题都改为已下载
	 */
	public boolean updateSubjectBeanAllUnUse() {
		ContentValues values = new ContentValues();
		values.put("STATUS", "1");
		// Returns false when no theme was in use, because then no row matches.
		return helper.getWritableDatabase().update(TABLE, values, "STATUS=?", new String[] { "2" }) > 0;
	}

	/**
	 * 使用该主题
	 */
	public boolean updateSubjectBeanToUse(String themeId) {
		ContentValues values = new ContentValues();
		values.put("STATUS", "2");
		// False when no row has this THEME_ID, for example when the theme was never inserted.
		return helper.getWritableDatabase().update(TABLE, values, "THEME_ID=?", new String[] { themeId }) > 0;
	}

	/**
	 * 更新下载次数
	 */
	public boolean updateSubjectBeanDownCount(SubjectBean sb) {
		ContentValues values = new ContentValues();
		values.put("DOWNLOAD_NUM", sb.getDownloadNum());
		// Only DOWNLOAD_NUM changes; every row with this theme id gets the same value.
		return helper.getWritableDatabase().update(TABLE, values, "THEME_ID=?", new String[] { sb.getThemeId() }) > 0;
	}

	/**
	 * 重新下载后更新主题信息（状态不变）
	 */
	public boolean updateSubjectByTheme(SubjectBean sb) {
		// Status, theme id and file name keep their stored values because values() does not
		// include them.
		return helper.getWritableDatabase().update(TABLE, values(sb), "THEME_ID=?", new String[] { sb.getThemeId() }) > 0;
	}

	/**
	 * Deletes every row with this THEME_ID and returns true if at least one was removed.
	 */
	public boolean deleteThemeById(String themeId) {
		return helper.getWritableDatabase().delete(TABLE, "THEME_ID=?", new String[] { themeId }) > 0;
	}

	private ContentValues values(SubjectBean sb) {
		ContentValues values = new ContentValues();
		values.put("THEME_NAME", sb.getThemeName());
		values.put("DATE_CREATED", sb.getDateCreated());
		values.put("DESCRIPTION", sb.getDescription());
		values.put("DOWNLOAD_NUM", sb.getDownloadNum());
		values.put("USE_BEFORE_PIC", sb.getUseBeforePic());
		values.put("USE_BEHIND_PIC", sb.getUseBehindPic());
		values.put("IMAGE_URL", sb.getImageUrl());
		values.put("FULL", sb.getFull());
		values.put("PACKAGE_NAME", sb.getPackageName());
		return values;
	}

	private List<SubjectBean> find(String where, String[] args) {
		List<SubjectBean> list = new ArrayList<SubjectBean>();
		// A null column array selects all columns; ordering by _ID gives insertion order.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "_ID");
		while (c.moveToNext()) {
			SubjectBean sb = new SubjectBean();
			sb.setId(c.getInt(c.getColumnIndex("_ID")));
			sb.setThemeId(c.getString(c.getColumnIndex("THEME_ID")));
			sb.setThemeName(c.getString(c.getColumnIndex("THEME_NAME")));
			sb.setStatus(c.getString(c.getColumnIndex("STATUS")));
			sb.setDateCreated(c.getString(c.getColumnIndex("DATE_CREATED")));
			sb.setDescription(c.getString(c.getColumnIndex("DESCRIPTION")));
			sb.setDownloadNum(c.getString(c.getColumnIndex("DOWNLOAD_NUM")));
			sb.setUseBeforePic(c.getString(c.getColumnIndex("USE_BEFORE_PIC")));
			sb.setUseBehindPic(c.getString(c.getColumnIndex("USE_BEHIND_PIC")));
			sb.setImageUrl(c.getString(c.getColumnIndex("IMAGE_URL")));
			sb.setFileName(c.getString(c.getColumnIndex("FILE_NAME")));
			sb.setFull(c.getString(c.getColumnIndex("FULL")));
			sb.setPackageName(c.getString(c.getColumnIndex("PACKAGE_NAME")));
			list.add(sb);
		}
		c.close();
		return list;
	}
}
