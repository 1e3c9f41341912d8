/*
 * Checks the start-up chain: the launcher splash with its first-run guide, the timed start screen
 * that starts `ADService` and loads contacts, and the start-up ad with its link page and skip
 * button. The ad and call-show data reach the app through `server` and a fake contacts provider.
 * Both services are run directly with `Robolectric.buildService`, and their results are read back
 * from `DBService`. Routing is checked with `nextName()` against the signed-in state stored in the
 * user table.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;

import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.SplashActivity;
import com.yl.axdh.activity.StartAdActivity;
import com.yl.axdh.activity.StartAdWebviewActivity;
import com.yl.axdh.activity.StartAppActivity;
import com.yl.axdh.bean.AdInfo;
import com.yl.axdh.bean.ContactColorBean;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.db.DBService;
import com.yl.axdh.service.ADService;
import com.yl.axdh.service.ContactColorRingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** the launcher, the first-run guide, the start animation, the start-up ad and the routing */
public class StartTest extends AppTestBase {

	/**
	 * Takes the launch intent from the package manager, so the manifest's launcher entry is part
	 * of what is tested, and then starts the splash with that intent.
	 */
	private Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	@Test
	public void firstRunShowsTheGuideThenLaterRunsGoStraightOn() {
		Activity splash = launch();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		// The guide has four pages, and no activity is started while it is being shown.
		assertEquals(4, pager.getAdapter().getCount());
		assertNull(nextName());
		// The start button is on the last page (index 3), so the pager is moved there before
		// clicking it.
		pager.setCurrentItem(3);
		splash.findViewById(R.id.iv_start).performClick();
		assertEquals(StartAppActivity.class.getName(), nextName());
		assertTrue(splash.isFinishing());

		// The second launch in the same test skips the guide, because the first-run state was
		// stored by the run above.
		launch();
		assertEquals(StartAppActivity.class.getName(), nextName());
	}

