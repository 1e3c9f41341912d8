/*
 * Robolectric tests that drive the home screen's dial tab through its real views. Each test first
 * fills the fake contact and call-log tables and the fake server, then signs in and builds the
 * home activity through dialTab, or through the start screen in the first test. It then presses
 * keys and rows and reads the results back from adapters, popups, toasts and started intents. The
 * helpers pad, type, history, hits and clearNumber read the home field, so they only work after
 * dialTab or the first test has set it. freeCall and hangUp also pause and resume the shared
 * controller around the call screen.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;
import com.yl.axdh.activity.CallDialogActivity;
import com.yl.axdh.activity.ContactModifyActivity;
import com.yl.axdh.activity.HBCallDialogActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.OrderPageActivity;
import com.yl.axdh.activity.ShowBannerActivity;
import com.yl.axdh.activity.StartAppActivity;
import com.yl.axdh.activity.account.DailytaskActivity;
import com.yl.axdh.activity.account.HelpCenterActivity;
import com.yl.axdh.activity.account.LuckyDrawActivity;
import com.yl.axdh.activity.account.MonthlyPaymentActivity;
import com.yl.axdh.activity.account.XiubiPayActivity;
import com.yl.axdh.activity.ldx.LdxRecommendLikeTagActivity;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.activity.NewContactDetailActivity;
import com.yl.axdh.fragment.BoHaoPanFragment;
import com.yl.axdh.fragment.MyContactsFragment;
import com.yl.axdh.utils.ContactsHelper;
import com.yl.axdh.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** the dial tab: the call history, typing a number, T9 search, calling, the typed number's actions, the ad after a call */
public class DialPadTest extends AppTestBase {
	/**
	 * Set by dialTab, or by the first test, so that later lifecycle steps such as pause().resume()
	 * can re-trigger the tab's reload on resume.
	 */
	private ActivityController<HomeFragmentActivity> controller;
	private HomeFragmentActivity home;
	/**
	 * The signed-in user; its id prefixes the preference keys for the default call mode, and its
	 * phone number is used to dial oneself.
	 */
	private UserInfo user;

	/**
	 * Runs before every test: the phone data is emptied and the static ad flag is reset, because
	 * static state carries over from one test to the next.
	 */
	@Before
	public void phone() {
		ContactsTest.emptyPhone(app);
		// NEED_LOAD_AD is static and is read when the dial tab resumes, so leaving it true would
		// pop an ad into tests that do not expect one.
		Constants.Constant.NEED_LOAD_AD = false;
	}

	/** a signed-in user whose phone has these contacts ("name number"), loaded as the start loads them, at home */
	private View dialTab(String... people) throws Exception {
		user = signIn("13900000000", "secret123");
		// Each "name number" string is split on its single space, so a name must not contain one.
		// For example, at index 0 "Tom 13354000000" becomes the row {"1", "Tom", "13354000000",
		// "11"}. Ids start at 1 and the fourth column at 11, which keeps every row distinct.
		for (int i = 0; i < people.length; i++) {
			String[] p = people[i].split(" ");
			FakeContacts.ROWS.add(new Object[] { "" + (i + 1), p[0], p[1], "" + (i + 11) });
		}
		// Loading runs asynchronously, so the wait below polls until the cache holds exactly as
		// many contacts as were passed in.
		ContactsHelper.getInstance(app).startLoadContacts(null);
		waitFor(() -> ContactCache.getInstance().getContactCache().size() == people.length);
		// setup() takes the activity through create, start and resume, so the dial tab is already
		// showing when pad() looks it up.
		controller = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		home = controller.get();
		return pad();
	}

