/*
 * Stores and reads the app's local SQLite data through DBHelper: the user profile, contact
 * extension rows, chat, apply and call messages, color rings, free-call themes, contact color
 * rings, ads, an extra call log, contact details, a blacklist, custom videos, groups and a
 * flash-signal send log. Each data method builds ContentValues or a selection with ? placeholders
 * and passes one of two cached handles, from getReadDB or getWriteDB, into dbHelper's insertDB,
 * selectDB, updateDB or deleteDB. Most methods catch and print exceptions and report failure as
 * false or null, and every list query returns null instead of an empty list. Many update methods
 * first call a select method and then choose between insert and update, so the select must match
 * on the same key as the write.
 */
package com.yl.axdh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.yl.axdh.bean.AdInfo;
import com.yl.axdh.bean.ApplayMessageBean;
import com.yl.axdh.bean.BlackListBean;
import com.yl.axdh.bean.CallMessageBean;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.ContactColorBean;
import com.yl.axdh.bean.ContactDetailInfo;
import com.yl.axdh.bean.ContactsExpandInfo;
import com.yl.axdh.bean.CustomVideoBean;
import com.yl.axdh.bean.FlashLogBean;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.LdxFreeCall;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.utils.TimeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds one DBHelper and two lazily opened database handles. Callers normally get the shared
 * instance through getInstance, so every caller uses the same handles and must close them through
 * closeReadDB and closeWriteDB rather than closing the SQLiteDatabase objects themselves.
 */
public class DBService {

    /**
     * Runs the actual SQL. Each query and write here passes it a handle, a table name, a selection
     * string and its arguments, and uses its boolean or Cursor result directly as the outcome.
     */
    private DBHelper dbHelper;
    /**
     * Pattern for sdf: four-digit year, month, day, then 24-hour hours, minutes and seconds.
     */
    private String pettern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Built once per instance in the constructor from pettern. SimpleDateFormat keeps mutable
     * internal state, so one instance should not be used for formatting on several threads at the
     * same time.
     */
    private SimpleDateFormat sdf;
    /**
     * Shared instance created on the first getInstance call and returned on every later one.
     */
    public static DBService dbService;
    /**
     * Application context, set in the constructor and again on every getInstance call. Because
     * only getApplicationContext() is stored, this static field does not keep a short-lived
     * Activity or Service alive.
     */
    public static Context context;
    /**
     * Cached result of getReadableDatabase. It is null until the first getReadDB call and again
     * after closeReadDB.
     */
    private SQLiteDatabase readDB;
    /**
     * Cached result of getWritableDatabase. It is null until the first getWriteDB call and again
     * after closeWriteDB, or after closeReadDB when both fields held the same object.
     */
    private SQLiteDatabase writeDB;


    /**
     * Stores the application context, builds the date formatter and creates the DBHelper from the
     * given context. When the constructor is reached through getInstance, that context is already
     * the application context. No handle is requested here; the first one is opened by getReadDB
     * or getWriteDB.
     */
    public DBService(Context context) {
        DBService.context = context.getApplicationContext();
        sdf = new SimpleDateFormat(pettern);
        if (null == dbHelper) {
            dbHelper = new DBHelper(context);
        }
    }

    /**
     * Creates the shared service on the first call and returns it on every call. After the first
     * call, the argument only refreshes the static context field. The existing helper and handles
     * are kept.
     */
    public static DBService getInstance(Context context) {
        DBService.context = context.getApplicationContext();
        if (dbService == null) {
            dbService = new DBService(DBService.context);
        }
        return dbService;
    }

    /**
     * Asks the helper for a readable handle only when none is cached, then returns the same object
     * until closeReadDB clears it. This keeps repeated queries from reopening the database.
     */
    public SQLiteDatabase getReadDB() {
        if (readDB == null) {
            readDB = dbHelper.getReadableDatabase();
        }
        return readDB;
    }

    /**
     * Same lazy caching as getReadDB, but for the writable handle. The insert and delete methods
     * below reach the database through this handle.
     */
    public SQLiteDatabase getWriteDB() {
        if (writeDB == null) {
            writeDB = dbHelper.getWritableDatabase();
        }
        return writeDB;
    }

    /**
     * Closes the cached read handle and clears the field so the next getReadDB reopens. Calling it
     * when nothing is open just leaves the field null.
     */
    public void closeReadDB() {
        if (null != readDB) {
            readDB.close();
            // This is a reference comparison. When both fields point to the same SQLiteDatabase,
            // that object is now closed and cannot be used again, so writeDB is also cleared and
            // the next getWriteDB opens a fresh handle.
            if (writeDB == readDB) {
                writeDB = null;
            }
        }
        readDB = null;
    }

    /**
     * Closes and forgets the write handle so the next getWriteDB asks the helper for a new one.
     * Calling it when nothing is open only resets the field.
     */
    public void closeWriteDB() {
        if (null != writeDB) {
            writeDB.close();
        }
        writeDB = null;
    }

