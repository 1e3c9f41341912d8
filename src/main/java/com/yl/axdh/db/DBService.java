package com.yl.axdh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.yl.axdh.bean.UserInfo;
import java.text.SimpleDateFormat;

/**
 * Single access point for the AX_USER_INFO table. Read and write database handles are opened
 * lazily, cached, and stay open until the matching close method is called.
 */
public class DBService {

    private DBHelper dbHelper;
    private String pettern = "yyyy-MM-dd HH:mm:ss";
    private SimpleDateFormat sdf;
    public static DBService dbService;
    public static Context context;
    private SQLiteDatabase readDB;
    private SQLiteDatabase writeDB;


    public DBService(Context context) {
        DBService.context = context;
        sdf = new SimpleDateFormat(pettern);
        if (null == dbHelper) {
            dbHelper = new DBHelper(context);
        }
    }

    /**
     * Only the first call builds the instance and its DBHelper; later calls replace the static
     * context but keep the helper created with the first one.
     */
    public static DBService getInstance(Context context) {
        DBService.context = context;
        if (dbService == null) {
            dbService = new DBService(context);
        }
        return dbService;
    }

    /**
     * Caches the handle; after closeReadDB sets it back to null the next call opens a new one.
     */
    public SQLiteDatabase getReadDB() {
        if (readDB == null) {
            readDB = dbHelper.getReadableDatabase();
        }
        return readDB;
    }

    /**
     * Cached like the read handle; closeWriteDB forces the next call to reopen.
     */
    public SQLiteDatabase getWriteDB() {
        if (writeDB == null) {
            writeDB = dbHelper.getWritableDatabase();
        }
        return writeDB;
    }

    public void closeReadDB() {
        if (null != readDB) {
            readDB.close();
        }
        // Cleared even when nothing was open, so getReadDB always reopens after this call.
        readDB = null;
    }

    public void closeWriteDB() {
        if (null != writeDB) {
            writeDB.close();
        }
        // Cleared unconditionally for the same reason as closeReadDB.
        writeDB = null;
    }

    public boolean insertUserInfo(UserInfo userInfo) {
        boolean isSuccess = false;
        try {
            ContentValues values = null;
            // A null userInfo skips the insert entirely and returns false.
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
                // An empty or null status is stored as "0", the same default the select methods
                // apply on read.
                values.put("USER_LOGIN_OUT_STATUS",TextUtils.isEmpty(userInfo.getLoginOutStatus())?"0":userInfo.getLoginOutStatus());
                // Register time is the current epoch time in milliseconds as a decimal string; it
                // is set only here and never by the update methods.
                values.put("USER_REGISTER_TIME", String.valueOf(System.currentTimeMillis()));
                // Any exception while building or inserting is caught below and reported as false.
                isSuccess = dbHelper.insertDB(getWriteDB(), "AX_USER_INFO", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public UserInfo selectUserInfoById(String userId) {
        UserInfo userInfo = null;
        // A null or empty id returns null without touching the database.
        if(!TextUtils.isEmpty(userId)) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.selectDB(getReadDB(), "AX_USER_INFO", "USER_ID=?", new String[]{userId});
                // Only the first matching row is used; a missing row leaves the result null.
                if (null != cursor && cursor.moveToFirst()) {
                    userInfo = new UserInfo();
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
                    // The id comes from the argument rather than the row, since the row was
                    // matched on it.
                    userInfo.setUserId(userId);
                    userInfo.setPhoneNumber(cursor.getString(phoneNumberInx));
                    userInfo.setNickName(cursor.getString(nickNameInx));
                    userInfo.setHeadImg(cursor.getString(headImgInx));
                    userInfo.setLeftTime(cursor.getString(leftTimeInx));
                    userInfo.setLeftshowb(cursor.getString(leftShowbInx));
                    // Callers never see an empty status here: null or "" becomes "0".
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
                    // Assigned before the columns are read, so if any getString throws, the catch
                    // leaves this object partly filled and it is still returned rather than null.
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
     * Reads the table with no filter and maps only the first row the query returns, so it yields
     * one user even if several rows exist. Returns null when the table is empty.
     */
    public UserInfo selectUserInfo(){
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "AX_USER_INFO", null, null);
            if (null != cursor && cursor.moveToFirst()) {
                userInfo = new UserInfo();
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
                // Same "0" default for the status as in selectUserInfoById.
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
     * USER_ID is rewritten with the key itself, and USER_REGISTER_TIME and the three
     * telephone/order time columns are not touched, so they keep their inserted values. A null
     * userInfo throws inside the try and yields false.
     */
    public boolean updataUserInfoById(String userId, UserInfo userInfo) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_ID", userId);
            values.put("USER_PHONE_NUMBER", userInfo.getPhoneNumber());
            values.put("USER_NICKNAME", userInfo.getNickName());
            values.put("USER_HEADIMG", userInfo.getHeadImg());
            // Written as-is, unlike insert, so an empty or null status can be stored; both select
            // methods still map it back to "0" on read.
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
            // Both the WHERE clause and the USER_ID value use userId.
            flag = dbHelper.updateDB(getWriteDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return flag;
    }

    /**
     * USER_LONGTIME is the column that the select methods load into leftTime.
     */
    public boolean updataUserTimeById(String userId, String userTime) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_LONGTIME", userTime);
            // Only this column changes; any exception becomes false.
            flag = dbHelper.updateDB(getWriteDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Writes USER_LEFTSHOWB, the column the select methods load into leftshowb.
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

    public boolean updataBackgroundById(String userId, String background_img) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_BACKGROUND_IMG", background_img);
            // Runs on the cached read handle, so this update shares its lifetime with the select
            // methods: closeReadDB ends it and closeWriteDB does not.
            flag = dbHelper.updateDB(getReadDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    public boolean updataVoicePriceById(String userId, String voice_price) {
        boolean flag;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_VOICEPRICE", voice_price);
            // Uses the read handle like updataBackgroundById, with the same lifetime rule.
            flag = dbHelper.updateDB(getReadDB(), "AX_USER_INFO", "USER_ID=?", values, new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }


}
