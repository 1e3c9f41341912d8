/*
 * Tests, run under Robolectric, for the profile, relation (follow, call permission, block, report)
 * and friend-circle screens, all against the base class's test server. Before each test a fresh
 * user `me` is signed in and given a profile. Other users are registered and act through `act`,
 * which posts straight to the server's client endpoints the way another phone's app would. Screens
 * are opened either directly or through the entry points the app uses: the relations tab's bridge
 * call or a click in the follow list. Each test then clicks views, waits for toasts or adapter
 * counts, and checks both the UI and the server's answers. Static state is shared across tests:
 * the toast and dialog shadows, `FakePhotos.ROWS`, `Bimp.tempSelectBitmap`, `Constants` flags and
 * the share controller.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.activity.ShowBigImage;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.activity.XYCallDialogActivity;
import com.yl.axdh.activity.account.FocusActivity;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.activity.friend.UserFriendCircleDetailActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.fragment.WangyouFragment;
import com.yl.axdh.utils.DesEncrypt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** profiles, relations (follow, call permission, block, report) and the friend circle */
public class ProfilesTest extends AppTestBase {
	/**
	 * The signed-in user. `signedIn` replaces it before every test, and tests read its id and pass
	 * it in intents. Its local fields are set by hand so that they match what was sent to the
	 * server.
	 */
	private UserInfo me;

	@Before
	public void signedIn() throws Exception {
		// Each test starts from a fresh sign-in. The rest of the setup depends on the user id it
		// returns.
		me = signIn("13900000001", "secret123");
		// Updates the profile on the server only. The setters below copy the same nickname, sex
		// and birthday onto `me`, so that intents carrying `me` agree with what the server holds.
		act("updateUserInfo", "userId", me.getUserId(), "nickname", "小明", "sex", "0", "birthday", "1995-04-10",
				"description", "", "emotion", "", "job", "", "nativePlace", "", "liveArea", "");
		me.setNickName("小明");
		me.setGender("0");
		me.setBirthday("1995-04-10");
		// The head image is an empty file stored on the test server. `me` keeps whatever reference
		// `putFile` returns.
		me.setHeadImg(server.putFile("me.png", new byte[0]));
	}

	// ---- helpers: another phone's app acting on the server, and the screens' views

	/** posts an action to the server as another phone's app would, and returns the reply */
	private Result act(String action, String... kv) throws Exception {
		// Builds a form-encoded body from alternating key/value arguments. For example,
		// ("userId","7","toUserId","9") becomes "userId=7&toUserId=9". An odd number of arguments
		// throws `ArrayIndexOutOfBoundsException` when `kv[i + 1]` is read.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Only the values are URL-encoded, as UTF-8, so Chinese nicknames and topics reach the
			// server intact. The keys are sent as written.
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// Every action maps to "/ishowMH/client/<action>.do" on the test server.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/ishowMH/client/" + action + ".do").openConnection();
		// Enabling output turns the request into a POST carrying the form body.
		c.setDoOutput(true);
		// The body is written and the stream closed before the response is read.
		// Try-with-resources closes the stream even if the write fails.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// The whole reply is read and handed to `Result.parse`. On an HTTP error status,
		// `getInputStream` throws `IOException`, so the test fails there.
		return Result.parse(read(c.getInputStream()));
	}

	/**
	 * Reads the stream to its end and decodes it as UTF-8. `transferTo` needs Java 9 or later.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString("UTF-8");
	}

	/** another registered user with a profile; returns the user id */
	private String user(String phone, String nickname, String sex) throws Exception {
		// Asks for a verification code first, so that `server.lastCode(phone)` has a code to
		// return for the registration below.
		act("getIdentifyCode", "phone", phone);
		// The password is DES-encrypted with the app's own `DesEncrypt` before it is sent. The
		// registration reply's data is JSON from which `userId` is read.
		String id = new JSONObject(act("register", "phone", phone, "password", new DesEncrypt().encrypt("secret123"), "code",
				server.lastCode(phone), "headimgurl", server.putFile(phone + ".png", new byte[0])).getData()).getString("userId");
		// Fills every profile field with fixed values. `nativePlace` is left empty, and the
		// profile test depends on that to find the hometown row hidden.
		act("updateUserInfo", "userId", id, "nickname", nickname, "sex", sex, "birthday", "1996-08-01", "description",
				"你好呀", "emotion", "单身", "job", "设计师", "nativePlace", "", "liveArea", "上海");
		return id;
	}

	/**
	 * One-way follow: a follows b. The relation-level tests show that when both follow each other
	 * they become ordinary friends.
	 */
	private void follow(String a, String b) throws Exception {
		act("ouyuAddGunzhu", "userId", a, "toUserId", b);
	}

	/** a and b become call friends: a applies, b accepts */
	private void callFriends(String a, String b) throws Exception {
		// Order matters: a applies with a topic, then b accepts. Together the two calls make them
		// call friends.
		act("sendapply", "userId", a, "toUserId", b, "topic", "你好");
		act("accept", "userId", b, "toUserId", a);
	}

	/** the relations tab of the signed-in user, hosted in a plain activity */
	private WangyouFragment relationsTab() {
		// A bare `FragmentActivity` hosts the tab, added to the content view.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WangyouFragment tab = new WangyouFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// A fragment commit is asynchronous. Running the pending transactions here makes the
		// fragment's view exist, and its page load start, before the tab is returned. Without
		// this, `getView()` would be null.
		host.getSupportFragmentManager().executePendingTransactions();
		return tab;
	}

	/** the profile data the relations page hands its bridge for a user, as the page holds it */
	private String pageData(String userId) throws Exception {
		// Fetches the same server-rendered page the tab's WebView loads for `me`. This gives
		// exactly the user data the page would pass to the app's bridge.
		String page = read(new URL(server.url() + "/ishowMH/page/client/axhm3/relationTab.jsp?userid=" + me.getUserId())
				.openStream());
		// Each listed user sits in an HTML attribute `data-user` as escaped JSON.
		Matcher m = Pattern.compile("data-user=\"([^\"]*)\"").matcher(page);
		while (m.find()) {
			// Only `&quot;` and `&amp;` are unescaped, in that order. Take the escaped text
			// "&amp;quot;": this order leaves it as the literal "&quot;", whereas the reverse
			// order would wrongly turn it into a quote mark.
			String json = m.group(1).replace("&quot;", "\"").replace("&amp;", "&");
			// Picks the first entry whose JSON `id` equals the requested user id.
			if (new JSONObject(json).getString("id").equals(userId)) {
				return json;
			}
		}
		// Throwing `AssertionError` makes the test fail, naming the missing id.
		throw new AssertionError("not on the page: " + userId);
	}

