/*
 * Exercises the calling features through their screens under Robolectric, against the fake server
 * from AppTestBase. It covers the call chooser dialog and the messages it posts to a host handler,
 * number checks, the call-back screen, network calls, a VoIP test screen, call and reminder
 * settings, cache clearing, flash messages and flash templates. signIn goes through the real login
 * screen and then runs ConnectionYzxService once, so every test starts with a logged-in user in
 * Constants.CacheConstants.USER. Dialog helpers search the newest dialog's decor view, and resId
 * tells switch states apart by the drawable a background was made from. Settings are checked
 * through preference keys made of the user id plus a suffix.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.reason.UcsReason;
import com.yl.axdh.activity.CallActivity;
import com.yl.axdh.activity.CallDialogActivity;
import com.yl.axdh.activity.HBCallDialogActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.XYCallDialogActivity;
import com.yl.axdh.activity.account.AddFlashSignalModelActivity;
import com.yl.axdh.activity.account.AppSettingActivity;
import com.yl.axdh.activity.account.CallSettingActivity;
import com.yl.axdh.activity.account.MessageToRemindActivity;
import com.google.gson.Gson;
import com.yl.axdh.adapter.FlashSinalUserdefinedAdapter;
import com.yl.axdh.adapter.FlashSingalGroupAdapter;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.ContactsExpandInfo;
import com.yl.axdh.bean.FlashSignal;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.LdxFreeCall;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.CallPhoneDialog;
import com.yl.axdh.service.ConnectionYzxService;
import com.yl.axdh.utils.SendFlashUtils;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.utils.TimeUtil;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSMessage;
import com.yzx.listenerInterface.CallStateListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** the call chooser, call-back and network calls, the VoIP test screen, call settings */
public class CallsTest extends AppTestBase {

