/*
 * Drives the app's call watching under Robolectric. phone() sets the shadow call state and sends
 * the system's phone-state broadcast, dial() sends the outgoing-call broadcast, and the app's
 * receivers answer by starting services. Tests either read the queued service intents directly or
 * pass them through deliver(), which creates and runs the services so their overlay windows
 * appear, and then read them back through windows(). The Phone shadow turns endCall and
 * acceptRingingCall into call-state changes, so clicks on an overlay can be checked through
 * tm.getCallState(). noCallYet runs before each test to clear the static call flags and the fake
 * contacts.
 */
package com.yl.axdh;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mmo.custom.ISimpleView;
import com.yl.axdh.bean.BlackListBean;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.ldx.service.CRService;
import com.yl.axdh.ldx.view.FullBgView;
import com.yl.axdh.ldx.view.HalfBgView;
import com.yl.axdh.ldx.view.HalfVideoView;
import com.yl.axdh.receiver.PhoneStateReceiver;
import com.yl.axdh.service.PhoneStateMultimediaService;
import com.yl.axdh.service.PhoneStateService;
import com.yl.axdh.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** call watching and the call show over incoming calls */
@Config(shadows = CallWatchTest.Phone.class)
public class CallWatchTest extends AppTestBase {
	/**
	 * Keyed by service class name, so deliver() reuses one controller per class across start
	 * commands within a test; JUnit builds a new test instance per test, so the map starts empty
	 * each time.
	 */
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	/**
	 * Set in noCallYet; tests read the call state through it after hang-up and answer clicks.
	 */
	private TelephonyManager tm;

	/** the phone ends and answers a call through Robolectric's telephony state */
	@Implements(TelecomManager.class)
	public static class Phone extends ShadowTelecomManager {
		/**
		 * Reports success and only moves the shadow state to idle; no broadcast follows, so the
		 * app's receivers hear of it only if a test then calls phone().
		 */
		@Implementation
		public boolean endCall() {
			state(CALL_STATE_IDLE);
			return true;
		}

		/**
		 * As with endCall, only the state changes to off-hook; nothing is broadcast.
		 */
		@Implementation
		protected void acceptRingingCall() {
			state(CALL_STATE_OFFHOOK);
		}

		/**
		 * Static so both implementations share it; it fetches the TelephonyManager from the
		 * running application on every call, the same instance the tests read through tm.
		 */
		private static void state(int state) {
			Context app = RuntimeEnvironment.getApplication();
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		}
	}

	/**
	 * The statics reset here outlive a single test, so a leftover outgoing number or app-placed
	 * flag from an earlier test would change which branch the receiver takes. FakeContacts is
	 * registered under the real contacts authority so caller-name lookups read ROWS.
	 */
	@Before
	public void noCallYet() {
		PhoneStateReceiver.callOutPhoneNum = null;
		Constants.Constant.CALL_OUT_PHONE_NUM = null;
		Constants.Constant.IS_APP_SENDED = false;
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		FakeContacts.ROWS.clear();
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
	}