	/** the profile of a user the relations tab lists, opened as the page opens it */
	private Activity profileFromTab(String userId) throws Exception {
		// Calls the tab's bridge method with the page's JSON and "0", as the page does. The
		// activity this starts is then taken as the next one.
		relationsTab().goXiuFriendDetail(pageData(userId), "0");
		return next();
	}

	/** the follow list, and the profile of its first user */
	private Activity profileFromFocusList() {
		// Opens the follow list for `me`, which assumes `me` follows at least one user.
		FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
		ListView list = (ListView) focus.findViewById(R.id.listview);
		// The adapter counts a header and a footer as well as users, so more than 2 means at least
		// one user has loaded. The paging test shows 10 users giving 10 + 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Position 0 is the header, so position 1 is the first followed user.
		list.performItemClick(null, 1, 0);
		// The profile opens after the click's handling, so the test waits for a started activity
		// before taking it.
		waitFor(() -> shadowOf(focus).peekNextStartedActivity() != null);
		return next();
	}

	private static String text(Activity a, int id) {
		// The view must be a `TextView` or subclass; otherwise the cast throws
		// `ClassCastException`.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// Checks only the view's own visibility flag, not its parents'. A view inside a hidden
		// parent still counts as shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void waitToast(String text) {
		// Compares against the latest toast only. If that toast already has the same text from an
		// earlier step, the wait ends at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** clicks the view of the latest dialog that shows the text */
	private static void clickInDialog(String text) {
		// Searches only the most recent dialog's window.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), text);
		// Fails with the missing text when no view in the dialog shows it.
		assertTrue("no " + text, v != null);
		v.performClick();
	}

	private static View find(View v, String text) {
		// Depth-first search through the view tree. Buttons are `TextView`s, so a button whose
		// label matches exactly is found too. The first match in child order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	// ---- 1. the relations tab

	@Test
	public void relationsTabLoadsItsPageAndOpensAProfile() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		WangyouFragment tab = relationsTab();
		// The tab's WebView must load `relationTab.jsp` for the signed-in user's id.
		assertEquals(server.url() + "/ishowMH/page/client/axhm3/relationTab.jsp?userid=" + me.getUserId(),
				shadowOf((android.webkit.WebView) tab.getView().findViewById(R.id.wv_wangyou)).getLastLoadedUrl());
		tab.goXiuFriendDetail(pageData(b), "0");
		Activity profile = next();
		assertEquals(UserInfoDetailActivity.class, profile.getClass());
		assertEquals("小红", text(profile, R.id.tv_title));
		// A user `me` follows who does not follow back opens with the flag "friendInfo".
		assertEquals("friendInfo", profile.getIntent().getStringExtra("flag"));
	}

	@Test
	public void friendLevelGivesTheProfilesFlag() throws Exception {
		// Sets up three relation levels: call friends, a mutual follow, and a one-way follow.
		String tel = user("13900000002", "通话好友", "1");
		String friend = user("13900000003", "好友", "0");
		String followed = user("13900000004", "关注", "1");
		callFriends(me.getUserId(), tel);
		follow(me.getUserId(), friend);
		follow(friend, me.getUserId());
		follow(me.getUserId(), followed);
		Activity p0 = profileFromTab(tel);
		// Call friends open with "friend_tel", and the bottom button offers a call.
		assertEquals("friend_tel", p0.getIntent().getStringExtra("flag"));
		assertEquals("拨打电话", text(p0, R.id.tv_netfriend_telephone));
		Activity p1 = profileFromTab(friend);
		// A mutual follow opens with "friend_putong", and the same button offers to apply for
		// calling.
		assertEquals("friend_putong", p1.getIntent().getStringExtra("flag"));
		assertEquals("申请通话", text(p1, R.id.tv_netfriend_telephone));
		Activity p2 = profileFromTab(followed);
		assertEquals("friendInfo", p2.getIntent().getStringExtra("flag"));
		// A one-way follow keeps the stranger's bottom bar rather than the friend's.
		assertTrue(shown(p2, R.id.ll_bottom_ouyu));
		assertFalse(shown(p2, R.id.ll_bottom_netfriend));
		// The share-board counter is static and shared across tests. Reading it before the click
		// lets the check require exactly one more opening.
		int shares = com.umeng.socialize.controller.UMSocialService.shareBoardOpened;
		p2.findViewById(R.id.ll_top_share).performClick();
		assertEquals(shares + 1, com.umeng.socialize.controller.UMSocialService.shareBoardOpened);
		// The share text ends with the signed-in user's ishow id.
		assertTrue(com.yl.axdh.utils.YoumengShareUtil.mController.getShareContent().endsWith(me.getIshowId()));
	}

	// ---- 2. view a profile

	@Test
	public void profileFromTheFollowListShowsFieldsLabelsAndTheFriendCircleStrip() throws Exception {
		String b = user("13900000002", "小红", "1");
		// The label string has an empty entry between two commas. The profile skips it, so two
		// label views are expected.
		act("updateUserInfo", "userId", b, "nickname", "小红", "sex", "1", "birthday", "1996-08-01", "description",
				"你好呀", "emotion", "单身", "job", "设计师", "nativePlace", "", "liveArea", "上海", "userLabel", "爱旅游,,摄影");
		// Puts a plain post (type "0") with no topic and no vote options, so that the profile has
		// a friend-circle strip.
		server.putPost(b, "0", null, "今天天气好", null, null, server.putFile("fc1.png", new byte[0]));
		follow(me.getUserId(), b);
		Activity profile = profileFromFocusList();
		assertEquals("小红", text(profile, R.id.tv_title));
		// The gender text is shown with a leading space.
		assertEquals(" 女", text(profile, R.id.btn_gender));
		assertEquals("设计师", text(profile, R.id.btn_work));
		assertTrue(shown(profile, R.id.ll_emotional_state));
		// `nativePlace` was sent empty, so the hometown row stays hidden.
		assertFalse("no hometown given", shown(profile, R.id.ll_hometown));
		assertEquals(" 免费", text(profile, R.id.tv_xiubi_price));
		// "爱旅游,,摄影" yields two labels, not three.
		assertEquals("empty labels are skipped", 2, ((ViewGroup) profile.findViewById(R.id.view_wordwrap_label)).getChildCount());
		assertTrue(shown(profile, R.id.rl_friendcircle));
		profile.findViewById(R.id.rl_friendcircle).performClick();
		// The strip's intent is taken from the application's started-activity list, and its extras
		// name the owner of the circle.
		Intent strip = shadowOf(app).getNextStartedActivity();
		assertEquals(UserFriendCircleDetailActivity.class.getName(), strip.getComponent().getClassName());
		assertEquals(b, strip.getStringExtra("toUserId"));
		assertEquals("小红", strip.getStringExtra("toUserName"));
	}

	@Test
	public void profilePhotosOpenTheViewerAndTheVoiceSignaturePlays() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		String voice = server.putFile("v.amr", new byte[0]);
		// Registers the voice file with the shadow media player as a 3200 ms clip with no
		// preparation delay. Without it, the shadow player would have no information for that data
		// source.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3200, 0));
		// Starts from the page's own JSON for b, then adds a photo list and a voice signature that
		// the page data does not carry.
		JSONObject data = new JSONObject(pageData(b)); // as the page holds a user with photos and a voice signature
		data.put("picList", new org.json.JSONArray().put(server.putFile("p1.png", new byte[0])).put(server.putFile("p2.png", new byte[0])));
		data.put("voiceUrl", voice);
		data.put("voiceTime", "3");
		relationsTab().goXiuFriendDetail(data.toString(), "0");
		Activity profile = next();
		// `voiceTime` "3" is shown as 3''.
		assertEquals("3''", text(profile, R.id.tv_voicesign_time));
		profile.findViewById(R.id.ll_voicesign_time).performClick();
		passTime(1);
		// While playing, the countdown shows the clip's length rounded up: 3200 ms becomes 4''.
		assertEquals("a 3.2 s clip counts down from 4''", "4''", text(profile, R.id.tv_voicesign_time));
		// After the clip has surely ended, the voice row can be clicked again.
		passTime(5000);
		assertTrue(profile.findViewById(R.id.ll_voicesign_time).isClickable());

		GridView photos = (GridView) profile.findViewById(R.id.gridView);
		assertEquals(2, photos.getAdapter().getCount());
		// Clicking position 1 opens the viewer on the second of two photos, shown as "2/2".
		photos.performItemClick(null, 1, 1);
		Activity viewer = next();
		assertEquals(ShowBigImage.class, viewer.getClass());
		assertEquals("2/2", text(viewer, R.id.tv_pageno));
	}

