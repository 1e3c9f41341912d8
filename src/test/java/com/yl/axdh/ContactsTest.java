/*
 * tests the contacts tab under Robolectric: the A-Z list, its letter index and unread badge, text
 * search, a contact's detail, and adding and editing contacts with their head photo. contactsTab
 * seeds FakeContacts, signs in, opens HomeFragmentActivity on the contacts tab and waits until
 * every person is listed. The other static helpers read lists, search hits and screens through
 * adapters, view ids and reflection. emptyPhone resets the fake providers and the app's contact
 * caches before each test, and ContactGroupsTest uses the same helpers.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.activity.CallDialogActivity;
import com.yl.axdh.activity.ContactModifyActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.NewContactDetailActivity;
import com.yl.axdh.adapter.ContactSearchAdapter;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.ContactDetailInfo;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.cache.ContactExpandCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.fragment.MyContactsFragment;
import com.yl.axdh.utils.ContactsHelper;
import com.yl.axdh.utils.PinyinComparatorTest;
import com.yl.axdh.view.ContactMailModifyView;
import com.yl.axdh.view.ContactMarkModifyView;
import com.yl.axdh.view.ContactPhonesModifyView;
import com.yl.axdh.view.ContactTimeModifyView;
import com.yl.axdh.view.OsnHeadDialog;
import com.yl.axdh.view.SideBar1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** the contacts tab: the A-Z list and its search, a contact's detail, adding and editing a contact */
public class ContactsTest extends AppTestBase {

	/** an empty phone: no contacts, no call log, and the app's contact caches cleared */
	static void emptyPhone(Application app) {
		// the fake providers keep their rows in static lists, so these are cleared before the
		// providers are registered again.
		FakeContacts.ROWS.clear();
		FakeContacts.PEOPLE.clear();
		FakeCallLog.ROWS.clear();
		// registering under the real authorities sends the app's ContactsContract and CallLog
		// queries to the fakes.
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(FakeCallLog.class, CallLog.AUTHORITY);
		// the app's contact caches outlive one test in the same class loader
		ContactsHelper.getInstance(app).destroy();
		// an empty list is set rather than null, so code that reads the cache before the first
		// load gets no contacts instead of failing.
		ContactCache.getInstance().setContactCache(new ArrayList<Contacts>());
		ContactExpandCache.getInstance().getMapCache().clear();
	}

	@Before
	public void phone() {
		emptyPhone(app);
	}