	/**
	 * The content fragment is looked up again on every call because switching tabs replaces it; a
	 * cached view would go stale.
	 */
	private View pad() {
		return home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content).getView();
	}

	/** presses the keys of the dial pad */
	private void type(String keys) {
		// Each character must have a key view tagged with that same character. A character without
		// one, such as a letter, gets null from findViewWithTag, and performClick then throws.
		for (char c : keys.toCharArray()) {
			pad().findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	private String typed() {
		return ((EditText) pad().findViewById(R.id.phone)).getText().toString();
	}

	/** a call in the phone's call log (name null for a stranger) */
	private static void logCall(String name, String number, long date, int type) {
		// The row id is the table size plus one, so ids grow in insertion order. The fifth column
		// is always 30, and the row's date, not its id, drives the order of the list.
		FakeCallLog.ROWS.add(new Object[] { FakeCallLog.ROWS.size() + 1, name, number, date, 30, type });
	}

	/** the rows of the call history: type and name (or number) */
	private List<String> history() {
		// Rows are built with a null convert view, so each one reflects the adapter's current
		// state rather than a recycled view.
		ListView list = (ListView) pad().findViewById(R.id.lv_ax_tonghua_contact_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(CallsTest.text(row, R.id.tv_calllog_type) + " " + CallsTest.text(row, R.id.tv_calllog_name));
		}
		return rows;
	}

	/**
	 * Opens the history's menu, picks one filter and returns the rows. The wait needs at least one
	 * row, so only filters that match something can be read this way.
	 */
	private String filter(int item) {
		pad().findViewById(R.id.rl_ax_title_bar_left_relativelayout_menu).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		waitFor(() -> !history().isEmpty());
		return history().toString();
	}

	private ListView hits() {
		return (ListView) pad().findViewById(R.id.lv_ax_search_contact_list);
	}

	private List<String> hitNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < hits().getAdapter().getCount(); i++) {
			names.add(((Contacts) hits().getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** the part of a hit's name or number marked as matching */
	private String marked(int position, int id) {
		// The row is built fresh at that position, and the first ForegroundColorSpan is taken as
		// the marked part. A row with no span makes the array access throw.
		View row = hits().getAdapter().getView(position, null, hits());
		Spanned s = (Spanned) ((TextView) row.findViewById(id)).getText();
		ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
		return s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
	}

	private void click(ListView list, int position) {
		// The position is passed as the item id as well, and the main looper is idled so that
		// anything the click posts, such as the call chooser dialog, is in place before the
		// assertions.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** the phone's network: a type of ConnectivityManager and a subtype of TelephonyManager */
	private void network(int type, int subtype) {
		// The shadow's active network replaces whatever the connectivity manager reported before.
		// A TYPE_WIFI network is passed subtype 0, and a TYPE_MOBILE network carries its
		// TelephonyManager generation as the subtype.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
				true, NetworkInfo.State.CONNECTED));
	}

	private void clearNumber() {
		// A long press on the dial bar's delete key empties the whole number, unlike a short
		// press, which removes one character.
		home.findViewById(R.id.btn_bohao_delete).performLongClick();
	}

	// ---- from the start ----

	@Test
	public void fromTheStartAUserTypesCallsAMatchAndSeesTheCallInTheHistory() {
		// This test goes through the start screen instead of dialTab, so the contacts are loaded
		// by the app's own start flow.
		user = signIn("13900000000", "secret123");
		FakeContacts.ROWS.add(new Object[] { "1", "李四", "13500000003", "11" });
		FakeContacts.ROWS.add(new Object[] { "2", "张三", "13800000001", "12" });
		Robolectric.buildActivity(StartAppActivity.class).setup();
		// Two seconds of simulated time pass so the start screen moves on; the intent it started
		// for home is then used to build the activity, so home sees what the start screen passed.
		passTime(2000);
		next();
		Intent toHome = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), toHome.getComponent().getClassName());
		controller = Robolectric.buildActivity(HomeFragmentActivity.class, toHome).setup();
		home = controller.get();
		waitFor(() -> ContactCache.getInstance().getContactCache().size() == 2);
		// On the T9 keypad, 5 and 4 cover the pinyin "li", so only the first contact matches and
		// the chooser then dials its number.
		type("54");
		assertEquals("[李四]", hitNames().toString());
		click(hits(), 0);
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_general_phone).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("tel:13500000003", shadowOf(app).getNextStartedActivity().getDataString());
		logCall("李四", "13500000003", System.currentTimeMillis(), CallLog.Calls.OUTGOING_TYPE);
		// Pausing and resuming stands in for coming back from the dialer; the history reloads the
		// new log row, and the typed number has been cleared.
		controller.pause().resume();
		waitFor(() -> history().contains("呼出 李四"));
		assertEquals("", typed());
	}

	// ---- 1. the call history ----

	@Test
	public void historyMergesThePhonesCallsAndTheFreeCallsNewestFirstAndDeletesARow() throws Exception {
		// The dates are out of insertion order on purpose: the history must sort them as
		// 1400000200000, then 1400000100000, then 1400000000000, newest first.
		logCall("张三", "13800000001", 1400000000000L, CallLog.Calls.INCOMING_TYPE);
		logCall(null, "13500000003", 1400000200000L, CallLog.Calls.OUTGOING_TYPE);
		logCall("张三", "13800000001", 1400000100000L, CallLog.Calls.MISSED_TYPE);
		// This free call goes into the app's own table rather than the phone's log. It is listed
		// ahead of the phone's rows.
		ContactCallLog free = new ContactCallLog();
		free.setName("李四");
		free.setNumber("13700000004");
		DBService db = DBService.getInstance(app);
		db.insertCalllogExpand(free);
		dialTab();
		waitFor(() -> history().size() == 4);
		assertEquals("[免费 李四, 呼出 13500000003, 未接 张三, 呼入 张三]", history().toString());

		ListView list = (ListView) pad().findViewById(R.id.lv_ax_tonghua_contact_list);
		// The row is rebuilt after "more" is clicked; the bottom bar still shows, so the expanded
		// state outlives the view that was clicked.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_calllog_more).performClick();
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_calllog_bottom).getVisibility());
		row.findViewById(R.id.btn_calllog_delete).performClick();
		waitFor(() -> history().size() == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the stranger's call removes its row from the phone's log, so three log rows
		// become two.
		assertEquals(2, FakeCallLog.ROWS.size());

		// Row 0 is now the free call. Deleting it empties the app's table, and
		// selectAllCalllogExpand then returns null rather than an empty list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_calllog_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[未接 张三, 呼入 张三]", history().toString());
		assertNull(db.selectAllCalllogExpand());
	}

	@Test
	public void historyKeepsThePhonesNewestHundredCalls() throws Exception {
		// The calls come one minute apart. Call i has number "135000" + (10000 + i), so i = 100
		// gives 13500010100, the newest call. The list keeps i = 100 down to i = 1 (13500010001),
		// and i = 0 falls off the end.
		for (int i = 0; i < 101; i++) {
			logCall(null, "135000" + (10000 + i), 1400000000000L + i * 60000L, CallLog.Calls.OUTGOING_TYPE);
		}
		dialTab();
		waitFor(() -> history().size() == 100);
		assertEquals("呼出 13500010100", history().get(0));
		assertEquals("呼出 13500010001", history().get(99));
	}

	@Test
	public void filtersShowOneKindOfCallAndClearingAllAsksFirst() throws Exception {
		logCall("张三", "13800000001", 1400000000000L, CallLog.Calls.INCOMING_TYPE);
		logCall(null, "13500000003", 1400000200000L, CallLog.Calls.OUTGOING_TYPE);
		logCall("王五", "13800000002", 1400000100000L, CallLog.Calls.MISSED_TYPE);
		ContactCallLog free = new ContactCallLog();
		free.setName("李四");
		free.setNumber("13700000004");
		DBService db = DBService.getInstance(app);
		db.insertCalllogExpand(free);
		dialTab();
		waitFor(() -> history().size() == 4);
		// The strangers filter shows the outgoing call whose log row has no name, and the free
		// filter shows only the app's own table.
		assertEquals("[呼出 13500000003]", filter(R.id.ll_calllog_left_menu_huchu));
		assertEquals("[呼入 张三]", filter(R.id.ll_calllog_left_menu_huru));
		assertEquals("[未接 王五]", filter(R.id.ll_calllog_left_menu_weijie));
		assertEquals("[呼出 13500000003]", filter(R.id.ll_calllog_left_menu_mosheng));
		assertEquals("[免费 李四]", filter(R.id.ll_calllog_left_menu_mianfei));
		// Choosing "all" restores the four rows before the clear-all test, which needs a full
		// list.
		filter(R.id.ll_calllog_left_menu_quanbu);
		waitFor(() -> history().size() == 4);

		pad().findViewById(R.id.rl_ax_title_bar_left_relativelayout_menu).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		// The same menu object is used for both presses: cancelling the confirm dialog leaves the
		// menu open and all four rows in place.
		menu.getContentView().findViewById(R.id.ll_calllog_left_menu_qingchu).performClick();
		CallsTest.clickInDialog("取消");
		assertEquals(4, history().size());
		menu.getContentView().findViewById(R.id.ll_calllog_left_menu_qingchu).performClick();
		CallsTest.clickInDialog("确定");
		// Clearing runs off the main thread. The test waits for the phone's log to empty, then
		// idles the looper so the list refreshes before the assertions check both tables and the
		// closed menu.
		waitFor(() -> FakeCallLog.ROWS.isEmpty());
		ShadowLooper.idleMainLooper();
		assertTrue(history().isEmpty());
		assertNull(db.selectAllCalllogExpand());
		assertFalse(menu.isShowing());
	}

	/** a free call the app places, built and shown as the system would; its controller to end it */
	private ActivityController<CallDialogActivity> freeCall() {
		// Home is paused before the call screen is built, as the system would pause it when a new
		// activity starts on top.
		controller.pause();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDialogActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CallDialogActivity.class, intent).setup();
	}

	/** hangs up a free call: its screen closes and the dial tab is back */
	private void hangUp(ActivityController<CallDialogActivity> call) {
		call.get().findViewById(R.id.btn_hangup).performClick();
		// The call screen is taken through its full teardown before home resumes, so code that
		// runs on hang-up or on resume, such as the history reload and the after-call ad, sees the
		// call as ended.
		call.pause().stop().destroy();
		controller.resume();
	}

	@Test
	public void aFreeCallFromTheDialPadIsListedUnderFreeAndInTheContactsCallLog() throws Exception {
		dialTab("李四 13500000003");
		network(ConnectivityManager.TYPE_WIFI, 0);
		// Storing HUJIAOFANGSHI[1] as the user's default mode makes a hit click start the free
		// call screen straight away, without the chooser dialog.
		new SharePreferenceUtil(app).putString(user.getUserId() + "MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[1]);
		type("54");
		click(hits(), 0);
		hangUp(freeCall());
		assertEquals("[免费 李四]", filter(R.id.ll_calllog_left_menu_mianfei));

		// The same call must also appear in the contact's own call log, reached through the
		// contacts tab and the contact's detail screen.
		home.findViewById(R.id.tv_tab_lianxiren).performClick();
		ShadowLooper.idleMainLooper();
		MyContactsFragment list = (MyContactsFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.fl_home_content).getChildFragmentManager().findFragmentById(R.id.contact_page_fragment);
		waitFor(() -> ContactsTest.listed(list).size() == 1);
		ContactsTest.row(list, "李四").findViewById(R.id.rl_item).performClick();
		ShadowLooper.idleMainLooper();
		NewContactDetailActivity detail = (NewContactDetailActivity) next();
		detail.findViewById(R.id.btn_jilu).performClick();
		ShadowLooper.idleMainLooper();
		ListView logs = (ListView) detail.findViewById(R.id.lv_contact_callogs_list);
		assertEquals(1, logs.getAdapter().getCount());
		assertEquals("13500000003", CallsTest.text(logs.getAdapter().getView(0, null, logs), R.id.tv_call_number));
	}

	// ---- 2. typing a number ----

	@Test
	public void keysTypeAtTheCursorShowThePlaceAndTheDialBarDeletesAndClears() throws Exception {
		View pad = dialTab();
		type("138");
		assertEquals("138", typed());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.input_phone_number).getVisibility());
		assertEquals(View.GONE, pad.findViewById(R.id.ax_title_bar).getVisibility());
		// The prefix 138 is enough for the place line to show its carrier label.
		assertEquals("中国移动", CallsTest.text(pad, R.id.tv_phone_info));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_bohao_parent).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_home_tabs).getVisibility());

		((EditText) pad.findViewById(R.id.phone)).setSelection(1);
		type("5");
		assertEquals("1538", typed());
		home.findViewById(R.id.btn_bohao_delete).performClick();
		assertEquals("138", typed());
		// The dial bar's dial key hides the keypad while a number is typed, and a second press
		// shows it again.
		home.findViewById(R.id.btn_bohao_bohao).performClick();
		assertEquals(View.GONE, pad.findViewById(R.id.ll_ax_number_area).getVisibility());
		home.findViewById(R.id.btn_bohao_bohao).performClick();
		assertEquals(View.VISIBLE, pad.findViewById(R.id.ll_ax_number_area).getVisibility());

		clearNumber();
		assertEquals("", typed());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.ax_title_bar).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_tabs).getVisibility());
		// An area code, as well as a mobile prefix, fills the place line.
		type("0755");
		assertEquals("深圳", CallsTest.text(pad, R.id.tv_phone_info));

		// the dial tab of the tab bar hides and shows the keys
		clearNumber();
		// With the number empty, the tab bar's dial tab hides the keypad and its label gains an up
		// arrow. Pressing it from another tab instead brings the dial pad fragment back.
		home.findViewById(R.id.tv_tab_bohao).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, pad.findViewById(R.id.ll_ax_number_area).getVisibility());
		assertEquals("拨号 ▲", CallsTest.text(home.getWindow().getDecorView(), R.id.tv_tab_bohao));
		// from another tab it opens the dial pad again
		home.findViewById(R.id.tv_tab_lianxiren).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.tv_tab_bohao).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof BoHaoPanFragment);
	}

	@Test
	public void theTwelveKeysTypeAtMostTwentyFourCharacters() throws Exception {
		dialTab();
		// Twelve keys fill twelve places. The next twelve of "1234567890*#1234" bring the number
		// to the cap of 24, and the last four keys are ignored.
		type("1234567890*#");
		assertEquals("1234567890*#", typed());
		type("1234567890*#1234");
		assertEquals("1234567890*#1234567890*#", typed());
	}

	// ---- 3. T9 search ----

	@Test
	public void keysFindNamesFirstThenNumbersWithTheMatchMarked() throws Exception {
		// Name matches are listed before number matches. In "Tom", 54 appears only in the number,
		// at its fourth and fifth digits, so only those digits are marked.
		View pad = dialTab("李四 13500000003", "Tom 13354000000", "张三 13800000001");
		type("54");
		assertEquals(View.VISIBLE, hits().getVisibility());
		assertEquals(View.GONE, pad.findViewById(R.id.lv_ax_tonghua_contact_list).getVisibility());
		assertEquals("[李四, Tom]", hitNames().toString());
		assertEquals("李", marked(0, R.id.tv_name));
		assertEquals("54", marked(1, R.id.tv_number));
		// With two hits, the panel for adding the typed number stays hidden.
		assertEquals(View.GONE, pad.findViewById(R.id.rl_add_contact).getVisibility());
	}

	@Test
	public void t9MatchesFullPinyinAndInitialsAndThePanelFollowsTheCount() throws Exception {
		View pad = dialTab("张三 13800000001", "张三丰 13900000009", "李四 13500000003");
		// 9 and 7 are the initials of the pinyin "zhang san", so both contacts whose names start
		// with those syllables match.
		type("97");
		assertEquals("[张三, 张三丰]", hitNames().toString());
		assertEquals(View.GONE, pad.findViewById(R.id.rl_add_contact).getVisibility());
		clearNumber();
		type("9426726");
		assertEquals("[张三, 张三丰]", hitNames().toString());
		assertEquals("张三", marked(0, R.id.tv_name));
		clearNumber();
		// Adding an f (3) after "zhang san" keeps only the longer name. A single hit shows the add
		// panel, but still without the new-contact button.
		type("942647263");
		assertEquals("[张三丰]", hitNames().toString());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.rl_add_contact).getVisibility());
		assertEquals(View.GONE, pad.findViewById(R.id.btn_wu_xinjian).getVisibility());
		clearNumber();
		type("973");
		assertEquals("[张三丰]", hitNames().toString());
		clearNumber();
		type("5");
		assertEquals("[李四]", hitNames().toString());
		clearNumber();
		// No contact matches 666. With zero hits, the add panel and its new-contact button both
		// show.
		type("666");
		assertTrue(hitNames().isEmpty());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.rl_add_contact).getVisibility());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.btn_wu_xinjian).getVisibility());
	}

	// ---- 4. calling ----

	@Test
	public void theDialBarsCallGoesThroughTheChooserAndSendsTheFlashMessage() throws Exception {
		dialTab("李四 13500000003");
		// The stored flash message has the form "prefix%text"; only the part after the percent
		// sign reaches the server for the dialled number.
		new SharePreferenceUtil(app).putString(user.getUserId() + "-1", "f1%我在用免费电话");
		type("13700000007");
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		// With no default mode stored, the call key opens the chooser dialog, and its
		// ordinary-call button starts ACTION_CALL.
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_general_phone).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000007", call.getDataString());
		waitFor(() -> server.flashesTo("13700000007").size() == 1);
		assertEquals("我在用免费电话", server.flashesTo("13700000007").get(0));
	}

	@Test
	public void aServiceCodeWithAHashIsDialledWhole() throws Exception {
		dialTab();
		type("*100#");
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_general_phone).performClick();
		ShadowLooper.idleMainLooper();
		// In a tel URI an unescaped # would start a fragment and leave only "*100". The
		// scheme-specific part holds the whole code, so the # is escaped.
		assertEquals("*100#", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void aHistoryRowAndASearchHitCallByTheDefaultModeAndNetwork() throws Exception {
		logCall("张三", "13800000001", 1400000000000L, CallLog.Calls.INCOMING_TYPE);
		dialTab("李四 13500000003");
		waitFor(() -> history().size() == 1);
		network(ConnectivityManager.TYPE_WIFI, 0);
		// A history row passes its log entry to the free call screen as "contactcallLog", with
		// "type" set to "1". A search hit, by contrast, passes the contact as "contact".
		click((ListView) pad().findViewById(R.id.lv_ax_tonghua_contact_list), 0);
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_free_phone).performClick();
		ShadowLooper.idleMainLooper();
		Intent free = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDialogActivity.class.getName(), free.getComponent().getClassName());
		assertEquals("1", free.getStringExtra("type"));
		assertEquals("13800000001", ((ContactCallLog) free.getSerializableExtra("contactcallLog")).getNumber());

		new SharePreferenceUtil(app).putString(user.getUserId() + "MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[1]);
		type("54");
		click(hits(), 0);
		free = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDialogActivity.class.getName(), free.getComponent().getClassName());
		assertEquals("李四", ((Contacts) free.getSerializableExtra("contact")).getName());
	}

	@Test
	public void theFreeCallModeRoutesByNumberAndNetwork() throws Exception {
		dialTab();
		SharePreferenceUtil spu = new SharePreferenceUtil(app);
		spu.putString(user.getUserId() + "MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[1]);
		// The number 110 is refused with a toast before any dialog or call starts, and the user's
		// own number gets a dialog instead.
		type("110");
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		assertEquals("紧急号码及特殊号码，请使用普通拨号", ShadowToast.getTextOfLatestToast());
		clearNumber();
		type(user.getPhoneNumber());
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(visibleText(CallsTest.root(ShadowDialog.getLatestDialog())).contains("不支持拨打自己号码"));
		clearNumber();
		type("13700000007");
		// An EDGE mobile network routes the free call to the call-back screen. Wi-Fi opens the
		// app's call screen with "phone_number", and mode HUJIAOFANGSHI[2] dials with ACTION_CALL
		// directly.
		network(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_EDGE);
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		assertEquals("2G: the call-back", HBCallDialogActivity.class.getName(), nextName());
		network(ConnectivityManager.TYPE_WIFI, 0);
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		Intent free = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDialogActivity.class.getName(), free.getComponent().getClassName());
		assertEquals("13700000007", free.getStringExtra("phone_number"));
		spu.putString(user.getUserId() + "MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[2]);
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
	}

	// ---- 5. the typed number's actions ----

	@Test
	public void aTypedNumberCanBeAddedTextedOrShared() throws Exception {
		View pad = dialTab("李四 13500000003");
		type("13700000007");
		assertEquals(View.VISIBLE, pad.findViewById(R.id.rl_add_contact).getVisibility());
		pad.findViewById(R.id.btn_wu_xinjian).performClick();
		Intent add = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactModifyActivity.class.getName(), add.getComponent().getClassName());
		// The new-contact screen gets flag 0 and the typed number as "add_mobile".
		assertEquals(0, add.getIntExtra("contact_modify_flag", -1));
		assertEquals("13700000007", add.getStringExtra("add_mobile"));
		pad.findViewById(R.id.btn_wu_fasongxinxi).performClick();
		assertEquals("smsto:13700000007", shadowOf(app).getNextStartedActivity().getDataString());
		// The static counter on UMSocialService is read before the share press, so the check holds
		// whatever earlier tests left in it.
		int shares = UMSocialService.shareBoardOpened;
		pad.findViewById(R.id.btn_wu_shareinvite).performClick();
		assertEquals(shares + 1, UMSocialService.shareBoardOpened);

		// one hit: the message goes to the contact's number
		clearNumber();
		// "135000" matches one contact by number, so the message goes to that contact's full
		// number rather than to the digits typed.
		type("135000");
		pad.findViewById(R.id.btn_wu_fasongxinxi).performClick();
		assertEquals("smsto:13500000003", shadowOf(app).getNextStartedActivity().getDataString());
	}

	// ---- 6. the ad after a call ----

	private PopupWindow ad(PopupWindow before) {
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != before && shadowOf(app).getLatestPopupWindow() != null
				&& shadowOf(app).getLatestPopupWindow().isShowing());
		return shadowOf(app).getLatestPopupWindow();
	}

	/** back on the dial tab with an ad to load */
	private PopupWindow adAgain(PopupWindow before) {
		// The ad flag is read on resume, so it is set between pause and resume to make the tab
		// load an ad again.
		controller.pause();
		Constants.Constant.NEED_LOAD_AD = true;
		controller.resume();
		return ad(before);
	}

	@Test
	public void theAdAfterAFreeCallRedialsCancelsAndOpensFeedback() throws Exception {
		// The second argument is the ad's type; in the route test, type "0" makes the banner page
		// append the user's id to the link.
		server.putAd("3", "1", "d1", server.putFile("d1.png", new byte[] { 1 }), "http://127.0.0.1/page");
		Constants.Constant.NEED_LOAD_AD = true;
		dialTab();
		PopupWindow ad = ad(null);
		ad.getContentView().findViewById(R.id.btn_guaduan_quxiao).performClick();
		assertFalse(ad.isShowing());

		ad = adAgain(ad);
		// Redialling before any free call has been placed only closes the popup and starts
		// nothing.
		ad.getContentView().findViewById(R.id.btn_guaduan_chongbo).performClick();
		assertFalse(ad.isShowing());
		assertNull("no free call yet", shadowOf(app).getNextStartedActivity());

		network(ConnectivityManager.TYPE_WIFI, 0);
		new SharePreferenceUtil(app).putString(user.getUserId() + "MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[1]);
		type("13700000007");
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		assertEquals(CallDialogActivity.class.getName(), nextName());
		ad = adAgain(ad);
		ad.getContentView().findViewById(R.id.btn_guaduan_chongbo).performClick();
		Intent redial = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDialogActivity.class.getName(), redial.getComponent().getClassName());
		assertEquals("13700000007", redial.getStringExtra("phone_number"));

		ad = adAgain(ad);
		// The feedback button opens the help centre and resets the ad flag, so the next resume
		// shows no ad.
		ad.getContentView().findViewById(R.id.btn_guaduan_tucao).performClick();
		assertEquals(HelpCenterActivity.class.getName(), nextName());
		assertFalse(Constants.Constant.NEED_LOAD_AD);
	}

	@Test
	public void theAdShowsAgainAfterAnOrdinaryCallAndAfterAFreeCall() throws Exception {
		server.putAd("3", "1", "d1", server.putFile("d1.png", new byte[] { 1 }), "http://127.0.0.1/page");
		dialTab();
		type("13700000007");
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_general_phone).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
		controller.pause();
		// The test does not set the ad flag here. Going off-hook and then idle is what makes the
		// tab show the ad on resume after an ordinary call.
		CallWatchTest.phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		CallWatchTest.phone(TelephonyManager.CALL_STATE_IDLE, null);
		controller.resume();
		PopupWindow ad = ad(null);
		ad.getContentView().findViewById(R.id.btn_guaduan_quxiao).performClick();

		network(ConnectivityManager.TYPE_WIFI, 0);
		new SharePreferenceUtil(app).putString(user.getUserId() + "MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[1]);
		type("13700000008");
		home.findViewById(R.id.btn_bohao_mianfei).performClick();
		hangUp(freeCall());
		ad = ad(ad);
		ad.getContentView().findViewById(R.id.btn_guaduan_chongbo).performClick();
		Intent redial = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDialogActivity.class.getName(), redial.getComponent().getClassName());
		assertEquals("13700000008", redial.getStringExtra("phone_number"));
	}

	@Test
	public void theAdsPictureOpensTheScreenOfItsLink() throws Exception {
		dialTab();
		PopupWindow ad = null;
		String[][] routes = { { "laidianshow", HomeFragmentActivity.class.getName() },
				{ "time", OrderPageActivity.class.getName() }, { "showb", XiubiPayActivity.class.getName() },
				{ "baoyueyouhui", MonthlyPaymentActivity.class.getName() }, { "wo", HomeFragmentActivity.class.getName() },
				{ "meirirenwu", DailytaskActivity.class.getName() }, { "choujiang", LuckyDrawActivity.class.getName() },
				{ "secondlabel", LdxRecommendLikeTagActivity.class.getName() },
				{ "http://127.0.0.1/page", ShowBannerActivity.class.getName() } };
		// Each route publishes a single ad with a given link. Tapping the picture closes the popup
		// and starts that link's screen: "wo" opens home with flag "Account", and an http link
		// opens the banner page.
		for (String[] route : routes) {
			server.clearAds("3");
			server.putAd("3", "0", "d2", server.putFile("d2.png", new byte[] { 1 }), route[0]);
			ad = adAgain(ad);
			ad.getContentView().findViewById(R.id.rl_guanduan_main).performClick();
			assertFalse(ad.isShowing());
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(route[0], route[1], opened.getComponent().getClassName());
			if (route[0].equals("wo")) {
				assertEquals("Account", opened.getStringExtra("flag"));
			} else if (route[0].startsWith("http")) {
				assertEquals("d2", opened.getStringExtra("adId"));
				// With type 0, the banner page loads the link followed by "?userId=" and the
				// user's id.
				ShowBannerActivity page = Robolectric.buildActivity(ShowBannerActivity.class, opened).setup().get();
				assertEquals("type 0: the user's id appended", route[0] + "?userId=" + user.getUserId(),
						shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			}
		}

		// With no ad published, the flag alone shows nothing. After half a second of polling, the
		// latest popup is still the last ad.
		server.clearAds("3");
		controller.pause();
		Constants.Constant.NEED_LOAD_AD = true;
		controller.resume();
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertTrue("no ad published: no popup", shadowOf(app).getLatestPopupWindow() == ad);
	}
}