	@Test
	public void startAnimationPlaysOnceWhileContactsLoadThenOpensTheAd() {
		// `ROWS` is static, so it is cleared first; each row holds four values in the column order
		// `FakeContacts` serves.
		FakeContacts.ROWS.clear();
		FakeContacts.ROWS.add(new Object[] { "1", "张三", "138 0000 0001", "11" });
		FakeContacts.ROWS.add(new Object[] { "2", "Tom", "10086", "12" });
		FakeContacts.ROWS.add(new Object[] { "3", "李四", "13500000003", "13" });
		// Registers the fake under the contacts authority, so the app's contact queries are
		// answered from `ROWS`.
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		Activity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
		// `ADService` is started as soon as the start screen is created, and no activity is
		// started before the 2000 ms step.
		assertEquals(ADService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(nextName());
		// After two seconds the call-show service has been started and the ad screen opened, and
		// the start screen is finishing.
		passTime(2000);
		assertEquals(ContactColorRingService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(StartAdActivity.class.getName(), nextName());
		assertTrue(start.isFinishing());
		waitFor(() -> ContactCache.getInstance().getContactCache().size() == 3);
		StringBuilder names = new StringBuilder();
		for (Contacts c : ContactCache.getInstance().getContactCache()) {
			names.append(c.getName()).append(' ');
		}
		// The expected order differs from the insert order (张三, Tom, 李四), so the contact cache
		// sorts the contacts itself; the trailing space comes from the loop.
		assertEquals("李四 Tom 张三 ", names.toString());
	}

	@Test
	public void contactsCallShowsAreStoredByNumber() {
		FakeContacts.ROWS.clear();
		FakeContacts.ROWS.add(new Object[] { "1", "张三", "138 0000 0001", "11" });
		FakeContacts.ROWS.add(new Object[] { "2", "Tom", "10086", "12" });
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		// The contact's number is given as "138 0000 0001", while the call show and the lookup
		// both use "13800000001", so the stored record is keyed by the number without spaces.
		server.putCallShow("13800000001", "http://h/1.png", "经理", "v1", "http://h/v1.mp4");
		Robolectric.buildService(ContactColorRingService.class).create().startCommand(0, 1);
		DBService db = DBService.getInstance(app);
		waitFor(() -> db.selectContactColorRingByNumber("13800000001") != null);
		ContactColorBean show = db.selectContactColorRingByNumber("13800000001");
		assertEquals("v1", show.getVideoColorRingId());
		assertEquals("经理", show.getHeadSign());
		// "10086" has no call show on the server, so no record is stored for it.
		assertNull(db.selectContactColorRingByNumber("10086"));

		// Running the service again with a changed call show must replace the stored record with
		// "v2", not keep the first one.
		server.putCallShow("13800000001", "http://h/2.png", "总监", "v2", "http://h/v2.mp4");
		Robolectric.buildService(ContactColorRingService.class).create().startCommand(0, 1);
		waitFor(() -> "v2".equals(db.selectContactColorRingByNumber("13800000001").getVideoColorRingId()));
	}

	private void runAdService() {
		// Runs one start command (flags 0, start id 1) on a newly created `ADService`.
		Robolectric.buildService(ADService.class).create().startCommand(0, 1);
	}

	@Test
	public void storedAdShowsNextStartAndItsLinkIsCounted() {
		// `putFile` returns the URL the image is served at, and that URL is used as the ad
		// picture.
		String pic = server.putFile("ad1.png", new byte[] { 1, 2, 3 });
		server.putAd("0", "1", "a1", pic, "http://127.0.0.1/ad-page");
		runAdService();
		DBService db = DBService.getInstance(app);
		waitFor(() -> db.selectAdInfo("0") != null);
		AdInfo ad = db.selectAdInfo("0");
		assertEquals("a1", ad.getAdId());
		// The picture has been downloaded to local storage: the file holds the three bytes served.
		assertEquals(3, new File(ad.getBgLocalhostPath()).length());

		StartAdActivity start = Robolectric.buildActivity(StartAdActivity.class).setup().get();
		// While an ad is stored, the ad screen stays up and routes nowhere on its own before the
		// click.
		assertNull("the ad stays up", nextName());
		start.findViewById(R.id.iv_bg).performClick();
		// The link page is started for a result, with the ad's URL passed in the "loadUrl" extra.
		Intent web = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(StartAdWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/ad-page", web.getStringExtra("loadUrl"));
		Activity page = Robolectric.buildActivity(StartAdWebviewActivity.class, web).setup().get();
		// Opening the link page reports one click for ad "a1" to the server.
		waitFor(() -> server.adClicks("a1") == 1);
		page.findViewById(R.id.ll_app_back).performClick();
		assertEquals(10001, shadowOf(page).getResultCode());
		// Delivers result code 10001 back to the ad screen, which then routes on; it goes to login
		// because no user is stored.
		shadowOf(start).receiveResult(web, 10001, null);
		assertEquals(LoginActivity.class.getName(), nextName());

		// Once the server has no ads of type "0", a new service run removes the stored ad.
		server.clearAds("0");
		runAdService();
		waitFor(() -> db.selectAdInfo("0") == null);
	}

	@Test
	public void skipRoutesASignedInUserHomeAndOthersToLogin() {
		String pic = server.putFile("ad2.png", new byte[] { 9 });
		// An empty link, so only the timer and the skip button can move on from this ad.
		server.putAd("0", "1", "a2", pic, "");
		runAdService();
		DBService db = DBService.getInstance(app);
		waitFor(() -> db.selectAdInfo("0") != null);

		Robolectric.buildActivity(StartAdActivity.class).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("after 3 s the ad goes on by itself", LoginActivity.class.getName(), nextName());
		StartAdActivity start = Robolectric.buildActivity(StartAdActivity.class).setup().get();
		start.findViewById(R.id.btn_skip).performClick();
		assertEquals(LoginActivity.class.getName(), nextName());

		// A stored user whose logout status is "0" counts as signed in, so skipping the ad now
		// goes home.
		UserInfo user = new UserInfo();
		user.setUserId("7");
		user.setPhoneNumber("13900000007");
		user.setLoginOutStatus("0");
		db.insertUserInfo(user);
		start = Robolectric.buildActivity(StartAdActivity.class).setup().get();
		start.findViewById(R.id.btn_skip).performClick();
		assertEquals(HomeFragmentActivity.class.getName(), nextName());

		db.updataUserLoginOutStatusById("7", "1");
		db.deleteAdInfo("0");
		// With no stored ad the screen routes while it is being set up, so `nextName()` is read
		// without waiting.
		Robolectric.buildActivity(StartAdActivity.class).setup();
		assertEquals("no ad: routed at once", LoginActivity.class.getName(), nextName());
		assertNotNull(db.selectUserInfo());
	}
}
