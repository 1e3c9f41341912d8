/*
 * Drives the call-show catalogue screens end to end under Robolectric against the loopback server
 * the base class starts. Each test seeds users, labels, themes, works or wallpaper sets on the
 * server, signs in through the app's own requests, then builds the fragment or activity under test
 * and polls the main looper with waitFor until network replies land. Helpers host a fragment in a
 * bare FragmentActivity, switch the shadowed active network, pull a pull-to-refresh list through
 * its private listener, and read rows straight from the adapter. Started activities are checked by
 * their intents and, where a flow goes on, built from those intents, with their results handed
 * back through receiveResult.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yl.axdh.activity.ldx.LdxDetailFullBgActivity;
import com.yl.axdh.activity.ldx.LdxMainScreenFragment;
import com.yl.axdh.activity.ldx.LdxDesignerDetailActivity;
import com.yl.axdh.activity.ldx.LdxDesignerFragment;
import com.yl.axdh.activity.ldx.LdxDetailVideoActivity;
import com.google.gson.JsonObject;
import com.yl.axdh.activity.LdxOrderActivity;
import com.yl.axdh.activity.LdxiuSettingActivity;
import com.yl.axdh.activity.account.MultimediaSignActivity;
import com.yl.axdh.activity.account.UserLabelActivity;
import com.yl.axdh.activity.MyLdxiuActivity;
import com.yl.axdh.activity.account.MyLdxBackgroundActivity;
import com.yl.axdh.activity.account.MyLdxVideoActivity;
import com.yl.axdh.activity.ldx.LdxMapBgFragment;
import com.yl.axdh.activity.ldx.LdxMapBgOrderActivity;
import com.yl.axdh.activity.ldx.LdxDetailHalfBgActivity;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.LdxFreeCall;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.LdxSettingDialog;
import com.yl.axdh.dialog.WIFIDialog;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.view.LdxShowDialog;
import com.umeng.socialize.controller.UMSocialService;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.fragment2.LdxFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import standin.Billing;

/** the call-show catalogue: browse, page, designers, detail, download, set, buy, my call shows, settings */
public class CallShowCatalogueTest extends AppTestBase {

	/** the phone's media store for a test: keeps the one ringtone inserted */
	public static class FakeMedia extends ContentProvider {
		/**
		 * Holds the values of the latest insert so a test can read them after the app writes a
		 * ringtone; it is static because Robolectric creates the provider instance, and each
		 * insert replaces the previous values.
		 */
		static ContentValues ringtone;

		/**
		 * Returning true reports the provider as loaded, so setupContentProvider can register it.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Keeps only the values; the returned uri is the given one with segment "1" appended,
		 * which gives the caller a non-null row uri.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			ringtone = values;
			return Uri.withAppendedPath(uri, "1");
		}

		/**
		 * The remaining operations report nothing: delete and update touch 0 rows, and query and
		 * getType return null.
		 */
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Every test starts with external storage reported as mounted; the download tests then check
	 * for files under the app's folder constants.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The paid flag is static and several tests set it to true; clearing it after each test means
	 * a later test's pay button fails unless that test sets it again.
	 */
	@After
	public void unpaid() {
		Billing.setPaid(false);
	}

	/** a small picture the server serves */
	private String file(String name) {
		// Puts the same eight fixed bytes on the server under the given name and returns what
		// putFile returns, which the tests pass as a theme's picture, video or music address; the
		// tests never read the contents.
		return server.putFile(name, new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3 });
	}

	/** the last host built, to recreate it as the system may */
	private ActivityController<FragmentActivity> hosted;

	/**
	 * Builds a plain FragmentActivity through setup and places the fragment in its content view;
	 * each call replaces hosted, so a later recreate only affects the most recent host.
	 */
	private FragmentActivity host(Fragment fragment) {
		hosted = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = hosted.get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit immediately instead of on a later looper pass, so the fragment's views
		// exist when a caller calls findViewById right after host returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/**
	 * A negative type means no active network (null NetworkInfo); any other value is a connected
	 * network of that ConnectivityManager type, for example TYPE_WIFI or TYPE_MOBILE.
	 */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
	}

	/** pulls a list down (true) or up as a finger would, through its refresh listener */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pull(View list, boolean down) throws Exception {
		// Reads the private listener field by reflection because no finger gesture is simulated; a
		// rename of that field in the library gives NoSuchFieldException, and a list with no
		// listener set leaves l null, so the call below throws NullPointerException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(list);
		if (down) {
			l.onPullDownToRefresh((PullToRefreshBase) list);
		} else {
			l.onPullUpToRefresh((PullToRefreshBase) list);
		}
	}

