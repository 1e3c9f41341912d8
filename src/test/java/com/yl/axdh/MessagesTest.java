/*
 * Exercises message handling against the test server. push imitates JPush custom messages by
 * broadcast. The tests then read what the database stored through stored, what NotificationManager
 * holds through notification, and what screens show through row and listWith. Each test starts
 * signed in as me. otherUser and request let a second user act on the server, and request turns a
 * Handler callback into a returned Result. clickDialog finds a button by text in the latest
 * dialog, and logged searches the shadow log for the push alias.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.activity.XYCallDialogActivity;
import com.yl.axdh.activity.friend.FollowDetailActivity;
import com.yl.axdh.activity.friend.FriendCircleDetailActivity;
import com.yl.axdh.activity.message.CallMsgPageActivity;
import com.yl.axdh.activity.message.FriendMessageActivity;
import com.yl.axdh.activity.message.MessageActivity;
import com.yl.axdh.activity.message.SystemMessageActivity;
import com.yl.axdh.activity.message.TelMessageActivity;
import com.yl.axdh.adapter.FriendApplyAdapter1;
import com.yl.axdh.adapter.FriendApplyAdapter2;
import com.yl.axdh.bean.ApplayMessageBean;
import com.yl.axdh.bean.CallMessageBean;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.ResolveLoginResult;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.service.OnLineService;
import com.yl.axdh.utils.DesEncrypt;
import com.yl.axdh.utils.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.LongSupplier;

/** push messages, the messages screen, call applications, call threads, notifications, going online */
public class MessagesTest extends AppTestBase {

	/**
	 * Set before each test; stored reads only messages under this user's id.
	 */
	private UserInfo me;
	private DBService db;

	@Before
	public void signedIn() {
		me = signIn("13900000001", "secret123");
		db = DBService.getInstance(app);
	}