	/**
	 * a signed-in user at home with these contacts on the phone ("name number [number]" each, ids 1, 2, ...),
	 * on the contacts tab once they are listed
	 */
	static MyContactsFragment contactsTab(AppTestBase test, String... people) {
		// signs in first, so Constants.CacheConstants.USER holds a user id when the home screen
		// and DBService queries use it.
		test.signIn("13900000000", "secret123");
		for (int i = 0; i < people.length; i++) {
			String[] p = people[i].split(" ");
			for (int n = 1; n < p.length; n++) {
				// each number of a person becomes its own row sharing that person's id. For
				// example "张三 13800000001 075512345678" at index 0 gives two rows, both with id
				// "1" and fourth value 11.
				FakeContacts.ROWS.add(new Object[] { "" + (i + 1), p[0], p[n], "" + (i + 11) });
			}
		}
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.tv_tab_lianxiren).performClick();
		// idling the main looper lets the tab switch commit, so the child fragment can be found on
		// the next lines.
		ShadowLooper.idleMainLooper();
		Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
		MyContactsFragment list = (MyContactsFragment) tab.getChildFragmentManager()
				.findFragmentById(R.id.contact_page_fragment);
		// the list is filled after setup, so the test waits until the names match the people
		// count, then lets another 100 ms pass.
		waitFor(() -> listed(list).size() == people.length);
		passTime(100);
		return list;
	}

	static ListView listView(MyContactsFragment list, int id) {
		return (ListView) list.getView().findViewById(id);
	}

	/** the names in the A-Z list */
	static List<String> listed(MyContactsFragment list) {
		// the list has header views, the groups entry among them, so the wrapped adapter is used
		// to count contacts only.
		Adapter a = ((HeaderViewListAdapter) listView(list, R.id.contacts_list).getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			names.add(((Contacts) a.getItem(i)).getName());
		}
		return names;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static List<String> names(List<Contacts> contacts) {
		List<String> names = new ArrayList<String>();
		for (Contacts c : contacts) {
			names.add(c.getName());
		}
		return names;
	}

	/** the row of that name in the A-Z list */
	static View row(MyContactsFragment list, String name) {
		ListView lv = listView(list, R.id.contacts_list);
		Adapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// the row index comes from listed(), so a name that is not listed gives -1 and getView
		// fails.
		return a.getView(listed(list).indexOf(name), null, lv);
	}

	/** taps the row of that name: its detail opens */
	NewContactDetailActivity openDetail(MyContactsFragment list, String name) {
		// the tap reaches the row through its rl_item view, and idling the looper lets the detail
		// screen start before next() takes it.
		row(list, name).findViewById(R.id.rl_item).performClick();
		ShadowLooper.idleMainLooper();
		return (NewContactDetailActivity) next();
	}

	// ---- 1. the A-Z list ----

	@Test
	public void listIsSortedByPinyinJumpsByLetterAndCountsUnreadMessages() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001", "Tom 10086", "李四 13500000003",
				"阿明 13900000004", "白云 13900000005", "陈晨 13900000006", "丁一 13900000007", "方芳 13900000008",
				"高山 13900000009", "何平 13900000010", "金星 13900000011", "马力 13900000012", "王五 13900000013");
		// Chinese names are ordered by pinyin, and Tom falls under T between 马力 and 王五.
		assertEquals("[阿明, 白云, 陈晨, 丁一, 方芳, 高山, 何平, 金星, 李四, 马力, Tom, 王五, 张三]", listed(list).toString());
		ListView lv = listView(list, R.id.contacts_list);
		// the list shows the groups header, then a letter heading before each section, with an
		// edit entry after each name.
		assertTrue(visibleText(lv), visibleText(lv).startsWith("分组\nA\n阿明\n编辑\nB\n白云\n编辑\nC\n陈晨"));

		SideBar1 bar = (SideBar1) list.getView().findViewById(R.id.indexbar);
		// touches the middle of M's band on the bar: (index of M + 0.5) × bar height ÷ number of
		// letters.
		float y = (Arrays.asList(SideBar1.LETTERS).indexOf("M") + 0.5f) * bar.getHeight() / SideBar1.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView letter = (TextView) list.getView().findViewById(R.id.dialog);
		assertEquals("M", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// after 100 ms the list has jumped so that the first visible row is the first M name.
		passTime(100);
		assertEquals("马力", ((Contacts) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getName());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// lifting the finger hides the letter overlay again.
		assertEquals(View.INVISIBLE, letter.getVisibility());

		TextView badge = (TextView) list.getActivity().findViewById(R.id.message_sign);
		assertEquals(View.GONE, badge.getVisibility());
		DBService db = DBService.getInstance(app);
		// four messages are stored, three with isRead "1", and the badge shows 3, so only "1" is
		// counted.
		for (int i = 0; i < 4; i++) {
			MessageBean m = new MessageBean();
			m.setCurrentUserID(Constants.CacheConstants.USER.getUserId());
			m.setIsRead(i < 3 ? "1" : "0");
			db.insertMessage(m);
		}
		// the badge is refreshed only when this broadcast arrives and the looper has run.
		app.sendBroadcast(new Intent("com.yl.message.receiver.action"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		// 97 more gives 100 counted messages, which the badge shows as "+99".
		for (int i = 0; i < 97; i++) {
			MessageBean m = new MessageBean();
			m.setCurrentUserID(Constants.CacheConstants.USER.getUserId());
			m.setIsRead("1");
			db.insertMessage(m);
		}
		app.sendBroadcast(new Intent("com.yl.message.receiver.action"));
		ShadowLooper.idleMainLooper();
		assertEquals("+99", badge.getText().toString());
	}

	@Test
	public void chineseNamesSortByPinyinAndOthersJoinByFirstLetter() {
		MyContactsFragment list = contactsTab(this, "张三 1", "bob 2", "110报警 110", "Amy 3", "阿明 4", "李四 5", "刘备 6");
		// 110报警 starts with a digit and comes first under "#"; 阿明 and Amy share A, with the
		// Chinese name first.
		assertEquals("[110报警, 阿明, Amy, bob, 李四, 刘备, 张三]", listed(list).toString());
		String shown = visibleText(listView(list, R.id.contacts_list));
		assertTrue(shown, shown.startsWith("分组\n#\n110报警\n编辑\nA\n阿明\n编辑\nAmy\n编辑\nB\nbob"));

		// by first letter only, equal letters keep their order
		List<Contacts> byLetter = PinyinComparatorTest.sort(new ArrayList<Contacts>(Arrays.asList(new Contacts("1", "赵六", ""),
				new Contacts("2", "Tom", ""), new Contacts("3", "张三", ""), new Contacts("4", "阿明", ""))));
		// sorting only by first letter keeps equal letters in input order, so 赵六 stays before 张三.
		assertEquals("[阿明, Tom, 赵六, 张三]", names(byLetter).toString());
	}

	// ---- 2. search by text ----

	static List<String> found(MyContactsFragment list) {
		// reads the contacts held by the search adapter, not the visible rows.
		return names(((ContactSearchAdapter) listView(list, R.id.lv_ax_search_contact_list).getAdapter()).getContacts());
	}

	/** the part of a search row's text marked as matched */
	static String marked(View row, int id) {
		Spanned s = (Spanned) ((TextView) row.findViewById(id)).getText();
		// takes the first ForegroundColorSpan, so a row with no highlight makes this fail.
		ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
		return s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
	}

	@Test
	public void searchNarrowsAsMoreIsTypedMarksTheMatchAndCallsTheHit() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001", "张伟 13900000002", "李四 13500000003", "Tom 10086");
		EditText search = (EditText) list.getView().findViewById(R.id.et_search);
		// "z" matches both pinyin names, and searching hides the A-Z list.
		search.setText("z");
		assertEquals("[张三, 张伟]", found(list).toString());
		assertEquals(View.GONE, listView(list, R.id.contacts_list).getVisibility());
		// appending "s" narrows to 张三 alone, with the whole name highlighted.
		search.append("s");
		assertEquals("[张三]", found(list).toString());
		ListView hits = listView(list, R.id.lv_ax_search_contact_list);
		assertEquals("张三", marked(hits.getAdapter().getView(0, null, hits), R.id.tv_name));

		search.setText("");
		assertEquals(View.VISIBLE, listView(list, R.id.contacts_list).getVisibility());
		// digits match within the number, and the typed part of the number is highlighted.
		search.setText("1350");
		assertEquals("[李四]", found(list).toString());
		assertEquals("1350", marked(hits.getAdapter().getView(0, null, hits), R.id.tv_number));

		hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
		// tapping a hit opens the call dialog, and its btn_free_phone starts CallDialogActivity
		// with the contact as a serializable extra.
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_free_phone).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDialogActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("李四", ((Contacts) call.getSerializableExtra("contact")).getName());
	}

	static int wordType(MyContactsFragment list, String word) {
		// getWordType is private, so it is called by reflection with a String parameter.
		return (Integer) ReflectionHelpers.callInstanceMethod(list, "getWordType", ClassParameter.from(String.class, word));
	}

	@Test
	public void wordTypesDecideHowTheTextMatches() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001", "张伟 13900000002", "Tom2 13500000003", "王五 10086");
		// blank text is type 0, text holding a digit or Chinese is 1, letters alone are 2, and
		// letters followed by digits are 3.
		assertEquals(0, wordType(list, "  "));
		assertEquals(1, wordType(list, "1a"));
		assertEquals(1, wordType(list, "张"));
		assertEquals(2, wordType(list, "zW"));
		assertEquals(3, wordType(list, "m2"));

		EditText search = (EditText) list.getView().findViewById(R.id.et_search);
		View index = list.getView().findViewById(R.id.indexbar);
		search.setText("  ");
		// blank text lists every contact and keeps the letter index visible; any other search
		// hides it.
		assertEquals("all, with the letter index", 4, found(list).size());
		assertEquals(View.VISIBLE, index.getVisibility());
		search.setText("zhang");
		assertEquals("pinyin start", "[张三, 张伟]", found(list).toString());
		assertEquals(View.INVISIBLE, index.getVisibility());
		search.setText("ZW");
		assertEquals("initials, either case", "[张伟]", found(list).toString());
		search.setText("m2");
		assertEquals("letters then others: the text itself", "[Tom2]", found(list).toString());
		search.setText("王");
		assertEquals("[王五]", found(list).toString());
		search.setText("100");
		assertEquals("in the number", "[王五]", found(list).toString());
		search.setText("1009");
		// "1009" matches no number, so the no-contact view is shown.
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.tv_no_contact_view).getVisibility());
	}

	// ---- 3. a contact's detail ----

	static ContactDetailInfo detail(String contactId, String type, String content, String mark) {
		ContactDetailInfo info = new ContactDetailInfo();
		info.setContactId(contactId);
		info.setType(type);
		info.setContent(content);
		info.setMark(mark);
		return info;
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void detailShowsNumbersWithAttributionAndStoredDetailsAndCallsOrTextsANumber() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001 075512345678", "李四 13500000003");
		DBService db = DBService.getInstance(app);
		db.insertContactDetailInfo(detail("1", "1", "zs@example.com", "邮箱"));
		db.insertContactDetailInfo(detail("1", "2", "1990-01-01", "生日"));
		db.insertContactDetailInfo(detail("1", "3", "老同学", "大学"));
		NewContactDetailActivity detail = openDetail(list, "张三");
		String screen = visibleText(detail.getWindow().getDecorView());
		assertTrue(screen, screen.contains("张三\n电话\n记录\n13800000001\n中国移动\n短信\n075512345678\n深圳\n短信\n"
				+ "邮箱\nzs@example.com\n时间\n1990-01-01\n生日\n纪事\n老同学\n大学"));

		LinearLayout phones = (LinearLayout) detail.findViewById(R.id.ll_contact_phone_area);
		// child 1 is the second number; calling it through btn_general_phone starts ACTION_CALL
		// with a tel: URI.
		phones.getChildAt(1).findViewById(R.id.rl_phone_click).performClick();
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_general_phone).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:075512345678", call.getDataString());
		// the icon on the first number's row starts ACTION_SENDTO with an smsto: URI.
		phones.getChildAt(0).findViewById(R.id.iv_right_icon).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
	}

	@Test
	public void detailListsTheCallsOfTheContactsNumbersAndClearsThem() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001 13800000002", "李四 13500000003");
		// call-log columns are id, name, number, date in milliseconds, duration in seconds and
		// call type.
		FakeCallLog.ROWS.add(new Object[] { 1, "张三", "13800000001", 1400000000000L, 60, CallLog.Calls.INCOMING_TYPE });
		FakeCallLog.ROWS.add(new Object[] { 2, "张三", "13800000002", 1400000100000L, 5, CallLog.Calls.MISSED_TYPE });
		FakeCallLog.ROWS.add(new Object[] { 3, "李四", "13500000003", 1400000200000L, 9, CallLog.Calls.OUTGOING_TYPE });
		DBService db = DBService.getInstance(app);
		ContactCallLog free = new ContactCallLog();
		free.setName("张三");
		free.setNumber("13800000001");
		// a ContactCallLog stored in the database for 13800000001, beside the provider rows.
		db.insertCalllogExpand(free);

		NewContactDetailActivity detail = openDetail(list, "张三");
		// the calls are listed only after the btn_jilu tab is tapped and the looper has run.
		detail.findViewById(R.id.btn_jilu).performClick();
		ShadowLooper.idleMainLooper();
		ListView logs = (ListView) detail.findViewById(R.id.lv_contact_callogs_list);
		assertEquals(3, logs.getAdapter().getCount());
		View newest = logs.getAdapter().getView(0, null, logs);
		// position 0 is the newest entry and position 2 the oldest, the 60-second incoming call.
		assertEquals("呼出 13800000001", text(newest, R.id.tv_call_type) + " " + text(newest, R.id.tv_call_number));
		View oldest = logs.getAdapter().getView(2, null, logs);
		assertEquals("呼入 13800000001 60秒", text(oldest, R.id.tv_call_type) + " " + text(oldest, R.id.tv_call_number)
				+ " " + text(oldest, R.id.tv_call_duration));

		oldest.findViewById(R.id.btn_clear_logs).performClick();
		ShadowLooper.idleMainLooper();
		CallsTest.clickInDialog("确定");
		// clearing removes both of 张三's call-log rows and his stored ContactCallLog, while 李四's
		// call stays, and the no-logs view is shown.
		assertEquals(1, FakeCallLog.ROWS.size());
		assertNull(db.selectCalllogExpandByNumber("13800000001"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_no_logs).getVisibility());
	}

	@Test
	public void detailPutsTheContactOnTheBlacklistAndDeletesIt() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001", "李四 13500000003");
		NewContactDetailActivity detail = openDetail(list, "张三");
		detail.findViewById(R.id.rl_ax_title_bar_right_relativelayout).performClick();
		// the popup's blacklist button stores the contact under its number and shows a toast.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_add_heimingdan).performClick();
		assertEquals("添加黑名单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张三", DBService.getInstance(app).selectBlackList("13800000001").getName());

		detail.findViewById(R.id.rl_ax_title_bar_right_relativelayout).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_shanchu).performClick();
		CallsTest.clickInDialog("确定");
		// after the delete is confirmed the detail finishes, and the contact is gone from both the
		// phone book and the list.
		waitFor(() -> detail.isFinishing());
		assertEquals("[李四 13500000003]", FakeContacts.phoneBook().toString());
		assertEquals("[李四]", listed(list).toString());
	}

	// ---- 4. add and edit a contact ----

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * index counts the children of the area layout, so 0 is the first phone, mail, time or mark
	 * row.
	 */
	static View rowOf(Activity screen, int area, int index) {
		return ((LinearLayout) screen.findViewById(area)).getChildAt(index);
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void addedContactIsWrittenToThePhoneAndTheDatabaseAndOpens() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001", "李四 13500000003");
		list.getActivity().findViewById(R.id.iv_add_contact).performClick();
		ContactModifyActivity add = (ContactModifyActivity) next();
		assertEquals("添加联系人", text(add.getWindow().getDecorView(), R.id.tv_back_text));
		type(add, R.id.et_contact_name, "李明");
		type(add, R.id.et_contact_company, "长城公司");
		type(add, R.id.et_contact_job, "经理");
		ContactPhonesModifyView first = (ContactPhonesModifyView) rowOf(add, R.id.ll_contact_phones_modify_area, 0);
		first.getEditText().setText("13700000007");
		// the op button on the first phone row adds a second row, which is filled in below.
		first.findViewById(R.id.btn_item_op).performClick();
		ShadowLooper.idleMainLooper();
		((ContactPhonesModifyView) rowOf(add, R.id.ll_contact_phones_modify_area, 1)).getEditText().setText("01012345678");
		((ContactMailModifyView) rowOf(add, R.id.ll_contact_mail_modify_area, 0)).getEditText().setText("lm@example.com");
		ContactTimeModifyView time = (ContactTimeModifyView) rowOf(add, R.id.ll_contact_time_modify_area, 0);
		time.setTimeContent("2000-02-02");
		time.setMarkContent("生日");
		ContactMarkModifyView mark = (ContactMarkModifyView) rowOf(add, R.id.ll_contact_mark_modify_area, 0);
		mark.setMarkContent("同事");
		mark.setMarkMarkContent("项目");
		// the save writes one phone-book row for each number, refreshes the sorted ContactCache
		// and opens the new contact's detail.
		add.findViewById(R.id.rl_ax_modify_contact_ok).performClick();

		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals("[张三 13800000001, 李四 13500000003, 李明 13700000007, 李明 01012345678]",
				FakeContacts.phoneBook().toString());
		assertEquals("[李明, 李四, 张三]", names(ContactCache.getInstance().getContactCache()).toString());
		NewContactDetailActivity detail = (NewContactDetailActivity) next();
		String screen = visibleText(detail.getWindow().getDecorView());
		assertTrue(screen, screen.contains("李明\n长城公司\n经理\n电话\n记录\n13700000007\n中国移动\n短信\n01012345678\n北京\n短信\n"
				+ "邮箱\nlm@example.com\n时间\n2000-02-02\n生日\n纪事\n同事\n项目"));
	}

	@Test
	public void aContactNeedsANameAndANumber() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001");
		list.getActivity().findViewById(R.id.iv_add_contact).performClick();
		ContactModifyActivity add = (ContactModifyActivity) next();
		// the name is checked before the number, and each failure leaves the screen open without
		// writing anything.
		add.findViewById(R.id.rl_ax_modify_contact_ok).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_contact_name, "王五");
		add.findViewById(R.id.rl_ax_modify_contact_ok).performClick();
		assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(FakeContacts.PEOPLE.isEmpty());
		// no further screen was started after the failed saves.
		assertNull(nextName());
	}

	@Test
	public void editedContactKeepsItsPlaceWithTheNewNameAndNumbers() {
		MyContactsFragment list = contactsTab(this, "张三 13800000001 13800000002", "李四 13500000003");
		DBService.getInstance(app).insertContactDetailInfo(detail("1", "3", "老同学", "大学"));
		row(list, "张三").findViewById(R.id.tv_edit).performClick();
		ShadowLooper.idleMainLooper();
		ContactModifyActivity edit = (ContactModifyActivity) next();
		assertEquals("编辑联系人", text(edit.getWindow().getDecorView(), R.id.tv_back_text));
		((com.yl.axdh.view.ContactMarkModifyView) rowOf(edit, R.id.ll_contact_mark_modify_area, 0)).setMarkContent(""); // the only detail cleared
		assertEquals("张三", ((EditText) edit.findViewById(R.id.et_contact_name)).getText().toString());
		// the op button on the second phone row drops that number, leaving two children in the
		// area; only the first number is then changed.
		rowOf(edit, R.id.ll_contact_phones_modify_area, 1).findViewById(R.id.btn_item_op).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((LinearLayout) edit.findViewById(R.id.ll_contact_phones_modify_area)).getChildCount());
		((ContactPhonesModifyView) rowOf(edit, R.id.ll_contact_phones_modify_area, 0)).getEditText().setText("13800000009");
		type(edit, R.id.et_contact_name, "张三丰");
		edit.findViewById(R.id.rl_ax_modify_contact_ok).performClick();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// only the new number is written for 张三丰, and the list shows him in his pinyin place.
		assertEquals("[李四 13500000003, 张三丰 13800000009]", FakeContacts.phoneBook().toString());
		assertEquals("[李四, 张三丰]", listed(list).toString());
		assertNull(DBService.getInstance(app).selectAllContactDetailInfoByContactId("1"));
		NewContactDetailActivity detail = (NewContactDetailActivity) next();
		assertTrue(visibleText(detail.getWindow().getDecorView()).contains("张三丰\n电话\n记录\n13800000009\n"));
	}

	@Test
	public void headPhotoFromTheCameraIsCroppedAndKeptUnderTheContactsId() throws Exception {
		MyContactsFragment list = contactsTab(this, "张三 13800000001");
		list.getActivity().findViewById(R.id.iv_add_contact).performClick();
		ContactModifyActivity add = (ContactModifyActivity) next();
		add.findViewById(R.id.iv_head).performClick();
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		OsnHeadDialog.picCamero.getParentFile().mkdirs();
		// an 8×8 PNG is written where the camera would save its picture, before the camera result
		// is delivered.
		FileOutputStream shot = new FileOutputStream(OsnHeadDialog.picCamero);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, shot);
		shot.close();
		// an OK camera result starts the crop intent, and an OK crop result leaves
		// contact_img_name.jpg in the temporary photo folder.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(new File(Constants.FolderConstants.CONTACT_PHOTO_FOLDER_TEMP + "/contact_img_name.jpg").exists());

		type(add, R.id.et_contact_name, "王五");
		((ContactPhonesModifyView) rowOf(add, R.id.ll_contact_phones_modify_area, 0)).getEditText().setText("13700000007");
		add.findViewById(R.id.rl_ax_modify_contact_ok).performClick();
		// the new contact is the only entry in PEOPLE, so its id is the first key.
		String id = FakeContacts.PEOPLE.keySet().iterator().next();
		String photo = Constants.FolderConstants.CONTACT_PHOTO_FOLDER + "/" + id + ".jpg";
		// on save the photo is stored as that id plus .jpg, and the path is kept in the expand
		// info.
		assertTrue(new File(photo).exists());
		assertEquals(photo, DBService.getInstance(app).selectContactsExpandInfoById(Constants.CacheConstants.USER.getUserId(), id)
				.getPhotoPath());
	}

	@Test
	public void headPhotoFromTheGalleryGoesThroughTheCropAppWhenEditing() throws Exception {
		MyContactsFragment list = contactsTab(this, "张三 13800000001");
		ResolveInfo cropApp = new ResolveInfo();
		cropApp.activityInfo = new ActivityInfo();
		cropApp.activityInfo.packageName = "crop.app";
		cropApp.activityInfo.name = "crop.app.Crop";
		// registers an activity that handles the crop intent, so the picked image is sent to
		// crop.app.Crop.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
		row(list, "张三").findViewById(R.id.tv_edit).performClick();
		ShadowLooper.idleMainLooper();
		ContactModifyActivity edit = (ContactModifyActivity) next();
		edit.findViewById(R.id.iv_head).performClick();
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/1.jpg"))));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("crop.app.Crop", crop.getComponent().getClassName());
		OsnHeadDialog.picCamero.getParentFile().mkdirs();
		// the crop output is written to the same file the camera path uses.
		FileOutputStream cropped = new FileOutputStream(OsnHeadDialog.picCamero);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cropped);
		cropped.close();
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		edit.findViewById(R.id.rl_ax_modify_contact_ok).performClick();
		String photo = Constants.FolderConstants.CONTACT_PHOTO_FOLDER + "/1.jpg";
		assertTrue(new File(photo).exists());
		// the saved path is also in ContactExpandCache under id "1".
		assertEquals(photo, ContactExpandCache.getInstance().getMapCache().get("1").getPhotoPath());
	}

	@Test
	public void withNoCropAppAGalleryHeadPhotoIsScaledAndKept() throws Exception {
		MyContactsFragment list = contactsTab(this, "张三 13800000001");
		row(list, "张三").findViewById(R.id.tv_edit).performClick();
		ShadowLooper.idleMainLooper();
		ContactModifyActivity edit = (ContactModifyActivity) next();
		edit.findViewById(R.id.iv_head).performClick();
		CallsTest.root(ShadowDialog.getLatestDialog()).findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		OsnHeadDialog.picCamero.getParentFile().mkdirs();
		File picked = new File(OsnHeadDialog.picCamero.getParentFile(), "1.jpg");
		FileOutputStream out = new FileOutputStream(picked);
		// with no crop app the picked 900×900 picture is saved directly, scaled to 400 pixels
		// wide.
		Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		edit.findViewById(R.id.rl_ax_modify_contact_ok).performClick();
		String photo = Constants.FolderConstants.CONTACT_PHOTO_FOLDER + "/1.jpg";
		assertEquals(400, android.graphics.BitmapFactory.decodeFile(photo).getWidth());
	}
}