	// ---- 2 and 6. my own profile offers editing; the editor saves to the server and the database

	@Test
	public void ownProfileEditsAndSavesTheProfile() throws Exception {
		// Empty image lists are set on `me` before it goes into the intent for its own profile.
		me.setList_bigimg(new ArrayList<String>());
		me.setList_smallimg(new ArrayList<String>());
		Intent own = new Intent(app, UserInfoDetailActivity.class); // as the account page opens it
		own.putExtra("userinfo", me);
		// The flag "oneSelf" gives the edit button and hides the stranger bar.
		own.putExtra("flag", "oneSelf");
		Activity profile = Robolectric.buildActivity(UserInfoDetailActivity.class, own).setup().get();
		assertTrue(shown(profile, R.id.ll_top_update));
		assertFalse(shown(profile, R.id.ll_bottom_ouyu));
		profile.findViewById(R.id.ll_top_update).performClick();
		// The editor is started for a result. The test builds the editor itself from the captured
		// intent.
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		Activity setting = Robolectric.buildActivity(UserInfoSettingActivity.class, edit).setup().get();
		assertEquals("小明", ((EditText) setting.findViewById(R.id.et_nickname)).getText().toString());
		((EditText) setting.findViewById(R.id.et_nickname)).setText("大明");
		((EditText) setting.findViewById(R.id.et_job)).setText("工程师");
		setting.findViewById(R.id.btn_save).performClick();
		waitFor(setting::isFinishing);
		// Code 10001 is the editor's result for a successful save. Passing it back to the profile
		// makes it show the new values.
		assertEquals(10001, shadowOf(setting).getResultCode());
		shadowOf(profile).receiveResult(edit, 10001, shadowOf(setting).getResultIntent());
		assertEquals("大明", text(profile, R.id.tv_title));
		assertEquals("工程师", text(profile, R.id.btn_work));
		assertTrue("still editable", shown(profile, R.id.ll_top_update));
		// One save updates three places: the in-memory cached user, the local database and the
		// server.
		assertEquals("大明", Constants.CacheConstants.USER.getNickName());
		assertEquals("大明", DBService.getInstance(app).selectUserInfo().getNickName());
		// The viewer id "x" is arbitrary. Only the target's stored nickname is checked.
		assertEquals("大明", new JSONObject(act("toUserDetail", "userId", "x", "toUserId", me.getUserId()).getData())
				.getJSONObject("userDetail").getString("nickname"));

		profile.findViewById(R.id.ll_top_update).performClick();
		edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		// A cancelled edit with no data leaves the profile as it was.
		shadowOf(profile).receiveResult(edit, Activity.RESULT_CANCELED, null); // backed out of the editor
		assertEquals("大明", text(profile, R.id.tv_title));
	}

	@Test
	public void editorAsksForNameSexAndBirthday() {
		Intent edit = new Intent(app, UserInfoSettingActivity.class);
		// An empty nickname makes the form incomplete.
		me.setNickName("");
		edit.putExtra("userinfo", me);
		Activity setting = Robolectric.buildActivity(UserInfoSettingActivity.class, edit).setup().get();
		setting.findViewById(R.id.btn_save).performClick();
		// Saving an incomplete form shows a toast and keeps the editor open.
		assertEquals("请填写昵称、性别和生日", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
	}

	// ---- 3. follow and unfollow; the follow list

	@Test
	public void unfollowAndFollowAgainFromTheProfile() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		Activity profile = profileFromFocusList();
		// On the server, `isFocus` "0" means followed and "1" means not followed, as the check
		// after unfollowing confirms.
		assertEquals("isFocus 0: followed", "取消关注", text(profile, R.id.tv_guanzhu));
		profile.findViewById(R.id.ll_guanzhu).performClick();
		waitToast("取消关注成功");
		assertEquals("添加关注", text(profile, R.id.tv_guanzhu));
		assertEquals("1", new JSONObject(act("toUserDetail", "userId", me.getUserId(), "toUserId", b).getData())
				.getJSONObject("userDetail").getString("isFocus"));
		profile.findViewById(R.id.ll_guanzhu).performClick();
		waitToast("关注成功");
		assertEquals("取消关注", text(profile, R.id.tv_guanzhu));
		// Following again without being followed back keeps the stranger bar.
		assertTrue("not followed back: still a stranger", shown(profile, R.id.ll_bottom_ouyu));
	}

