/*
 * Tests the personal centre tab and the side menu of HomeFragmentActivity against the test server.
 * They cover the account page's bridge methods and the screens they open, the unread badge fed by
 * the message database and a broadcast, the version check and APK download, the sliding menu's
 * edge swipe and items, the minutes display's rounding and colour, and the order page, nickname,
 * head picture and exit flows. Each test signs in with its own phone number, so one test's server
 * records are separate from another's.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yl.axdh.activity.CustomWebViewActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LdxiuSettingActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.OrderPageActivity;
import com.yl.axdh.activity.SubjectFragmentActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.activity.WangYouShangChuanActivity;
import com.yl.axdh.activity.YiJianFKActivity;
import com.yl.axdh.activity.account.AppSettingActivity;
import com.yl.axdh.activity.account.FreeCallActivity;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.activity.account.XiubiAccountActivity;
import com.yl.axdh.activity.account.XiubiWithdrawActivity;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.fragment.AccountFragment;
import com.yl.axdh.fragment.BoHaoPanFragment;
import com.yl.axdh.fragment.MenuFragment;
import com.yl.axdh.fragment.MySubjectFragment;
import com.yl.axdh.view.FragmentHeadDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** the personal centre tab and the side menu */
public class AccountCentreTest extends AccountCentreBase {

	/**
	 * In these cases only birthday_str differs, and an empty one is what sends doEditUserinfo to
	 * the editor.
	 */
	private static String profile(String birthday) {
		return "{\"userId\":\"1\",\"nickname\":\"小明\",\"headimge\":\"h.png\",\"sex\":\"1\",\"birthday_str\":\"" + birthday
				+ "\",\"voiceTime\":\"\",\"list\":[\"http://x/a.jpg\"]}";
	}

