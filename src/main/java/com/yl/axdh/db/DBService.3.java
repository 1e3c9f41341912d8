package com.yl.axdh.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.yl.axdh.bean.MessageBean;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 数据库业务类
 */
public class DBService {
    /**
     * Every query and insert goes through this helper. Any exception raised while using it inside
     * the methods below is caught and turned into a null or false result instead of reaching the
     * caller.
     */
    private DBHelper dbHelper;


    /**
     * 插入消息
     *
     * @param bean
     * @return 插入成功返回带新消息ID的消息，失败返回null
     */
    public MessageBean insertMessage(MessageBean bean) {
        boolean isSuccess = false;
        if (bean != null) {
            try {
                ContentValues values = new ContentValues();
                // The ID is written into the caller's bean before the insert runs. If the insert
                // then fails, the bean passed in still carries the new ID even though null is
                // returned.
                String messageId = UUID.randomUUID().toString();
                bean.setMessageId(messageId);
                values.put("MESSAGE_ID", messageId);
                values.put("CURRENT_USER_ID", bean.getCurrentUserID());
                values.put("MESSAGE_TYPE", bean.getMessageType());
                values.put("S_ID", bean.getSubjectId());
                values.put("MESSAGE_CONTENT", bean.getMessageContent());
                values.put("IS_READ", bean.getIsRead());
                values.put("MESSAGE_TIME", bean.getMessageTime());
                // The stored CURRENT_TIME is the insert moment as epoch milliseconds in decimal
                // text, e.g. 1700000000000 becomes "1700000000000". Any current time already set
                // on the bean is not written.
                values.put("CURRENT_TIME", System.currentTimeMillis() + "");
                values.put("TO_USER_ID", bean.getToUserId());
                values.put("TO_USER_NIKENAME", bean.getToUserNikeName());
                values.put("TO_USER_TITLE_PATH", bean.getToUserTitlePath());
                values.put("TO_USER_YZX_CLIENT", bean.getToUserYZXClient());
                values.put("CALL_TO_OR_FROM", bean.getCallToOrFrom());
                // Success is whatever insertDB reports. An exception from building the values or
                // inserting is treated the same as a reported failure.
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
        List<MessageBean> messageBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The user ID is bound as a selection argument rather than placed in the SQL text.
            cursor = dbHelper.selectDB(getReadDB(), "MESSAGE_TABLE", "CURRENT_USER_ID = ?", new String[]{userId});
            // A null cursor or a read error leaves the loop through the catch below. Rows already
            // read before that point are still returned.
            while (cursor.moveToNext()) {
                MessageBean messageBean = new MessageBean();
                // Columns are found by name on each row, so the mapping does not depend on the
                // column order of MESSAGE_TABLE.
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
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty result is reported as null, never as an empty list.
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
        // The answer depends only on whether a row was read, not on its contents.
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
        // Same null-for-empty rule as selectAllMessage, so callers must null-check.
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
        // An empty result, including one caused by a failure before the first row, is reported as
        // null.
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
        // An empty or null peer ID returns null before any database access.
        if (TextUtils.isEmpty(toUserId)) {
            return null;
        }
        MessageBean messageBean = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.selectDB(getReadDB(), "MESSAGE_TABLE",
                    "CURRENT_USER_ID = ? and TO_USER_ID = ? and MESSAGE_TYPE = ?",
                    new String[]{currentId, toUserId, type});
            // This method checks the cursor for null, so a missing cursor gives null rather than
            // going through the catch.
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
            // A failure while mapping the row discards the partly filled bean, so callers never
            // receive a half-populated message.
            messageBean = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageBean;
    }
}
