package com.yl.axdh.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.yl.axdh.bean.CallMessageBean;
import com.yl.axdh.bean.ColorRingBean;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @ClassName: DBService
 * @Description: 数据库操作类
 */
public class DBService {

    private DBHelper dbHelper;

    public boolean updataApplayMessageStatus(String uid, String toUserid,
                                             String from, String status) {
        boolean flag = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("APPLAY_MESSAGE_STATUS", status);
            // The row must match user, peer and source all together. Any exception gives false
            // rather than being passed to the caller.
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
        boolean flag = false;
        try {
            // Matches every applay message between the two users, whatever its source.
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
        boolean flag = false;
        try {
            // Narrower than the two-argument overload: only rows from this source are removed.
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
        boolean flag = false;
        try {
            // Removes all of this user's applay messages from the given source, for any peer.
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
        boolean flag = false;
        try {
            // The message ID alone is not the match. The user and source must also agree, or
            // nothing is deleted.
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
        boolean flag = false;
        if (bean != null) {
            try {
                ContentValues cv = new ContentValues();
                // The ID is set on the bean before the insert, so the caller's bean carries the
                // new UUID even when the insert fails and null is returned.
                String sUUID = UUID.randomUUID().toString();
                bean.setId(sUUID);
                cv.put("CALL_MESSAGE_ID", sUUID);
                cv.put("CALL_MESSAGE_CURRENT_USER_ID",
                        bean.getCurrentUserId());
                cv.put("CALL_MESSAGE_TO_USER_ID", bean.getToUserId());
                cv.put("CALL_MESSAGE_CONTENT", bean.getContent());
                cv.put("CALL_MESSAGE_FROM", bean.getFrom());
                cv.put("CALL_MESSAGE_TYPE", bean.getType());
                // Time is stored as epoch milliseconds in decimal text, not as a number, so
                // ordering in SQL compares strings.
                cv.put("CALL_MESSAGE_CURRENT_TIME",
                        System.currentTimeMillis() + "");
                flag = dbHelper.insertDB(getWriteDB(),
                        "CALL_MESSAGE_TABLE", cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both a null argument and a failed or throwing insert end here as null; callers cannot
        // tell them apart.
        if (!flag) {
            bean = null;
        }
        return bean;
    }

    // 查询所有呼叫消息(根据当前用户ID和对方用户ID)，无结果时返回null
    public List<CallMessageBean> selectAllCallMessage(String uid, String toUserid) {
        // The list is filled only from rows that match both user IDs. See the null rule at the
        // end.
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
            // A null cursor fails here and is caught, so the method returns null as if there were
            // no rows.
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
            // The cursor is closed on every path, including after an exception in the loop.
            if (cs != null) {
                cs.close();
            }
        }
        // An empty result becomes null, not an empty list, so callers must check for null before
        // iterating.
        if (alist.size() <= 0) {
            alist = null;
        }
        return alist;
    }

    /**
     * Removes every call message between the two users from this source. An exception gives false.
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
                // Only an exception turns the result into null. If insertDB reports false without
                // throwing, the bean is still returned, already holding its new ID.
                if (dbHelper.insertDB(getWriteDB(),
                        "COLOR_RING_TABLE", cv)) {
                    return colorBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Setting null here is what makes an exception end as a null return instead of the
                // half-prepared bean.
                colorBean = null;
            }
        }
        return colorBean;
    }

    /**
     * 查询所有彩铃，无结果时返回null
     */
    public List<ColorRingBean> selectAllColorRing(String currentUserId) {
        List<ColorRingBean> alist = new ArrayList<ColorRingBean>();
        Cursor cs = null;
        try {
            cs = dbHelper.selectDB(getReadDB(), "COLOR_RING_TABLE",
                    "CURRENT_USER_ID" + " = ?",
                    new String[]{currentUserId});
            // If a column is missing, getColumnIndex gives -1 and getString throws. That is caught
            // below and ends the loop with the rows read so far.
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
        // As with call messages, no rows means null, not an empty list.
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
        ColorRingBean colorRingBean = null;
        Cursor cs = null;
        // With a null or empty user ID or type, no query runs and null is returned.
        if (!TextUtils.isEmpty(currentUserId)
                && !TextUtils.isEmpty(colorRingType)) {
            try {
                cs = dbHelper.selectDB(getReadDB(),
                        "COLOR_RING_TABLE",
                        "CURRENT_USER_ID" + " = ? and "
                                + "COLOR_RING_TYPE" + " = ?",
                        new String[]{currentUserId, colorRingType});
                // If several rows share this user and type, only the first one the cursor returns
                // is used.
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
        boolean flag = false;
        try {
            // Matches by COLOR_RING_ID, not the row's own ID column, so every row of this user
            // with that ring ID is removed.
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
        // Update or insert is decided by the user ID and ring type pair. If either is empty, the
        // lookup returns null and a new row is always inserted.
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
                // The updateDB result is ignored. Once the lookup found a row, the argument bean
                // is returned whether or not anything changed. On this path its ID is not filled
                // from the stored row.
                dbHelper.updateDB(getReadDB(), "COLOR_RING_TABLE",
                        "CURRENT_USER_ID" + "=? and "
                                + "COLOR_RING_TYPE" + " = ?", cv,
                        new String[]{currentUserId, colorRingType});
            } catch (Exception e) {
                e.printStackTrace();
                // A null colorBean fails on its first getter and lands here, so the method still
                // returns null.
                colorBean = null;
            }
        } else {
            // The insert gives the bean a fresh UUID. A null colorBean comes back as null.
            colorBean = insertColorRing(colorBean);
        }
        return colorBean;
    }

    /**
     * 根据用户Id更新彩铃个性签名，不存在时插入
     */
    public ColorRingBean updataRingHeadSignByUserId(String currentUserId,
                                                    String colorRingType, String headSign) {
        ColorRingBean temp = selectColorRingByUidAndTpye(currentUserId,
                colorRingType);
        if (temp != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("COLOR_RING_HEAD_SIGN", headSign);
                // This update matches on user ID alone, so every ring row of this user gets the
                // new signature, not only the row of colorRingType. The lookup above only decides
                // between update and insert.
                dbHelper.updateDB(getReadDB(), "COLOR_RING_TABLE",
                        "CURRENT_USER_ID" + "=?", cv,
                        new String[]{currentUserId});
                // The returned bean is the row found above with only the signature replaced. The
                // updateDB result is not checked, so this runs even if no row changed.
                temp.setHeadSign(headSign);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The new row holds only user, type and signature. Every other column is left unset,
            // and insertColorRing supplies the ID and creation time.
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
        ColorRingBean temp = selectColorRingByUidAndTpye(currentUserId,
                colorRingType);
        if (temp != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("COLOR_RING_HEADPIC_PATH", headPath);
                // As with the signature, the match is on user ID only, so all ring rows of this
                // user take the new head picture path.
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
}
