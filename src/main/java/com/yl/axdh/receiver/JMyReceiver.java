/*
 * Receives JPush broadcasts and logs registration, notification and rich-push events. On a custom
 * message it turns the JSON extras into database changes, an in-app broadcast and a local
 * notification. When the push connection comes back up, it binds the current user's id as the push
 * alias. The user is looked up lazily, from the cached constant or the database, and kept in a
 * field. dbService is assigned only inside processCustomMessage, so the reconnect branch can fall
 * back to the database only after this instance has handled a custom message. processCustomMessage
 * loads the per-user message, sound and vibrate flags, and sendNotification1 reads them later from
 * the fields.
 */
package com.yl.axdh.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.yl.axdh.R;
import com.yl.axdh.activity.message.MessageActivity;
import com.yl.axdh.bean.ApplayMessageBean;
import com.yl.axdh.bean.CallMessageBean;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.SharePreferenceUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JMyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Null until processCustomMessage runs, which is why the reconnect branch checks it before
     * using it.
     */
    private DBService dbService;
    /**
     * Current user, assigned only while it is still null, so once found it is not re-read for the
     * lifetime of this instance.
     */
    private UserInfo user;
    /**
     * Rebuilt on every sendNotification1 call, so it always points at the latest one.
     */
    private PendingIntent mPendingIntent;//定义意图
    private Notification mNotification;//通知个对象
    private SharePreferenceUtil sharePreference;
    /**
     * Per-user toggles loaded from preferences in processCustomMessage. msg_state false suppresses
     * posting, and sound_state and shake_state add sound and vibration. They keep their last
     * values (true initially) when no user is found.
     */
    private boolean msg_state = true;
    private boolean sound_state = true; //默认为true
    private boolean shake_state = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras are read once here; the connection-change branch instead reads its flag straight
        // from the intent.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");

        // Only the custom-message and connection-change actions do more than log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            // JPush targets pushes by alias, so the user id is registered each time the connection
            // is restored; nothing happens if no user can be found.
            if (connected) {
                // 上线时设置别名
                if (user == null) {
                    user = Constants.CacheConstants.USER;
                    if (user == null && dbService != null) {
                        user = dbService.selectUserInfo();
                    }
                }
                if (user != null) {
                    // The callback only logs the result code; a failed alias registration is not
                    // retried here.
                    JPushInterface.setAlias(context, user.getUserId(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            Log.i(TAG, "[MyReceiver]设置别名返回码 ：arg0  = " + arg0 + " arg1 = " + arg1);
                        }
                    });
                }
            }
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Nothing is processed without extras, and the EXTRA_MESSAGE text is only logged. All seven
     * keys (mt, sid, mc, tuid, tunn, tutp, tuyzxc) are required: getString throws JSONException
     * for any missing one before any database write, so such a message changes nothing. If no user
     * can be resolved, the method returns without storing or notifying.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String message, extras;
        // Both are re-created on each call; this is also what gives the reconnect branch in
        // onReceive a dbService to fall back on later.
        sharePreference = new SharePreferenceUtil(context);
        dbService = DBService.getInstance(context);
        if (user == null) {
            user = Constants.CacheConstants.USER;
            if (user == null) {
                user = dbService.selectUserInfo();
            }
        }
        if (user != null) {
            // Keys are the user id plus a suffix, e.g. user 42 reads "42msg_state"; a missing key
            // defaults to true.
            msg_state = sharePreference.getBoolean(user.getUserId() + "msg_state", true);
            sound_state = sharePreference.getBoolean(user.getUserId() + "sound_state", true);
            shake_state = sharePreference.getBoolean(user.getUserId() + "shake_state", true);
        }
        message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "[MyReceiver] message - " + message + " ;; extras - " + extras);
        if (!TextUtils.isEmpty(extras)) {
            JSONObject extraJson;
            try {
                extraJson = new JSONObject(extras);
                String messageType = extraJson.getString("mt");//消息种类
                String sujectId = extraJson.getString("sid");
                String messageContent = extraJson.getString("mc");//内容
                String toUserId = extraJson.getString("tuid");//谁的限制好友
                String toUserNikeName = extraJson.getString("tunn");//限制好友的昵称
                String toUserTitlePath = extraJson.getString("tutp");//限制好友的头像
                String toUserYZXClient = extraJson.getString("tuyzxc");//限制好友的云之讯sdk账号
                MessageBean bean = new MessageBean();
                if (user == null) {
                    user = Constants.CacheConstants.USER;
                    if (user == null) {
                        user = dbService.selectUserInfo();
                    }
                }
                if (user == null) {
                    return;
                }
                bean.setCurrentUserID(user.getUserId());
                bean.setMessageType(messageType);
                bean.setSubjectId(sujectId);
                bean.setMessageContent(messageContent);
                bean.setToUserId(toUserId);
                bean.setToUserNikeName(toUserNikeName);
                bean.setToUserTitlePath(toUserTitlePath);
                bean.setToUserYZXClient(toUserYZXClient);
                // Only type 4 starts as isRead "0"; every other stored type starts as "1".
                if (messageType.equals("4")) {
                    bean.setIsRead("0");
                } else {
                    bean.setIsRead("1");
                }
                // Type 3 gets a generated body from the nickname, and deleteMessageById is called
                // for earlier type-3 rows from this sender before the new row is inserted below.
                if (messageType.equals("3")) {
                    bean.setMessageContent(toUserNikeName + "向您发起通话申请");
                    dbService.deleteMessageById(user.getUserId(), toUserId, "3");
                }

                // Type 2 likewise clears earlier type-2 rows from the same sender before
                // inserting.
                if (messageType.equals("2")) {
                    dbService.deleteMessageById(user.getUserId(), toUserId, "2");
                }
                // 1101, 1102 and 1104 are stored as type 1. 1101 and 1102 also pass status 3 and 2
                // to updateCustomStatusById, keyed by the tunn field rather than tuid. 1103 keeps
                // its own type when stored.
                if (messageType.equals("1101")) {
                    bean.setMessageType("1");
                    dbService.updateCustomStatusById(user.getUserId(), toUserNikeName, 3);
                }
                if (messageType.equals("1102")) {
                    bean.setMessageType("1");
                    dbService.updateCustomStatusById(user.getUserId(), toUserNikeName, 2);
                }
                if (messageType.equals("1104")) {
                    bean.setMessageType("1");
                }
                // Every type except "1100" and "4" is stored here; "4" is stored in its branch below.
                // The returned row is then broadcast inside a Bundle under "message_bean", with the
                // row under the key "message". A "1100" is never stored; it removes the stored
                // type-4 rows from that sender instead.
                if (!messageType.equals("1100") && !messageType.equals("4")) {// 1100类型不保存消息
                    MessageBean temp = dbService.insertMessage(bean);
                    Bundle b = new Bundle();
                    b.putSerializable("message", temp);
                    Intent intent = new Intent("com.yl.message.receiver.action");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("message_bean", b);
                    context.sendBroadcast(intent);//发送广播
                } else if (messageType.equals("1100")) {
                    dbService.deleteMessageById(user.getUserId(), toUserId, "4");
                }
                // Types 1 and 1101–1104 share notification id 1 and show the raw mc text. Type 2
                // uses id 2 with the nickname, and 6 and 7 share id 6. Types 3 and 4 are notified
                // in their branches below, and any other type (e.g. 1100 or an unknown code) is
                // stored or handled without a notification.
                if (messageType.equals("1")) {
                    sendNotification1(context, "1", "系统消息", messageContent);
                }
                if (messageType.equals("1101") || messageType.equals("1102") || messageType.equals("1103") || messageType.equals("1104")) {
                    sendNotification1(context, "1", "系统消息", messageContent);
                }
                if (messageType.equals("2")) {
                    sendNotification1(context, "2", "关注消息", toUserNikeName + " 关注了你");
                }
                if (messageType.equals("6") || messageType.equals("7")) {
                    sendNotification1(context, messageType, "朋友圈消息", messageContent);
                }

                // Repeated requests from one sender are merged into a single applay row with a
                // running count. An existing row with count "2" is deleted and re-inserted with
                // "3". A first request, or an existing row with an empty count, gets "1".
                if (messageType.equals("3")) {
                    ApplayMessageBean aBean = dbService.selectApplayMessageInfoById(user.getUserId(), toUserId);
                    String count = "1";
                    if (aBean != null) {
                        count = aBean.getCount();
                        if (TextUtils.isEmpty(count)) {
                            count = "1";
                        } else {
                            int tc = Integer.valueOf(count);
                            tc = tc + 1;
                            count = "" + tc;
                        }
                        dbService.deleteApplayMessageById(user.getUserId(), toUserId);
                    } else {
                        aBean = new ApplayMessageBean();
                    }
                    if (user != null) {
                        aBean.setCurrentUserId(user.getUserId());
                        aBean.setToUserId(toUserId);
                        aBean.setToUserNikeName(toUserNikeName);
                        aBean.setToUserTitlePath(toUserTitlePath);
                        aBean.setToUserYZXClient(toUserYZXClient);
                        // An empty mc falls back to a fixed topic text.
                        if (TextUtils.isEmpty(messageContent)) {
                            aBean.setTopic("我想你发起了通话申请");
                        } else {
                            aBean.setTopic(messageContent);
                        }
                        aBean.setFrom("1");
                        aBean.setCount(count);
                        aBean.setStatus("0");
                    }
                    dbService.insertApplayMessage(aBean);
                    sendNotification1(context, "3", "通话申请", toUserNikeName + " 向你发起了通话申请");
                } else if (messageType.equals("4")) {// 同意别人的申请后，通话申请列表要去除这条信息，通话列表要添加这条记录
                    dbService.deleteMessageById(user.getUserId(), toUserId, "4");
                    MessageBean b = new MessageBean();
                    if (user == null) {
                        user = Constants.CacheConstants.USER;
                        if (user == null) {
                            user = dbService.selectUserInfo();
                        }
                    }
                    if (user != null) {
                        b.setCurrentUserID(user.getUserId());
                    }
                    b.setMessageType(messageType);
                    b.setSubjectId(sujectId);
                    b.setMessageContent(messageContent);
                    b.setToUserId(toUserId);
                    b.setToUserNikeName(toUserNikeName);
                    b.setToUserTitlePath(toUserTitlePath);
                    b.setToUserYZXClient(toUserYZXClient);
                    b.setIsRead("0");
                    MessageBean temp = dbService.insertMessage(b);
                    Bundle mb = new Bundle();
                    mb.putSerializable("message", temp);
                    Intent intent = new Intent("com.yl.message.receiver.action");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("message_bean", mb);
                    context.sendBroadcast(intent);//发送广播
                    dbService.deleteApplayMessageById(user.getUserId(), toUserId);// 删除数据表里面存在的限制Id

                    CallMessageBean callMessageBean = new CallMessageBean();
                    if (user != null) {
                        callMessageBean.setCurrentUserId(user.getUserId());
                    }
                    callMessageBean.setToUserId(toUserId);
                    // Fixed text for the call-message row; the pushed mc content is used only on
                    // the message row above.
                    callMessageBean.setContent("我接受了你的通话申请，赶快给我打电话吧");
                    callMessageBean.setFrom("1");
                    dbService.insertCallMessage(callMessageBean);// 插入到通话消息表
                    sendNotification1(context, "4", "通话申请", toUserNikeName + " 接受了你的通话申请");
                }
            } catch (JSONException e) {
                Log.e(TAG, "[MyReceiver] failed to parse custom message extras", e);
            }
        }
    }

    /**
     * Maps the type to a notification id and ticker: 1→1, 2→2, 3→3, 4→4, 6 and 7→6, and anything
     * else →-1 with the default ticker. Reusing an id replaces the earlier notification of that
     * kind, e.g. two follow messages show as one. The PendingIntent always uses request code 0
     * with FLAG_UPDATE_CURRENT, so every notification opens MessageActivity through the same
     * shared PendingIntent.
     */
    public void sendNotification1(Context context, String type, String title, String content) {
        NotificationCompat.Builder mBuilder;
        NotificationManager mNotificationManager;
        int noti = -1;
        String ticker = "爱秀电话消息";
        if (type.equals("1")) {
            noti = 1;
            ticker = "系统消息";
        } else if (type.equals("2")) {
            noti = 2;
            ticker = "关注消息";
        } else if (type.equals("3")) {
            noti = 3;
            ticker = "通话申请";
        } else if (type.equals("4")) {
            ticker = "通话申请";
            noti = 4;
        } else if (type.equals("6") || type.equals("7")) {
            ticker = "朋友圈消息";
            noti = 6;
        }
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MessageActivity.class);
        mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//定义当前意图
        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(content);
        mBuilder.setTicker(ticker);
        mBuilder.setNumber(12);
        mBuilder.setAutoCancel(true);//自己维护通知的消失
        // Lights are always on. This first setDefaults is replaced by the later one once the sound
        // and vibrate bits are added, e.g. both flags true give LIGHTS|SOUND|VIBRATE.
        int defaults = Notification.DEFAULT_LIGHTS;//通知灯
        mBuilder.setDefaults(defaults);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setContentIntent(mPendingIntent);//点击事件
        if (sound_state) {
            defaults |= Notification.DEFAULT_SOUND;//设置声音
        }
        if (shake_state) {
            defaults |= Notification.DEFAULT_VIBRATE;//设置震动
        }
        mBuilder.setDefaults(defaults);
        // With msg_state false, the notification is still built but never posted.
        if (msg_state) {
            mNotificationManager.notify(noti, mBuilder.build());
        }
    }
}