    /**
     * Writes one AX_USER_INFO row built from the bean and returns what dbHelper.insertDB reports.
     * A null bean returns false without touching the database, and any exception is printed and
     * turned into false.
     */
    public boolean insertUserInfo(UserInfo userInfo) {
        boolean isSuccess = false;
        try {
            // Stays null when userInfo is null. In that case the block is skipped and no insert is
            // attempted.
            ContentValues values = null;
            if (userInfo != null) {
                values = new ContentValues();
                values.put("USER_ID", userInfo.getUserId());
                values.put("USER_PHONE_NUMBER", userInfo.getPhoneNumber());
                values.put("USER_NICKNAME", userInfo.getNickName());
                values.put("USER_HEADIMG", userInfo.getHeadImg());
                values.put("USER_LONGTIME", userInfo.getLeftTime());
                values.put("USER_LEFTSHOWB", userInfo.getLeftshowb());
                values.put("USER_APP_KEY", userInfo.getAppKey());
                values.put("USER_APP_SECRET", userInfo.getAppSecret());
                values.put("USER_CLIENT_ACCOUNT", userInfo.getClientAccount());
                values.put("USER_CLIENT_PWD", userInfo.getClientPwd());
                values.put("USER_XG_TOKEN", userInfo.getXgToken());
                values.put("USER_PASSWORD", userInfo.getPasswd());
                values.put("USER_ISHOWID", userInfo.getIshowId());
                values.put("USER_IMEI", userInfo.getImei());
                values.put("USER_AGE",userInfo.getAge());
                values.put("USER_BIRTHDAY",userInfo.getBirthday());
                values.put("USER_CONSTELLATION",userInfo.getConstellation());
                values.put("USER_DESCRIPTION",userInfo.getDescription());
                values.put("USER_EMOTIONNAME",userInfo.getEmotionName());
                values.put("USER_GENDER",userInfo.getGender());
                values.put("USER_JOBNAME",userInfo.getJobName());
                values.put("USER_LIVEAREA",userInfo.getLiveArea());
                values.put("USER_NATIVEPLACE",userInfo.getNativeplace());
                values.put("USER_VOICESIGN",userInfo.getVoiceSign());
                values.put("USER_VOICETIME",userInfo.getVoiceTime());
                values.put("USER_VOICEPRICE",userInfo.getVoicePrice());
                values.put("USER_BACKGROUND_IMG",userInfo.getBackgroundImg());
                values.put("USER_NETTELEPHONETIME",userInfo.getNetTelephoneTime());
                values.put("USER_PACKAGEORDERTIME",userInfo.getPackageOrderTime());
                values.put("USER_ISHOWTELEPHONETIME",userInfo.getIshowTelephoneTime());
                // A null or empty logout status is stored as "0". The two profile readers apply
                // the same default when they find an empty value.
                values.put("USER_LOGIN_OUT_STATUS",TextUtils.isEmpty(userInfo.getLoginOutStatus())?"0":userInfo.getLoginOutStatus());
                // The registration time is not taken from the bean. It is the moment of this
                // insert, in epoch milliseconds as a decimal string, so the column holds text
                // digits rather than a formatted date.
                values.put("USER_REGISTER_TIME", String.valueOf(System.currentTimeMillis()));
                // This first insert also opens the write handle if it was not open yet.
                isSuccess = dbHelper.insertDB(getWriteDB(), "AX_USER_INFO", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Looks up the row whose USER_ID equals the argument and copies its columns into a new
     * UserInfo. An empty or null id skips the query. No matching row, or an exception while
     * reading, leaves the result null.
     */
    public UserInfo selectUserInfoById(String userId) {
        UserInfo userInfo = null;
        if(!TextUtils.isEmpty(userId)) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.selectDB(getReadDB(), "AX_USER_INFO", "USER_ID=?", new String[]{userId});
                // Only the first matching row is mapped. Any later rows with the same USER_ID are
                // ignored.
                if (null != cursor && cursor.moveToFirst()) {
                    userInfo = new UserInfo();
                    // Column indexes are found by name on every call, so the mapping does not
                    // depend on the order of columns in the table.
                    int phoneNumberInx = cursor.getColumnIndex("USER_PHONE_NUMBER");
                    int nickNameInx = cursor.getColumnIndex("USER_NICKNAME");
                    int headImgInx = cursor.getColumnIndex("USER_HEADIMG");
                    int loginoutStatusInx = cursor.getColumnIndex("USER_LOGIN_OUT_STATUS");
                    int registerTimeInx = cursor.getColumnIndex("USER_REGISTER_TIME");
                    int leftTimeInx = cursor.getColumnIndex("USER_LONGTIME");
                    int leftShowbInx = cursor.getColumnIndex("USER_LEFTSHOWB");
                    int appKeyInx = cursor.getColumnIndex("USER_APP_KEY");
                    int appSecretInx = cursor.getColumnIndex("USER_APP_SECRET");
                    int clientAccountInx = cursor.getColumnIndex("USER_CLIENT_ACCOUNT");
                    int clientPwdInx = cursor.getColumnIndex("USER_CLIENT_PWD");
                    int xgTokenInx = cursor.getColumnIndex("USER_XG_TOKEN");
                    int passwordInx = cursor.getColumnIndex("USER_PASSWORD");
                    int ishowidInx = cursor.getColumnIndex("USER_ISHOWID");
                    int imeiInx = cursor.getColumnIndex("USER_IMEI");
                    int ageInx = cursor.getColumnIndex("USER_AGE");
                    int birthdayInx = cursor.getColumnIndex("USER_BIRTHDAY");
                    int constellationInx = cursor.getColumnIndex("USER_CONSTELLATION");
                    int descriptionInx = cursor.getColumnIndex("USER_DESCRIPTION");
                    int emotionIdInx = cursor.getColumnIndex("USER_EMOTIONNAME");
                    int genderInx = cursor.getColumnIndex("USER_GENDER");
                    int jobnameInx = cursor.getColumnIndex("USER_JOBNAME");
                    int liveareaInx = cursor.getColumnIndex("USER_LIVEAREA");
                    int nativeplaceInx = cursor.getColumnIndex("USER_NATIVEPLACE");
                    int voicesignInx = cursor.getColumnIndex("USER_VOICESIGN");
                    int voicetimeInx = cursor.getColumnIndex("USER_VOICETIME");
                    int voicepriceInx = cursor.getColumnIndex("USER_VOICEPRICE");
                    int nettelephonetimeInx =  cursor.getColumnIndex("USER_NETTELEPHONETIME");
                    int packageordertimeInx = cursor.getColumnIndex("USER_PACKAGEORDERTIME");
                    int ishowtelephonetimeInx = cursor.getColumnIndex("USER_ISHOWTELEPHONETIME");
                    int background_imgInx = cursor.getColumnIndex("USER_BACKGROUND_IMG");
                    // The id comes from the argument, not from the cursor, because USER_ID is not
                    // among the looked-up columns.
                    userInfo.setUserId(userId);
                    userInfo.setPhoneNumber(cursor.getString(phoneNumberInx));
                    userInfo.setNickName(cursor.getString(nickNameInx));
                    userInfo.setHeadImg(cursor.getString(headImgInx));
                    userInfo.setLeftTime(cursor.getString(leftTimeInx));
                    userInfo.setLeftshowb(cursor.getString(leftShowbInx));
                    // Applies the same default as the insert: a null or empty stored status is
                    // reported as "0".
                    userInfo.setLoginOutStatus(TextUtils.isEmpty(cursor.getString(loginoutStatusInx))?"0":cursor.getString(loginoutStatusInx));
                    userInfo.setRegisterTime(cursor.getString(registerTimeInx));
                    userInfo.setAppKey(cursor.getString(appKeyInx));
                    userInfo.setAppSecret(cursor.getString(appSecretInx));
                    userInfo.setClientAccount(cursor.getString(clientAccountInx));
                    userInfo.setClientPwd(cursor.getString(clientPwdInx));
                    userInfo.setXgToken(cursor.getString(xgTokenInx));
                    userInfo.setPasswd(cursor.getString(passwordInx));
                    userInfo.setImei(cursor.getString(imeiInx));
                    userInfo.setIshowId(cursor.getString(ishowidInx));
                    userInfo.setAge(cursor.getString(ageInx));
                    userInfo.setBirthday(cursor.getString(birthdayInx));
                    userInfo.setConstellation(cursor.getString(constellationInx));
                    userInfo.setDescription(cursor.getString(descriptionInx));
                    userInfo.setEmotionName(cursor.getString(emotionIdInx));
                    userInfo.setGender(cursor.getString(genderInx));
                    userInfo.setJobName(cursor.getString(jobnameInx));
                    userInfo.setLiveArea(cursor.getString(liveareaInx));
                    userInfo.setNativeplace(cursor.getString(nativeplaceInx));
                    userInfo.setVoiceSign(cursor.getString(voicesignInx));
                    userInfo.setVoiceTime(cursor.getString(voicetimeInx));
                    userInfo.setVoicePrice(cursor.getString(voicepriceInx));
                    userInfo.setNetTelephoneTime(cursor.getString(nettelephonetimeInx));
                    userInfo.setPackageOrderTime(cursor.getString(packageordertimeInx));
                    userInfo.setIshowTelephoneTime(cursor.getString(ishowtelephonetimeInx));
                    userInfo.setBackgroundImg(cursor.getString(background_imgInx));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return userInfo;
    }

    /**
     * Reads the first row of AX_USER_INFO without any filter, which is whichever stored profile
     * the cursor returns first. Returns null when the table is empty or when reading throws.
     */
    public UserInfo selectUserInfo(){
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "AX_USER_INFO", null, null);
            if (null != cursor && cursor.moveToFirst()) {
                userInfo = new UserInfo();
                // Unlike selectUserInfoById, USER_ID is read from the row, because no id is passed
                // in.
                int userIdInx = cursor.getColumnIndex("USER_ID");
                int phoneNumberInx = cursor.getColumnIndex("USER_PHONE_NUMBER");
                int nickNameInx = cursor.getColumnIndex("USER_NICKNAME");
                int headImgInx = cursor.getColumnIndex("USER_HEADIMG");
                int loginoutStatusInx = cursor.getColumnIndex("USER_LOGIN_OUT_STATUS");
                int registerTimeInx = cursor.getColumnIndex("USER_REGISTER_TIME");
                int leftTimeInx = cursor.getColumnIndex("USER_LONGTIME");
                int leftShowbInx = cursor.getColumnIndex("USER_LEFTSHOWB");
                int appKeyInx = cursor.getColumnIndex("USER_APP_KEY");
                int appSecretInx = cursor.getColumnIndex("USER_APP_SECRET");
                int clientAccountInx = cursor.getColumnIndex("USER_CLIENT_ACCOUNT");
                int clientPwdInx = cursor.getColumnIndex("USER_CLIENT_PWD");
                int xgTokenInx = cursor.getColumnIndex("USER_XG_TOKEN");
                int passwordInx = cursor.getColumnIndex("USER_PASSWORD");
                int ishowidInx = cursor.getColumnIndex("USER_ISHOWID");
                int imeiInx = cursor.getColumnIndex("USER_IMEI");
                int ageInx = cursor.getColumnIndex("USER_AGE");
                int birthdayInx = cursor.getColumnIndex("USER_BIRTHDAY");
                int constellationInx = cursor.getColumnIndex("USER_CONSTELLATION");
                int descriptionInx = cursor.getColumnIndex("USER_DESCRIPTION");
                int emotionIdInx = cursor.getColumnIndex("USER_EMOTIONNAME");
                int genderInx = cursor.getColumnIndex("USER_GENDER");
                int jobnameInx = cursor.getColumnIndex("USER_JOBNAME");
                int liveareaInx = cursor.getColumnIndex("USER_LIVEAREA");
                int nativeplaceInx = cursor.getColumnIndex("USER_NATIVEPLACE");
                int voicesignInx = cursor.getColumnIndex("USER_VOICESIGN");
                int voicetimeInx = cursor.getColumnIndex("USER_VOICETIME");
                int voicepriceInx = cursor.getColumnIndex("USER_VOICEPRICE");
                int nettelephonetimeInx =  cursor.getColumnIndex("USER_NETTELEPHONETIME");
                int packageordertimeInx = cursor.getColumnIndex("USER_PACKAGEORDERTIME");
                int ishowtelephonetimeInx = cursor.getColumnIndex("USER_ISHOWTELEPHONETIME");
                int background_imgInx = cursor.getColumnIndex("USER_BACKGROUND_IMG");
                userInfo.setUserId(cursor.getString(userIdInx));
                userInfo.setPhoneNumber(cursor.getString(phoneNumberInx));
                userInfo.setNickName(cursor.getString(nickNameInx));
                userInfo.setHeadImg(cursor.getString(headImgInx));
                userInfo.setLeftTime(cursor.getString(leftTimeInx));
                userInfo.setLeftshowb(cursor.getString(leftShowbInx));
                userInfo.setLoginOutStatus(TextUtils.isEmpty(cursor.getString(loginoutStatusInx))?"0":cursor.getString(loginoutStatusInx));
                userInfo.setRegisterTime(cursor.getString(registerTimeInx));
                userInfo.setAppKey(cursor.getString(appKeyInx));
                userInfo.setAppSecret(cursor.getString(appSecretInx));
                userInfo.setClientAccount(cursor.getString(clientAccountInx));
                userInfo.setClientPwd(cursor.getString(clientPwdInx));
                userInfo.setXgToken(cursor.getString(xgTokenInx));
                userInfo.setPasswd(cursor.getString(passwordInx));
                userInfo.setImei(cursor.getString(imeiInx));
                userInfo.setIshowId(cursor.getString(ishowidInx));
                userInfo.setAge(cursor.getString(ageInx));
                userInfo.setBirthday(cursor.getString(birthdayInx));
                userInfo.setConstellation(cursor.getString(constellationInx));
                userInfo.setDescription(cursor.getString(descriptionInx));
                userInfo.setEmotionName(cursor.getString(emotionIdInx));
                userInfo.setGender(cursor.getString(genderInx));
                userInfo.setJobName(cursor.getString(jobnameInx));
                userInfo.setLiveArea(cursor.getString(liveareaInx));
                userInfo.setNativeplace(cursor.getString(nativeplaceInx));
                userInfo.setVoiceSign(cursor.getString(voicesignInx));
                userInfo.setVoiceTime(cursor.getString(voicetimeInx));
                userInfo.setNetTelephoneTime(cursor.getString(nettelephonetimeInx));
                userInfo.setPackageOrderTime(cursor.getString(packageordertimeInx));
                userInfo.setIshowTelephoneTime(cursor.getString(ishowtelephonetimeInx));
                userInfo.setBackgroundImg(cursor.getString(background_imgInx));
                userInfo.setVoicePrice(cursor.getString(voicepriceInx));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;
    }



    /**
     * Overwrites the listed profile columns of the row with this USER_ID. Whatever each getter
     * returns, including null, replaces the stored value. Register time and the three
     * telephone-time columns are not in the values and keep their stored values. Returns
     * updateDB's result, or false on exception.
     */
    public boolean updataUserInfoById(String userId, UserInfo userInfo) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            // USER_ID is written with the same id that the selection matches, so the row's key
            // stays the same.
            values.put("USER_ID", userId);
            values.put("USER_PHONE_NUMBER", userInfo.getPhoneNumber());
            values.put("USER_NICKNAME", userInfo.getNickName());
            values.put("USER_HEADIMG", userInfo.getHeadImg());
            // No "0" default is applied here. An empty status is stored as given, and the readers
            // map it to "0" later.
            values.put("USER_LOGIN_OUT_STATUS", userInfo.getLoginOutStatus());
            values.put("USER_LONGTIME", userInfo.getLeftTime());
            values.put("USER_LEFTSHOWB", userInfo.getLeftshowb());
            values.put("USER_APP_KEY", userInfo.getAppKey());
            values.put("USER_APP_SECRET", userInfo.getAppSecret());
            values.put("USER_PASSWORD", userInfo.getPasswd());
            values.put("USER_ISHOWID", userInfo.getIshowId());
            values.put("USER_IMEI", userInfo.getImei());
            values.put("USER_CLIENT_ACCOUNT", userInfo.getClientAccount());
            values.put("USER_CLIENT_PWD", userInfo.getClientPwd());
            values.put("USER_XG_TOKEN", userInfo.getXgToken());
            values.put("USER_AGE",userInfo.getAge());
            values.put("USER_BIRTHDAY",userInfo.getBirthday());
            values.put("USER_CONSTELLATION",userInfo.getConstellation());
            values.put("USER_DESCRIPTION",userInfo.getDescription());
            values.put("USER_EMOTIONNAME",userInfo.getEmotionName());
            values.put("USER_GENDER",userInfo.getGender());
            values.put("USER_JOBNAME",userInfo.getJobName());
            values.put("USER_LIVEAREA",userInfo.getLiveArea());
            values.put("USER_NATIVEPLACE",userInfo.getNativeplace());
            values.put("USER_VOICESIGN",userInfo.getVoiceSign());
            values.put("USER_VOICETIME",userInfo.getVoiceTime());
            values.put("USER_VOICEPRICE",userInfo.getVoicePrice());
            values.put("USER_BACKGROUND_IMG",userInfo.getBackgroundImg());
            // A null userInfo throws at the first getter inside the try, and the catch turns that
            // into false.
            flag = dbHelper.updateDB(getWriteDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return flag;
    }

    /**
     * Updates only USER_LONGTIME, the column that the bean reads and writes as leftTime. It
     * returns updateDB's result, or false if an exception is thrown.
     */
    public boolean updataUserTimeById(String userId, String userTime) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_LONGTIME", userTime);
            flag = dbHelper.updateDB(getWriteDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Updates only USER_LEFTSHOWB, which the bean exposes as leftshowb. The selection matches the
     * single user id.
     */
    public boolean updataUserXiubiById(String userId, String userXiubi) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_LEFTSHOWB", userXiubi);
            flag = dbHelper.updateDB(getWriteDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Replaces only the avatar column for the given user. All other profile columns keep their
     * values.
     */
    public boolean updataUserHeadById(String userId, String head) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_HEADIMG", head);
            flag = dbHelper.updateDB(getWriteDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Replaces only the background image column of the matching row. It returns false only when an
     * exception occurs; otherwise it returns updateDB's result.
     */
    public boolean updataBackgroundById(String userId, String background_img) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_BACKGROUND_IMG", background_img);
            flag = dbHelper.updateDB(getReadDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Replaces only the voice price column, keyed by USER_ID, and leaves the voice sign and voice
     * time unchanged.
     */
    public boolean updataVoicePriceById(String userId, String voice_price) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_VOICEPRICE", voice_price);
            flag = dbHelper.updateDB(getReadDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }


	/**
	 * 根据用户ID修改语音签名
	 */
	public boolean updataVoiceSignById(String uid, String voiceSign,
			String voiceTime) {
		// The result stays false when the update throws, because the catch does not assign it.
		boolean result = false;
		try {
			ContentValues content = new ContentValues();
			content.put("USER_VOICESIGN", voiceSign);//修改语音签名
			content.put("USER_VOICETIME", voiceTime);//修改语音时长
			// The recording and its duration are written in one UPDATE, so both columns of the row
			// change together.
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
		// Writes the phone number and both client credential columns in one UPDATE keyed by
		// USER_ID. The result is false only on exception; otherwise it is updateDB's result.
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
		// Writes the status exactly as given. The profile readers turn an empty value into "0".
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
		// Removes only the row with this USER_ID; rows of other users stay.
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
			// A null selection and null arguments delete every row in AX_USER_INFO.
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
		// Maps every USER_CONTACTS_INFO row of this user into a bean, in cursor order. If an
		// exception is thrown partway through, the rows already read are kept, and that partial
		// list is returned when it is not empty.
		List<ContactsExpandInfo> contactsExpandInfos = new ArrayList<ContactsExpandInfo>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "USER_CONTACTS_INFO",
					"USER_ID=?", new String[] { uid });
			// If selectDB returned null, this call throws. The catch then leaves the list empty,
			// which becomes a null result.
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
		// An empty list becomes null, so callers must check for null rather than call isEmpty.
		return contactsExpandInfos.size() > 0 ? contactsExpandInfos
				: null;
	}

	/**
	 * 根据用户id和联系人的联系人id选择联系人的联系人扩展信息
	 */
	public ContactsExpandInfo selectContactsExpandInfoById(String userId,
			String contactsExpandId) {
		// Fetches the single extension row for one user and one contact. An empty or null contact
		// id skips the query and returns null. The upsert methods for contact extensions below use
		// this as their existence check before they choose insert or update.
		ContactsExpandInfo contactsExpandInfo = null;
		if (!TextUtils.isEmpty(contactsExpandId)) {
			Cursor cs = null;
			try {
				cs = dbHelper.selectDB(getReadDB(), "USER_CONTACTS_INFO",
						"USER_ID=? and CONTACT_ID=?", new String[] { userId,
								contactsExpandId });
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
					// User id and contact id are copied from the arguments rather than read from
					// the row.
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
		// Inserts one USER_CONTACTS_INFO row. USER_ID comes from the parameter, not from
		// info.getUserId(), so the bean's own user id is ignored. Null info returns false, and an
		// exception also leaves the result false.
		boolean result = false;
		if (info != null) {
			ContentValues contentValues = null;
			try {
				contentValues = new ContentValues();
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
		// Upsert of the app-user flag keyed by user and contact. If no row exists, a new row is
		// inserted with an empty photo path and only the flag set. If a row exists, only
		// CONTACT_IS_APP_USER changes.
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				userId, contactsExpandId);
		if (contactsExpandInfo == null) {
			contactsExpandInfo = new ContactsExpandInfo();
			contactsExpandInfo.setContactId(contactsExpandId);
			// The inserted photo path is an empty string rather than null. Its other columns stay
			// null apart from the ids and the flag.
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
		// Upsert of the photo path. A newly inserted row also gets CONTACT_IS_APP_USER set to "1".
		// When a row already exists, only the photo path changes and the stored flag keeps its
		// value.
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				userId, contactsExpandId);
		if (contactsExpandInfo == null) {
			contactsExpandInfo = new ContactsExpandInfo();
			contactsExpandInfo.setContactId(contactsExpandId);
			contactsExpandInfo.setPhotoPath(photoPath);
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
		// Upsert of the color index, with the same insert defaults as the photo-path upsert: the
		// new row gets the given color index and CONTACT_IS_APP_USER "1". An existing row keeps
		// every column except CONTACT_COLOR_INDEX.
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				userId, contactsExpandId);
		if (contactsExpandInfo == null) {
			contactsExpandInfo = new ContactsExpandInfo();
			contactsExpandInfo.setContactId(contactsExpandId);
			contactsExpandInfo.setColorIndex(colorIndex);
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
		// Overload that takes a whole bean. If no row exists, bean is inserted under uid, using
		// the bean's own contact id rather than cid. Otherwise all nine descriptive columns of the
		// (uid, cid) row are overwritten from the bean, null values included. A null bean returns
		// false on both paths.
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				uid, cid);
		if (contactsExpandInfo == null) {
			result = insertContactsExpandInfo(uid, bean);
		} else {
			try {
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
		// Deletes the extension row for one contact of one user. Rows for the same contact id
		// under other user ids stay.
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
		// Upsert of the group id. A new row carries only the user id, contact id and group id,
		// leaving the app-user flag and photo path null. An existing row changes only
		// CONTACT_GROUP_ID.
		boolean result = false;
		ContactsExpandInfo contactsExpandInfo = selectContactsExpandInfoById(
				uid, contactsExpandId);
		if (contactsExpandInfo == null) {
			contactsExpandInfo = new ContactsExpandInfo();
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
		// Same mapping as selectContactsExpandInfo, narrowed to rows whose CONTACT_GROUP_ID equals
		// the given group. Returns null when none match or when the cursor cannot be read.
		List<ContactsExpandInfo> contactsExpandInfos = new ArrayList<ContactsExpandInfo>();
		Cursor cs = null;
		try {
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
		return contactsExpandInfos.size() > 0 ? contactsExpandInfos
				: null;
	}



    /**
     * 插入消息
     *
     * @param bean
     * @return 插入成功返回带新消息ID的消息，失败返回null
     */
    public MessageBean insertMessage(MessageBean bean) {
        // Gives the message a new random UUID as MESSAGE_ID, stores the row, and returns the same
        // bean on success or null on failure. A null bean returns null without any database work.
        boolean isSuccess = false;
        if (bean != null) {
            try {
                ContentValues values = new ContentValues();
                // The id is set on the caller's bean before the insert, so after a failed insert
                // the caller's object still carries an id that no row uses.
                String messageId = UUID.randomUUID().toString();
                bean.setMessageId(messageId);
                values.put("MESSAGE_ID", messageId);
                values.put("CURRENT_USER_ID", bean.getCurrentUserID());
                values.put("MESSAGE_TYPE", bean.getMessageType());
                values.put("S_ID", bean.getSubjectId());
                values.put("MESSAGE_CONTENT", bean.getMessageContent());
                values.put("IS_READ", bean.getIsRead());
                values.put("MESSAGE_TIME", bean.getMessageTime());
                // MESSAGE_TIME keeps the bean's value, while CURRENT_TIME records when this row
                // was stored, in epoch milliseconds as text.
                values.put("CURRENT_TIME", System.currentTimeMillis() + "");
                values.put("TO_USER_ID", bean.getToUserId());
                values.put("TO_USER_NIKENAME", bean.getToUserNikeName());
                values.put("TO_USER_TITLE_PATH", bean.getToUserTitlePath());
                values.put("TO_USER_YZX_CLIENT", bean.getToUserYZXClient());
                values.put("CALL_TO_OR_FROM", bean.getCallToOrFrom());
                isSuccess = dbHelper.insertDB(getWriteDB(), "MESSAGE_TABLE", values);
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }
        if (!isSuccess) {
            bean = null;
        }
        return bean;
    }

    /**
     * 查询当前用户的所有消息
     *
     * @return 没有消息时返回null
     */
    public List<MessageBean> selectAllMessage(String userId) {
        // Maps every MESSAGE_TABLE row whose CURRENT_USER_ID equals userId into a MessageBean, in
        // cursor order. Returns null when nothing matches or when the query fails before any row
        // is read.
        List<MessageBean> messageBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "MESSAGE_TABLE", "CURRENT_USER_ID = ?", new String[]{userId});
            while (cursor.moveToNext()) {
                MessageBean messageBean = new MessageBean();
                // Indexes are looked up again for each row; they have the same values every time.
                int mssageIdIndex = cursor.getColumnIndex("MESSAGE_ID");
                int currentIdIndex = cursor.getColumnIndex("CURRENT_USER_ID");
                int messageTypeIndex = cursor.getColumnIndex("MESSAGE_TYPE");
                int subjectIdIndex = cursor.getColumnIndex("S_ID");
                int messageContentIndex = cursor.getColumnIndex("MESSAGE_CONTENT");
                int isReadIndex = cursor.getColumnIndex("IS_READ");
                int messageTimeIndex = cursor.getColumnIndex("MESSAGE_TIME");
                int currentTimeIndex = cursor.getColumnIndex("CURRENT_TIME");
                int toUserIdIndex = cursor.getColumnIndex("TO_USER_ID");
                int toUserNikeNameIndex = cursor.getColumnIndex("TO_USER_NIKENAME");
                int toUserTitlePathIndex = cursor.getColumnIndex("TO_USER_TITLE_PATH");
                int toUserYZXClientIndex = cursor.getColumnIndex("TO_USER_YZX_CLIENT");
                int callToOrFromIndex = cursor.getColumnIndex("CALL_TO_OR_FROM");

                messageBean.setMessageId(cursor.getString(mssageIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setMessageType(cursor.getString(messageTypeIndex));
                messageBean.setSubjectId(cursor.getString(subjectIdIndex));
                messageBean.setMessageContent(cursor.getString(messageContentIndex));
                messageBean.setIsRead(cursor.getString(isReadIndex));
                messageBean.setMessageTime(cursor.getString(messageTimeIndex));
                messageBean.setCurrentTime(cursor.getString(currentTimeIndex));
                messageBean.setToUserId(cursor.getString(toUserIdIndex));
                messageBean.setToUserNikeName(cursor.getString(toUserNikeNameIndex));
                messageBean.setToUserTitlePath(cursor.getString(toUserTitlePathIndex));
                messageBean.setToUserYZXClient(cursor.getString(toUserYZXClientIndex));
                messageBean.setCallToOrFrom(cursor.getString(callToOrFromIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));

                messageBeans.add(messageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty result is turned into null to match the javadoc's contract.
        if (messageBeans.size() <= 0) {
            messageBeans = null;
        }
        return messageBeans;
    }

    /**
     * 查询是否存在指定已读状态的消息
     *
     * @param userId
     * @return
     */
    public boolean selectIsReadMessage(String userId, String isRead) {
        // Reports whether at least one message of this user has IS_READ equal to isRead. It builds
        // a bean for every matching row and then checks that the list is not empty. An exception
        // before the first row yields false.
        List<MessageBean> messageBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "MESSAGE_TABLE", "CURRENT_USER_ID = ? and IS_READ = ?",
                    new String[]{userId, isRead});
            while (cursor.moveToNext()) {
                MessageBean messageBean = new MessageBean();
                int mssageIdIndex = cursor.getColumnIndex("MESSAGE_ID");
                int currentIdIndex = cursor.getColumnIndex("CURRENT_USER_ID");
                int messageTypeIndex = cursor.getColumnIndex("MESSAGE_TYPE");
                int subjectIdIndex = cursor.getColumnIndex("S_ID");
                int messageContentIndex = cursor.getColumnIndex("MESSAGE_CONTENT");
                int isReadIndex = cursor.getColumnIndex("IS_READ");
                int messageTimeIndex = cursor.getColumnIndex("MESSAGE_TIME");
                int currentTimeIndex = cursor.getColumnIndex("CURRENT_TIME");
                int toUserIdIndex = cursor.getColumnIndex("TO_USER_ID");
                int toUserNikeNameIndex = cursor.getColumnIndex("TO_USER_NIKENAME");
                int toUserTitlePathIndex = cursor.getColumnIndex("TO_USER_TITLE_PATH");
                int toUserYZXClientIndex = cursor.getColumnIndex("TO_USER_YZX_CLIENT");
                int callToOrFromIndex = cursor.getColumnIndex("CALL_TO_OR_FROM");

                messageBean.setMessageId(cursor.getString(mssageIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setMessageType(cursor.getString(messageTypeIndex));
                messageBean.setSubjectId(cursor.getString(subjectIdIndex));
                messageBean.setMessageContent(cursor.getString(messageContentIndex));
                messageBean.setIsRead(cursor.getString(isReadIndex));
                messageBean.setMessageTime(cursor.getString(messageTimeIndex));
                messageBean.setCurrentTime(cursor.getString(currentTimeIndex));
                messageBean.setToUserId(cursor.getString(toUserIdIndex));
                messageBean.setToUserNikeName(cursor.getString(toUserNikeNameIndex));
                messageBean.setToUserTitlePath(cursor.getString(toUserTitlePathIndex));
                messageBean.setToUserYZXClient(cursor.getString(toUserYZXClientIndex));
                messageBean.setCallToOrFrom(cursor.getString(callToOrFromIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));

                messageBeans.add(messageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageBeans != null && messageBeans.size() > 0;
    }

    /**
     * 按消息类型查询消息列表
     *
     * @param currentId
     * @param type
     * @return 没有消息时返回null
     */
    public List<MessageBean> selectMessageByType(String currentId, String type) {
        // Rows of one user and one MESSAGE_TYPE, mapped the same way as selectAllMessage. Returns
        // null when none match.
        List<MessageBean> messageBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "MESSAGE_TABLE", "CURRENT_USER_ID = ? and MESSAGE_TYPE = ?",
                    new String[]{currentId, type});
            while (cursor.moveToNext()) {
                MessageBean messageBean = new MessageBean();
                int mssageIdIndex = cursor.getColumnIndex("MESSAGE_ID");
                int currentIdIndex = cursor.getColumnIndex("CURRENT_USER_ID");
                int messageTypeIndex = cursor.getColumnIndex("MESSAGE_TYPE");
                int subjectIdIndex = cursor.getColumnIndex("S_ID");
                int messageContentIndex = cursor.getColumnIndex("MESSAGE_CONTENT");
                int isReadIndex = cursor.getColumnIndex("IS_READ");
                int messageTimeIndex = cursor.getColumnIndex("MESSAGE_TIME");
                int currentTimeIndex = cursor.getColumnIndex("CURRENT_TIME");
                int toUserIdIndex = cursor.getColumnIndex("TO_USER_ID");
                int toUserNikeNameIndex = cursor.getColumnIndex("TO_USER_NIKENAME");
                int toUserTitlePathIndex = cursor.getColumnIndex("TO_USER_TITLE_PATH");
                int toUserYZXClientIndex = cursor.getColumnIndex("TO_USER_YZX_CLIENT");
                int callToOrFromIndex = cursor.getColumnIndex("CALL_TO_OR_FROM");

                messageBean.setMessageId(cursor.getString(mssageIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setMessageType(cursor.getString(messageTypeIndex));
                messageBean.setSubjectId(cursor.getString(subjectIdIndex));
                messageBean.setMessageContent(cursor.getString(messageContentIndex));
                messageBean.setIsRead(cursor.getString(isReadIndex));
                messageBean.setMessageTime(cursor.getString(messageTimeIndex));
                messageBean.setCurrentTime(cursor.getString(currentTimeIndex));
                messageBean.setToUserId(cursor.getString(toUserIdIndex));
                messageBean.setToUserNikeName(cursor.getString(toUserNikeNameIndex));
                messageBean.setToUserTitlePath(cursor.getString(toUserTitlePathIndex));
                messageBean.setToUserYZXClient(cursor.getString(toUserYZXClientIndex));
                messageBean.setCallToOrFrom(cursor.getString(callToOrFromIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));

                messageBeans.add(messageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (messageBeans == null || messageBeans.size() <= 0) {
            messageBeans = null;
        }
        return messageBeans;
    }

    /**
     * 按两种消息类型之一查询消息列表
     *
     * @param currentId
     * @param type 前两个元素为要匹配的消息类型
     * @return 没有消息时返回null
     */
    public List<MessageBean> selectMessageByType(String currentId, String[] type) {
        // Matches rows whose type equals type[0] or type[1]; any further elements are ignored. An
        // array shorter than two throws while the arguments are built inside the try, so the
        // method prints the exception and returns null.
        List<MessageBean> messageBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "MESSAGE_TABLE",
                    "CURRENT_USER_ID = ? and (MESSAGE_TYPE = ? or MESSAGE_TYPE = ?)",
                    new String[]{currentId, type[0], type[1]});
            while (cursor.moveToNext()) {
                MessageBean messageBean = new MessageBean();
                int mssageIdIndex = cursor.getColumnIndex("MESSAGE_ID");
                int currentIdIndex = cursor.getColumnIndex("CURRENT_USER_ID");
                int messageTypeIndex = cursor.getColumnIndex("MESSAGE_TYPE");
                int subjectIdIndex = cursor.getColumnIndex("S_ID");
                int messageContentIndex = cursor.getColumnIndex("MESSAGE_CONTENT");
                int isReadIndex = cursor.getColumnIndex("IS_READ");
                int messageTimeIndex = cursor.getColumnIndex("MESSAGE_TIME");
                int currentTimeIndex = cursor.getColumnIndex("CURRENT_TIME");
                int toUserIdIndex = cursor.getColumnIndex("TO_USER_ID");
                int toUserNikeNameIndex = cursor.getColumnIndex("TO_USER_NIKENAME");
                int toUserTitlePathIndex = cursor.getColumnIndex("TO_USER_TITLE_PATH");
                int toUserYZXClientIndex = cursor.getColumnIndex("TO_USER_YZX_CLIENT");
                int callToOrFromIndex = cursor.getColumnIndex("CALL_TO_OR_FROM");

                messageBean.setMessageId(cursor.getString(mssageIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setMessageType(cursor.getString(messageTypeIndex));
                messageBean.setSubjectId(cursor.getString(subjectIdIndex));
                messageBean.setMessageContent(cursor.getString(messageContentIndex));
                messageBean.setIsRead(cursor.getString(isReadIndex));
                messageBean.setMessageTime(cursor.getString(messageTimeIndex));
                messageBean.setCurrentTime(cursor.getString(currentTimeIndex));
                messageBean.setToUserId(cursor.getString(toUserIdIndex));
                messageBean.setToUserNikeName(cursor.getString(toUserNikeNameIndex));
                messageBean.setToUserTitlePath(cursor.getString(toUserTitlePathIndex));
                messageBean.setToUserYZXClient(cursor.getString(toUserYZXClientIndex));
                messageBean.setCallToOrFrom(cursor.getString(callToOrFromIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));

                messageBeans.add(messageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (messageBeans == null || messageBeans.size() <= 0) {
            messageBeans = null;
        }
        return messageBeans;
    }

    /**
     * 查询会话的信息
     *
     * @param currentId
     * @param toUserId
     * @param type
     * @return 未找到或出错时返回null
     */
    public MessageBean selectMessageBean(String currentId, String toUserId, String type) {
        // An empty or null partner id returns null at once, without a query.
        if (TextUtils.isEmpty(toUserId)) {
            return null;
        }
        MessageBean messageBean = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "MESSAGE_TABLE",
                    "CURRENT_USER_ID = ? and TO_USER_ID = ? and MESSAGE_TYPE = ?",
                    new String[]{currentId, toUserId, type});
            // Only the first row of the (user, partner, type) conversation is mapped. An exception
            // also yields null because the catch resets the bean.
            if (cursor != null && cursor.moveToFirst()) {
                messageBean = new MessageBean();
                int mssageIdIndex = cursor.getColumnIndex("MESSAGE_ID");
                int currentIdIndex = cursor.getColumnIndex("CURRENT_USER_ID");
                int messageTypeIndex = cursor.getColumnIndex("MESSAGE_TYPE");
                int subjectIdIndex = cursor.getColumnIndex("S_ID");
                int messageContentIndex = cursor.getColumnIndex("MESSAGE_CONTENT");
                int isReadIndex = cursor.getColumnIndex("IS_READ");
                int messageTimeIndex = cursor.getColumnIndex("MESSAGE_TIME");
                int currentTimeIndex = cursor.getColumnIndex("CURRENT_TIME");
                int toUserIdIndex = cursor.getColumnIndex("TO_USER_ID");
                int toUserNikeNameIndex = cursor.getColumnIndex("TO_USER_NIKENAME");
                int toUserTitlePathIndex = cursor.getColumnIndex("TO_USER_TITLE_PATH");
                int toUserYZXClientIndex = cursor.getColumnIndex("TO_USER_YZX_CLIENT");
                int callToOrFromIndex = cursor.getColumnIndex("CALL_TO_OR_FROM");

                messageBean.setMessageId(cursor.getString(mssageIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setMessageType(cursor.getString(messageTypeIndex));
                messageBean.setSubjectId(cursor.getString(subjectIdIndex));
                messageBean.setMessageContent(cursor.getString(messageContentIndex));
                messageBean.setIsRead(cursor.getString(isReadIndex));
                messageBean.setMessageTime(cursor.getString(messageTimeIndex));
                messageBean.setCurrentTime(cursor.getString(currentTimeIndex));
                messageBean.setToUserId(cursor.getString(toUserIdIndex));
                messageBean.setToUserNikeName(cursor.getString(toUserNikeNameIndex));
                messageBean.setToUserTitlePath(cursor.getString(toUserTitlePathIndex));
                messageBean.setToUserYZXClient(cursor.getString(toUserYZXClientIndex));
                messageBean.setCallToOrFrom(cursor.getString(callToOrFromIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
                messageBean.setCurrentUserID(cursor.getString(currentIdIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageBean = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageBean;
    }


	/**
	 * Sets IS_READ to readType on every message of one type for the user and returns updateDB's
	 * result. It returns false on exception.
	 */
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
	 * Two-type form of the read-state update, with the same array rules as
	 * selectMessageByType(String, String[]): only the first two elements are used, and a shorter
	 * array ends in false.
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
	
	/**
	 * Narrowest read-state update: only messages with one partner and one type change.
	 */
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
		// Refreshes the partner's avatar path and nickname on every message with that partner. No
		// type filter is applied, so rows of all message types are updated.
		boolean flag = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("TO_USER_TITLE_PATH", title);
			cv.put("TO_USER_NIKENAME", nickName);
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
	 * Deletes the messages of one type exchanged with one partner.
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

	/**
	 * Deletes all messages of one type for the user, whatever the partner.
	 */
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
	 * Deletes messages of either of two types. type must have at least two elements; otherwise the
	 * exception is caught and the result is false.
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
	 * Deletes a single message by MESSAGE_ID, limited to the user's rows, so a row with the same
	 * id under another user stays.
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
		// Same pattern as insertMessage: a fresh UUID is put on the bean and in APPLAY_MESSAGE_ID.
		// The bean is returned only when insertDB reports success, and null input or failure
		// returns null.
		boolean flag = false;
		if (bean != null) {
			try {
				ContentValues cv = new ContentValues();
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
				// Storage time is taken at insert, in epoch milliseconds as text, and not from the
				// bean.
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
	 * Filters on APPLAY_MESSAGE_TO_USER_ID, whereas the other apply-message lookups filter on
	 * APPLAY_MESSAGE_CURRENT_USER_ID. It therefore returns rows in which the given id is stored as
	 * the other party.
	 */
	public List<ApplayMessageBean> selectAllApplayMessage(String currentUserId) {
		List<ApplayMessageBean> tempList = new ArrayList<ApplayMessageBean>();
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(),
					"APPLAY_MESSAGE_TABLE",
					"APPLAY_MESSAGE_TO_USER_ID = ?",
					new String[] { currentUserId });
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
		return tempList.size() > 0 ? tempList : null;
	}

	/**
	 * Returns the first apply message stored for this user and partner pair, whatever its source.
	 * An empty partner id returns null without a query.
	 */
	public ApplayMessageBean selectApplayMessageInfoById(String currentUserId,
			String toUserId) {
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
	 * Same as the two-argument lookup, but APPLAY_MESSAGE_FROM must also equal from.
	 */
	public ApplayMessageBean selectApplayMessageInfoById(String currentUserId,
			String toUserId, String from) {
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
	 * All apply messages of the user from one source, or null when there are none.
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
		return tempList.size() > 0 ? tempList : null;
	}
	// applayMessageTable FIELD OP METHOD-----------------------



    public boolean updataApplayMessageStatus(String uid, String toUserid,
                                             String from, String status) {
        // Changes the status on the rows that match user, partner and source. The result stays
        // false when an exception occurs.
        boolean flag = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("APPLAY_MESSAGE_STATUS", status);
            flag = dbHelper.updateDB(getReadDB(), "APPLAY_MESSAGE_TABLE",
                    "APPLAY_MESSAGE_CURRENT_USER_ID = ? and "
                            + "APPLAY_MESSAGE_TO_USER_ID = ? and "
                            + "APPLAY_MESSAGE_FROM = ?", cv, new String[]{
                            uid, toUserid, from});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 根据当前用户ID和对方用户ID删除申请消息
    public boolean deleteApplayMessageById(String uid, String toUserid) {
        // Removes every apply message between the pair, whatever its source.
        boolean flag = false;
        try {
            flag = dbHelper
                    .deleteDB(
                            getWriteDB(),
                            "APPLAY_MESSAGE_TABLE",
                            "APPLAY_MESSAGE_CURRENT_USER_ID"
                                    + "=? and "
                                    + "APPLAY_MESSAGE_TO_USER_ID"
                                    + " = ?", new String[]{uid, toUserid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 根据当前用户ID、对方用户ID和来源删除申请消息
    public boolean deleteApplayMessageById(String uid, String toUserid,
                                           String from) {
        // Removes the pair's apply messages from one source only.
        boolean flag = false;
        try {
            flag = dbHelper
                    .deleteDB(
                            getWriteDB(),
                            "APPLAY_MESSAGE_TABLE",
                            "APPLAY_MESSAGE_CURRENT_USER_ID"
                                    + "=? and "
                                    + "APPLAY_MESSAGE_TO_USER_ID"
                                    + " = ? and "
                                    + "APPLAY_MESSAGE_FROM" + " = ?",
                            new String[]{uid, toUserid, from});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 删除来源
    public boolean deleteApplayMessageFrom(String uid, String from) {
        // Removes every apply message of the user that has this source, whatever the partner.
        boolean flag = false;
        try {
            flag = dbHelper.deleteDB(getWriteDB(),
                    "APPLAY_MESSAGE_TABLE",
                    "APPLAY_MESSAGE_CURRENT_USER_ID" + "=? and "
                            + "APPLAY_MESSAGE_FROM" + " = ?",
                    new String[]{uid, from});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据消息id和来源删除
     */
    public boolean deleteApplayMessageByMsgId(String uid, String msgId,
                                              String from) {
        // Removes one apply message by id, and only if it also belongs to the user and has the
        // given source.
        boolean flag = false;
        try {
            flag = dbHelper.deleteDB(getWriteDB(),
                    "APPLAY_MESSAGE_TABLE",
                    "APPLAY_MESSAGE_CURRENT_USER_ID" + "=? and "
                            + "APPLAY_MESSAGE_ID" + " = ? and "
                            + "APPLAY_MESSAGE_FROM" + " = ?",
                    new String[]{uid, msgId, from});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 呼叫消息

    /**
     * 插入呼叫消息，失败时返回null
     */
    public CallMessageBean insertCallMessage(CallMessageBean bean) {
        // Gives the call message a fresh UUID, stores it with an insert-time timestamp, and
        // returns the bean on success. Null input or any failure returns null, although the bean's
        // id has already been replaced by then.
        boolean flag = false;
        if (bean != null) {
            try {
                ContentValues cv = new ContentValues();
                String sUUID = UUID.randomUUID().toString();
                bean.setId(sUUID);
                cv.put("CALL_MESSAGE_ID", sUUID);
                cv.put("CALL_MESSAGE_CURRENT_USER_ID",
                        bean.getCurrentUserId());
                cv.put("CALL_MESSAGE_TO_USER_ID", bean.getToUserId());
                cv.put("CALL_MESSAGE_CONTENT", bean.getContent());
                cv.put("CALL_MESSAGE_FROM", bean.getFrom());
                cv.put("CALL_MESSAGE_TYPE", bean.getType());
                cv.put("CALL_MESSAGE_CURRENT_TIME",
                        System.currentTimeMillis() + "");
                flag = dbHelper.insertDB(getWriteDB(),
                        "CALL_MESSAGE_TABLE", cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!flag) {
            bean = null;
        }
        return bean;
    }

    // 查询所有呼叫消息(根据当前用户ID和对方用户ID)，无结果时返回null
    public List<CallMessageBean> selectAllCallMessage(String uid, String toUserid) {
        // All call messages between the user and one partner, in cursor order. Returns null when
        // there are none.
        List<CallMessageBean> alist = new ArrayList<CallMessageBean>();
        Cursor cs = null;
        try {
            cs = dbHelper
                    .selectDB(getReadDB(),
                            "CALL_MESSAGE_TABLE",
                            "CALL_MESSAGE_CURRENT_USER_ID"
                                    + " = ? and "
                                    + "CALL_MESSAGE_TO_USER_ID"
                                    + " = ?",
                            new String[]{uid, toUserid});
            while (cs.moveToNext()) {
                CallMessageBean callMessageBean = new CallMessageBean();
                int _messageid = cs.getColumnIndex("CALL_MESSAGE_ID");
                int _currentuserid = cs
                        .getColumnIndex("CALL_MESSAGE_CURRENT_USER_ID");
                int _touserid = cs
                        .getColumnIndex("CALL_MESSAGE_TO_USER_ID");
                int _content = cs
                        .getColumnIndex("CALL_MESSAGE_CONTENT");
                int _from = cs.getColumnIndex("CALL_MESSAGE_FROM");
                int _type = cs.getColumnIndex("CALL_MESSAGE_TYPE");
                int _currenttime = cs
                        .getColumnIndex("CALL_MESSAGE_CURRENT_TIME");

                callMessageBean.setId(cs.getString(_messageid));
                callMessageBean.setCurrentUserId(cs.getString(_currentuserid));
                callMessageBean.setToUserId(cs.getString(_touserid));
                callMessageBean.setContent(cs.getString(_content));
                callMessageBean.setFrom(cs.getString(_from));
                callMessageBean.setType(cs.getString(_type));
                callMessageBean.setCurrentTime(cs.getString(_currenttime));

                alist.add(callMessageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        if (alist.size() <= 0) {
            alist = null;
        }
        return alist;
    }

    /**
     * Deletes call messages matching user, partner and source. The result stays false on
     * exception.
     */
    public boolean deleteCallMessageById(String uid, String touserid,
                                         String from) {
        boolean flag = false;
        try {
            flag = dbHelper
                    .deleteDB(
                            getWriteDB(),
                            "CALL_MESSAGE_TABLE",
                            "CALL_MESSAGE_CURRENT_USER_ID"
                                    + "=? and "
                                    + "CALL_MESSAGE_TO_USER_ID"
                                    + " = ? and "
                                    + "CALL_MESSAGE_FROM" + " = ?",
                            new String[]{uid, touserid, from});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // --------------------彩铃表操作接口：
    /**
     * 插入彩铃，出现异常时返回null
     */
    public ColorRingBean insertColorRing(ColorRingBean colorBean) {
        // Assigns a fresh UUID to ID, stores the ring with an insert-time CREATE_TIME, and returns
        // the bean after a successful insert. An exception returns null. A null argument is
        // returned as is.
        if (colorBean != null) {
            try {
                ContentValues cv = new ContentValues();
                String sUUID = UUID.randomUUID().toString();
                colorBean.setId(sUUID);
                cv.put("ID", sUUID);
                cv.put("CURRENT_USER_ID",
                        colorBean.getCurrentUserId());
                cv.put("COLOR_RING_ID",
                        colorBean.getColorRingId());
                cv.put("COLOR_RING_TYPE",
                        colorBean.getColorRingType());
                cv.put("COLOR_RING_PIC_TYPE", colorBean.getPicType());
                cv.put("COLOR_RING_SERVER_PATH",
                        colorBean.getServerPath());
                cv.put("COLOR_SILENT_ADDRESS",
                        colorBean.getSilentAddress());
                cv.put("COLOR_MP3_ADDRESS", colorBean.getMp3Address());
                cv.put("COLOR_RING_LOCAL_PATH",
                        colorBean.getLocalPath());
                cv.put("COLOR_RING_LOCAL_MP3ADDRESS",
                        colorBean.getLocalMp3Address());
                cv.put("COLOR_RING_HEADPIC_PATH",
                        colorBean.getHeadPicPath());
                cv.put("COLOR_RING_HEAD_SIGN", colorBean.getHeadSign());
                cv.put("CREATE_TIME",
                        System.currentTimeMillis() + "");
                if (dbHelper.insertDB(getWriteDB(),
                        "COLOR_RING_TABLE", cv)) {
                    return colorBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
                colorBean = null;
            }
        }
        return colorBean;
    }

    /**
     * 查询所有彩铃，无结果时返回null
     */
    public List<ColorRingBean> selectAllColorRing(String currentUserId) {
        // Every color-ring row of the user mapped into beans, or null when there are none.
        List<ColorRingBean> alist = new ArrayList<ColorRingBean>();
        Cursor cs = null;
        try {
            cs = dbHelper.selectDB(getReadDB(), "COLOR_RING_TABLE",
                    "CURRENT_USER_ID" + " = ?",
                    new String[]{currentUserId});
            while (cs.moveToNext()) {
                ColorRingBean colorRingBean = new ColorRingBean();
                int _id = cs.getColumnIndex("ID");
                int _currentuserid = cs
                        .getColumnIndex("CURRENT_USER_ID");
                int _colorringid = cs
                        .getColumnIndex("COLOR_RING_ID");
                int _colorringtype = cs
                        .getColumnIndex("COLOR_RING_TYPE");
                int _pictype = cs.getColumnIndex("COLOR_RING_PIC_TYPE");
                int _serverpath = cs
                        .getColumnIndex("COLOR_RING_SERVER_PATH");
                int _localpath = cs
                        .getColumnIndex("COLOR_RING_LOCAL_PATH");
                int _localmp3address = cs
                        .getColumnIndex("COLOR_RING_LOCAL_MP3ADDRESS");
                int _silentaddress = cs
                        .getColumnIndex("COLOR_SILENT_ADDRESS");
                int _mp3address = cs.getColumnIndex("COLOR_MP3_ADDRESS");
                int _headpicpath = cs
                        .getColumnIndex("COLOR_RING_HEADPIC_PATH");
                int _headsign = cs.getColumnIndex("COLOR_RING_HEAD_SIGN");

                colorRingBean.setId(cs.getString(_id));
                colorRingBean.setCurrentUserId(cs.getString(_currentuserid));
                colorRingBean.setColorRingId(cs.getString(_colorringid));
                colorRingBean.setColorRingType(cs.getString(_colorringtype));
                colorRingBean.setPicType(cs.getString(_pictype));
                colorRingBean.setServerPath(cs.getString(_serverpath));
                colorRingBean.setLocalPath(cs.getString(_localpath));
                colorRingBean.setLocalMp3Address(cs.getString(_localmp3address));
                colorRingBean.setSilentAddress(cs.getString(_silentaddress));
                colorRingBean.setMp3Address(cs.getString(_mp3address));
                colorRingBean.setHeadPicPath(cs.getString(_headpicpath));
                colorRingBean.setHeadSign(cs.getString(_headsign));

                alist.add(colorRingBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        if (alist.size() <= 0) {
            alist = null;
        }
        return alist;
    }

    /**
     * 根据用户id和彩铃类型查询
     */
    public ColorRingBean selectColorRingByUidAndTpye(String currentUserId,
                                                     String colorRingType) {
        // Both arguments must be non-empty; otherwise the result is null without a query. Returns
        // the first row for that user and ring type. The ring upserts below use this lookup as
        // their existence check.
        ColorRingBean colorRingBean = null;
        Cursor cs = null;
        if (!TextUtils.isEmpty(currentUserId)
                && !TextUtils.isEmpty(colorRingType)) {
            try {
                cs = dbHelper.selectDB(getReadDB(),
                        "COLOR_RING_TABLE",
                        "CURRENT_USER_ID" + " = ? and "
                                + "COLOR_RING_TYPE" + " = ?",
                        new String[]{currentUserId, colorRingType});
                if (cs != null && cs.moveToFirst()) {
                    colorRingBean = new ColorRingBean();
                    int _id = cs.getColumnIndex("ID");
                    int _currentuserid = cs
                            .getColumnIndex("CURRENT_USER_ID");
                    int _colorringid = cs
                            .getColumnIndex("COLOR_RING_ID");
                    int _colorringtype = cs
                            .getColumnIndex("COLOR_RING_TYPE");
                    int _pictype = cs
                            .getColumnIndex("COLOR_RING_PIC_TYPE");
                    int _serverpath = cs
                            .getColumnIndex("COLOR_RING_SERVER_PATH");
                    int _localpath = cs
                            .getColumnIndex("COLOR_RING_LOCAL_PATH");
                    int _localmp3address = cs
                            .getColumnIndex("COLOR_RING_LOCAL_MP3ADDRESS");
                    int _silentaddress = cs
                            .getColumnIndex("COLOR_SILENT_ADDRESS");
                    int _mp3address = cs
                            .getColumnIndex("COLOR_MP3_ADDRESS");
                    int _headpicpath = cs
                            .getColumnIndex("COLOR_RING_HEADPIC_PATH");
                    int _headsign = cs
                            .getColumnIndex("COLOR_RING_HEAD_SIGN");

                    colorRingBean.setId(cs.getString(_id));
                    colorRingBean.setCurrentUserId(cs.getString(_currentuserid));
                    colorRingBean.setColorRingId(cs.getString(_colorringid));
                    colorRingBean.setColorRingType(cs.getString(_colorringtype));
                    colorRingBean.setPicType(cs.getString(_pictype));
                    colorRingBean.setServerPath(cs.getString(_serverpath));
                    colorRingBean.setLocalPath(cs.getString(_localpath));
                    colorRingBean
                            .setLocalMp3Address(cs.getString(_localmp3address));
                    colorRingBean.setSilentAddress(cs.getString(_silentaddress));
                    colorRingBean.setMp3Address(cs.getString(_mp3address));
                    colorRingBean.setHeadPicPath(cs.getString(_headpicpath));
                    colorRingBean.setHeadSign(cs.getString(_headsign));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
        }

        return colorRingBean;
    }

    /**
     * 根据主题ID删除彩铃
     */
    public boolean deleteColorRingById(String currentUserId, String colorRingId) {
        // Deletes the rows of the user whose COLOR_RING_ID matches. ID and type are not used in
        // the selection.
        boolean flag = false;
        try {
            flag = dbHelper.deleteDB(getWriteDB(),
                    "COLOR_RING_TABLE", "CURRENT_USER_ID"
                            + " = ? and " + "COLOR_RING_ID"
                            + " = ? ", new String[]{currentUserId, colorRingId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据当前用户ID和彩铃类型更新彩铃信息，不存在时插入
     */
    public ColorRingBean updataColorRingByNumber(String currentUserId,
                                                 String colorRingType, ColorRingBean colorBean) {
        // Upsert keyed on user and ring type. An existing row gets every descriptive column from
        // colorBean. A missing row is inserted through insertColorRing, which gives colorBean a
        // new id. Returns colorBean, or null when the update throws or the insert returns null.
        ColorRingBean temp = selectColorRingByUidAndTpye(currentUserId,
                colorRingType);
        if (temp != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("COLOR_RING_ID",
                        colorBean.getColorRingId());
                cv.put("COLOR_RING_LOCAL_PATH",
                        colorBean.getLocalPath());
                cv.put("COLOR_RING_LOCAL_MP3ADDRESS",
                        colorBean.getLocalMp3Address());
                cv.put("COLOR_RING_SERVER_PATH",
                        colorBean.getServerPath());
                cv.put("COLOR_SILENT_ADDRESS",
                        colorBean.getSilentAddress());
                cv.put("COLOR_MP3_ADDRESS", colorBean.getMp3Address());
                cv.put("COLOR_RING_TYPE",
                        colorBean.getColorRingType());
                cv.put("COLOR_RING_PIC_TYPE", colorBean.getPicType());
                cv.put("COLOR_RING_HEADPIC_PATH",
                        colorBean.getHeadPicPath());
                cv.put("COLOR_RING_HEAD_SIGN", colorBean.getHeadSign());
                // updateDB's boolean is not used here; only an exception changes the returned
                // value.
                dbHelper.updateDB(getReadDB(), "COLOR_RING_TABLE",
                        "CURRENT_USER_ID" + "=? and "
                                + "COLOR_RING_TYPE" + " = ?", cv,
                        new String[]{currentUserId, colorRingType});
            } catch (Exception e) {
                e.printStackTrace();
                colorBean = null;
            }
        } else {
            colorBean = insertColorRing(colorBean);
        }
        return colorBean;
    }

    /**
     * 根据用户Id更新彩铃个性签名，不存在时插入
     */
    public ColorRingBean updataRingHeadSignByUserId(String currentUserId,
                                                    String colorRingType, String headSign) {
        // Looks the ring up by user and type. If it exists, the new sign is written and also set
        // on the looked-up bean, which is returned. Otherwise a new bean holding only user, type
        // and sign is inserted, and the insert's result is returned.
        ColorRingBean temp = selectColorRingByUidAndTpye(currentUserId,
                colorRingType);
        if (temp != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("COLOR_RING_HEAD_SIGN", headSign);
                dbHelper.updateDB(getReadDB(), "COLOR_RING_TABLE",
                        "CURRENT_USER_ID" + "=?", cv,
                        new String[]{currentUserId});
                // The in-memory copy is patched after the write, so callers get the new sign
                // without reading the row again.
                temp.setHeadSign(headSign);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ColorRingBean _colorbean2 = new ColorRingBean();
            _colorbean2.setCurrentUserId(currentUserId);
            _colorbean2.setHeadSign(headSign);
            _colorbean2.setColorRingType(colorRingType);
            temp = insertColorRing(_colorbean2);
        }

        return temp;
    }

    /**
     * 根据用户Id更新彩铃头像，不存在时插入
     */
    public ColorRingBean updataRingHeadByUserId(String currentUserId,
                                                String colorRingType, String headPath) {
        // Same flow as the head-sign upsert, but for the head picture path: update and patch the
        // existing bean, or insert a minimal new one.
        ColorRingBean temp = selectColorRingByUidAndTpye(currentUserId,
                colorRingType);
        if (temp != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("COLOR_RING_HEADPIC_PATH", headPath);
                dbHelper.updateDB(getReadDB(), "COLOR_RING_TABLE",
                        "CURRENT_USER_ID" + "=?", cv,
                        new String[]{currentUserId});
                temp.setHeadPicPath(headPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ColorRingBean _colorbean2 = new ColorRingBean();
            _colorbean2.setCurrentUserId(currentUserId);
            _colorbean2.setHeadPicPath(headPath);
            _colorbean2.setColorRingType(colorRingType);
            temp = insertColorRing(_colorbean2);
        }
        return temp;
    }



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
		// Existing row: the server, local and mp3 paths, the silent address and the picture type
		// are written and mirrored onto the returned bean. Missing row: a new bean with those
		// values plus the user and type is inserted through insertColorRing.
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
		// Gives the free-call row a fresh UUID and an insert-time CREATE_TIME. Returns the bean
		// after a successful insert and null on exception.
		if(bean!=null){
			try {
				ContentValues cv = new ContentValues();
				String sUUID = UUID.randomUUID().toString();
				bean.setId(sUUID);
				cv.put("ID", sUUID);
				cv.put("FREECALL_CURRENTUSER_ID", bean.getCurrentUserId());
				cv.put("FREECALL_LDXTHEME_ID", bean.getFreeCallThemeId());
				cv.put("FREECALL_SERVER_PATH", bean.getServerPath());
				cv.put("FREECALL_LOCAL_PATH", bean.getLocalPath());
				cv.put("FREECALL_ISUSE", bean.getIsUserCallPic());
				cv.put("CREATE_TIME", System.currentTimeMillis()+"");
				if(dbHelper.insertDB(getWriteDB(), "FREECALL_LDX_TABLE", cv)){
					return bean;
				}
			} catch (Exception e) {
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
		// Returns the first FREECALL_LDX_TABLE row of the user. An empty id or no match gives
		// null.
		LdxFreeCall bean = null;
		if(!TextUtils.isEmpty(userId)){
			Cursor cs = null;
			try{
				cs = dbHelper.selectDB(getReadDB(),  "FREECALL_LDX_TABLE","FREECALL_CURRENTUSER_ID = ? ", new String[]{userId});
				// With moveToFirst as the loop condition and the break at the end, the body runs
				// at most once, so this behaves like an if.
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
		// Upsert keyed on FREECALL_CURRENTUSER_ID. An existing row gets all five columns from
		// bean, including bean's own user id, so a bean with a different id moves the row to that
		// user. A missing row is inserted with a fresh id. Returns bean, or null on exception.
		LdxFreeCall temp = selectLdxFreeCall(userId);
		if(temp!=null){
			try {
				ContentValues cv= new ContentValues();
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
		// Upsert by phone number: an existing number is handed to updataContactColorRingByNumber,
		// otherwise a new row with a UUID is inserted. Returns the bean, or null when the insert
		// path fails.
		boolean flag = false;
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
			// Only the insert branch can fail here; the update branch returns whatever
			// updataContactColorRingByNumber produced.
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
		// Returns the first CONTACT_COLOR_RING_TABLE row for this number, or null when the number
		// is empty or not stored.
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
			// Overwrites the head picture, sign and both video columns of the rows with this
			// number; NUMBER and ID stay. Returns the same bean, or null if the update throws.
			try {
				ContentValues cv= new ContentValues();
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
		// Upsert keyed on the ad type, which the bean exposes as getLocalhost(). When a row of
		// that type exists, its ID is copied onto the bean and updateAdInfo rewrites the row.
		// Otherwise a new row with a UUID is inserted.
		boolean flag = false;
		AdInfo beanTemp = selectAdInfo(bean.getLocalhost());
		if(beanTemp!=null){
			// updateAdInfo writes the bean's ID back into the row, so copying the stored ID first
			// keeps the row's ID unchanged.
			bean.setId(beanTemp.getId());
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
					// AD_TYPE holds getLocalhost(); selectAdInfo, updateAdInfo and deleteAdInfo
					// all match on this column.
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
		// Rewrites every column of the rows whose AD_TYPE equals bean.getLocalhost(), including ID
		// and a fresh AD_CREATETIME. Returns bean, or null when an exception occurs.
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", bean.getId());
			cv.put("AD_ID", bean.getAdId());
			cv.put("AD_SERVER_PATH", bean.getBgServerPath());
			cv.put("AD_LOCALHOST_PATH", bean.getBgLocalhostPath());
			cv.put("AD_URL_PATH", bean.getUrlPath());
			cv.put("AD_TYPE", bean.getLocalhost());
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
		// Returns the first ad row of the given type, or null. The while loop with break reads at
		// most one row.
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
		// Deletes every ad row of this type. The result stays false on exception.
		boolean flag = false;
		try {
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
		// Stores one call-log row with a fresh UUID. CALL_TIME comes from
		// TimeUtil.getCurrentTime() at insert, so the bean's own call time is not used, and FREE
		// is written as "1". Returns the bean, or null on failure.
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
		// Reads the whole CALLLOG_EXPAND table with no user filter. The FREE column is not read;
		// every returned bean gets "1", the same value the insert stores.
		List<ContactCallLog > mContactCallLogList=new ArrayList<ContactCallLog>();
		Cursor cs = null;
		try{
			cs = dbHelper.selectDB(getReadDB(),  "CALLLOG_EXPAND",null, null);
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
				bean.setFree("1");

				mContactCallLogList.add(bean);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs!=null) cs.close();
		}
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
		// Rows whose NUMBER equals the argument, mapped like selectAllCalllogExpand. Returns null
		// when there are none.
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
		if (mContactCallLogList.size()<=0) {
			mContactCallLogList=null;
		}
		return mContactCallLogList;
	}

	// 数据库帮助类对象

	/**
	 * 获取返回通话记录详细信息
	 * 
	 * @param listPhones
	 * @return
	 */
	public List<ContactCallLog> selectCalllogExpandByNumber(List<String> listPhones) {
		// Builds one OR clause with a placeholder per number. For example, the numbers a, b, c
		// give "NUMBER = ? OR NUMBER = ? OR NUMBER = ?" with arguments {a, b, c} in the same
		// order. A null or empty list returns null without a query.
		List<ContactCallLog> list = null;
		if (listPhones != null && listPhones.size() > 0) {
			String whare = "";
			String[] wharep = new String[listPhones.size()];
			for (int i = 0, j = listPhones.size(); i < j; i++) {
				wharep[i] = listPhones.get(i);
				// Only the last element gets no trailing OR, so the clause never ends with an
				// operator.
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
					bean.setFree("1");
					list.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cs != null)
					cs.close();
			}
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
		// Deletes the single row with this ID. The result stays false on exception.
		boolean flag = false;
		try {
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
		// Builds the same OR clause as the list lookup and deletes every row with one of the
		// numbers. A null or empty list, or an exception, returns false.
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
		// A null selection deletes every row of CALLLOG_EXPAND.
		boolean flag = false;
		try {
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
		// Stores one contact-detail row with a fresh UUID and CREATE_TIME from
		// TimeUtil.getSysCurTimeMillis(). Returns the bean on success, and null on failure or null
		// input.
		boolean flag = false;
		if (bean != null) {
			try {
				ContentValues cv = new ContentValues();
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
		return flag ? bean : null;
	}

	/**
	 * 根据联系人Id获取联系人数据
	 * 
	 * @param contactId
	 * @return
	 */
	public List<ContactDetailInfo> selectAllContactDetailInfoByContactId(String contactId) {
		// All detail rows of one contact, in cursor order, or null when there are none.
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
		// Deletes every detail row of the contact, whatever its type.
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
		// Deletes only the contact's detail rows of one TYPE.
		boolean flag = false;
		try {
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
		// Adds a number to the blacklist without duplicates. An empty number returns false. A
		// number that is already listed returns true without writing. Otherwise a row with a new
		// UUID is inserted and insertDB's result is returned.
		boolean flag = false;
		if (!TextUtils.isEmpty(bean.getPhoneNumner())) {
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
		// Returns the first blacklist row for this number. Returns null for an empty number and
		// for no match.
		BlackListBean bean = null;
		if (!TextUtils.isEmpty(number)) {
			Cursor cs = null;
			try {
				cs = dbHelper.selectDB(getReadDB(), "BLACK_LIST", "PHONE_NUMBER = ? ", new String[] { number });
				if (cs != null && cs.moveToFirst()) {
					bean = new BlackListBean();
					int _id = cs.getColumnIndex("ID");
					int _name = cs.getColumnIndex("NAME");
					int _phone_number = cs.getColumnIndex("PHONE_NUMBER");
					bean.setId(cs.getString(_id));
					bean.setName(cs.getString(_name));
					bean.setPhoneNumner(cs.getString(_phone_number));
				} else {
					// Returning inside the try still runs the finally block, so the cursor is
					// closed on this path too.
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
		// Every blacklist row, or null when the table is empty.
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
		// Removes every blacklist row with this number.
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
		// Keeps an id the caller supplied and only falls back to a fresh UUID when the bean's id
		// is empty. The chosen id is set back on the bean. Returns insertDB's result, or false on
		// null input or exception.
		boolean flag = false;
		if (bean != null) {
			try {
				ContentValues cv = new ContentValues();
				String sUUID = UUID.randomUUID().toString();
				String id = bean.getId();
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
				// Price, status and use status are stored as integers, and the readers fetch them
				// with getInt.
				cv.put("PRICE", Integer.valueOf(bean.getPrice()));
				cv.put("STATUS", Integer.valueOf(bean.getStatus()));
				cv.put("USE_STATUS", Integer.valueOf(bean.getUseStatus()));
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
		// Maps every CUSTOM_VIDEO row of the user and keeps only those that pass the filter below.
		// Returns null when none remain.
		List<CustomVideoBean> list = new ArrayList<CustomVideoBean>();
		Cursor cs = null;
		try {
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
				bean.setPrice(cs.getInt(_price));
				bean.setStatus(cs.getInt(_status));
				bean.setUseStatus(cs.getInt(_use_status));
				bean.setCreateTime(cs.getString(_create_time));
				// 只保留本地文件存在且状态不为 3 的视频
				String localPath = cs.getString(_local_path);
				// An empty or null path counts as a missing file, so such rows are dropped.
				File file = TextUtils.isEmpty(localPath) ? null : new File(localPath);
				if (file != null && file.exists()) {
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
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}


	// 查询使用中的客制化视频
	public CustomVideoBean selectUseCustomVideo(String currentUserId) {
		// Finds the video the user is currently using: STATUS not 3, USE_STATUS 1, and a non-empty
		// local path whose file exists. Returns null when no row qualifies or when reading throws.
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
				// Rows with status 3 are skipped first, before use status or file checks.
				if (_status == 3) {
					continue;
				}
				// Only rows marked as in use, value 1, go on to the file check.
				if (_use_status != 1) {
					continue;
				}
				String _local_path = cs.getString(local_path);
				if (TextUtils.isEmpty(_local_path)) {
					continue;
				}
				File file = new File(_local_path);
				// The file check runs last because it touches storage, which is slower than the
				// column checks above.
				if (!file.exists()) {
					continue;
				}
				
				// A new bean is built for each qualifying row, replacing any earlier one.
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
			cv = null;
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return cv;
	}	

	// 本地客制化表单中的id
	public boolean updateCustomIdById(String currentUserId, String oldId, String newId) {
		// Replaces the primary ID of one video row, found by user and old id. updateDB's result is
		// returned, or false on exception.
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
		// Sets STATUS on the row with this user and id. In the readers, a row whose status is 3 is
		// skipped.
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
		// Sets USE_STATUS on one row. selectUseCustomVideo treats 1 as the video in use.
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
		// Moves every video of the user from one use status to another in one UPDATE. For example,
		// before 1 and after 0 gives the selection "CURRENT_USER_ID=? AND USE_STATUS=1" and clears
		// the in-use flag.
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("USE_STATUS", afterStatusInt);
			// beforeStatusInt is an int, so it is appended as digits rather than passed as a bound
			// argument.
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
		// Deletes one video row by user and id.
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
		// Same id rule as insertCustomVideo: an existing group id is kept, an empty one is
		// replaced by a fresh UUID and set on the bean. Returns the group, or null when the insert
		// fails or throws.
		Group groupResult = group;
		if (groupResult != null) {
			try {
				ContentValues cv = new ContentValues();
				String sUUID = UUID.randomUUID().toString();
				String groupId = groupResult.getGroupId();
				if (TextUtils.isEmpty(groupId)) {
					groupId = sUUID;
				}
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
		// Every group of the user, in cursor order, or null when there are none.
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
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}	
	
	// 查询某个帐号下的某个分组
	public Group selectGroupById(String userId, String groupId) {
		// Both ids must be non-empty; otherwise null is returned without a query.
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
			return null;
		}
		Group group = null;
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "CUSTOM_GROUP", "USER_ID" + " = ? and " + "GROUP_ID" + " = ?", new String[] {userId, groupId});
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
		// Renames one group of the user and returns updateDB's result.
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
		// All four arguments must be non-empty; otherwise false is returned and nothing is
		// written.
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
		// Does not delete rows. It sets the two flash-signal columns to empty strings on every
		// group of the user that refers to signalId, so several groups can be cleared in one call.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(signalId)) {
			return false;
		}
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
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
			// Deletes one group by user and group id.
			result = dbHelper.deleteDB(getWriteDB(), "CUSTOM_GROUP", "USER_ID" + " = ? and " + "GROUP_ID" + " = ?", new String[]{userId, groupId});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	// flashlog插入
	public FlashLogBean insertFlashLog(FlashLogBean fLog) {
		// The row gets no generated id; it holds only user, number and send time. Returns the
		// bean, or null on failure.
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
		// Returns the first log row for this user and number. In the returned bean, user and
		// number come from the arguments and only SEND_TIME comes from the row.
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(userId)) {
			return null;
		}
		FlashLogBean fLog = null;
		Cursor cs = null;
		try {
			cs = dbHelper.selectDB(getReadDB(), "FLASH_LOG", "USER_ID" + " = ? and " + "CALL_NUMBER" + " = ?", new String[] {userId, number});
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
		// Records that a flash signal was sent to this number: it inserts a log row when none
		// exists for the pair, otherwise it updates SEND_TIME. Both paths store
		// TimeUtil.getCurrentYearMonthDay() as text. Empty arguments return false.
		if (TextUtils.isEmpty(userId)|| TextUtils.isEmpty(number)) {
			return false;
		}
		boolean result = false;
		FlashLogBean fLog = selectFlashLog(userId, number);
		if (fLog == null) {
			fLog = new FlashLogBean();
			fLog.setUserId(userId);
			fLog.setCallNumber(number);
			// Appending "" turns the value into its string form, so the insert and the update
			// store the same text.
			fLog.setSendTime(TimeUtil.getCurrentYearMonthDay() + "");
			// Success on this path means insertFlashLog returned a non-null bean.
			result = insertFlashLog(fLog) != null;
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
