/*
 * Checks the theme store through its screens against themes, theme tags and download counts served
 * by `server`. Each test starts signed in with no theme folders, from the `@Before` method. The
 * helpers open the store grid, open a theme's detail page, and download a theme there and
 * optionally use it. Progress is awaited with `waitFor`, because lists, downloads and unzipping
 * finish asynchronously. Results are read from the local theme table through `theme_DBService`
 * (status "1" after download, "2" in use, "3" in edit mode) and from the theme folders.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.activity.LdxiuSettingActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.PreviewActivity;
import com.yl.axdh.activity.SubjectDetailActivity;
import com.yl.axdh.activity.SubjectFragmentActivity;
import com.yl.axdh.activity.TestKJActivity;
import com.yl.axdh.activity.account.MultimediaSoundActivity;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.dialog.OnceDialog;
import com.yl.axdh.fragment.SubjectPageFragment;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.FileUtils;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.utils.SubjectBean;
import com.yl.axdh.utils.theme_DBService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** the theme store: browse, detail with download, use and preview, my themes, the theme-tag pager */
public class ThemeStoreTest extends AppTestBase {
	/**
	 * Theme rows in the local database; a new one is built for each test in `signIn`.
	 */
	private theme_DBService themes;

	@Before
	public void signIn() {
		// Removes every downloaded theme folder first, so files left by an earlier test cannot
		// pass for a new download.
		FileUtils.deleteFileByName(Constants.FolderConstants.SUBJECT_BASE);
		registerOnServer("13900000001", "secret123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ax_login_phone_num)).setText("13900000001");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret123");
		login.findViewById(R.id.btn_login_by_phone_ok).performClick();
		waitFor(() -> login.isFinishing());
		// Consumes the activity that the login started, so the tests' own `next()` and
		// `nextName()` calls only see what they start themselves.
		nextName();
		themes = new theme_DBService(app);
	}

	private SubjectFragmentActivity openStore(int themesShown) {
		SubjectFragmentActivity store = Robolectric.buildActivity(SubjectFragmentActivity.class).setup().get();
		GridView grid = (GridView) store.findViewById(R.id.subjectGrid);
		// Returns only when the grid shows exactly `themesShown` items; when the count never
		// matches, nothing else in this helper ends the wait.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == themesShown);
		return store;
	}