	@Test
	public void followingAFanMakesFriendsAndTheCodesTellTheRest() throws Exception {
		String b = user("13900000002", "小红", "1");
		String c = user("13900000003", "小刚", "0");
		follow(me.getUserId(), b);
		follow(me.getUserId(), c);
		follow(b, me.getUserId());
		FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
		ListView list = (ListView) focus.findViewById(R.id.listview);
		// Two followed users plus header and footer make more than 3 rows. The clicks below rely
		// on b being listed before c.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		list.performItemClick(null, 1, 0); // b follows back: friends
		waitFor(() -> shadowOf(focus).peekNextStartedActivity() != null);
		Activity pb = next();
		assertEquals("friend_putong", pb.getIntent().getStringExtra("flag"));
		list.performItemClick(null, 2, 0);
		waitFor(() -> shadowOf(focus).peekNextStartedActivity() != null);
		Activity pc = next();
		// The server drops the follow before the app tries to, so the app's unfollow meets code
		// 1001, which it treats as done.
		act("ouyuDeleteGunzhu", "userId", me.getUserId(), "toUserId", c); // unfollowed elsewhere meanwhile
		pc.findViewById(R.id.ll_guanzhu).performClick();
		waitToast("取消关注成功"); // 1001: not followed, taken as done
		assertEquals("添加关注", text(pc, R.id.tv_guanzhu));
		// Type "0" makes c block `me`. The app's follow then fails with the server's message (801)
		// and the button is unchanged.
		act("ouyuDefirend", "userId", c, "blackUserId", me.getUserId(), "type", "0");
		pc.findViewById(R.id.ll_guanzhu).performClick();
		waitToast("对方已将你拉黑，无法关注"); // 801: the server's message
		assertEquals("添加关注", text(pc, R.id.tv_guanzhu));
		// Type "1" undoes the block. c then applies and `me` accepts, so following again reports
		// 701 and the profile switches to the call-friend bar.
		act("ouyuDefirend", "userId", c, "blackUserId", me.getUserId(), "type", "1");
		callFriends(c, me.getUserId());
		pc.findViewById(R.id.ll_guanzhu).performClick();
		waitToast("你们已经是通话好友"); // 701
		assertTrue(shown(pc, R.id.ll_bottom_netfriend));
		assertEquals("拨打电话", text(pc, R.id.tv_netfriend_telephone));
	}

	@Test
	public void followListPagesAndDropsAUserWhoseRelationChanged() throws Exception {
		// Eleven followed users: one more than the first page holds.
		for (int i = 0; i < 11; i++) {
			// The format gives the phone numbers 13900000100 to 13900000110, which cannot clash
			// with the other test phones.
			follow(me.getUserId(), user(String.format("139000001%02d", i), "用户" + i, "1"));
		}
		FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
		ListView list = (ListView) focus.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		// The footer sits at position 11, after the header and ten users. Clicking it loads page
		// two, taking the count to 11 + 2.
		list.getAdapter().getView(11, null, list).performClick(); // the footer: the next page
		waitFor(() -> list.getAdapter().getCount() == 11 + 2);
		// Past the last page, clicking the footer loads nothing and its text changes instead.
		list.getAdapter().getView(12, null, list).performClick(); // no page after the last
		assertEquals("没有更多了", ((TextView) list.getAdapter().getView(12, null, list)).getText().toString());
		assertEquals(11 + 2, list.getAdapter().getCount());

		list.performItemClick(null, 1, 0);
		waitFor(() -> shadowOf(focus).peekNextStartedActivity() != null);
		// The follow list opens profiles for a result. The profile is built from the captured
		// intent so that its result can be handed back.
		Intent opened = shadowOf(focus).getNextStartedActivityForResult().intent;
		Activity profile = Robolectric.buildActivity(UserInfoDetailActivity.class, opened).setup().get();
		profile.findViewById(R.id.ll_guanzhu).performClick();
		waitToast("取消关注成功");
		// Leaving after a relation change returns 10005 with `isLoadFriend` "true". The list then
		// reloads without the unfollowed user, back to 10 + 2.
		profile.findViewById(R.id.ll_userinfo_setting_cancel).performClick();
		assertEquals(10005, shadowOf(profile).getResultCode());
		assertEquals("true", shadowOf(profile).getResultIntent().getStringExtra("isLoadFriend"));
		shadowOf(focus).receiveResult(opened, 10005, shadowOf(profile).getResultIntent());
		assertEquals(10 + 2, list.getAdapter().getCount());
	}

	// ---- 4. apply for call permission, call a call friend

	@Test
	public void applyForCallPermissionThenCallTheCallFriend() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		Activity profile = profileFromFocusList();
		profile.findViewById(R.id.ll_telephone).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog topic = ShadowDialog.getLatestDialog();
		// Confirms the topic dialog without scrolling its wheel.
		topic.findViewById(R.id.btn_sure).performClick();
		waitToast("申请已发送，请等待对方同意");
		assertFalse(topic.isShowing());
		// The server stores the applied topic. With the wheel untouched, it is the first topic.
		assertEquals("an unscrolled wheel sends the first topic", "请问你单身吗", server.applyTopic(me.getUserId(), b));
		// The local database counts this apply record as "1", a string.
		assertEquals("1", DBService.getInstance(app).selectApplayMessageInfoById(me.getUserId(), b, "0").getCount());