	/** the call state changes and the phone broadcasts it, as the system does */
	static void phone(int state, String number) {
		Context app = RuntimeEnvironment.getApplication();
		// The shadow state is set before the broadcast, so a receiver that asks TelephonyManager
		// agrees with the broadcast's extra.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
		// Indexed by the state constant, which relies on IDLE, RINGING and OFFHOOK being 0, 1 and
		// 2; CALL_STATE_RINGING, for example, picks EXTRA_STATE_RINGING.
		String[] names = { TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING,
				TelephonyManager.EXTRA_STATE_OFFHOOK };
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, names[state]).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Delivers the broadcast and anything it posts before returning, so the caller can assert
		// at once.
		ShadowLooper.idleMainLooper();
	}

	private void dial(String number) {
		// The broadcast the system raises when a call is placed; the receiver keeps the dialled
		// number in Constants.Constant.CALL_OUT_PHONE_NUM.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		ShadowLooper.idleMainLooper();
	}

	/** runs the services the app started as the system does: one instance a class until it stops itself */
	private void deliver() throws Exception {
		Intent intent;
		// Polls until the started-service queue is empty, so services that a startCommand itself
		// starts are also run, in the order they were started.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = running.get(name);
			// A controller is rebuilt when none exists or when the service stopped itself, as a
			// stopped service is created afresh on its next start; otherwise the same instance
			// gets another onStartCommand, as a running service would.
			if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				running.put(name, service);
			}
			// withIntent swaps in this start's intent so a reused service sees the new extras; the
			// start id is 1 every time.
			service.withIntent(intent).startCommand(0, 1);
		}
		// Runs handlers the services posted, such as adding or removing windows.
		ShadowLooper.idleMainLooper();
	}

	/** the windows on the screen */
	private static List<View> windows() {
		ShadowLooper.idleMainLooper(); // a window goes once its removal has run
		// Lists the views added through the window manager, so the overlays the services add are
		// counted here.
		return WindowManagerGlobal.getInstance().getWindowViews();
	}

	private boolean broadcast(String action) {
		// Scans every broadcast sent so far in the test, so this answers whether the action was
		// ever sent, not whether it was sent since the last check.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static String text(View window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	private String file(String name) throws Exception {
		// Writes a real three-byte file in the app's files dir so the local path exists;
		// aMissingFileIsDownloadedInsteadOfShown points a row at a path never written, to take the
		// other branch.
		File file = new File(app.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file.getPath();
	}

	/** the call show stored for the user, as the catalogue stores the one set */
	private ColorRingBean ring(UserInfo user, String type, String picType, String localPath) {
		ColorRingBean ring = new ColorRingBean();
		ring.setCurrentUserId(user.getUserId());
		// The id is built from type and picType, so type "2" with picType "1" gives "r21" and the
		// rows a test adds stay distinct; a null picType gives "r1null".
		ring.setColorRingId("r" + type + picType);
		ring.setColorRingType(type);
		ring.setPicType(picType);
		ring.setLocalPath(localPath);
		// Returns what insertColorRing gives back; tests use its id to delete the row later.
		return DBService.getInstance(app).insertColorRing(ring);
	}

	// ---- 1. watch calls ----

	@Test
	public void ringingStartsTheCallShowAndTellsTheAppOffHookAndIdleEndIt() {
		signIn("13800000201", "123456");
		// The number arrives formatted; the extra checked below shows "+86 138-0000-0202" reaching
		// the service as "13800000202".
		phone(CALL_STATE_RINGING, "+86 138-0000-0202");
		// deliver() is not called, so the intents stay queued and are read in the order the
		// receiver started them: CRService first, then PhoneStateService.
		Intent show = shadowOf(app).getNextStartedService();
		assertEquals(CRService.class.getName(), show.getComponent().getClassName());
		assertEquals(1002, show.getIntExtra("numtype", 0));
		assertEquals("13800000202", show.getStringExtra("callOutPhoneNum"));
		assertTrue(broadcast("com.yl.in.call.action"));
		assertEquals("and the theme's call screen", PhoneStateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		phone(CALL_STATE_OFFHOOK, null);
		assertEquals(1004, shadowOf(app).getNextStartedService().getIntExtra("numtype", 0));
		// Drops the second intent started on off-hook, which this test does not check.
		shadowOf(app).getNextStartedService();
		phone(CALL_STATE_IDLE, null);
		assertEquals(1003, shadowOf(app).getNextStartedService().getIntExtra("numtype", 0));
	}

	@Test
	public void anOutgoingCallIsRecordedAndOneTheAppDidNotPlaceGetsTheFlashMessage() {
		String uid = signIn("13800000211", "123456").getUserId();
		// The key is the user id plus "-1". The value holds the template id before '%' and the
		// text after it, and only the text is sent, as the later assertion shows.
		new SharePreferenceUtil(app).putString(uid + "-1", "f1%陌生人您好");
		// The cache holds a different number, so the dialled one is a stranger and gets the "-1"
		// template.
		ContactCache.getInstance().setContactCache(new ArrayList<Contacts>(Arrays.asList(new Contacts("5", "同事", "13700000005"))));
		dial("13900000212");
		assertEquals("13900000212", Constants.Constant.CALL_OUT_PHONE_NUM);
		phone(CALL_STATE_OFFHOOK, null);
		phone(CALL_STATE_IDLE, null);
		// The flash goes out asynchronously after the call ends, so the fake server is polled.
		waitFor(() -> server.flashesTo("13900000212").size() == 1);
		assertEquals("陌生人您好", server.flashesTo("13900000212").get(0));
		// Going idle clears the stored outgoing number.
		assertNull(Constants.Constant.CALL_OUT_PHONE_NUM);

		Constants.Constant.IS_APP_SENDED = true; // the app placed this one
		dial("13900000213");
		phone(CALL_STATE_OFFHOOK, null);
		phone(CALL_STATE_IDLE, null);
		// Idle resets the flag, and no flash goes to a call the app placed itself.
		assertFalse(Constants.Constant.IS_APP_SENDED);
		assertTrue(server.flashesTo("13900000213").isEmpty());
	}

	@Test
	public void aBlacklistedCallerIsEndedWithNoCallShow() {
		signIn("13800000221", "123456");
		BlackListBean black = new BlackListBean();
		black.setName("推销");
		black.setPhoneNumner("13900000222");
		DBService.getInstance(app).insertBlackList(black);
		phone(CALL_STATE_RINGING, "13900000222");
		// Ringing from a blacklisted number made the app call endCall, which the Phone shadow
		// turns into idle, and nothing was started or broadcast.
		assertEquals(CALL_STATE_IDLE, tm.getCallState());
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(broadcast("com.yl.in.call.action"));
	}

	@Test
	public void noCallShowStartsWithoutAUserOrWithTheSwitchOff() {
		// No user is signed in yet.
		phone(CALL_STATE_RINGING, "13900000231");
		assertNull(shadowOf(app).getNextStartedService());
		String uid = signIn("13800000231", "123456").getUserId();
		// The per-user switch key is the id followed by "b_isstart_ldx".
		new SharePreferenceUtil(app).putBoolean(uid + "b_isstart_ldx", false);
		// Returns to idle so the second ringing, like the first, starts from no call.
		phone(CALL_STATE_IDLE, null);
		phone(CALL_STATE_RINGING, "13900000231");
		assertNull(shadowOf(app).getNextStartedService());
	}

	// ---- 2. the call show over incoming calls ----

	@Test
	public void aRingingCallPutsUpTheStoredCallShowAndHangingUpRemovesIt() throws Exception {
		UserInfo user = signIn("13800000241", "123456");
		// Type "2" with picType "1" is the full-screen picture show.
		ring(user, "2", "1", file("full.png"));
		// A separate type "3" row carries the head sign shown in tv_sign.
		ColorRingBean sign = new ColorRingBean();
		sign.setCurrentUserId(user.getUserId());
		sign.setColorRingType("3");
		sign.setHeadSign("开心每一天");
		DBService.getInstance(app).insertColorRing(sign);
		// The row's number equals the caller's once "+86" and the dashes are removed, so the
		// window shows the contact's name.
		FakeContacts.ROWS.add(new Object[] { "1", "张三", "13800000242", "11" });

		phone(CALL_STATE_RINGING, "+86 138-0000-0242");
		deliver();
		assertEquals(1, windows().size());
		View window = windows().get(0);
		assertEquals("张三", text(window, R.id.tv_name));
		assertEquals("13800000242", text(window, R.id.tv_phone));
		// The place comes from the number's prefix, the same lookup CallsTest checks for
		// "1380000".
		assertEquals("中国移动", text(window, R.id.tv_place));
		assertEquals("开心每一天", text(window, R.id.tv_sign));

		// The hang-up button calls endCall; the shadow sets idle and the window goes without any
		// phone() broadcast.
		window.findViewById(R.id.btn_guanduan).performClick();
		assertEquals(CALL_STATE_IDLE, tm.getCallState());
		assertTrue(windows().isEmpty());
	}

	@Test
	public void closeAndAnswerOnTheFullViewRemoveIt() throws Exception {
		ring(signIn("13800000245", "123456"), "2", "1", file("full.png"));
		phone(CALL_STATE_RINGING, "13900000246");
		deliver();
		// Close only takes the overlay down; the call keeps ringing.
		windows().get(0).findViewById(R.id.btn_close).performClick();
		assertTrue(windows().isEmpty());
		assertEquals(CALL_STATE_RINGING, tm.getCallState());

		// Ringing again brings up a new window.
		phone(CALL_STATE_RINGING, "13900000246");
		deliver();
		windows().get(0).findViewById(R.id.btn_jieting).performClick();
		assertTrue(windows().isEmpty());
		// The answer reaches acceptRingingCall asynchronously, hence the poll.
		waitFor(() -> tm.getCallState() == CALL_STATE_OFFHOOK);
	}

	@Test
	public void theStoredTypePicksTheWindowAndOffHookRemovesIt() throws Exception {
		UserInfo user = signIn("13800000251", "123456");
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// type "1" a half-screen video (first choice), type "2" by picType: "2" half, "1" full screen
		Object[][] cases = { { "1", null, HalfVideoView.class, width - 60 }, { "2", "2", HalfBgView.class, width - 60 },
				{ "2", "1", FullBgView.class, width } };
		// Each case stores a show, rings, then checks the view class inside the window and the
		// window's width: half windows are 60 pixels narrower than the screen, so a 480-pixel-wide
		// screen gives 420.
		for (Object[] c : cases) {
			ColorRingBean ring = ring(user, (String) c[0], (String) c[1], file("show" + c[0] + c[1]));
			phone(CALL_STATE_RINGING, "13900000252");
			deliver();
			assertEquals(1, windows().size());
			ViewGroup window = (ViewGroup) windows().get(0);
			assertEquals(c[2], window.getChildAt(0).getClass());
			assertEquals(c[3], ((WindowManager.LayoutParams) window.getLayoutParams()).width);
			// Only the video type sets CURRENT_VIDEO, and off-hook clears it again.
			assertEquals(c[0].equals("1"), Constants.Constant.CURRENT_VIDEO != null);
			phone(CALL_STATE_OFFHOOK, null);
			deliver();
			assertTrue(windows().isEmpty());
			assertNull(Constants.Constant.CURRENT_VIDEO);
			phone(CALL_STATE_IDLE, null);
			deliver();
			// Deletes this case's row so the next case's stored show is the one picked; each case
			// also uses its own file name.
			DBService.getInstance(app).deleteColorRingById(user.getUserId(), ring.getColorRingId());
		}
	}

	@Test
	public void atMostTwoWindowsAreUp() throws Exception {
		ring(signIn("13800000261", "123456"), "2", "2", file("half.png"));
		// Three ringing numbers with no idle between them; the window count stops at two.
		for (int i = 0; i < 3; i++) {
			phone(CALL_STATE_RINGING, "1390000026" + i);
			deliver();
		}
		assertEquals(2, windows().size());
	}

	@Test
	public void aMissingFileIsDownloadedInsteadOfShown() throws Exception {
		UserInfo user = signIn("13800000265", "123456");
		String path = new File(app.getFilesDir(), "later.png").getPath();
		// The row is stored with a local path that is never written, then put back with a server
		// path, so ringing finds no file, shows nothing, and fetches the three bytes to that path.
		ring(user, "2", "1", path);
		ColorRingBean ring = DBService.getInstance(app).selectColorRingByUidAndTpye(user.getUserId(), "2");
		DBService.getInstance(app).deleteColorRingById(user.getUserId(), ring.getColorRingId());
		ring.setServerPath(server.putFile("later.png", new byte[] { 7, 7, 7 }));
		DBService.getInstance(app).insertColorRing(ring);

		phone(CALL_STATE_RINGING, "13900000266");
		deliver();
		assertTrue(windows().isEmpty());
		waitFor(() -> new File(path).length() == 3);
	}

	// ---- 3. the theme call screen and the multimedia caller card ----

	@Test
	public void aStoreThemeInUseShowsItsCallScreenAndItsRefuseEndsTheCall() throws Exception {
		signIn("13800000271", "123456");
		server.putTheme("T27", "星空", "2015-01-01");
		ThemeStoreTest.download("T27", true);
		phone(CALL_STATE_RINGING, "13900000271");
		deliver();
		// PhoneStateService keeps the theme view in a static field, which is how the test reaches
		// it.
		ISimpleView screen = PhoneStateService.iv;
		// The parent of the call-in view is the root the window manager holds.
		View window = (View) screen.getCallInView().getParent();
		assertTrue(windows().contains(window));
		assertEquals("13900000271", screen.getPhoneView().getText().toString());
		((ViewGroup) screen.getCallInView()).getChildAt(2).performClick(); // 拒接
		assertEquals(CALL_STATE_IDLE, tm.getCallState());
		// The refusal only ended the call; the window goes once the idle broadcast reaches the
		// service.
		phone(CALL_STATE_IDLE, null);
		deliver();
		assertFalse(windows().contains(window));
	}

	@Test
	public void theMultimediaCardShowsTheCallersSignUntilIdle() throws Exception {
		signIn("13800000281", "123456");
		server.putCallShow("13900000282", server.putFile("head.png", new byte[] { 1 }), "有事请留言", "", "");
		// Started directly rather than through a ringing broadcast, with the same extras the
		// receiver sends on ringing.
		app.startService(new Intent(app, PhoneStateMultimediaService.class).putExtra("numtype", 1002)
				.putExtra("callOutPhoneNum", "13900000282"));
		deliver();
		// The card appears only after the caller's show is fetched from the server, so the test
		// polls.
		waitFor(() -> windows().size() == 1);
		assertNotNull(windows().get(0).findViewById(R.id.iv_multimedia_head));
		assertEquals("有事请留言", text(windows().get(0), R.id.tv_multimedia_sign));
		// numtype 1003, the value sent on idle, takes the card down.
		app.startService(new Intent(app, PhoneStateMultimediaService.class).putExtra("numtype", 1003));
		deliver();
		assertTrue(windows().isEmpty());
	}
}