	/**
	 * Unwraps the header/footer wrapper so only the real data rows count; before the first load
	 * there is no adapter yet, so it returns 0 and waitFor can start polling at once.
	 */
	private static int count(View list) {
		Adapter a = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView().getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	/** a list's row as its adapter makes it */
	private static View row(View list, int position) {
		// Builds a fresh row through getView with no convertView instead of taking an on-screen
		// child, so it works before the list has laid out and for positions that are not visible.
		AbsListView v = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
		Adapter a = v.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(position, null, v);
	}

	/** the first view showing a text, under a root */
	private static View text(View root, String text) {
		// Searches depth first in child order and returns the first TextView whose whole text
		// equals the argument; a partial match does not count.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = text(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		// Null when nothing matches; callers chain performClick directly, so a missing label fails
		// the test with NullPointerException.
		return null;
	}

	/**
	 * The most recently created dialog, which can still be an earlier, dismissed one, or null if
	 * none was shown.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Polls until the latest toast has exactly this text, failing after waitFor's 15-second limit.
	 */
	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- browse

	@Test
	public void catalogueTabsAreFixedThenOneALabelByModuleType() {
		signIn("13900000001", "secret123");
		// Each entry is a label id, its tab name and its module type; the fourth putLabel argument
		// is the same for all of them.
		String[][] labels = { { "L1", "主屏", "1" }, { "L2", "锁屏", "2" }, { "L3", "两列", "3" }, { "L4", "三列", "4" },
				{ "L5", "套图", "5" }, { "L6", "其他", "9" } };
		for (String[] l : labels) {
			server.putLabel(l[0], l[1], l[2], "0");
		}
		// The theme has an empty label id; the first tab's grid below must show it.
		server.putLdxTheme("T1", "推荐一", "", 2, "2", "0", file("t1.png"));
		FragmentActivity activity = host(new LdxFragment2());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter() != null);
		// Four tabs are always first, then one tab per label in the order the labels were put; the
		// module type picks the page class, for example L5 with type 5 becomes tab 9 and
		// LdxMapBgFragment, and type 9 becomes LdxBVMoreFragment.
		String[] titles = { "推荐", "最新", "最热", "设计师", "主屏", "锁屏", "两列", "三列", "套图", "其他" };
		String[] pages = { "LdxRecommedFragment2", "LdxNewHotFragment", "LdxNewHotFragment", "LdxDesignerFragment",
				"LdxMainScreenFragment", "LdxLockScreenFragment", "LdxTwoBgFragment", "LdxThreeBgFragment",
				"LdxMapBgFragment", "LdxBVMoreFragment" };
		LdxFragment2.MyPagerAdapter adapter = (LdxFragment2.MyPagerAdapter) pager.getAdapter();
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], adapter.getPageTitle(i));
			assertEquals(pages[i], adapter.getItem(i).getClass().getSimpleName());
		}
		// the first tab shows the recommended themes
		View grid = pager.findViewById(R.id.gridview);
		// The first grid found in the pager belongs to the first tab; exactly one row means T1
		// alone was loaded.
		waitFor(() -> count(grid) == 1);
		assertTrue(visibleText(grid).contains("推荐一"));
	}

	@Test
	public void offlineOrAnErrorShowsTheEmptyViewWhoseTapRetries() throws Exception {
		signIn("13900000002", "secret123");
		server.putLabel("L1", "主屏", "1", "0");
		// With no active network at setup, the empty view is already visible and the content gone
		// right after host returns, without any wait.
		network(-1);
		FragmentActivity offline = host(new LdxFragment2());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.ll_all).getVisibility());

		network(ConnectivityManager.TYPE_WIFI);
		// Port 1 on loopback refuses the connection, so this load fails and the empty view appears
		// only once the error comes back, hence the wait.
		Constants.Constant.SERVER_URL = "http://127.0.0.1:1";
		FragmentActivity activity = host(new LdxFragment2());
		View empty = activity.findViewById(R.id.ll_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// The URL is restored before the tap so the retry reaches the real server.
		Constants.Constant.SERVER_URL = server.url();
		activity.findViewById(R.id.tv_empty).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(View.GONE, empty.getVisibility());
		// Five pages are the four fixed tabs plus the one label L1.
		assertEquals(5, pager.getAdapter().getCount());

		// a catalogue left before its labels arrive lets them go
		LdxFragment2 left = new LdxFragment2();
		// The fragment is removed while its labels request is still in flight.
		FragmentActivity gone = host(left);
		ViewPager stale = (ViewPager) gone.findViewById(R.id.view_pager);
		gone.getSupportFragmentManager().beginTransaction().remove(left).commit();
		gone.getSupportFragmentManager().executePendingTransactions();
		// Waits up to 1500 × 10 ms = 15 s for the reply to be queued on the fragment's handler,
		// then idles the looper once to deliver it; the detached pager must get no adapter.
		for (int i = 0; i < 1500 && !left.handler_themetag.hasMessages(0); i++) {
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertNull(stale.getAdapter());
	}

	// ---------------------------------------------------------------- paging

	@Test
	public void aLabelsThemesPageDownUpBackToTopAndOpen() throws Exception {
		signIn("13900000003", "secret123");
		server.putLabel("L1", "主屏", "1", "0");
		// Twelve themes under L1 and one under L9; the L9 theme must never be counted.
		for (int i = 1; i <= 12; i++) {
			server.putLdxTheme("M" + i, "主屏" + i, "L1", 2, "1", "0", file("m" + i + ".png"));
		}
		server.putLdxTheme("X1", "别的栏目", "L9", 2, "1", "0", file("x1.png"));
		FragmentActivity activity = host(LdxMainScreenFragment.newInstance("3", "L1", "0"));
		View grid = activity.findViewById(R.id.gridview);
		// The first page holds 10 themes; a pull up loads the remaining 2, giving 12.
		waitFor(() -> count(grid) == 10);
		pull(grid, false);
		waitFor(() -> count(grid) == 12);
		// A further pull up finds nothing more; after a second of app time the count is still 12.
		pull(grid, false);
		passTime(1000);
		assertEquals(12, count(grid));
		// Pulling down reloads from the first page, so the count drops back to 10.
		pull(grid, true);
		waitFor(() -> count(grid) == 10);
		activity.findViewById(R.id.btn_top).performClick();
		AbsListView view = ((PullToRefreshAdapterViewBase<?>) grid).getRefreshableView();
		// Clicking position 2, the third cell, opens M3, which shows the grid lists the themes in
		// the order they were put.
		view.performItemClick(view.getChildAt(2), 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LdxDetailFullBgActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M3", detail.getStringExtra("themeId"));
		assertEquals("ldx", detail.getStringExtra("flag"));
	}

	// ---------------------------------------------------------------- designers

	@Test
	public void designersListFollowAndADesignersPageWithProfileAndWorks() {
		// The first designer gets one work and a signature set through the app's update-user
		// request, whose handler only records that a reply came.
		registerOnServer("13900000020", "secret123");
		server.putWork("13900000020", "W0", "作品0", "2", "0", file("w0.png"));
		boolean[] signed = { false };
		NetManager.getInstance().doUpdateUserInfo(server.userId("13900000020"), "13900000020", "0", "", "我的签名", "", "", "", "",
				"", new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						signed[0] = true;
					}
				});
		waitFor(() -> signed[0]);
		// The second designer has twelve works and no signature, which gives the paging in the
		// designer's page below.
		registerOnServer("13900000011", "secret123");
		for (int i = 1; i <= 12; i++) {
			server.putWork("13900000011", "W" + i, "作品" + i, "2", "0", file("w" + i + ".png"));
		}
		UserInfo me = signIn("13900000004", "secret123");
		FragmentActivity activity = host(LdxDesignerFragment.newInstance("3", "设计师", ""));
		View list = activity.findViewById(R.id.gridview);
		// Two rows, one per registered designer with works.
		waitFor(() -> count(list) == 2);
		// a row reused for a designer without a signature shows none
		AbsListView grid = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
		// Row 1 is the designer with the signature; it is then passed as convertView for position
		// 0, the designer without one, to prove getView clears tv_sign instead of keeping the old
		// text.
		assertEquals("我的签名", ((TextView) row(list, 1).findViewById(R.id.tv_sign)).getText().toString());
		View reused = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter().getView(0, row(list, 1), grid);
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_sign)).getText().toString());
		assertTrue(visibleText(list).contains("13900000011"));
		String designerId = server.userId("13900000011");
		// findViewById returns the first follow button in the list, the one in the row of the
		// designer with twelve works; the server must then record the follow.
		list.findViewById(R.id.ll_guanzhu).performClick();
		waitToast("关注成功");
		assertTrue(server.follows(me.getUserId(), designerId));

		// That same row opens the designer's page; 10 ms of app time lets a posted start run
		// before the intent is read.
		list.findViewById(R.id.ll_all).performClick();
		passTime(10);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(designerId, page.getStringExtra("designerUserId"));
		Activity designer = Robolectric.buildActivity(LdxDesignerDetailActivity.class, page).setup().get();
		TextView name = (TextView) designer.findViewById(R.id.tv_username);
		waitFor(() -> "13900000011".equals(name.getText().toString()));
		ViewPager works = (ViewPager) designer.findViewById(R.id.viewPager);
		// The works pager first holds 10; moving to item 9, the last of that page, loads the next
		// page, bringing it to 12.
		waitFor(() -> works.getAdapter() != null && works.getAdapter().getCount() == 10);
		works.setCurrentItem(9);
		waitFor(() -> works.getAdapter().getCount() == 12);
		// This user already follows the designer, so the toast is checked immediately, without
		// waiting for a reply.
		designer.findViewById(R.id.ll_guanzhu).performClick();
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- detail

	private Activity detail(Class<? extends Activity> cls, String themeId, String flag) {
		// Builds a detail screen with the two extras the catalogue passes: themeId and flag, "ldx"
		// from the catalogue and "myldx" from the user's own call shows.
		Intent intent = new Intent(app, cls).putExtra("themeId", themeId).putExtra("flag", flag);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void themeDetailShowsPriceLikesSourceAndLikesSharesPreviewsAndOpensTheSource() {
		registerOnServer("13900000012", "secret123");
		// The work has price "5", which the detail shows as "5秀币", with zero likes and the
		// designer's phone as its source.
		server.putWork("13900000012", "D1", "作品一", "1", "5", file("d1.png"));
		signIn("13900000005", "secret123");
		Activity detail = detail(LdxDetailFullBgActivity.class, "D1", "ldx");
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		waitFor(() -> "5秀币".equals(price.getText().toString()));
		TextView likes = (TextView) detail.findViewById(R.id.tv_likecount);
		assertEquals("0", likes.getText().toString());
		assertEquals("来源:13900000012", ((TextView) detail.findViewById(R.id.tv_comefrom)).getText().toString());

		// The first like waits for its toast and raises the count to 1; the second is answered at
		// once with a different toast, with no wait.
		detail.findViewById(R.id.ll_zan).performClick();
		waitToast("赞+1");
		assertEquals("1", likes.getText().toString());
		detail.findViewById(R.id.ll_zan).performClick();
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());

		// The share-board counter is compared with its value before the tap, so earlier tests'
		// shares do not matter.
		int shared = UMSocialService.shareBoardOpened;
		detail.findViewById(R.id.ll_share).performClick();
		assertEquals(shared + 1, UMSocialService.shareBoardOpened);

		detail.findViewById(R.id.ll_look).performClick();
		assertTrue(dialog() instanceof LdxShowDialog);

		// Tapping the source starts the user screen through the application, so the intent is
		// looked for on shadowOf(app) once a reply has arrived.
		detail.findViewById(R.id.ll_comefrom).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals("com.yl.axdh.activity.UserInfoDetailActivity", profile.getComponent().getClassName());
		assertEquals("friendInfo", profile.getStringExtra("flag"));
	}

	@Test
	public void aVideoPlaysOnWifiOrWithMobileDataOnElseAfterTheWifiDialog() {
		UserInfo me = signIn("13900000006", "secret123");
		// putLdxTheme returns the theme's JSON so fields can be added to it, here the music
		// address.
		server.putLdxTheme("V1", "视频一", "", 1, "", "0", file("v1.mp4")).addProperty("mp3Address", file("v1.mp3"));
		// On mobile data with the per-user mobile-data preference unset, the Wi-Fi dialog is shown
		// and the video stays hidden until continue is tapped.
		network(ConnectivityManager.TYPE_MOBILE);
		Activity asked = detail(LdxDetailVideoActivity.class, "V1", "ldx");
		View video = asked.findViewById(R.id.crvideo);
		waitFor(() -> dialog() instanceof WIFIDialog);
		assertEquals(View.GONE, video.getVisibility());
		dialog().findViewById(R.id.tv_continue).performClick();
		assertEquals(View.VISIBLE, video.getVisibility());

		// The preference key is the user id followed by "b_3g4g_state"; with it true, the video
		// plays on mobile data without the dialog.
		new SharePreferenceUtil(app).putBoolean(me.getUserId() + "b_3g4g_state", true);
		Activity mobileOn = detail(LdxDetailVideoActivity.class, "V1", "ldx");
		waitFor(() -> mobileOn.findViewById(R.id.crvideo).getVisibility() == View.VISIBLE);
		// The latest dialog may still be the earlier one, so the check only fails on a Wi-Fi
		// dialog that is still showing.
		assertFalse(dialog() instanceof WIFIDialog && dialog().isShowing());

		new SharePreferenceUtil(app).putBoolean(me.getUserId() + "b_3g4g_state", false);
		// On Wi-Fi, with the preference off again, the video plays directly.
		network(ConnectivityManager.TYPE_WIFI);
		Activity wifi = detail(LdxDetailVideoActivity.class, "V1", "ldx");
		waitFor(() -> wifi.findViewById(R.id.crvideo).getVisibility() == View.VISIBLE);
		assertFalse(dialog() instanceof WIFIDialog && dialog().isShowing());
	}

	// ---------------------------------------------------------------- download and set

	@Test
	public void downloadThenSetAndUnsetAsCallShowAndCallBackground() {
		UserInfo me = signIn("13900000007", "secret123");
		server.putLdxTheme("F1", "全屏一", "", 2, "1", "0", file("f1.png"));
		Activity detail = detail(LdxDetailFullBgActivity.class, "F1", "ldx");
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		// Price "0" is shown as "免费", the same text waited for in the other free-theme tests.
		waitFor(() -> "免费".equals(price.getText().toString()));
		detail.findViewById(R.id.ll_theme_setting).performClick();
		Dialog setting = dialog();
		assertTrue(setting instanceof LdxSettingDialog);
		// Downloading saves the picture as the theme id plus ".png" under the background folder,
		// and the server records the download for this user.
		setting.findViewById(R.id.tv_download).performClick();
		waitToast("下载完成");
		assertTrue(server.downloaded(me.getUserId(), "F1"));
		String local = Constants.FolderConstants.LDX_BGPHONE_FOLDER + "/F1.png";
		assertTrue(new File(local).exists());

		// Setting the call show stores a per-user row with the theme id, picture flag "1" and the
		// local path, and the server records F1 as used for type "3".
		setting.findViewById(R.id.tv_freecall).performClick();
		TextView callShow = (TextView) setting.findViewById(R.id.tv_freecall);
		waitFor(() -> "取消来电秀".equals(callShow.getText().toString()));
		LdxFreeCall free = DBService.getInstance(app).selectLdxFreeCall(me.getUserId());
		assertEquals("F1", free.getFreeCallThemeId());
		assertEquals("1", free.getIsUserCallPic());
		assertEquals(local, free.getLocalPath());
		assertEquals("F1", server.used(me.getUserId(), "3"));

		// The call background is stored as a ColorRingBean of type "2"; tapping again removes that
		// row and clears type "2" on the server.
		TextView background = (TextView) setting.findViewById(R.id.tv_ldxbg);
		background.performClick();
		waitFor(() -> "取消来电背景".equals(background.getText().toString()));
		ColorRingBean ring = DBService.getInstance(app).selectColorRingByUidAndTpye(me.getUserId(), "2");
		assertEquals("F1", ring.getColorRingId());
		assertEquals("1", ring.getPicType());
		assertEquals(local, ring.getLocalPath());
		background.performClick();
		waitFor(() -> "设为来电背景".equals(background.getText().toString()));
		assertNull(DBService.getInstance(app).selectColorRingByUidAndTpye(me.getUserId(), "2"));
		assertNull(server.used(me.getUserId(), "2"));
	}

	@Test
	public void aVideoDownloadsItsMusicThenBecomesTheVideoRingCallersSee() {
		UserInfo me = signIn("13900000008", "secret123");
		// A video theme with separate music and silent-video addresses; the first tap on the
		// setting button downloads the music into the colour-ring folder.
		JsonObject theme = server.putLdxTheme("V2", "视频二", "", 1, "", "0", file("v2.mp4"));
		theme.addProperty("mp3Address", file("v2.mp3"));
		theme.addProperty("silentAddress", file("v2s.mp4"));
		network(ConnectivityManager.TYPE_WIFI);
		Activity detail = detail(LdxDetailVideoActivity.class, "V2", "ldx");
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		waitFor(() -> "免费".equals(price.getText().toString()));
		detail.findViewById(R.id.btn_theme_setting).performClick();
		waitToast("下载完成");
		assertTrue(new File(Constants.FolderConstants.COLOR_RING_FOLDER + "/V2.mp3").exists());
		// The media provider is registered only now, between the download and the second tap,
		// which writes the ringtone; its DATA column must be the downloaded mp3 path.
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
		detail.findViewById(R.id.btn_theme_setting).performClick();
		waitToast("设置成功");
		assertEquals(Constants.FolderConstants.COLOR_RING_FOLDER + "/V2.mp3",
				FakeMedia.ringtone.getAsString(MediaStore.MediaColumns.DATA));
		// The video ring is the type "1" row, pointing at the local mp3, and the server's call
		// show for this phone carries V2 as videoColorRingId.
		ColorRingBean ring = DBService.getInstance(app).selectColorRingByUidAndTpye(me.getUserId(), "1");
		assertEquals("V2", ring.getColorRingId());
		assertEquals(Constants.FolderConstants.COLOR_RING_FOLDER + "/V2.mp3", ring.getLocalMp3Address());
		assertEquals("V2", server.callShow("13900000008").get("videoColorRingId").getAsString());
	}

	// ---------------------------------------------------------------- buy

	@Test
	public void aPaidThemeOpensTheOrderUnpaidBuysNothingPaidBuysAndSets() {
		UserInfo me = signIn("13900000009", "secret123");
		// Price "3" makes the theme paid; its detail shows "3秀币".
		server.putLdxTheme("P1", "付费一", "", 2, "1", "3", file("p1.png"));
		Activity detail = detail(LdxDetailFullBgActivity.class, "P1", "ldx");
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		waitFor(() -> "3秀币".equals(price.getText().toString()));
		// For a paid theme the setting button starts the order screen for a result, carrying the
		// ThemeLdx as a serializable extra, and opens no setting dialog.
		detail.findViewById(R.id.ll_theme_setting).performClick();
		Intent order = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(LdxOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("P1", ((ThemeLdx) order.getSerializableExtra("themeLdx")).getId());
		assertFalse(dialog() instanceof LdxSettingDialog);

		// Unpaid, the pay button only toasts; going back returns isLoad "false", and after that
		// result and a second of app time nothing is ordered or downloaded.
		LdxOrderActivity unpaid = Robolectric.buildActivity(LdxOrderActivity.class, order).setup().get();
		unpaid.findViewById(R.id.btn_pay).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		unpaid.findViewById(R.id.ll_app_back).performClick();
		assertEquals("false", shadowOf(unpaid).getResultIntent().getStringExtra("isLoad"));
		shadowOf(detail).receiveResult(order, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
		passTime(1000);
		assertFalse(server.ordered(me.getUserId(), "P1"));
		assertFalse(new File(Constants.FolderConstants.LDX_BGPHONE_FOLDER + "/P1.png").exists());

		// Paid, the order screen finishes by itself with isLoad "true" and the server holds the
		// order; once the detail gets that result it hides its price, and the setting button opens
		// the dialog.
		Billing.setPaid(true);
		LdxOrderActivity paid = Robolectric.buildActivity(LdxOrderActivity.class, order).setup().get();
		paid.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> paid.isFinishing());
		assertEquals("true", shadowOf(paid).getResultIntent().getStringExtra("isLoad"));
		assertTrue(server.ordered(me.getUserId(), "P1"));
		shadowOf(detail).receiveResult(order, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
		waitFor(() -> detail.findViewById(R.id.ll_price).getVisibility() == View.GONE);
		detail.findViewById(R.id.ll_theme_setting).performClick();
		assertTrue(dialog() instanceof LdxSettingDialog);
	}

	/** the setting button of a half-screen theme: download (free or bought) or the order screen */
	private boolean asksToBuy(String id, String price, String discountFlag, String discount) {
		// Puts a half-screen theme with the given price and discount fields and taps its setting
		// button; true means an order screen was started, false means the theme downloaded.
		JsonObject t = server.putLdxTheme(id, id, "", 2, "2", price, file(id + ".png"));
		t.addProperty("discount_flag", discountFlag);
		t.addProperty("theme_discount", discount);
		Activity detail = detail(LdxDetailHalfBgActivity.class, id, "ldx");
		// Waits for any price text, since the button's choice depends on the loaded theme.
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_price)).getText().length() > 0);
		detail.findViewById(R.id.btn_theme_setting).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		if (next == null) {
			waitToast("下载完成");
			// Clears toasts so the next call's waitToast cannot match this download's toast.
			ShadowToast.reset();
		}
		return next != null;
	}

	@Test
	public void thePriceRuleFreeIsZeroOrZeroPointZeroByTheDiscountFlagAndBoughtGoesOn() {
		UserInfo me = signIn("13900000010", "secret123");
		// "0.0" with discount flag "0" is free and downloads, while "0.00" with flag "0" asks to
		// buy.
		assertFalse(asksToBuy("R1", "0.0", "0", "0"));
		assertTrue(server.downloaded(me.getUserId(), "R1"));
		assertTrue(asksToBuy("R2", "0.00", "0", "0"));
		// With flag "1" the discount decides instead of the price: discount "0" with price "9" is
		// free, discount "2" with price "0" asks to buy.
		assertFalse(asksToBuy("R3", "9", "1", "0"));
		assertTrue(asksToBuy("R4", "0", "1", "2"));
		Billing.setPaid(true);
		// R5 is bought directly through the order request with a trade from the paid billing; once
		// the server holds the order, the price-5 theme downloads without the order screen.
		String trade = Billing.pay("R5", "5");
		NetManager.getInstance().doLdxOrder(me.getUserId(), "R5", trade, null);
		server.putLdxTheme("R5", "R5", "", 2, "2", "5", file("R5.png"));
		waitFor(() -> server.ordered(me.getUserId(), "R5"));
		assertFalse(asksToBuy("R5", "5", "0", "0"));
	}

	// ---------------------------------------------------------------- wallpaper sets

	/** the list of the catalogue's wallpaper-set page */
	private static View setsList(Fragment catalogue) {
		// Finds the wallpaper-set page among the catalogue's child fragments and returns its grid;
		// null when that page has not been created.
		for (Fragment f : catalogue.getChildFragmentManager().getFragments()) {
			if (f instanceof LdxMapBgFragment) {
				return f.getView().findViewById(R.id.gridview);
			}
		}
		return null;
	}

	@Test
	public void aWallpaperSetDownloadsItsFourPicturesOrAsksToBuy() {
		UserInfo me = signIn("13900000013", "secret123");
		// One label of module type 5 gives the four fixed tabs plus the wallpaper-set page at
		// index 4.
		server.putLabel("S", "套图", "5", "0");
		server.putMapSet("SET1", "免费套图", "S", "0", file("a1.png"), file("a2.png"), file("a3.png"), file("a4.png"));
		server.putMapSet("SET2", "付费套图", "S", "6", file("b1.png"), file("b2.png"), file("b3.png"), file("b4.png"));
		// SET3's second picture points at a file never put on the server, so its download fails.
		server.putMapSet("SET3", "缺图套图", "S", "0", file("c1.png"), server.url() + "/ishowMH/files/gone.png", file("c3.png"), file("c4.png"));
		LdxFragment2 catalogue = new LdxFragment2();
		FragmentActivity activity = host(catalogue);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(4);
		View list = setsList(catalogue);
		waitFor(() -> count(list) == 3);
		// One-click download on the free set saves its four pictures as SET1_1.png to SET1_4.png.
		text(row(list, 0), "一键下载").performClick();
		waitToast("下载完成");
		for (int i = 1; i <= 4; i++) {
			assertTrue(new File(Constants.FolderConstants.LDX_BGPHONE_FOLDER + "/SET1_" + i + ".png").exists());
		}
		// The server's download record is waited for separately from the toast.
		waitFor(() -> server.downloaded(me.getUserId(), "SET1"));
		// a picture missing on the server ends the download after one more try
		text(row(list, 2), "一键下载").performClick();
		waitToast("请检查您的网络");

		// The paid set starts its order screen for a result with the price "6" passed as
		// saraPicturePrice.
		text(row(list, 1), "一键购买").performClick();
		passTime(10);
		ShadowActivity.IntentForResult ordering = shadowOf(activity).getNextStartedActivityForResult();
		Intent order = ordering.intent;
		assertEquals(LdxMapBgOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("6", order.getStringExtra("saraPicturePrice"));
		Billing.setPaid(true);
		Activity paid = Robolectric.buildActivity(LdxMapBgOrderActivity.class, order).setup().get();
		paid.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> paid.isFinishing());
		shadowOf(activity).receiveResult(order, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
		// After the paid result the list reloads, and row 1 shows the download button instead of
		// the buy button.
		waitFor(() -> count(list) == 3 && text(row(list, 1), "一键下载") != null);
		assertTrue(server.ordered(me.getUserId(), "SET2"));
		// a purchase that returns to a recreated catalogue reloads the restored wallpaper-set page
		hosted.recreate();
		Fragment restored = hosted.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		View reloaded = setsList(restored);
		waitFor(() -> count(reloaded) == 3);
		// The result is delivered to the recreated activity with the original request code; the
		// restored list is emptied at once and then reloads to 3.
		shadowOf(hosted.get()).callOnActivityResult(ordering.requestCode, 1001, new Intent().putExtra("isLoad", "true"));
		assertEquals(0, count(reloaded));
		waitFor(() -> count(reloaded) == 3);
	}

	// ---------------------------------------------------------------- my call shows

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, so the
		// field must be declared there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void myCallShowsListWithDaysLeftDeleteOnLongPressAndOpen() throws Exception {
		UserInfo me = signIn("13900000014", "secret123");
		server.putLdxTheme("MV", "我的视频", "", 1, "", "0", file("mv.mp4"));
		server.putLdxTheme("MB1", "我的背景一", "", 2, "2", "0", file("mb1.png"));
		server.putLdxTheme("MB2", "我的背景二", "", 2, "2", "0", file("mb2.png"));
		// A package with "15" shows as "剩余包月：15天" on the videos page.
		server.putPackage("13900000014", "15");
		for (String id : new String[] { "MV", "MB1", "MB2" }) {
			// The requests are sent with no handler, so the test waits on the server's state
			// instead of on replies.
			NetManager.getInstance().doLdxAddLoad(me.getUserId(), id, null);
		}
		NetManager.getInstance().doLdxSetUseNew(me.getUserId(), "MB1", "2", null);
		waitFor(() -> "MB1".equals(server.used(me.getUserId(), "2")) && server.downloaded(me.getUserId(), "MB2")
				&& server.downloaded(me.getUserId(), "MV"));

		MyLdxiuActivity mine = Robolectric.buildActivity(MyLdxiuActivity.class).setup().get();
		View guide = mine.findViewById(R.id.ll_first_show);
		// On first opening the guide overlay is shown, and tapping it goes on to the pages.
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		// view1 holds the videos page, which lists the one video.
		View videos = ((MyLdxVideoActivity) field(mine, "view1")).getView();
		waitFor(() -> count(videos.findViewById(R.id.gridview)) == 1);
		assertEquals("剩余包月：15天", ((TextView) videos.findViewById(R.id.tv_hasPackage)).getText().toString());

		mine.findViewById(R.id.tv_background).performClick();
		// view2 holds the backgrounds page, with MB1 and MB2.
		MyLdxBackgroundActivity page = (MyLdxBackgroundActivity) field(mine, "view2");
		View backgrounds = page.getView();
		View grid = backgrounds.findViewById(R.id.gridview);
		waitFor(() -> count(grid) == 2);
		passTime(100);
		AbsListView cells = ((PullToRefreshAdapterViewBase<?>) grid).getRefreshableView();
		// A long press turns on delete mode, which the page keeps in isShowDelete.
		cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(0), 0, 0);
		assertEquals(true, field(page, "isShowDelete"));
		cells.getChildAt(0).findViewById(R.id.ll_delete).performClick();
		// delete mode off again before the grid lays out: its shaking never ends under Robolectric
		cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(0), 0, 0);
		// Idling the looper shows the confirmation dialog, whose confirm button is found by its
		// text.
		ShadowLooper.idleMainLooper();
		text(dialog().getWindow().getDecorView(), "确定").performClick();
		waitToast("刪除成功");
		// One cell is left, and the server no longer records MB1 as downloaded, so the first cell
		// was MB1.
		assertEquals(1, count(grid));
		assertFalse(server.downloaded(me.getUserId(), "MB1"));

		// The remaining cell, MB2, opens the half-screen detail for a result with flag "myldx" and
		// request code 10003.
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(LdxDetailHalfBgActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals("MB2", open.intent.getStringExtra("themeId"));
		assertEquals("myldx", open.intent.getStringExtra("flag"));
		assertEquals(10003, open.requestCode);
	}

	// ---------------------------------------------------------------- settings, signature, labels

	@Test
	public void callShowSettingsSwitchPerUser() {
		UserInfo me = signIn("13900000015", "secret123");
		Activity settings = Robolectric.buildActivity(LdxiuSettingActivity.class).setup().get();
		SharePreferenceUtil prefs = new SharePreferenceUtil(app);
		settings.findViewById(R.id.btn_isstart_ldx).performClick();
		// The key is the user id followed by "b_isstart_ldx"; reading with the opposite default
		// proves the value was written, not defaulted, and turning the feature off also makes the
		// head-or-sign entry unclickable.
		assertFalse(prefs.getBoolean(me.getUserId() + "b_isstart_ldx", true));
		assertFalse(settings.findViewById(R.id.tv_setting_headorsign).isClickable());
		settings.findViewById(R.id.btn_3g4g_state).performClick();
		assertTrue(prefs.getBoolean(me.getUserId() + "b_3g4g_state", false));
		// A second tap writes true again.
		settings.findViewById(R.id.btn_isstart_ldx).performClick();
		assertTrue(prefs.getBoolean(me.getUserId() + "b_isstart_ldx", false));
	}

	@Test
	public void theCallSignatureIsSavedForCallersAndReturned() {
		UserInfo me = signIn("13900000020", "secret123");
		// The sign extra fills the edit box when the screen opens.
		Intent intent = new Intent(app, MultimediaSignActivity.class).putExtra("sign", "旧签名");
		Activity sign = Robolectric.buildActivity(MultimediaSignActivity.class, intent).setup().get();
		TextView text = (TextView) sign.findViewById(R.id.et_sign);
		assertEquals("旧签名", text.getText().toString());
		text.setText("有事请留言");
		sign.findViewById(R.id.ll_save).performClick();
		waitFor(() -> sign.isFinishing());
		// Saving finishes with result code 10000 and returns the new text, stores it as the head
		// sign of the type "3" row, and sends it to the server's call show.
		assertEquals(10000, shadowOf(sign).getResultCode());
		assertEquals("有事请留言", shadowOf(sign).getResultIntent().getStringExtra("sign"));
		assertEquals("有事请留言",
				DBService.getInstance(app).selectColorRingByUidAndTpye(me.getUserId(), "3").getHeadSign());
		assertEquals("有事请留言", server.callShow("13900000020").get("headSign").getAsString());
	}

	/**
	 * Taps the given add button, types into the dialog it opens, and confirms.
	 */
	private void addLabel(Activity labels, int button, String label) {
		labels.findViewById(button).performClick();
		Dialog add = dialog();
		((TextView) add.findViewById(R.id.et_label)).setText(label);
		add.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void interestLabelsUpToThreeNoTwiceDeleteAndReturn() {
		Activity labels = Robolectric.buildActivity(UserLabelActivity.class).setup().get();
		// The first label is added through ll_one_line and the later ones through
		// ll_two_add_label.
		addLabel(labels, R.id.ll_one_line, "爬山");
		addLabel(labels, R.id.ll_two_add_label, "读书");
		addLabel(labels, R.id.ll_two_add_label, "跑步");
		// With three labels a fourth tap only toasts and opens no dialog.
		labels.findViewById(R.id.ll_two_add_label).performClick();
		assertEquals("最多可以添加3个兴趣标签", ShadowToast.getTextOfLatestToast());
		ViewGroup chosen = (ViewGroup) labels.findViewById(R.id.view_wordwrap);
		// Tapping the second chosen label removes it, leaving 2.
		chosen.getChildAt(1).performClick();
		assertEquals(2, chosen.getChildCount());
		// Adding a label that is already chosen is refused with a toast.
		addLabel(labels, R.id.ll_two_add_label, "爬山");
		assertEquals("您已添加过该标签", ShadowToast.getTextOfLatestToast());
		labels.findViewById(R.id.ll_save).performClick();
		// Saving returns result code 700 with a label array that, joined with commas, must read
		// exactly "爬山,跑步," including the trailing comma.
		assertEquals(700, shadowOf(labels).getResultCode());
		String[] result = shadowOf(labels).getResultIntent().getStringArrayExtra("label");
		assertEquals("爬山,跑步,", String.join(",", result));
	}
}