	/**
	 * Calls the account page's bridge methods one by one; each starts a single screen, checked in
	 * order, and some of those screens are opened to check their own contents.
	 */
	@Test
	public void accountTabShowsTheCentrePageAndItsBridgeOpensEachScreen() {
		HomeFragmentActivity home = home("13800000001", "Account");
		AccountFragment account = (AccountFragment) content(home);
		assertEquals("个人中心", text(account.getView(), R.id.tv_title_center));
		// The centre page is loaded with the user id as its param value.
		assertEquals(server.url() + "/ishowMH/admin/personalCenter/getUserInfoByPage.do?param=" + me.getUserId(),
				url(home, R.id.webview));
		// showbWithdraw hands its argument on unchanged as the leftshowb extra.
		account.showbWithdraw("100");
		Intent withdraw = shadowOf(app).getNextStartedActivity();
		assertEquals(XiubiWithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
		assertEquals("100", withdraw.getStringExtra("leftshowb"));
		account.doShowbAccount();
		assertEquals(XiubiAccountActivity.class.getName(), nextName());
		account.doFeedback();
		assertEquals(YiJianFKActivity.class.getName(), nextName());
		account.doSettingPage();
		assertEquals(AppSettingActivity.class.getName(), nextName());
		account.doLaiDianXiu();
		assertEquals(SubjectFragmentActivity.class.getName(), nextName());
		account.doHelpCenter();
		assertEquals(server.url() + "/ishowMH/page/client/axhm3/helpCenter.jsp", url(next(), R.id.webview));
		account.doFreeCall();
		FreeCallActivity free = (FreeCallActivity) next();
		// A newly signed-in user has no minutes, so the free call screen reads 0, and its buy
		// button leads to the order page.
		assertEquals("剩余通话时长：0分钟", text(free.getWindow().getDecorView(), R.id.tv_free_time));
		free.findViewById(R.id.btn_buy_time).performClick();
		assertEquals(OrderPageActivity.class.getName(), nextName());
		account.doAboutUs();
		CustomWebViewActivity about = (CustomWebViewActivity) next();
		assertEquals("爱秀电话1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
		about.findViewById(R.id.ll_title_back).performClick();
		assertTrue(about.isFinishing());
		// a complete profile opens the profile, an incomplete one its editor
		account.doEditUserinfo(profile("1990-01-01"));
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(UserInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("oneSelf", detail.getStringExtra("flag"));
		account.doEditUserinfo(profile(""));
		Intent setting = shadowOf(app).getNextStartedActivity();
		assertEquals(UserInfoSettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals("AccountFragment", setting.getStringExtra("flag"));
	}

	/**
	 * Stores three messages for this user and checks that the badge, hidden at first, counts them
	 * after the refresh broadcast.
	 */
	@Test
	public void unreadMessagesShowOnTheBadge() {
		HomeFragmentActivity home = home("13800000002", "Account");
		Button badge = home.findViewById(R.id.message_sign);
		assertEquals(View.GONE, badge.getVisibility());
		// Two rows have isRead "1" and one has "0", and the badge shows 2, so only the "1" rows
		// are counted.
		for (String read : new String[] { "1", "1", "0" }) {
			MessageBean bean = new MessageBean();
			bean.setCurrentUserID(me.getUserId());
			bean.setMessageType("1");
			bean.setIsRead(read);
			DBService.getInstance(app).insertMessage(bean);
		}
		app.sendBroadcast(new Intent("com.yl.message.receiver.action"));
		// passTime(0) gives the broadcast its turn before the badge is read.
		passTime(0);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
	}

	/**
	 * The first check finds no newer version; once version 2 is published, the second check
	 * prompts, downloads on "立即更新" and asks to install the file.
	 */
	@Test
	public void versionCheckTellsTheLatestOrDownloadsAndInstalls() {
		HomeFragmentActivity home = home("13800000003", "Account");
		AccountFragment account = (AccountFragment) content(home);
		account.doVersionUpdate();
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The APK is 20000 bytes, the size both the progress bar and the downloaded file must
		// match.
		server.putVersion(2, "axdh.apk", new byte[20000]);
		account.doVersionUpdate();
		// The prompt comes after the server replies, so the test polls until that dialog shows its
		// question.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前不是最新版本，是否更新？"));
		clickDialog("立即更新");
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.pb_ax_update_progressbar);
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20000, bar.getMax());
		assertEquals(20000, bar.getProgress());
		// The install intent's data is the path of the downloaded file.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(20000, new File(install.getData().getPath()).length());
	}

	private static MenuFragment menu(HomeFragmentActivity home) {
		return (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	}

	/**
	 * Builds a fresh row view from the adapter and clicks it as the list would, using the position
	 * as the id too.
	 */
	private static void tapItem(HomeFragmentActivity home, int position) {
		ListView list = home.findViewById(R.id.listview_menu);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** a finger touches the screen at x, y and drags dx to the right before it lifts */
	private static void touch(HomeFragmentActivity home, float x, float y, float dx) {
		// All three events share one timestamp: DOWN at x, MOVE and UP at x + dx, so the whole
		// drag is a single step.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			home.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? x : x + dx, y, 0));
		}
	}

	private static void swipe(HomeFragmentActivity home, float x) {
		// A 200 px drag to the right at height 300.
		touch(home, x, 300, 200);
	}

	/**
	 * Checks that only an edge swipe opens the menu, that a tap at the edge still reaches the
	 * tabs, that back closes the menu without leaving Home, and what the menu header and items
	 * show and open.
	 */
	@Test
	public void sideMenuShowsTheUserAndItsItemsOpenTheirScreens() {
		HomeFragmentActivity home = home("13800000004", null);
		swipe(home, 100);
		assertFalse("away from the edge", home.findViewById(R.id.listview_menu).isShown());
		// a tap at the left edge still reaches the dial tab under the menu
		home.findViewById(R.id.tv_tab_account).performClick();
		passTime(0);
		int[] tab = new int[2];
		home.findViewById(R.id.tv_tab_bohao).getLocationInWindow(tab);
		// A tap with no drag at x 8, 10 px below the top of the dial tab.
		touch(home, 8, tab[1] + 10, 0);
		passTime(0);
		assertTrue(content(home) instanceof BoHaoPanFragment);
		assertFalse(home.findViewById(R.id.listview_menu).isShown());
		swipe(home, 2);
		assertTrue(home.findViewById(R.id.listview_menu).isShown());
		// Back while the menu is open closes it instead of finishing Home.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(home.findViewById(R.id.listview_menu).isShown());
		assertFalse(home.isFinishing());
		swipe(home, 2);
		View menu = menu(home).getView();
		assertEquals(me.getNickName(), text(menu, R.id.tv_nickname));
		assertEquals("13800000004", text(menu, R.id.tv_phone));
		assertEquals("0分钟", text(menu, R.id.tv_timelong));
		// Items are tapped by position: 1 opens photo upload with id "139", 2
		// LdxiuSettingActivity, 3 feedback and 5 the about page with url_flag 3.
		tapItem(home, 1);
		Intent photos = shadowOf(app).getNextStartedActivity();
		assertEquals(WangYouShangChuanActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("139", photos.getStringExtra("id"));
		tapItem(home, 2);
		assertEquals(LdxiuSettingActivity.class.getName(), nextName());
		tapItem(home, 3);
		assertEquals(YiJianFKActivity.class.getName(), nextName());
		tapItem(home, 5);
		Intent about = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomWebViewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(3, about.getIntExtra("url_flag", 0));
		// my themes: the content becomes my themes, the menu and the dial bar go
		tapItem(home, 0);
		passTime(0);
		assertTrue(content(home) instanceof MySubjectFragment);
		assertFalse(home.findViewById(R.id.listview_menu).isShown());
		assertEquals(View.GONE, home.findViewById(R.id.ll_bohao_parent).getVisibility());
	}

	@Test
	public void minutesAreRoundedAtHalfAMinuteAndRedAtTwentyOrFewer() {
		HomeFragmentActivity home = home("13800000005", null);
		MenuFragment menu = menu(home);
		TextView minutes = home.findViewById(R.id.tv_timelong);
		// leftTime is in seconds and shown in minutes rounded half up: 1229 s is 20.48 minutes,
		// shown as 20 and red because it is 20 or fewer; 1230 s is 20.5, shown as 21 and green.
		me.setLeftTime("1229");
		menu.resetUser(me);
		assertEquals("20分钟", minutes.getText().toString());
		assertEquals(Color.parseColor("#c30100"), minutes.getCurrentTextColor());
		me.setLeftTime("1230");
		menu.resetUser(me);
		assertEquals("21分钟", minutes.getText().toString());
		assertEquals(Color.parseColor("#33cb5c"), minutes.getCurrentTextColor());
	}

	@Test
	public void orderPageStaysUnpaidAndRefreshesTheMinutesBeforeItReturns() {
		HomeFragmentActivity home = home("13800000006", null);
		// One pack of type "time" on the server gives the order page a single row to pick.
		server.putPack("time", "t100", "100分钟", "10", 100);
		home.getSlidingMenu().toggle();
		home.findViewById(R.id.tv_pay).performClick();
		// The open intent is peeked and kept so it can be handed back to Home later with the order
		// page's result.
		Intent open = shadowOf(app).peekNextStartedActivity();
		OrderPageActivity order = (OrderPageActivity) next();
		ListView packs = order.findViewById(R.id.lv_pack);
		waitFor(() -> packs.getAdapter().getCount() == 1);
		packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
		// With billing unpaid, picking the pack ends in the unfinished-payment toast and the
		// server still holds 0.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.user("13800000006").get("leftTime").getAsString());
		// time granted elsewhere: leaving the order page fetches it first
		server.putLeftTime("13800000006", 1500);
		order.findViewById(R.id.ll_app_back).performClick();
		waitFor(order::isFinishing);
		// Leaving stores the fetched 1500 in both the cached user and the database.
		assertEquals("1500", Constants.CacheConstants.USER.getLeftTime());
		assertEquals("1500", DBService.getInstance(app).selectUserInfo().getLeftTime());
		// Home gets the order page's result by hand; 1500 s then shows as 25 minutes in green.
		shadowOf(home).receiveResult(open, shadowOf(order).getResultCode(), null);
		TextView minutes = home.findViewById(R.id.tv_timelong);
		assertEquals("25分钟", minutes.getText().toString());
		assertEquals(Color.parseColor("#33cb5c"), minutes.getCurrentTextColor());
	}

	/**
	 * Edits the nickname from the side menu and checks it in all three stores once the menu shows
	 * it.
	 */
	@Test
	public void nicknameIsSavedOnTheServerInTheDatabaseAndCache() {
		HomeFragmentActivity home = home("13800000007", null);
		home.getSlidingMenu().toggle();
		home.findViewById(R.id.ll_nickname).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit)).setText("小秀");
		clickDialog("保存");
		TextView nickname = home.findViewById(R.id.tv_nickname);
		// Saving finishes later, so the test waits for the menu to show the new name before
		// reading the server, database and cache.
		waitFor(() -> "小秀".equals(nickname.getText().toString()));
		assertEquals("小秀", server.user("13800000007").get("nickName").getAsString());
		assertEquals("小秀", DBService.getInstance(app).selectUserInfo().getNickName());
		assertEquals("小秀", Constants.CacheConstants.USER.getNickName());
	}

	@Test
	public void headPictureFromTheGalleryIsCroppedUploadedAndSaved() throws Exception {
		HomeFragmentActivity home = home("13800000008", null);
		// A fake crop app is registered for the CROP intent so the picked picture goes on to
		// cropping.
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.example.crop";
		crop.activityInfo.name = "com.example.crop.CropActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
		home.getSlidingMenu().toggle();
		home.findViewById(R.id.iv_head).performClick();
		clickDialog("从相册选择");
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent cropping = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.crop.CropActivity", cropping.getComponent().getClassName());
		// The crop is asked for a 300 by 300 output.
		assertEquals(300, cropping.getIntExtra("outputX", 0));
		assertEquals(300, cropping.getIntExtra("outputY", 0));
		// the crop app writes the picture where it was told
		Uri output = cropping.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result intent is empty; the picture comes from the output file written above.
		shadowOf(home).receiveResult(cropping, Activity.RESULT_OK, new Intent());
		// The upload runs in the background: wait for the server to record a head image URL, then
		// for the cached user to match it.
		waitFor(() -> !server.user("13800000008").get("headImg").getAsString().isEmpty());
		String url = server.user("13800000008").get("headImg").getAsString();
		waitFor(() -> url.equals(Constants.CacheConstants.USER.getHeadImg()));
		assertEquals(url, DBService.getInstance(app).selectUserInfo().getHeadImg());
		assertTrue(server.file(url).length > 0);
		// After the upload the file at FragmentHeadDialog.picCamero no longer exists.
		assertFalse(FragmentHeadDialog.picCamero.exists());

		// with no crop app the picture is scaled and uploaded as it is
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
				new Intent("com.android.camera.action.CROP").setType("image/*"), "com.example.crop");
		home.findViewById(R.id.iv_head).performClick();
		clickDialog("从相册选择");
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
		shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/2"),
				new ByteArrayInputStream(picture.toByteArray()));
		// The pick intent started by the second tap is answered with that picture.
		shadowOf(home).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/2")));
		// A head image URL different from the first shows that the second upload reached the
		// server.
		waitFor(() -> !url.equals(server.user("13800000008").get("headImg").getAsString()));
	}

	/**
	 * Confirming exit finishes Home, opens login and stores loginOutStatus "1" on the saved user.
	 */
	@Test
	public void exitMarksTheUserOutAndOpensLogin() {
		HomeFragmentActivity home = home("13800000009", null);
		home.getSlidingMenu().toggle();
		home.findViewById(R.id.btn_menu_exit).performClick();
		clickDialog("确定");
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextName());
		assertEquals("1", DBService.getInstance(app).selectUserInfo().getLoginOutStatus());
	}
}