	/** delivers a custom message as JPush does: its extras carry the message's fields */
	private void push(String mt, String sid, String mc, String tuid, String tunn) throws Exception {
		// Every field the receiver reads goes in the extras JSON. tutp is left empty, and the
		// client id is "yzx" plus the user id, which the call test checks later.
		JSONObject extras = new JSONObject().put("mt", mt).put("sid", sid).put("mc", mc).put("tuid", tuid)
				.put("tunn", tunn).put("tutp", "").put("tuyzxc", "yzx" + tuid);
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, mc);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras.toString());
		app.sendBroadcast(intent);
		// Runs the receiver and whatever it posts to the main looper before the test reads the
		// results.
		ShadowLooper.idleMainLooper();
	}

	/** another user registered on the server, and its id */
	private String otherUser(String phone) {
		registerOnServer(phone, "secret123");
		// Logs the other user in with the password encrypted as the app sends it, to learn the id
		// the server gave it.
		Result login = request(h -> NetManager.getInstance().doPhoneLogin(phone, new DesEncrypt().encrypt("secret123"), h));
		return ResolveLoginResult.resolveLoginResult(login.getData()).getUserId();
	}

	/** a request as another user's app makes it, and its reply */
	private static Result request(java.util.function.Consumer<Handler> send) {
		// A one-element array lets the anonymous handler pass its result out of the callback.
		final Result[] reply = new Result[1];
		send.accept(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The request posts its Result as msg.obj.
				reply[0] = (Result) msg.obj;
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	private Notification notification(int id) {
		// Gives null when no notification has that id, which the muted test relies on.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private List<MessageBean> stored(String type) {
		return db.selectMessageByType(me.getUserId(), type);
	}

	/** presses the button of the latest dialog that bears the text */
	private static void clickDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Searches the whole decor view, so the dialog's layout need not be known; if no button
		// has the text, the assertion fails.
		assertTrue(clickIn(dialog.getWindow().getDecorView(), text));
	}

	private static boolean clickIn(View view, String text) {
		// Matches the button's full text exactly, not a part of it.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth-first: the first match wins, so of two buttons with the same text the one
				// found first is clicked.
				if (clickIn(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** a list row as the list shows it */
	private static View row(ListView list, int position) {
		// Each call builds a new view from the adapter, so tests call it again after every change
		// to see the change.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aPushedSystemMessageIsStoredNotifiedCountedAndListed() throws Exception {
		// Type 1 is a system message, sent with no sender fields.
		push("1", "", "系统维护通知", "", "");
		MessageBean stored = stored("1").get(0);
		assertEquals("系统维护通知", stored.getMessageContent());
		// A new message is stored unread as "1"; opening the system list later turns it to "0".
		assertEquals("1", stored.getIsRead());
		// For types 1, 2, 3, 4 and 6 the notification id equals the message type.
		Notification n = notification(1);
		assertEquals("系统维护通知", n.extras.getString(Notification.EXTRA_TEXT));
		// The saved intent of the content PendingIntent shows which screen a tap on the
		// notification opens.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

		// Opens the messages screen with that same intent, as a tap would.
		Activity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		Button badge = (Button) messages.findViewById(R.id.btn_count_system);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge counts unread system messages, one here.
		assertEquals("1", badge.getText().toString());
		messages.findViewById(R.id.rl_system_msg).performClick();
		Activity system = next();
		assertTrue(system instanceof SystemMessageActivity);
		ListView list = (ListView) system.findViewById(R.id.lv_sys);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("系统维护通知", ((TextView) row(list, 0).findViewById(R.id.tv_msg_content)).getText().toString());
		// Opening the list marks the stored message read.
		assertEquals("0", stored("1").get(0).getIsRead());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** the list on a screen that shows rows of this adapter class */
	private static ListView listWith(View view, Class<?> adapter) {
		if (view instanceof ListView && ((ListView) view).getAdapter() != null
				&& adapter.isInstance(((ListView) view).getAdapter())) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listWith(((ViewGroup) view).getChildAt(i), adapter);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void longClick(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	private static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void applicationsAreCountedPerSenderAndAnAcceptanceOrAnEndReplacesThem() throws Exception {
		push("3", "", "", "20001", "小明");
		// A second application from the same sender keeps one stored message but raises the count
		// from 1 to 2.
		push("3", "", "", "20001", "小明");
		assertEquals(1, stored("3").size());
		assertEquals("小明向您发起通话申请", stored("3").get(0).getMessageContent());
		ApplayMessageBean apply = db.selectApplayMessageInfoById(me.getUserId(), "20001");
		assertEquals("2", apply.getCount());
		assertEquals("我想你发起了通话申请", apply.getTopic());
		// From "1" marks an application this user received and "0" one this user sent, as the sent
		// row built in a later test shows.
		assertEquals("1", apply.getFrom());
		assertEquals("0", apply.getStatus());
		assertEquals("小明 向你发起了通话申请", notification(3).extras.getString(Notification.EXTRA_TEXT));

		push("4", "", "", "20002", "小红");
		// Type 4, an acceptance, likewise keeps one stored message per sender and puts the
		// acceptance text into the call thread with that sender.
		push("4", "", "", "20002", "小红");
		assertEquals(1, stored("4").size());
		assertEquals("0", stored("4").get(0).getIsRead());
		List<CallMessageBean> calls = db.selectAllCallMessage(me.getUserId(), "20002");
		assertEquals("我接受了你的通话申请，赶快给我打电话吧", calls.get(0).getContent());
		assertEquals("1", calls.get(0).getFrom());
		assertEquals("小红 接受了你的通话申请", notification(4).extras.getString(Notification.EXTRA_TEXT));

		// Type 1100, an end, removes the sender's acceptance and is not stored itself. stored
		// gives null, not an empty list, when nothing is left.
		push("1100", "", "", "20002", "小红");
		assertNull(stored("4"));
		assertNull(stored("1100"));
	}

	@Test
	public void followSystemAndFriendCircleKindsAreStoredAsTheReceiverSortsThem() throws Exception {
		push("2", "", "", "20001", "小明");
		// A repeated follow from one sender stays a single stored message.
		push("2", "", "", "20001", "小明");
		assertEquals(1, stored("2").size());
		assertEquals("小明 关注了你", notification(2).extras.getString(Notification.EXTRA_TEXT));
		push("1101", "", "视频审核通过", "", "v1");
		push("1104", "", "视频已上架", "", "v1");
		// Types 1101 and 1104 are both stored as type 1 system messages.
		assertEquals(2, stored("1").size());
		push("1103", "", "视频审核未通过", "", "v1");
		// 1103 keeps its own type, yet it posts on notification 1.
		assertEquals(1, stored("1103").size());
		assertEquals("视频审核未通过", notification(1).extras.getString(Notification.EXTRA_TEXT));
		push("6", "fc1", "小明评论了你", "20001", "小明");
		push("7", "fc1", "小明赞了你", "20001", "小明");
		// Comments (6) and likes (7) keep the post id from sid as their subject.
		assertEquals("fc1", stored("6").get(0).getSubjectId());
		assertEquals(1, stored("7").size());
		// A like posts on notification 6, the same id comments use.
		assertEquals("小明赞了你", notification(6).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void connectingSetsTheAliasAndMessagesOffPostsNoNotification() throws Exception {
		Intent connect = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE);
		connect.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
		// A connection-change broadcast makes the receiver set the push alias, which shows only in
		// the JPush log line carrying the user id.
		app.sendBroadcast(connect);
		ShadowLooper.idleMainLooper();
		assertTrue(logged("JPush", "arg1 = " + me.getUserId()));

		// The key is the user id plus msg_state. false turns notifications off for this user, but
		// the message is still stored.
		new SharePreferenceUtil(app).putBoolean(me.getUserId() + "msg_state", false);
		push("1", "", "系统维护通知", "", "");
		assertEquals(1, stored("1").size());
		assertNull(notification(1));
	}

	@Test
	public void acceptingAReceivedApplicationOpensTheCallThread() throws Exception {
		String b = otherUser("13900000002");
		// The other user sends a real application on the server, so the acceptance later has a
		// server record to act on.
		request(h -> NetManager.getInstance().doSendapply(b, me.getUserId(), "聊聊天", h));
		push("3", "", "聊聊天", b, "小明");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertEquals("1", text(messages.getWindow().getDecorView(), R.id.btn_count_tel));
		messages.findViewById(R.id.rl_tel_msg).performClick();
		Activity tel = next();
		assertTrue(tel instanceof TelMessageActivity);
		// The tel screen holds two lists: received applications are found by FriendApplyAdapter1,
		// sent ones by FriendApplyAdapter2.
		ListView received = listWith(tel.getWindow().getDecorView(), FriendApplyAdapter1.class);
		View r = row(received, 0);
		assertEquals("聊聊天", text(r, R.id.tv_topic));
		r.findViewById(R.id.tv_receive).performClick();
		// Accepting goes through the server, so the test waits for the screen to close before it
		// looks for the next activity.
		waitFor(() -> tel.isFinishing());
		Activity thread = next();
		assertTrue(thread instanceof CallMsgPageActivity);
		assertEquals("小明", text(thread.getWindow().getDecorView(), R.id.tv_nickname));
		View mine = row((ListView) thread.findViewById(R.id.listview), 0);
		// The first thread row sits on the right, the side of this user's own words.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_right).getVisibility());
		assertEquals("我接受了你的通话申请，赶快给我打电话吧", text(mine, R.id.tv_right_content));
		// Accepting removes the application and stores a type 4 message with the relation text.
		assertNull(db.selectApplayMessageInfoById(me.getUserId(), b));
		assertEquals("已建立通话关系", stored("4").get(0).getMessageContent());
		messages.findViewById(R.id.ll_app_back).performClick();
		assertTrue(messages.isFinishing());
	}

	@Test
	public void applicationsAreIgnoredDeletedClearedAndOpenTheProfile() throws Exception {
		String b = otherUser("13900000002");
		push("3", "", "", b, "小明");
		push("3", "", "", "20003", "小刚");
		ApplayMessageBean sent = new ApplayMessageBean();
		sent.setCurrentUserId(me.getUserId());
		sent.setToUserId("20004");
		sent.setToUserNikeName("小丽");
		sent.setFrom("0");
		sent.setStatus("0");
		db.insertApplayMessage(sent);
		Activity tel = Robolectric.buildActivity(TelMessageActivity.class).setup().get();
		ListView received = listWith(tel.getWindow().getDecorView(), FriendApplyAdapter1.class);
		assertEquals(2, received.getAdapter().getCount());
		// The two received rows may come in either order, so ming is the index of the row from the
		// registered user.
		int ming = text(row(received, 0), R.id.tv_nickname).equals("小明") ? 0 : 1;

		received.performItemClick(row(received, ming), ming, ming);
		// The profile opens only after the app fetches the user, hence the wait.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(UserInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(b, ((UserInfo) profile.getSerializableExtra("userinfo")).getUserId());
		assertEquals("friendInfo", profile.getStringExtra("flag"));

		// Ignoring sets status "1" but keeps the row, which then shows 已忽略 and hides the accept
		// button.
		row(received, ming).findViewById(R.id.tv_lose).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1", db.selectApplayMessageInfoById(me.getUserId(), b).getStatus());
		received = listWith(tel.getWindow().getDecorView(), FriendApplyAdapter1.class);
		// Row order is not fixed, so the ignored row is found again by nickname.
		View ignored = row(received, text(row(received, 0), R.id.tv_nickname).equals("小明") ? 0 : 1);
		assertEquals("已忽略", text(ignored, R.id.tv_lose));
		assertEquals(View.INVISIBLE, ignored.findViewById(R.id.tv_receive).getVisibility());

		// A long press with confirmation deletes one received application, leaving one.
		longClick(received, 0);
		clickDialog("确定");
		assertEquals(1, received.getAdapter().getCount());
		tel.findViewById(R.id.ll_clear_all).performClick();
		clickDialog("清空");
		// Clearing the received tab removes every from "1" row, so the lookup gives null.
		assertNull(db.selectAllApplayMessageByFrom(me.getUserId(), "1"));
		assertEquals(View.VISIBLE, tel.findViewById(R.id.ll_empty).getVisibility());

		ListView sentList = listWith(tel.getWindow().getDecorView(), FriendApplyAdapter2.class);
		assertEquals("小丽", text(row(sentList, 0), R.id.tv_nickname));
		// tv2 switches to the sent tab, so this clear removes only the from "0" row inserted
		// above.
		tel.findViewById(R.id.tv2).performClick();
		tel.findViewById(R.id.ll_clear_all).performClick();
		clickDialog("清空");
		assertNull(db.selectAllApplayMessageByFrom(me.getUserId(), "0"));
	}

	@Test
	public void theCallButtonChecksTheFriendLevelBeforeCalling() throws Exception {
		String b = otherUser("13900000002");
		// An acceptance from the other user shows on the left of the thread, the other party's
		// side.
		push("4", "", "", b, "小明");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView friends = (ListView) messages.findViewById(R.id.lv_call);
		row(friends, 0).performClick();
		ShadowLooper.idleMainLooper();
		Activity thread = next();
		View theirs = row((ListView) thread.findViewById(R.id.listview), 0);
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.ll_left).getVisibility());
		assertEquals("我接受了你的通话申请，赶快给我打电话吧", text(theirs, R.id.tv_left_content));

		// Calling first checks the friend level with the server. With only the other user's
		// acceptance, the dialog reports 通话权限不足 and no activity starts.
		thread.findViewById(R.id.tv_call).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("通话权限不足"));
		assertNull(nextName());
		clickDialog("确定");

		// Once this user has applied and the other user has accepted on the server, the level
		// allows the call, and the call dialog activity opens.
		request(h -> NetManager.getInstance().doSendapply(me.getUserId(), b, "", h));
		assertEquals("200", request(h -> NetManager.getInstance().doAccept(b, me.getUserId(), h)).getCode());
		thread.findViewById(R.id.tv_call).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(XYCallDialogActivity.class.getName(), call.getComponent().getClassName());
		// The yzx prefix matches the client id that push put in the sender's extras.
		assertEquals("yzx" + b, ((MessageBean) call.getSerializableExtra("messagebean")).getToUserYZXClient());
	}

	@Test
	public void followNotificationsAreMarkedReadListedDeletedAndOpenTheProfile() throws Exception {
		String b = otherUser("13900000002");
		push("2", "", "", b, "小明");
		push("2", "", "", "20003", "小刚");
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		Activity messages = controller.get();
		// Follows from two senders count 2 on the friend badge.
		assertEquals("2", text(messages.getWindow().getDecorView(), R.id.btn_count_friend));
		messages.findViewById(R.id.rl_friend_msg).performClick();
		Activity follows = next();
		assertTrue(follows instanceof FriendMessageActivity);
		// Opening the follow list marks the follows read.
		assertEquals("0", stored("2").get(0).getIsRead());
		// Taking the messages screen through a restart makes it recount unread follows; with none
		// left the badge is gone.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.GONE, messages.findViewById(R.id.btn_count_friend).getVisibility());

		ListView list = (ListView) follows.findViewById(R.id.lv_friend);
		assertEquals(2, list.getAdapter().getCount());
		int ming = text(row(list, 0), R.id.tv_nickname).equals("小明") ? 0 : 1;
		list.performItemClick(row(list, ming), ming, ming);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(UserInfoDetailActivity.class.getName(), nextName());

		longClick(list, ming);
		clickDialog("确定");
		assertEquals(1, stored("2").size());
		assertEquals(1, list.getAdapter().getCount());
		follows.findViewById(R.id.ll_clear_all).performClick();
		clickDialog("清空");
		assertNull(stored("2"));
		assertEquals(View.VISIBLE, follows.findViewById(R.id.ll_empty).getVisibility());

		// coming back to the screen keeps one receiver, and closing it lets that go
		LongSupplier receivers = () -> shadowOf(app).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof FriendMessageActivity.MessageReceiver).count();
		// Instances opened earlier in this test may still hold receivers, so counts are taken
		// relative to this one.
		long before = receivers.getAsLong();
		ActivityController<FriendMessageActivity> again = Robolectric.buildActivity(FriendMessageActivity.class).setup();
		again.pause().resume();
		assertEquals(before + 1, receivers.getAsLong());
		again.pause().stop().destroy();
		assertEquals(before, receivers.getAsLong());
	}

	@Test
	public void systemMessagesAreDeletedOneByOneOrAllAtOnce() throws Exception {
		push("1", "", "第一条", "", "");
		push("1", "", "第二条", "", "");
		Activity system = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		ListView list = (ListView) system.findViewById(R.id.lv_sys);
		assertEquals(2, list.getAdapter().getCount());
		// A long press on the row view itself; the confirming dialog appears once the looper runs.
		row(list, 0).performLongClick();
		ShadowLooper.idleMainLooper();
		clickDialog("确定");
		assertEquals(1, stored("1").size());
		assertEquals(1, list.getAdapter().getCount());
		system.findViewById(R.id.ll_clear_all).performClick();
		clickDialog("清空");
		assertNull(stored("1"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void friendCircleMessagesOpenTheirPostAndAreDeleted() throws Exception {
		String b = otherUser("13900000002");
		// putPost stores a real post by the other user on the test server; its id becomes the
		// messages' sid.
		String post = server.putPost(b, "0", null, "今天天气好", null, null);
		push("6", post, "小明评论了你", b, "小明");
		push("7", post, "小明赞了你", b, "小明");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.lv_py);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0", stored("6").get(0).getIsRead());
		// Row order is not fixed: comment is the index of the comment row, and 1 - comment that of
		// the like.
		int comment = text(row(list, 0), R.id.tv_msg_content).equals("小明评论了你") ? 0 : 1;
		row(list, comment).findViewById(R.id.tv_msg_content).performClick();
		// A comment opens the post detail screen with the post id in friendCircleId.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(FriendCircleDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(post, open.getStringExtra("friendCircleId"));
		row(list, 1 - comment).findViewById(R.id.tv_msg_content).performClick();
		// A like opens FollowDetailActivity instead, which loads the post from the server, so the
		// test waits for its text.
		Activity liked = next();
		assertTrue(liked instanceof FollowDetailActivity);
		waitFor(() -> text(liked.getWindow().getDecorView(), R.id.tv_content).contains("今天天气好"));

		row(list, comment).findViewById(R.id.tv_msg_content).performLongClick();
		ShadowLooper.idleMainLooper();
		clickDialog("确定");
		// Deleting the comment leaves no type 6 message; tv_py_clear then clears the like too.
		assertNull(stored("6"));
		assertEquals(1, list.getAdapter().getCount());
		messages.findViewById(R.id.tv_py_clear).performClick();
		clickDialog("清空");
		assertNull(stored("7"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void goingOnlineSetsThePushAliasToTheUser() {
		// A connectivity change makes the app start OnLineService. The test runs that service
		// itself from the started intent and checks its log for the user id as alias.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(OnLineService.class.getName(), service.getComponent().getClassName());
		// startCommand gets flags 0 and start id 1.
		Robolectric.buildService(OnLineService.class, service).create().startCommand(0, 1);
		assertTrue(logged("OnLineService", "alias = " + me.getUserId()));
	}
}