		act("accept", "userId", b, "toUserId", me.getUserId());
		profile.findViewById(R.id.ll_telephone).performClick();
		// Once b has accepted, applying again is refused with a toast, and the button switches to
		// calling.
		waitToast("你们已经是通话好友，无需再次申请");
		assertEquals("拨打电话", text(profile, R.id.tv_netfriend_telephone));
		profile.findViewById(R.id.ll_netfriend_telephone).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity call = next();
		assertEquals(XYCallDialogActivity.class, call.getClass());
		assertEquals("小红", text(call, R.id.call_name));
		// After a short run of time, the call screen reports that the call is in progress.
		passTime(10);
		assertEquals("通话中", text(call, R.id.tv_call_state));
	}

	@Test
	public void aScrolledWheelSendsItsTopicAndTheApplyRecordCounts() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		Activity profile = profileFromFocusList();
		for (int round = 1; round <= 2; round++) {
			profile.findViewById(R.id.ll_telephone).performClick();
			// The previous round's dialog stays the latest until a new one is made. The test
			// therefore waits for a different instance before using it.
			Dialog before = ShadowDialog.getLatestDialog();
			waitFor(() -> ShadowDialog.getLatestDialog() != before);
			Dialog topic = ShadowDialog.getLatestDialog();
			View wheel = topic.findViewById(R.id.wheelview_item);
			// One wheel row is 32 dp, converted to pixels with the screen density.
			float row = 32 * app.getResources().getDisplayMetrics().density;
			// The drag runs from 5 rows down to 1 px above 3 rows, an upward move of just over two
			// rows, which scrolls the wheel by two items.
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 5 * row, 0));
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, 3 * row - 1, 0));
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 3 * row - 1, 0));
			topic.findViewById(R.id.btn_sure).performClick();
			waitFor(() -> !topic.isShowing());
		}
		// The server keeps the latest topic, chosen after the wheel was scrolled.
		assertEquals("two rows down from item 15", "你理想的另一半是什么样", server.applyTopic(me.getUserId(), b));
		// Each apply adds a local record, so two rounds give "2".
		assertEquals("2", DBService.getInstance(app).selectApplayMessageInfoById(me.getUserId(), b, "0").getCount());
	}

	// ---- 5. remove a relation, block, report

	@Test
	public void removingAFriendMakesAStrangerAgain() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		follow(b, me.getUserId());
		Activity profile = profileFromTab(b);
		// The top friend button opens a menu whose removal entry depends on the relation.
		profile.findViewById(R.id.ll_top_netfriend).performClick();
		assertTrue(shown(profile, R.id.fl_netfriend_animation));
		assertEquals("解除好友关系", text(profile, R.id.tv_netfriend_remove_relation));
		profile.findViewById(R.id.ll_netfriend_remove_relation).performClick();
		clickInDialog("确定");
		waitToast("解除好友关系成功");
		assertTrue(shown(profile, R.id.ll_bottom_ouyu));
		assertEquals("添加关注", text(profile, R.id.tv_guanzhu));
		// After removal, the server's friend level for the pair is "2".
		assertEquals("2", new JSONObject(act("isFriend", "userId", me.getUserId(), "toUserId", b).getData()).getString("friendLevel"));
	}

	@Test
	public void removingCallPermissionClosesTheProfile() throws Exception {
		String b = user("13900000002", "小红", "1");
		callFriends(me.getUserId(), b);
		Activity profile = profileFromTab(b);
		profile.findViewById(R.id.ll_top_netfriend).performClick();
		// For call friends, the removal entry takes away call permission instead.
		assertEquals("解除通话权限", text(profile, R.id.tv_netfriend_remove_relation));
		profile.findViewById(R.id.ll_netfriend_remove_relation).performClick();
		clickInDialog("确定");
		waitFor(profile::isFinishing);
		// Removal sets the static refresh flag. Creating the relations tab reloads its page and
		// clears the flag.
		assertTrue("the lists refresh", Constants.Constant.NEED_REFRASH);
		relationsTab(); // the tab reloads its page once
		assertFalse(Constants.Constant.NEED_REFRASH);
		assertEquals("2", new JSONObject(act("isFriend", "userId", me.getUserId(), "toUserId", b).getData()).getString("friendLevel"));
	}

	@Test
	public void blockAndUnblock() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		Activity profile = profileFromFocusList();
		profile.findViewById(R.id.tv_remove_user).performClick();
		assertTrue(shown(profile, R.id.fl_romove));
		profile.findViewById(R.id.ll_defirend).performClick();
		clickInDialog("确定");
		waitToast("拉黑成功");
		// Blocking leaves only the unblock bar. On the server, `isBlack` "0" marks the block.
		assertTrue("isBlack 0: only the unblock bar", shown(profile, R.id.ll_bottom_defirend));
		assertFalse(shown(profile, R.id.ll_bottom_ouyu));
		assertEquals("0", new JSONObject(act("toUserDetail", "userId", me.getUserId(), "toUserId", b).getData())
				.getJSONObject("userDetail").getString("isBlack"));
		profile.findViewById(R.id.ll_delete_friend).performClick();
		clickInDialog("确定");
		waitToast("取消拉黑成功");
		assertTrue(shown(profile, R.id.ll_bottom_ouyu));
		assertFalse(shown(profile, R.id.ll_bottom_defirend));
	}

	@Test
	public void reportAUser() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		Activity profile = profileFromFocusList();
		profile.findViewById(R.id.tv_remove_user).performClick();
		profile.findViewById(R.id.ll_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.btn_sure).performClick();
		// Confirming without a reason is refused.
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.rb_report_2).performClick();
		report.findViewById(R.id.btn_sure).performClick();
		waitToast("举报成功");
		assertEquals(1, server.reportCount(b));
	}

	// ---- 7. a user's friend circle

	/** b's friend circle, opened from b's profile */
	private Activity friendCircleOf(String b, int posts) {
		Activity profile = profileFromFocusList();
		profile.findViewById(R.id.rl_friendcircle).performClick();
		Activity circle = next();
		ListView lv = (ListView) circle.findViewById(R.id.lv_friendcircle);
		waitFor(() -> lv.getAdapter().getCount() == posts);
		return circle;
	}

	private static View row(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds a fresh row view from the adapter's current data rather than the one on screen.
		// Callers rebuild the row after a change to see it.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void friendCircleLikesVotesAndSharesPosts() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		server.putPost(b, "0", null, "今天天气好", null, null, server.putFile("fc1.png", new byte[0]));
		server.putPost(b, "1", null, "哪件好看", "红色", "蓝色", server.putFile("fc2.png", new byte[0]));
		Activity circle = friendCircleOf(b, 2);
		assertEquals("小红的朋友圈", text(circle, R.id.tv_title));
		// `isShown` also checks the parents. Another user's post has no delete control.
		assertFalse("not mine: no delete", row(circle, R.id.lv_friendcircle, 1).findViewById(R.id.ll_delete).isShown());

		// Posts are listed newest first, so the vote post is at 0 and the plain post at 1.
		row(circle, R.id.lv_friendcircle, 1).findViewById(R.id.ll_zan_withdaniel).performClick(); // newest first: the chat is second
		waitToast("赞+1");
		// The like updates the adapter's item: its count and its liked flag.
		com.yl.axdh.bean.FriendCircle chat = (com.yl.axdh.bean.FriendCircle) ((ListView) circle.findViewById(R.id.lv_friendcircle)).getAdapter().getItem(1);
		assertEquals(1, chat.getLikeNum());
		assertEquals("1", chat.getIsDianZan());
		row(circle, R.id.lv_friendcircle, 1).findViewById(R.id.ll_zan_withdaniel).performClick();
		// A second like is refused locally with a toast.
		assertEquals("你已点赞", ShadowToast.getTextOfLatestToast());

		View vote = row(circle, R.id.lv_friendcircle, 0);
		// The vote result stays hidden until `me` has voted.
		assertFalse("not voted yet: no result", vote.findViewById(R.id.ll_vote_area2).getVisibility() == View.VISIBLE);
		vote.findViewById(R.id.ll_op2_click_area).performClick();
		waitFor(() -> row(circle, R.id.lv_friendcircle, 0).findViewById(R.id.ll_vote_area2).getVisibility() == View.VISIBLE);
		vote = row(circle, R.id.lv_friendcircle, 0);
		// One vote for option 2 gives 0% and 100%, with a total of 1.
		assertEquals("0%", ((TextView) vote.findViewById(R.id.tv_baifen1_vote)).getText().toString());
		assertEquals("100%", ((TextView) vote.findViewById(R.id.tv_baifen2_vote)).getText().toString());
		assertEquals("1", ((TextView) vote.findViewById(R.id.tv_withdaniel_total)).getText().toString());

		row(circle, R.id.lv_friendcircle, 1).findViewById(R.id.ll_share).performClick();
		// The share dialog's WeChat entry reports success and loads the plain post's text into the
		// share controller.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(com.yl.axdh.utils.YoumengShareUtil.mController.getShareContent().contains("今天天气好"));
	}

	@Test
	public void voteShareIsWholePercentsOfTheVotes() throws Exception {
		String post = server.putPost(me.getUserId(), "1", null, "哪件好看", "红色", "蓝色", server.putFile("fc2.png", new byte[0]));
		for (int i = 0; i < 3; i++) {
			// Three voters: the first two choose option 1 and the third option 2. The phone
			// numbers are 13900000020 to 13900000022.
			act("sDLTp", "userId", user("1390000002" + i, "投票" + i, "0"), "friendCircleId", post, "content", i < 2 ? "红色" : "蓝色");
		}
		Intent mine = new Intent(app, UserFriendCircleDetailActivity.class);
		mine.putExtra("toUserId", me.getUserId());
		mine.putExtra("toUserName", "小明");
		Activity circle = Robolectric.buildActivity(UserFriendCircleDetailActivity.class, mine).setup().get();
		waitFor(() -> ((ListView) circle.findViewById(R.id.lv_friendcircle)).getAdapter().getCount() == 1);
		View vote = row(circle, R.id.lv_friendcircle, 0);
		assertTrue("my own post shows its result", vote.findViewById(R.id.ll_vote_area2).getVisibility() == View.VISIBLE);
		// 2 of 3 votes is 66.7%, shown truncated as 66%.
		assertEquals("66%", ((TextView) vote.findViewById(R.id.tv_baifen1_vote)).getText().toString());
		// The second share is 100 - 66 = 34%, not 33%, so the two always add up to 100.
		assertEquals("the rest of 100", "34%", ((TextView) vote.findViewById(R.id.tv_baifen2_vote)).getText().toString());
		assertEquals("3", ((TextView) vote.findViewById(R.id.tv_withdaniel_total)).getText().toString());
	}

	@Test
	public void deleteMyOwnPost() throws Exception {
		server.putPost(me.getUserId(), "0", null, "删掉我", null, null, server.putFile("fc1.png", new byte[0]));
		Intent mine = new Intent(app, UserFriendCircleDetailActivity.class);
		mine.putExtra("toUserId", me.getUserId());
		mine.putExtra("toUserName", "小明");
		Activity circle = Robolectric.buildActivity(UserFriendCircleDetailActivity.class, mine).setup().get();
		waitFor(() -> ((ListView) circle.findViewById(R.id.lv_friendcircle)).getAdapter().getCount() == 1);
		View delete = row(circle, R.id.lv_friendcircle, 0).findViewById(R.id.ll_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Runs the queued work so that the confirmation dialog exists before it is clicked.
		passTime(0);
		clickInDialog("确定");
		waitToast("删除成功");
		// The deleted post leaves the list empty, the empty view is shown and the server no longer
		// lists it.
		assertEquals(0, ((ListView) circle.findViewById(R.id.lv_friendcircle)).getAdapter().getCount());
		assertTrue(shown(circle, R.id.ll_empty));
		assertTrue(new JSONObject(act("userFriendCircle", "userId", me.getUserId(), "toUserId", me.getUserId()).getData())
				.getJSONArray("list").length() == 0);
	}

	@Test
	public void aPostOpensWithCommentsLikesAndItsTopic() throws Exception {
		String b = user("13900000002", "小红", "1");
		follow(me.getUserId(), b);
		String topic = server.putTopic("周末去哪儿", "说说你的周末");
		String chat = server.putPost(b, "0", topic, "今天天气好", null, null, server.putFile("fc1.png", new byte[0]));
		// b likes the post first, so `me`'s like below brings the count to 2.
		act("zan", "userId", b, "friendCircleId", chat);
		Activity circle = friendCircleOf(b, 1);
		row(circle, R.id.lv_friendcircle, 0).findViewById(R.id.ll_all).performClick();
		passTime(0);
		Activity post = next();
		waitFor(() -> text(post, R.id.tv_username).equals("小红"));
		// A post with a topic shows "#title#", two spaces, then its text.
		assertEquals("#周末去哪儿#  今天天气好", text(post, R.id.tv_content));
		((EditText) post.findViewById(R.id.et_comment)).setText("去爬山");
		post.findViewById(R.id.btn_send).performClick();
		ListView comments = (ListView) post.findViewById(R.id.lv_comment);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		View comment = comments.getAdapter().getView(0, null, comments);
		// A comment row shows the commenter's nickname followed by a colon.
		assertEquals("小明:", ((TextView) comment.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("去爬山", ((TextView) comment.findViewById(R.id.tv_content)).getText().toString());
		post.findViewById(R.id.ll_zan).performClick();
		waitFor(() -> text(post, R.id.tv_zan_num).equals("赞 2"));

		post.findViewById(R.id.tv_zan_num).performClick();
		Activity likes = next();
		GridView heads = (GridView) likes.findViewById(R.id.gridView_like);
		waitFor(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
		// The first head in the likes grid is b, the earliest liker. It opens b's profile with the
		// one-way flag.
		heads.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity liker = next();
		assertEquals("小红", text(liker, R.id.tv_title));
		assertEquals("friendInfo", liker.getIntent().getStringExtra("flag"));

		// The topic title in a circle row opens that topic's page, which lists the one post.
		row(circle, R.id.lv_friendcircle, 0).findViewById(R.id.tv_topic_title).performClick();
		Activity topicPage = next();
		assertEquals("#周末去哪儿#", text(topicPage, R.id.tv_title));
		ListView topicPosts = (ListView) topicPage.findViewById(R.id.lv_topic_friendcircle);
		waitFor(() -> topicPosts.getAdapter().getCount() == 1);
	}

	// ---- 8. pick a topic

	@Test
	public void pickATopicBySearchingAndPaging() {
		// Thirteen topics in all: a first page of 10, plus header and footer.
		for (int i = 0; i < 12; i++) {
			server.putTopic("话题" + i, "内容" + i);
		}
		String weekend = server.putTopic("周末去哪儿", "说说你的周末");
		Activity topics = Robolectric.buildActivity(com.yl.axdh.activity.friend.TopicListActivity.class).setup().get();
		ListView lv = (ListView) topics.findViewById(R.id.lv_topic);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 2);
		lv.getAdapter().getView(11, null, lv).performClick();
		// The footer loads the remaining 3 topics.
		waitFor(() -> lv.getAdapter().getCount() == 13 + 2);
		((EditText) topics.findViewById(R.id.et_topic)).setText("周末");
		// Typing in the search box filters the list down to the one matching topic.
		waitFor(() -> lv.getAdapter().getCount() == 1 + 2);
		lv.performItemClick(null, 1, 0);
		// Picking a topic finishes the list with result 10001, the topic's id and its title.
		assertTrue(topics.isFinishing());
		assertEquals(10001, shadowOf(topics).getResultCode());
		assertEquals(weekend, shadowOf(topics).getResultIntent().getStringExtra("topicId"));
		assertEquals("周末去哪儿", shadowOf(topics).getResultIntent().getStringExtra("topicTitle"));
	}

	@Test
	public void aSearchWithNoTopicShowsTheEmptyView() {
		server.putTopic("周末去哪儿", "说说你的周末");
		Activity topics = Robolectric.buildActivity(com.yl.axdh.activity.friend.TopicListActivity.class).setup().get();
		ListView lv = (ListView) topics.findViewById(R.id.lv_topic);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + 2);
		((EditText) topics.findViewById(R.id.et_topic)).setText("电影");
		// A search with no match shows the empty view and hides the list.
		waitFor(() -> shown(topics, R.id.ll_empty));
		assertFalse(shown(topics, R.id.lv_topic));
	}

	// ---- 9. pick photos for a post

	/** the phone's pictures for a test: id, path, album */
	public static class FakePhotos extends android.content.ContentProvider {
		/**
		 * Static and shared by every test. `photoPicker` clears and refills it.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the URI, selection and order, and returns every row under the caller's
			// projection. `MatrixCursor.addRow` throws `IllegalArgumentException` if a row's
			// length differs from the number of projected columns.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
			for (Object[] row : ROWS) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Activity photoPicker(String flag, int pictures) {
		// Replaces the provider's rows: even-numbered pictures go into one album, odd-numbered
		// into the other.
		FakePhotos.ROWS.clear();
		for (int i = 1; i <= pictures; i++) {
			FakePhotos.ROWS.add(new Object[] { String.valueOf(i), "/sdcard/DCIM/p" + i + ".jpg", i % 2 == 0 ? "Camera" : "微信" });
		}
		// Registers the fake under the "media" authority that `MediaStore` queries use, so the
		// picker's picture query reaches it.
		Robolectric.setupContentProvider(FakePhotos.class, "media");
		// The selection list is static. Clearing it keeps earlier tests' picks from counting
		// against the limit.
		com.yl.axdh.utils.img.Bimp.tempSelectBitmap.clear();
		Intent pick = new Intent(app, com.yl.axdh.activity.friend.AllPhotoActivity.class);
		pick.putExtra("flag", flag);
		return Robolectric.buildActivity(com.yl.axdh.activity.friend.AllPhotoActivity.class, pick).setup().get();
	}

	private static void tapPhoto(Activity picker, int position) {
		GridView grid = (GridView) picker.findViewById(R.id.myGrid);
		// Position 0 is the camera cell, and picture n sits at position n. The click goes to the
		// cell's toggle.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.toggle_button).performClick();
	}

	@Test
	public void pickUpToFourPhotosForAFriendCirclePost() {
		Activity picker = photoPicker("friendcircle", 6);
		// Six pictures plus the camera cell make seven cells.
		assertEquals("the camera cell and six pictures", 7, ((GridView) picker.findViewById(R.id.myGrid)).getAdapter().getCount());
		assertEquals("0/4", text(picker, R.id.tv_page));
		for (int i = 1; i <= 5; i++) {
			tapPhoto(picker, i);
		}
		// The fifth pick exceeds the friend-circle limit of 4 and is refused with a toast.
		assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("4/4", text(picker, R.id.tv_page));
		// Tapping a chosen picture again deselects it, dropping 4/4 to 3/4.
		tapPhoto(picker, 2); // a chosen one is let go
		assertEquals("3/4", text(picker, R.id.tv_page));

		picker.findViewById(R.id.btn_sure).performClick();
		Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals("friendcircle", preview.getStringExtra("flag"));
		Activity shown = Robolectric.buildActivity(com.yl.axdh.activity.friend.ShowPhotoActivity.class, preview).setup().get();
		assertEquals(3, ((GridView) shown.findViewById(R.id.gv_photo)).getAdapter().getCount());
		shown.findViewById(R.id.btn_finish).performClick();
		// Finishing the preview returns `isClosePage` "true". Handing that back makes the picker
		// finish with the 3 pictures kept.
		assertEquals("true", shadowOf(shown).getResultIntent().getStringExtra("isClosePage"));
		shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
		assertTrue(picker.isFinishing());
		assertEquals(3, com.yl.axdh.utils.img.Bimp.tempSelectBitmap.size());
	}

	@Test
	public void aFollowPostTakesOnePhotoAndTheCameraCellOpensTheCamera() {
		Activity picker = photoPicker("follow", 2);
		tapPhoto(picker, 1);
		tapPhoto(picker, 2);
		// A follow post allows one picture, so the second pick is refused.
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("1/1", text(picker, R.id.tv_page));
		tapPhoto(picker, 0);
		// At the limit, the camera cell starts nothing.
		assertNull("no camera past the limit", shadowOf(picker).getNextStartedActivityForResult());
		tapPhoto(picker, 1); // let go
		tapPhoto(picker, 0);
		// With the picture let go, the camera cell starts an image-capture intent.
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
		tapPhoto(picker, 1);

		picker.findViewById(R.id.btn_sure).performClick();
		Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
		Activity shown = Robolectric.buildActivity(com.yl.axdh.activity.friend.ShowPhotoActivity.class, preview).setup().get();
		// Going back from the preview returns no close request, so the picker stays open.
		shown.findViewById(R.id.ll_app_back).performClick(); // back to choosing
		shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
		assertFalse(picker.isFinishing());
		picker.findViewById(R.id.btn_sure).performClick();
		preview = shadowOf(picker).getNextStartedActivityForResult().intent;
		Intent done = new Intent().putExtra("isClosePage", "true");
		shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, done);
		// A close request from the preview makes the picker return 0x2712, which is 10002.
		assertEquals("the follow page is told", 0x2712, shadowOf(picker).getResultCode());
	}

	// ---- 10. the square: the friend-circle and the follow feeds

	private com.yl.axdh.activity.HomeFragmentActivity square(String flag) {
		// The flag chooses the starting page of the square's pager.
		Intent open = new Intent(app, com.yl.axdh.activity.HomeFragmentActivity.class); // as the daily tasks open it
		open.putExtra("flag", flag);
		return Robolectric.buildActivity(com.yl.axdh.activity.HomeFragmentActivity.class, open).setup().get();
	}

	@Test
	public void theSquaresFriendCircleLikesAndOpensPosts() throws Exception {
		String b = user("13900000002", "小红", "1");
		server.putPost(b, "0", null, "广场上的聊", null, null, server.putFile("fc1.png", new byte[0]));
		server.putPost(b, "1", null, "哪个好", "猫", "狗", server.putFile("fc2.png", new byte[0]));
		Activity home = square("SquareFragment");
		// "SquareFragment" opens page 0, the friend-circle feed.
		assertEquals(0, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_square)).getCurrentItem());
		ListView feed = (ListView) home.findViewById(R.id.lv_friendcircle);
		// Of b's two stored posts, the wait expects exactly one row in this feed.
		waitFor(() -> feed.getAdapter().getCount() == 1);
		View post = row(home, R.id.lv_friendcircle, 0);
		assertEquals("小红", ((TextView) post.findViewById(R.id.tv_username)).getText().toString());
		post.findViewById(R.id.ll_zan).performClick();
		waitToast("赞+1");
		assertEquals("1", ((com.yl.axdh.bean.FriendCircle) feed.getAdapter().getItem(0)).getIsDianZan());
		// Clicking the row body opens the post's detail screen once queued work has run.
		row(home, R.id.lv_friendcircle, 0).findViewById(R.id.rl_all).performClick();
		passTime(0);
		assertEquals(com.yl.axdh.activity.friend.FriendCircleDetailActivity.class.getName(), nextName());
	}

	@Test
	public void theFollowFeedVotesAndShowsTheShare() throws Exception {
		String b = user("13900000002", "小红", "1");
		server.putPost(b, "1", null, "哪个好", "猫", "狗", server.putFile("fc2.png", new byte[0]));
		Activity home = square("follow");
		// "follow" opens page 1, the follow feed.
		assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_square)).getCurrentItem());
		ListView feed = (ListView) home.findViewById(R.id.lv_follow);
		waitFor(() -> feed.getAdapter().getCount() == 1);
		View vote = row(home, R.id.lv_follow, 0);
		// The vote result is hidden before voting.
		assertEquals(View.GONE, vote.findViewById(R.id.ll_vote_area2).getVisibility());
		vote.findViewById(R.id.ll_op1_click_area).performClick();
		waitFor(() -> row(home, R.id.lv_follow, 0).findViewById(R.id.ll_vote_area2).getVisibility() == View.VISIBLE);
		vote = row(home, R.id.lv_follow, 0);
		assertEquals("100%", ((TextView) vote.findViewById(R.id.tv_baifen1_vote)).getText().toString());
		assertEquals("1", ((TextView) vote.findViewById(R.id.tv_bili_total)).getText().toString());
		vote.findViewById(R.id.ll_op2_click_area).performClick();
		// A second vote on the same post is refused.
		waitToast("你已投过票");
	}

	@Test
	public void followingAndCommentingInTheSquareDoTheirDailyTasks() throws Exception {
		String b = user("13900000002", "小红", "1");
		server.putPost(b, "0", null, "广场上的聊", null, null, server.putFile("fc1.png", new byte[0]));
		Activity home = square("SquareFragment");
		ListView feed = (ListView) home.findViewById(R.id.lv_friendcircle);
		waitFor(() -> feed.getAdapter().getCount() == 1);
		// The head image opens the poster's profile, where `me` follows b.
		row(home, R.id.lv_friendcircle, 0).findViewById(R.id.iv_head).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		next().findViewById(R.id.ll_guanzhu).performClick();
		waitToast("关注成功");
		row(home, R.id.lv_friendcircle, 0).findViewById(R.id.rl_all).performClick();
		passTime(0);
		Activity post = next();
		((EditText) post.findViewById(R.id.et_comment)).setText("去爬山");
		post.findViewById(R.id.btn_send).performClick();
		ListView comments = (ListView) post.findViewById(R.id.lv_comment);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);

		Activity tasks = Robolectric.buildActivity(com.yl.axdh.activity.account.DailytaskActivity.class).setup().get();
		waitFor(() -> shown(tasks, R.id.day_task_sv));
		// Lottery buttons, one per daily task, in task order. A task's button shows once that task
		// is done.
		int[] lottery = { R.id.ll_fabuliaoyiliao_quchoujiang, R.id.ll_pinglunliaoyiliao_quchoujiang,
				R.id.ll_suidaniutoupiao_quchoujiang, R.id.ll_guanzhuhaoyou_quchoujiang, R.id.ll_tonghuashenqing_quchoujiang,
				R.id.ll_chongzhi_quchoujiang, R.id.ll_fenxiang_quchoujiang, R.id.ll_hujiao_quzhoujiang };
		String done = "";
		for (int i = 0; i < lottery.length; i++) {
			// Collects the 1-based indices of the shown buttons. A comment (task 2) and a follow
			// (task 4) give "24".
			done += shown(tasks, lottery[i]) ? (i + 1) : "";
		}
		assertEquals("the comment and the follow", "24", done);
		// The posting task is not done, so its do-task button still shows.
		assertTrue(shown(tasks, R.id.ll_fabuliaoyiliao_zuorenwu));
	}

	@Test
	public void myFriendCircleListsMyPostsAndOpensOne() throws Exception {
		String topic = server.putTopic("周末去哪儿", "说说你的周末");
		server.putPost(me.getUserId(), "0", topic, "去爬山了", null, null, server.putFile("fc1.png", new byte[0]));
		server.putPost(me.getUserId(), "0", null, "", null, null, server.putFile("fc2.png", new byte[0]));
		Activity mine = Robolectric.buildActivity(com.yl.axdh.activity.account.FriendsActivity.class).setup().get();
		ListView lv = (ListView) mine.findViewById(R.id.lv_myfriendcircle);
		// Newest first: the post without text or topic is at 0, the topic post at 1.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View noText = lv.getAdapter().getView(0, null, lv);
		// A post with no topic and empty text hides both rows.
		assertEquals(View.GONE, noText.findViewById(R.id.tv_friendcircle_topic).getVisibility());
		assertEquals(View.GONE, noText.findViewById(R.id.tv_friendcircle_description).getVisibility());
		View withTopic = lv.getAdapter().getView(1, null, lv);
		assertEquals("#周末去哪儿#", ((TextView) withTopic.findViewById(R.id.tv_friendcircle_topic)).getText().toString());
		lv.performItemClick(null, 1, 1);
		assertEquals(com.yl.axdh.activity.friend.FriendCircleDetailActivity.class.getName(), nextName());
	}
}