	private static SubjectDetailActivity openDetail(String themeId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class).putExtra("subjectId", themeId);
		SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class, it).setup().get();
		// The page is ready once the theme name is filled in and the button no longer shows the
		// loading label.
		waitFor(() -> ((TextView) detail.findViewById(R.id.zhuti_name)).getText().length() > 0
				&& !"加载中".equals(button(detail)));
		return detail;
	}

	private static String button(SubjectDetailActivity detail) {
		// The detail page's single button also shows the theme's state as its text, so the text is
		// what the tests check.
		return ((TextView) detail.findViewById(R.id.zhuti_xiazai)).getText().toString();
	}

	/** downloads a theme on its detail page, then uses it if asked */
	static SubjectDetailActivity download(String themeId, boolean use) {
		SubjectDetailActivity detail = openDetail(themeId);
		// The first click downloads; the button turning to the "use" label marks that the download
		// and unzip are done.
		detail.findViewById(R.id.zhuti_xiazai).performClick();
		waitFor(() -> "使用".equals(button(detail)));
		if (use) {
			// The second click on the same button uses the theme, and the label changes with no
			// wait.
			detail.findViewById(R.id.zhuti_xiazai).performClick();
			assertEquals("正在使用", button(detail));
		}
		return detail;
	}

	private static void openMyThemes(SubjectFragmentActivity store, String count) {
		// The second tab lists the themes that have been downloaded; the wait ends when the count
		// label `aa2` shows `count`.
		store.findViewById(R.id.rb2).performClick();
		waitFor(() -> store.findViewById(R.id.aa2) != null && count.equals(((TextView) store.findViewById(R.id.aa2)).getText().toString()));
	}

	private static void scrollToEnd(SubjectFragmentActivity store) {
		// The grid page is looked up under the fragment tag "fragment".
		SubjectPageFragment page = (SubjectPageFragment) store.getSupportFragmentManager().findFragmentByTag("fragment");
		GridView grid = (GridView) store.findViewById(R.id.subjectGrid);
		int n = grid.getAdapter().getCount();
		// Reports the first visible item as 0 with all `n` items visible out of `n`, so the last
		// item counts as visible; with 9 items that is (0, 9, 9).
		page.onScroll(grid, 0, n, n);
		// Loading of the next page only starts when the scroll goes idle, so this call has to come
		// after `onScroll`.
		page.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void storePagesNineThemesLoadsMoreAtTheEndAndOpensADetail() {
		for (int i = 1; i <= 11; i++) {
			server.putTheme("T" + i, "主题" + i, "2015-01-01");
		}
		SubjectFragmentActivity store = openStore(9);
		GridView grid = (GridView) store.findViewById(R.id.subjectGrid);
		scrollToEnd(store);
		waitFor(() -> grid.getAdapter().getCount() == 11);
		// A further scroll with nothing left only shows the "all loaded" toast and adds no items.
		scrollToEnd(store);
		waitFor(() -> "已加载完所有主题".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, grid.getAdapter().getCount());

		// Position 4 is the fifth theme, so the started detail page gets "T5" in the "subjectId"
		// extra.
		grid.performItemClick(null, 4, 4);
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(SubjectDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("T5", it.getStringExtra("subjectId"));
	}

	@Test
	public void detailDownloadsUnzipsUsesWithItsRingtoneAndPreviews() {
		server.putTheme("T1", "星空", "2015-01-01");
		SubjectDetailActivity detail = openDetail("T1");
		assertEquals("免费", button(detail));
		assertEquals("（下载次数：0次）", ((TextView) detail.findViewById(R.id.down_count)).getText().toString());
		detail.findViewById(R.id.zhuti_xiazai).performClick();
		waitFor(() -> "使用".equals(button(detail)));
		assertEquals("下载主题成功!", ShadowToast.getTextOfLatestToast());
		String dir = ContentData.getSubjectInfoFileName("T1");
		// After unzipping, the theme folder holds `abc1.jar` and two drawables under
		// `res/drawable`, and the row status is "1".
		assertTrue(new File(dir + "/abc1.jar").exists());
		assertEquals(2, new File(dir + "/res/drawable").list().length);
		assertEquals("1", themes.findTBTheme("T1").getStatus());

		detail.findViewById(R.id.zhuti_xiazai).performClick();
		assertEquals("正在使用", button(detail));
		// Using the theme sets status "2" and a default ringtone.
		assertEquals("2", themes.findTBTheme("T1").getStatus());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

		detail.findViewById(R.id.btn_see_now).performClick();
		// The preview page shows the theme's name and one child view for each of the two
		// drawables.
		PreviewActivity preview = (PreviewActivity) next();
		assertEquals("星空", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(2, ((LinearLayout) preview.findViewById(R.id.ll_preview)).getChildCount());
		assertEquals(1, server.themeDownloadNum("T1"));
	}

	@Test
	public void previewBeforeDownloadDownloadsFirst() {
		server.putTheme("T1", "星空", "2015-01-01");
		SubjectDetailActivity detail = openDetail("T1");
		detail.findViewById(R.id.btn_see_now).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Previewing a theme that is not downloaded yet first downloads it (status "1") and then
		// opens the preview with the same "subjectId".
		assertEquals("T1", next().getIntent().getStringExtra("subjectId"));
		assertEquals("1", themes.findTBTheme("T1").getStatus());
	}

	@Test
	public void usingAThemeLeavesTheOthersUnused() {
		server.putTheme("T1", "星空", "2015-01-01");
		server.putTheme("T2", "海洋", "2015-01-01");
		download("T1", true);
		download("T2", true);
		// Only one theme is in use at a time: using T2 puts T1 back to "1", and T1's page offers
		// "use" again.
		assertEquals("1", themes.findTBTheme("T1").getStatus());
		assertEquals("2", themes.findTBTheme("T2").getStatus());
		assertEquals("使用", button(openDetail("T1")));
	}

	@Test
	public void myThemesEditModeDeletesOneWithItsFiles() {
		server.putTheme("T1", "星空", "2015-01-01");
		server.putTheme("T2", "海洋", "2015-01-01");
		download("T1", false);
		download("T2", false);
		SubjectFragmentActivity store = openStore(2);
		openMyThemes(store, "2");
		GridView grid = (GridView) store.findViewById(R.id.subjectGrid);
		View edit = store.findViewById(R.id.lala1);
		// `lala1` switches edit mode on: every item in my themes gets status "3" and shows its
		// delete button.
		edit.performClick();
		assertEquals("3", ((SubjectBean) grid.getAdapter().getItem(0)).getStatus());
		// Builds the item view straight from the adapter, so its delete button can be clicked
		// without laying out the grid.
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, item.findViewById(R.id.tv_subject_delete).getVisibility());
		item.findViewById(R.id.tv_subject_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Deleting needs the positive button of the confirm dialog; the count label then goes from
		// "2" to "1".
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1".equals(((TextView) store.findViewById(R.id.aa2)).getText().toString()));
		assertNull(themes.findTBTheme("T1"));
		// Both the unzipped folder and the zip of T1 are removed along with its database row.
		assertFalse(new File(ContentData.getSubjectInfoFileName("T1")).exists());
		assertFalse(new File(ContentData.getSubjectZipsFileName("T1")).exists());
		// The remaining theme keeps status "3": edit mode stays on after a delete until `lala1` is
		// clicked again.
		assertEquals("3", ((SubjectBean) grid.getAdapter().getItem(0)).getStatus());

		edit.performClick();
		assertEquals("1", ((SubjectBean) grid.getAdapter().getItem(0)).getStatus());
	}

	@Test
	public void themeTagPagerShowsTheTagsOfType2() {
		// Two tags of type "2" and one of type "0"; the pager only shows the type "2" ones, in the
		// order served.
		server.putThemeTag("2", "1", "科技");
		server.putThemeTag("2", "2", "卡通");
		server.putThemeTag("0", "3", "风景");
		TestKJActivity kj = Robolectric.buildActivity(TestKJActivity.class).setup().get();
		ViewPager pager = (ViewPager) kj.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("卡通", pager.getAdapter().getPageTitle(1));
		LinearLayout titles = (LinearLayout) kj.findViewById(R.id.title_content);
		// `visibleText` joins the tag titles with newlines, so "科技\n卡通" means two titles in server
		// order.
		assertEquals("科技\n卡通", visibleText(titles));
		((LinearLayout) ((android.view.ViewGroup) titles.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theThemeInUseComesFirstInTheStoreAndInMyThemes() {
		server.putTheme("T1", "星空", "2015-01-01");
		server.putTheme("T2", "海洋", "2015-01-01");
		server.putTheme("T3", "森林", "2015-01-01");
		// T2 is downloaded only and T3 is in use, so T3 is listed before T1 and T2 even though it
		// was added last.
		download("T2", false);
		download("T3", true);
		SubjectFragmentActivity store = openStore(3);
		GridView grid = (GridView) store.findViewById(R.id.subjectGrid);
		SubjectBean first = (SubjectBean) grid.getAdapter().getItem(0);
		assertEquals("T3", first.getThemeId());
		assertEquals("2", first.getStatus());
		// The item at position 2 is a downloaded theme with status "1".
		assertEquals("1", ((SubjectBean) grid.getAdapter().getItem(2)).getStatus());

		openMyThemes(store, "2");
		GridView mine = (GridView) store.findViewById(R.id.subjectGrid);
		assertEquals("T3", ((SubjectBean) mine.getAdapter().getItem(0)).getThemeId());
	}

	@Test
	public void aStoredThemeWhoseDateChangedIsDownloadedAgain() {
		server.putTheme("T1", "星空", "2015-01-01");
		server.putTheme("T2", "海洋", "2015-01-01");
		download("T1", false);
		download("T2", false);
		// Changing T2's date on the server makes the store download T2 again when the list loads;
		// T1, whose date is unchanged, is not downloaded again.
		server.putTheme("T2", "海洋", "2015-06-01");
		openStore(2);
		waitFor(() -> "2015-06-01".equals(themes.findTBTheme("T2").getDateCreated()));
		assertEquals(2, server.themeDownloadNum("T2"));
		assertEquals(1, server.themeDownloadNum("T1"));
		assertEquals("2015-01-01", themes.findTBTheme("T1").getDateCreated());
	}

	@Test
	public void theTipShowsOnlyOnTheFirstVisit() {
		openStore(0);
		// The first visit shows the tip dialog once and stores 1 under "zhutidialog" in the
		// "superaixiubase" preferences.
		assertTrue(ShadowDialog.getLatestDialog() instanceof OnceDialog);
		assertEquals(1, app.getSharedPreferences("superaixiubase", 0).getInt("zhutidialog", 0));
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();
		openStore(0);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unzipSkipsEntriesThatLeaveTheThemeFolder() throws Exception {
		File zip = new File(app.getCacheDir(), "t.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name's leading folder "t/" is dropped when unzipping, so `t/abc1.jar` ends up
		// as `info/t/abc1.jar`.
		out.putNextEntry(new ZipEntry("t/abc1.jar"));
		out.write(1);
		// With "t/" dropped this entry would resolve to `cacheDir/evil.txt`, and kept it would
		// resolve to `info/evil.txt`; both places are checked for absence.
		out.putNextEntry(new ZipEntry("t/../../evil.txt"));
		out.write(2);
		out.close();
		File dir = new File(app.getCacheDir(), "info/t");
		// The unzip still reports success when an entry is skipped.
		assertTrue(SubjectDetailActivity.UnZipByFileName(zip.getPath(), dir.getPath()));
		assertTrue(new File(dir, "abc1.jar").exists());
		assertFalse(new File(app.getCacheDir(), "info/evil.txt").exists());
		assertFalse(new File(app.getCacheDir(), "evil.txt").exists());
	}

	@Test
	public void storeFailsWithoutTheServer() {
		// Points the app at a port where nothing listens, so the list request fails and the
		// connection-failure toast appears.
		Constants.Constant.SERVER_URL = "http://127.0.0.1:1";
		Robolectric.buildActivity(SubjectFragmentActivity.class).setup();
		waitFor(() -> "连接失败，请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void storeSettingsOpenTheCallShowSettings() {
		SubjectFragmentActivity store = openStore(0);
		store.findViewById(R.id.ll_ldx_setting).performClick();
		LdxiuSettingActivity settings = (LdxiuSettingActivity) next();
		// The settings keys below begin with the signed-in user's id.
		String uid = Constants.CacheConstants.USER.getUserId();
		SharePreferenceUtil prefs = new SharePreferenceUtil(app);
		settings.findViewById(R.id.btn_3g4g_state).performClick();
		// The 3G/4G switch starts off, so one click stores true.
		assertTrue(prefs.getBoolean(uid + "b_3g4g_state", false));
		settings.findViewById(R.id.tv_setting_headorsign).performClick();
		MultimediaSoundActivity sound = (MultimediaSoundActivity) next();
		sound.findViewById(R.id.btn_multimedia_state).performClick();
		// The multimedia switch is read with a default of true, so one click must have stored
		// false.
		assertFalse(prefs.getBoolean(uid + "multimedia_state", true));
	}
}