	@Before
	public void ringCanPlay() {
		// Gives every data source 1000 ms of media with no preparation delay, so players the app
		// creates can be prepared and started under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** registers the phone and logs in through the login screen, as a user would; home then connects the VoIP cloud */
	UserInfo signIn(String phone) {
		// The account is registered on the fake server first; every test uses the same password.
		registerOnServer(phone, "secret123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ax_login_phone_num)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret123");
		login.findViewById(R.id.btn_login_by_phone_ok).performClick();
		// Login completes asynchronously, so the test waits for the screen to finish before
		// checking that home opened.
		waitFor(() -> login.isFinishing());
		assertTrue(next() instanceof HomeFragmentActivity);
		// Runs the VoIP connect service by hand, once, outside the started-service queue.
		Robolectric.buildService(ConnectionYzxService.class).create().startCommand(0, 1);
		// Returns the live cached user; tests change its left time to change what the chooser
		// shows.
		return Constants.CacheConstants.USER;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View root(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	/** clicks the button with that text in the newest dialog */
	static void clickInDialog(String label) {
		Button b = find(root(ShadowDialog.getLatestDialog()), label);
		assertTrue("no button " + label, b != null);
		b.performClick();
	}

	/**
	 * Depth-first search in child order; the first button whose text matches exactly wins, and
	 * null means none.
	 */
	private static Button find(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	static int resId(View v) {
		// Works only for backgrounds made from a resource; used to tell the open and closed switch
		// drawables apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	// ---- 1. the call chooser ----

	private final List<Message> posted = new ArrayList<Message>();
	/**
	 * Message.obtain copies each message because the looper recycles the original after
	 * handleMessage returns, which would clear what and obj before the assertions read them.
	 */
	private final Handler caller = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			posted.add(Message.obtain(msg));
		}
	};

	private CallPhoneDialog chooser(Activity host, Contacts contact, String flag, String phone, boolean isCall) {
		// Uses the test handler, so the choice a button makes arrives as a posted message instead
		// of a real call.
		CallPhoneDialog dialog = new CallPhoneDialog(host, R.style.CustomProgressDialog, caller, null, contact, flag, phone,
				isCall);
		dialog.show();
		return dialog;
	}

	@Test
	public void chooserShowsCalleeAndMinutesAndPostsTheFreeCall() {
		UserInfo user = signIn("13800000001");
		user.setLeftTime("150");
		Activity home = HomeFragmentActivity.getInstance();
		Contacts zhang = new Contacts("1", "张三", "13800000002");
		CallPhoneDialog dialog = chooser(home, zhang, "0", "13800000002", true);
		assertEquals("张三 13800000002", text(root(dialog), R.id.tv_nickname));
		// 150 seconds shows as 3 minutes: 150 / 60 = 2.5, rounded to the nearest minute.
		assertEquals("通话时长还剩 3 分钟", text(root(dialog), R.id.tv_tonghuashichang));
		root(dialog).findViewById(R.id.btn_free_phone).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// Under flag "0" the free-call button posts what 2 with the contact as obj.
		assertEquals(2, posted.get(0).what);
		assertEquals(zhang, posted.get(0).obj);

		// A new dialog, because the click dismissed the first one.
		dialog = chooser(home, zhang, "0", "13800000002", true);
		root(dialog).findViewById(R.id.tv_shezhi).performClick();
		assertEquals(AppSettingActivity.class.getName(), nextName());
	}

	@Test
	public void chooserPostsTheCodeOfEachFlag() {
		signIn("13800000003");
		Activity home = HomeFragmentActivity.getInstance();
		Contacts c = new Contacts("1", "李四", "13800000004");
		// For each flag, the free button and then the ordinary button, each on its own dialog; the
		// codes arrive in that order, so "1" gives 6 and 7, "0" gives 2 and 1, and "2" gives 9 and
		// 10.
		for (String flag : new String[] { "1", "0", "2" }) {
			root(chooser(home, c, flag, "13800000004", true)).findViewById(R.id.btn_free_phone).performClick();
			root(chooser(home, c, flag, "13800000004", true)).findViewById(R.id.btn_general_phone).performClick();
		}
		// The six messages stay queued until the main looper runs.
		ShadowLooper.idleMainLooper();
		int[] codes = new int[posted.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = posted.get(i).what;
		}
		assertEquals("[6, 7, 2, 1, 9, 10]", Arrays.toString(codes));
		// Index 4 is flag "2"'s free button, which posts the dialled number itself as obj rather
		// than the contact.
		assertEquals("13800000004", posted.get(4).obj);
	}

	@Test
	public void minutesLeftAreRoundedToTheNearestMinute() {
		UserInfo user = signIn("13800000005");
		Activity home = HomeFragmentActivity.getInstance();
		// 89 seconds is about 1.48 minutes and rounds to 1; 90 is exactly 1.5 and rounds up to 2.
		user.setLeftTime("89");
		assertEquals("通话时长还剩 1 分钟", text(root(chooser(home, null, "2", "10086", true)), R.id.tv_tonghuashichang));
		user.setLeftTime("90");
		assertEquals("通话时长还剩 2 分钟", text(root(chooser(home, null, "2", "10086", true)), R.id.tv_tonghuashichang));
	}

	@Test
	public void freeCallIsRefusedForOwnBadAndEmergencyNumbers() {
		UserInfo user = signIn("13800000006");
		Activity home = HomeFragmentActivity.getInstance();
		// Calling one's own number disables the free call; with no contact, the name shows as 未知.
		Button free = (Button) root(chooser(home, null, "2", "13800000006", true)).findViewById(R.id.btn_free_phone);
		assertFalse(free.isEnabled());
		assertEquals("不支持拨打自己号码", free.getText().toString());
		assertEquals("未知 13800000006", text(free.getRootView(), R.id.tv_nickname));
		// A number with '#', passed with isCall false, is refused as a bad format.
		free = (Button) root(chooser(home, null, "2", "12#3", false)).findViewById(R.id.btn_free_phone);
		assertFalse(free.isEnabled());
		assertEquals("免费电话  不支持错误格式号码", free.getText().toString());
		assertTrue(root(chooser(home, null, "2", "13900000000", true)).findViewById(R.id.btn_free_phone).isEnabled());

		// the numbers the callers let through to a free call
		assertTrue(com.yl.axdh.utils.PhoneNumUtil.canCall("13900000000"));
		// A leading 86 on a mobile number is accepted.
		assertTrue(com.yl.axdh.utils.PhoneNumUtil.canCall("8613900000000"));
		assertTrue(com.yl.axdh.utils.PhoneNumUtil.canCall("01012345678"));
		assertTrue("the area code again inside the number", com.yl.axdh.utils.PhoneNumUtil.canCall("01062010123"));
		assertTrue(com.yl.axdh.utils.PhoneNumUtil.canCall("075512345678"));
		// Ten digits, a short service number, a '*' prefix and a too-short landline are all
		// refused.
		assertFalse(com.yl.axdh.utils.PhoneNumUtil.canCall("1390000000"));
		assertFalse(com.yl.axdh.utils.PhoneNumUtil.canCall("10086"));
		assertFalse(com.yl.axdh.utils.PhoneNumUtil.canCall("*13900000000"));
		assertFalse(com.yl.axdh.utils.PhoneNumUtil.canCall("0101234"));
		// The place is looked up from a seven-digit prefix; every call here passes 0 as the second
		// argument.
		assertEquals("中国移动", com.yl.axdh.utils.Compare.getGuiShuDi("1380000", 0));
		assertEquals("深圳", com.yl.axdh.utils.Compare.getGuiShuDi("0755123", 0));
		assertEquals("未知", com.yl.axdh.utils.Compare.getGuiShuDi("1000000", 0));
		assertTrue(com.yl.axdh.utils.EmergencyCalls.isEmergencyCalls("110"));
		// The emergency list counts service numbers such as 10086 as well as 110.
		assertTrue(com.yl.axdh.utils.EmergencyCalls.isEmergencyCalls("10086"));
		assertFalse(com.yl.axdh.utils.EmergencyCalls.isEmergencyCalls("13900000000"));
	}

	// ---- 2. the call-back call ----

	private HBCallDialogActivity callBack(String number, String name) {
		// The screen reads the number and name from these extras.
		Intent i = new Intent(app, HBCallDialogActivity.class).putExtra("callNumber", number).putExtra("callName", name);
		return Robolectric.buildActivity(HBCallDialogActivity.class, i).setup().get();
	}

	@Test
	public void callBackGoesThroughTheServerAndStoresTheMinutesLeft() {
		UserInfo user = signIn("13800000011");
		// The fake server answers this user with 600 seconds left.
		server.putLeftTime("13800000011", 600);
		ContactCache.getInstance().setContactCache(new ArrayList<Contacts>(Arrays.asList(new Contacts("9", "王五", "13700000009"))));
		new SharePreferenceUtil(app).putString(user.getUserId() + "-1", "f1%我正在用免费电话呼叫您");
		HBCallDialogActivity call = callBack("13900000022", "李四");
		View screen = call.getWindow().getDecorView();
		assertEquals("李四", text(screen, R.id.call_name));
		assertEquals("13900000022", text(screen, R.id.call_phone));
		// Reads the activity's private player by name; it plays because the ring switch was left
		// on.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(call, "mMediaPlayer")).isPlaying());
		DBService db = DBService.getInstance(app);
		// The minutes arrive asynchronously: the database copy is polled, then the cached USER is
		// checked to hold the same value.
		waitFor(() -> "600".equals(db.selectUserInfo().getLeftTime()));
		assertEquals(Arrays.asList("13900000022"), server.callsOf("13800000011"));
		assertEquals("600", Constants.CacheConstants.USER.getLeftTime());
		// The call is logged with the name and number it was placed with.
		ContactCallLog free = db.selectAllCalllogExpand().get(0);
		assertEquals("李四 13900000022", free.getName() + " " + free.getNumber());
		waitFor(() -> server.flashesTo("13900000022").size() == 1);
		assertEquals("我正在用免费电话呼叫您", server.flashesTo("13900000022").get(0));

		// The hang-up control closes the screen.
		call.findViewById(R.id.rl_called_gd).performClick();
		assertTrue(call.isFinishing());
	}

	@Test
	public void callBackWithNoMinutesIsRefusedAndRingsOnlyWhenOn() {
		UserInfo user = signIn("13800000012");
		// With the ring switch off, no player is created.
		new SharePreferenceUtil(app).putBoolean(user.getUserId() + "b_ring_status", false);
		HBCallDialogActivity call = callBack("13900000023", "");
		assertNull(ReflectionHelpers.getField(call, "mMediaPlayer"));
		// An empty name shows as 未知.
		assertEquals("未知", text(call.getWindow().getDecorView(), R.id.call_name));
		// No left time was put on the server for this user, so a no-minutes dialog appears, no
		// call is placed and nothing is logged; the log query gives null when empty.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(visibleText(root(ShadowDialog.getLatestDialog())).contains("免费通话时长已用完"));
		assertTrue(server.callsOf("13800000012").isEmpty());
		assertNull(DBService.getInstance(app).selectAllCalllogExpand());
	}

	@Test
	public void callBackShowsTheUsersCallPictureOrTheDefault() throws Exception {
		UserInfo user = signIn("13800000013");
		// 60 seconds, enough for the call to go ahead.
		server.putLeftTime("13800000013", 60);
		HBCallDialogActivity call = callBack("13900000024", "赵六");
		waitFor(() -> call.findViewById(R.id.iv_bg).getBackground() != null);
		// With no picture of the user's own, the default background is used and the picture view
		// is hidden.
		assertEquals(R.drawable.call_dialog_bg2, resId(call.findViewById(R.id.iv_bg)));
		assertEquals(View.GONE, call.findViewById(R.id.iv_src).getVisibility());

		File pic = File.createTempFile("callpic", ".png");
		LdxFreeCall bean = new LdxFreeCall();
		bean.setCurrentUserId(user.getUserId());
		bean.setLocalPath(pic.getPath());
		bean.setServerPath("");
		bean.setIsUserCallPic("1");
		// A row marked as the user's own picture, pointing at an existing file, makes the next
		// screen show it.
		DBService.getInstance(app).updataLdxFreeCall(user.getUserId(), bean);
		HBCallDialogActivity withPic = callBack("13900000024", "赵六");
		assertEquals(View.VISIBLE, withPic.findViewById(R.id.iv_src).getVisibility());
	}

	// ---- 3. the free call over the network ----

	@Test
	public void freeCallDialsShowsItsStatesAndHangsUp() {
		signIn("13800000021");
		// The contact's number contains spaces; the screen shows it without them.
		Intent i = new Intent(app, CallDialogActivity.class).putExtra("type", "0")
				.putExtra("contact", new Contacts("3", "张三", "138 0000 0031"));
		CallDialogActivity call = Robolectric.buildActivity(CallDialogActivity.class, i).setup().get();
		View screen = call.getWindow().getDecorView();
		assertEquals("张三", text(screen, R.id.call_name));
		assertEquals("13800000031", text(screen, R.id.call_phone));
		// The state text reads 通话中 straight after setup.
		assertEquals("通话中", text(screen, R.id.tv_call_state));
		call.findViewById(R.id.btn_hangup).performClick();
		assertTrue(call.isFinishing());
		// After the screen finishes, the hang-up callback still runs and sets the end text.
		ShadowLooper.idleMainLooper();
		assertEquals("通话结束", text(screen, R.id.tv_call_state));
	}

	@Test
	public void freeCallTakesACallLogOrANumberAndCallsFriendsByAccount() {
		signIn("13800000022");
		ContactCallLog log = new ContactCallLog();
		log.setNumber("010-1234 5678");
		// Type "1" takes a call log; its "010-1234 5678" is shown as "01012345678".
		Intent i = new Intent(app, CallDialogActivity.class).putExtra("type", "1").putExtra("contactcallLog", log);
		View screen = Robolectric.buildActivity(CallDialogActivity.class, i).setup().get().getWindow().getDecorView();
		assertEquals("未知", text(screen, R.id.call_name));
		assertEquals("01012345678", text(screen, R.id.call_phone));
		// Type "2" takes a bare number.
		i = new Intent(app, CallDialogActivity.class).putExtra("type", "2").putExtra("phone_number", "13900000032");
		screen = Robolectric.buildActivity(CallDialogActivity.class, i).setup().get().getWindow().getDecorView();
		assertEquals("13900000032", text(screen, R.id.call_phone));

		MessageBean friend = new MessageBean();
		friend.setToUserNikeName("小美");
		friend.setToUserYZXClient("c8001");
		// For a friend the second line shows sex and age: sex "1" with age "23" reads 女 23岁.
		i = new Intent(app, XYCallDialogActivity.class).putExtra("messagebean", friend).putExtra("age", "23")
				.putExtra("sex", "1");
		screen = Robolectric.buildActivity(XYCallDialogActivity.class, i).setup().get().getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		assertEquals("小美", text(screen, R.id.call_name));
		assertEquals("女 23岁", text(screen, R.id.call_phone));
		assertEquals("通话中", text(screen, R.id.tv_call_state));

		friend.setToUserYZXClient(null);
		screen = Robolectric.buildActivity(XYCallDialogActivity.class, i).setup().get().getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		// With no account set on the friend, the dial fails.
		assertEquals("呼叫失败", text(screen, R.id.tv_call_state));
	}

	// ---- 4. the VoIP test screen ----

	/** what the VoIP cloud reports, in order */
	static class StateLog implements CallStateListener {
		/**
		 * Filled in the order the callbacks arrive.
		 */
		final List<String> states = new ArrayList<String>();

		/**
		 * Only these four callbacks are recorded; the rest do nothing.
		 */
		public void onAlerting(String id) { states.add("alerting"); }
		public void onAnswer(String id) { states.add("answer"); }
		public void onDialFailed(String id, UcsReason r) { states.add("failed"); }
		public void onHangUp(String id, UcsReason r) { states.add("hangup"); }
		public void onCallBackSuccess() {}
		public void onChatRoomIncomingCall(String a, String b, String c, String d, String e) {}
		public void onChatRoomModeConvert(String a) {}
		public void onChatRoomState(String a, ArrayList m) {}
		public void onConferenceModeConvert(String a) {}
		public void onConferenceState(String a, ArrayList m) {}
		public void onDTMF(int key) {}
		public void onIncomingCall(String a, String b, String c, String d, String e) {}
	}

	@Test
	public void voipScreenDialsAnOnlineAccountAnswersAndHangsUpOnClose() {
		StateLog log = new StateLog();
		// Added before the screen starts so callbacks during setup are caught; removed in finally
		// because the listener list is static and would reach later tests.
		UCSCall.addCallStateListener(log);
		try {
			Intent i = new Intent(app, CallActivity.class).putExtra("clentAccount", "c9001").putExtra("clentPwd", "p");
			ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, i).setup();
			View answer = screen.get().findViewById(R.id.btn_answer);
			assertEquals(View.VISIBLE, answer.getVisibility());
			ShadowLooper.idleMainLooper();
			// Dialling an online account gives alerting and then answer after the looper runs.
			assertEquals("[alerting, answer]", log.states.toString());
			answer.performClick();
			// Tearing the screen down hangs up, after the answer the click added.
			screen.pause().stop().destroy();
			ShadowLooper.idleMainLooper();
			assertEquals("[alerting, answer, answer, hangup]", log.states.toString());

			// A static flag, restored in finally so later tests see users online again.
			UCSMessage.usersOnline = false;
			i.putExtra("call", "1");
			CallActivity offline = Robolectric.buildActivity(CallActivity.class, i).setup().get();
			assertEquals(View.GONE, offline.findViewById(R.id.btn_answer).getVisibility());
			ShadowLooper.idleMainLooper();
			// The count stays at four: nothing new was recorded.
			assertEquals("an off-line account is not dialled", 4, log.states.size());
		} finally {
			UCSMessage.usersOnline = true;
			UCSCall.removeCallStateListener(log);
		}
	}

	// ---- 5. the default call mode ----

	@Test
	public void defaultCallModeTicksTheSavedModeAndSavesTheTappedOne() {
		UserInfo user = signIn("13800000041");
		SharePreferenceUtil prefs = new SharePreferenceUtil(app);
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		assertEquals("总是询问", text(settings.getWindow().getDecorView(), R.id.tv_current_fangshi));
		// The default mode is stored as "0" under the id plus "MORENHUJIAOFANGSHI" and shown as
		// 总是询问.
		assertEquals("0", prefs.getString(user.getUserId() + "MORENHUJIAOFANGSHI", null));
		settings.findViewById(R.id.rl_hujiaofangshi).performClick();
		View dialog = root(ShadowDialog.getLatestDialog());
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_zongshixunwen)).isChecked());
		// Tapping the free-call row stores "1" and updates the label.
		dialog.findViewById(R.id.rl_mianfeidianhua).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1", prefs.getString(user.getUserId() + "MORENHUJIAOFANGSHI", null));
		assertEquals("只使用免费电话拨打", text(settings.getWindow().getDecorView(), R.id.tv_current_fangshi));
		// Reopening the chooser ticks the saved mode and no longer the default.
		settings.findViewById(R.id.rl_hujiaofangshi).performClick();
		dialog = root(ShadowDialog.getLatestDialog());
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_mianfeidianhua)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.cb_zongshixunwen)).isChecked());
	}

	// ---- 6. call settings, reminders and the caches ----

	@Test
	public void callSettingsAndRemindersFlipTheirSwitchesPerUser() {
		UserInfo user = signIn("13800000051");
		SharePreferenceUtil prefs = new SharePreferenceUtil(app);
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_call).performClick();
		Activity calls = next();
		assertTrue(calls instanceof CallSettingActivity);
		// Each switch starts open and closes after one click; the keys below follow the same
		// order.
		int[] buttons = { R.id.btn_4g_state, R.id.btn_2g_state, R.id.btn_ring, R.id.btn_fangshi };
		for (int id : buttons) {
			assertEquals(R.drawable.setting_open_bg, resId(calls.findViewById(id)));
			calls.findViewById(id).performClick();
			assertEquals(R.drawable.setting_close_bg, resId(calls.findViewById(id)));
		}
		for (String key : new String[] { "b_4g_status", "b_2g_status", "b_ring_status", "b_hujiao_status" }) {
			// The default passed is true, so false shows the value was written.
			assertFalse(key, prefs.getBoolean(user.getUserId() + key, true));
		}
		// A second click turns the ring back on.
		calls.findViewById(R.id.btn_ring).performClick();
		assertTrue(prefs.getBoolean(user.getUserId() + "b_ring_status", false));
		// A fresh screen reads its state from the preferences.
		Activity again = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
		assertEquals(R.drawable.setting_close_bg, resId(again.findViewById(R.id.btn_4g_state)));
		assertEquals(R.drawable.setting_open_bg, resId(again.findViewById(R.id.btn_ring)));

		settings.findViewById(R.id.btn_message).performClick();
		Activity remind = next();
		assertTrue(remind instanceof MessageToRemindActivity);
		// Only the sound switch changes; the message switch keeps its default.
		remind.findViewById(R.id.btn_sound_state).performClick();
		assertEquals(R.drawable.setting_close_bg, resId(remind.findViewById(R.id.btn_sound_state)));
		assertFalse(prefs.getBoolean(user.getUserId() + "sound_state", true));
		assertTrue(prefs.getBoolean(user.getUserId() + "msg_state", true));
	}

	private File cacheFile(String folder, String name) throws Exception {
		File dir = new File(folder);
		dir.mkdirs();
		File f = new File(dir, name);
		// 1536 bytes is exactly 1.5 KB, shown as "1.50KB".
		java.nio.file.Files.write(f.toPath(), new byte[1536]);
		return f;
	}

	@Test
	public void clearingTheCachesAsksAgainBeforeTheVideos() throws Exception {
		signIn("13800000052");
		File img = cacheFile(Constants.FolderConstants.TITLE_FOLDER, "a.png");
		File video = cacheFile(Constants.FolderConstants.COLOR_RING_FOLDER, "b.mp4");
		File voice = cacheFile(Constants.FolderConstants.VOICE_PATH, "c.aac");
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_cleancache).performClick();
		View dialog = root(ShadowDialog.getLatestDialog());
		// Only the image folder's file counts toward the image size.
		assertEquals("1.50KB", text(dialog, R.id.tv_img));
		((CheckBox) dialog.findViewById(R.id.cbx_img)).setChecked(true);
		assertEquals(R.drawable.icon_chked, resId(dialog.findViewById(R.id.cbx_img)));
		// With only images ticked, only the image file goes.
		dialog.findViewById(R.id.alert_dialog_sure).performClick();
		waitFor(() -> !img.exists());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(video.exists() && voice.exists());

		settings.findViewById(R.id.btn_cleancache).performClick();
		dialog = root(ShadowDialog.getLatestDialog());
		((CheckBox) dialog.findViewById(R.id.cbx_video)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.cbx_voice)).setChecked(true);
		// Ticking videos makes the app ask first; nothing is deleted until 清理 is pressed.
		dialog.findViewById(R.id.alert_dialog_sure).performClick();
		assertTrue("asks first", video.exists());
		clickInDialog("清理");
		waitFor(() -> !video.exists() && !voice.exists());
	}

	// ---- 7. flash messages ----

	@Test
	public void flashGoesOnceADayANumberWithTheTemplateThatApplies() {
		String uid = signIn("13800000061").getUserId();
		SharePreferenceUtil prefs = new SharePreferenceUtil(app);
		// "-1" holds the stranger template and "-2" the one for contacts with no group.
		prefs.putString(uid + "-1", "f1%陌生人您好");
		prefs.putString(uid + "-2", "f2%未分组您好");
		ContactCache.getInstance().setContactCache(new ArrayList<Contacts>(
				Arrays.asList(new Contacts("5", "同事", "13700000005"), new Contacts("6", "朋友", "13700000006"))));
		DBService db = DBService.getInstance(app);
		Group group = new Group();
		group.setUserId(uid);
		group.setGroupName("同事");
		group.setFlashSignalId("f3");
		group.setFlashSignalContent("同事您好");
		// Contact "5" joins a group with its own template, which wins over the ungrouped one.
		db.insertGroup(group);
		ContactsExpandInfo info = new ContactsExpandInfo();
		info.setContactId("5");
		info.setGroupId(group.getGroupId());
		db.insertContactsExpandInfo(uid, info);

		SendFlashUtils flash = new SendFlashUtils(app);
		String today = TimeUtil.getCurrentYearMonthDay();
		// Each send is awaited until its log carries today's date, so the next does not overlap
		// it; the three numbers are a stranger, a grouped contact and an ungrouped one.
		for (String number : new String[] { "13900000061", "13700000005", "13700000006" }) {
			flash.sendFlash(app, number);
			waitFor(() -> db.selectFlashLog(uid, number) != null && today.equals(db.selectFlashLog(uid, number).getSendTime()));
		}
		assertEquals(Arrays.asList("陌生人您好"), server.flashesTo("13900000061"));
		assertEquals(Arrays.asList("同事您好"), server.flashesTo("13700000005"));
		assertEquals(Arrays.asList("未分组您好"), server.flashesTo("13700000006"));

		flash.sendFlash(app, "13900000061");
		flash.sendFlash(app, "01012345678");
		prefs.putBoolean(uid + "FLASH_SIGNAL_IS_USED", false);
		flash.sendFlash(app, "13900000062");
		prefs.putBoolean(uid + "FLASH_SIGNAL_IS_USED", true);
		flash.sendFlash(app, "13900000063");
		// The last send is the one awaited; the checks after it expect nothing more for the
		// others.
		waitFor(() -> server.flashesTo("13900000063").size() == 1);
		assertEquals("once a day", 1, server.flashesTo("13900000061").size());
		assertTrue("only to mobiles", server.flashesTo("01012345678").isEmpty());
		assertTrue("switched off", server.flashesTo("13900000062").isEmpty());
	}

	// ---- 8. flash templates ----

	@Test
	public void newTemplateGoesForReviewAndTheListsShowIt() {
		UserInfo user = signIn("13800000071");
		Activity add = Robolectric.buildActivity(AddFlashSignalModelActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_name)).setText("晚安");
		((EditText) add.findViewById(R.id.et_content)).setText("下班了，回电话");
		// The counter shows the content's 7 characters against 60.
		assertEquals("7/60", text(add.getWindow().getDecorView(), R.id.tv_count));
		add.findViewById(R.id.btn_save).performClick();
		// Waits for the progress dialog to give way to the result dialog.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		clickInDialog("关闭");
		assertTrue(add.isFinishing());
		// Result code 1001 with isAddRefresh tells the caller to reload its list.
		assertEquals(1001, shadowOf(add).getResultCode());
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("isAddRefresh", false));

		// The fake server keeps each template as JSON.
		FlashSignal mine = new Gson().fromJson(server.flashSignalsOf(user.getUserId()).get(0), FlashSignal.class);
		FlashSignal rejected = new FlashSignal();
		rejected.setId("r1");
		rejected.setName("旧的");
		rejected.setStatus("2");
		// Marks the new template as in use under "-1", in the id%text form.
		new SharePreferenceUtil(app).putString(user.getUserId() + "-1", mine.getId() + "%下班了，回电话");
		FlashSinalUserdefinedAdapter list = new FlashSinalUserdefinedAdapter(add, user, Arrays.asList(mine, rejected), null, 1);
		View row = list.getView(0, null, null);
		// A new template shows 审核中; status "2" shows 被驳回, and only the template in use shows the
		// mark.
		assertEquals("晚安 审核中", text(row, R.id.tv_model_name) + " " + text(row, R.id.tv_state));
		assertEquals("in use", View.VISIBLE, row.findViewById(R.id.iv_state).getVisibility());
		row = list.getView(1, null, null);
		assertEquals("被驳回", text(row, R.id.tv_state));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_state).getVisibility());

		Group group = new Group();
		group.setGroupName("家人");
		FlashSingalGroupAdapter groups = new FlashSingalGroupAdapter(add);
		groups.setList(Arrays.asList(group));
		assertEquals("家人", text(groups.getView(0, null, null), R.id.tv_group_name));
	}

	@Test
	public void templateNameIsOneToEightAndContentOneToSeventyCharacters() {
		UserInfo user = signIn("13800000072");
		Activity add = Robolectric.buildActivity(AddFlashSignalModelActivity.class).setup().get();
		// Seventy copies of 字.
		String seventy = new String(new char[70]).replace('\0', '字');
		// In order: an empty name, a nine-character name, content of only spaces, and 71
		// characters; each is refused with its toast.
		String[][] refused = { { "", "内容", "闪信名称不能为空" }, { "一二三四五六七八九", "内容", "闪信名称不能超过8字" },
				{ "名称", "  ", "闪信内容不能为空" }, { "名称", seventy + "多", "闪信内容不能超过70字" } };
		for (String[] r : refused) {
			((EditText) add.findViewById(R.id.et_name)).setText(r[0]);
			((EditText) add.findViewById(R.id.et_content)).setText(r[1]);
			add.findViewById(R.id.btn_save).performClick();
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		((EditText) add.findViewById(R.id.et_name)).setText("一二三四五六七八");
		((EditText) add.findViewById(R.id.et_content)).setText(seventy);
		// Seventy characters set off the counter's 60-character warning toast, yet the save below
		// still goes through.
		assertEquals("闪信内容不得超过60字...", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.btn_save).performClick();
		waitFor(() -> server.flashSignalsOf(user.getUserId()).size() == 1);
		// A new template is stored on the server with status "0".
		assertEquals("0", server.flashSignalsOf(user.getUserId()).get(0).getAsJsonObject().get("status").getAsString());
	}
}
