/*
 * Exercises the encounter tab and the banner screen by calling the methods their WebView pages
 * call, then checking which activity each call starts and with which extras. Both tests sign in
 * first, and the banner test opens the banner screen directly with the extras it expects.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.OrderPageActivity;
import com.yl.axdh.activity.ShowBannerActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.activity.account.DailytaskActivity;
import com.yl.axdh.activity.account.LuckyDrawActivity;
import com.yl.axdh.activity.account.MonthlyPaymentActivity;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.activity.account.XiubiPayActivity;
import com.yl.axdh.activity.ldx.LdxDesignerDetailActivity;
import com.yl.axdh.activity.ldx.LdxRecommendLikeTagActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.fragment.AccountFragment;
import com.yl.axdh.fragment.OuYuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** the encounter tab (meet.jsp) and the banner pages */
public class AccountCentrePagesTest extends AccountCentreBase {

	/**
	 * Builds profile JSON with id 42, the given friendlevel, empty picture lists and every other
	 * listed key as an empty string.
	 */
	private static String someone(String friendlevel) {
		StringBuilder json = new StringBuilder("{\"id\":\"42\",\"friendlevel\":\"" + friendlevel + "\",\"picList\":[],\"cfplist\":[]");
		for (String key : new String[] { "nickname", "age", "sex", "birthday_str", "constellation", "description", "ishowid",
				"liveArea", "job", "emotion", "nativePlace", "phone", "headimge", "passwd", "imsi", "client", "clientPwd",
				"netTelephoneTime", "voicePrice", "voiceUrl", "voiceTime", "isBlack", "isFocus" }) {
			json.append(",\"").append(key).append("\":\"\"");
		}
		return json.append("}").toString();
	}

	/**
	 * Covers the meet.jsp URL, the incomplete-profile prompt, how friendlevel picks the detail
	 * screen's flag, and the user id appended to a banner URL.
	 */
	@Test
	public void encounterTabShowsMeetAndItsBridgeOpensProfilesAndBanners() {
		HomeFragmentActivity home = home("13800000031", "ouyu");
		OuYuFragment ouyu = (OuYuFragment) content(home);
		assertEquals(server.url() + "/ishowMH/page/client/axhm3/meet.jsp?userId=" + me.getUserId(), url(home, R.id.ouyu_webview));
		// A newly signed-in user's profile counts as incomplete here.
		assertFalse(ouyu.doUserState());
		ouyu.goUserSettingPage();
		// goUserSettingPage only shows a dialog; the settings screen starts after its "完善" button
		// is tapped.
		clickDialog("完善");
		Intent setting = shadowOf(app).getNextStartedActivity();
		assertEquals(UserInfoSettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals(me.getUserId(), ((UserInfo) setting.getSerializableExtra("userinfo")).getUserId());
		// Pairs of friendlevel and expected flag: "0" gives friend_tel, "1" gives friend_putong
		// and an empty level gives friendInfo.
		String[][] levels = { { "0", "friend_tel" }, { "1", "friend_putong" }, { "", "friendInfo" } };
		for (String[] level : levels) {
			ouyu.userDetail_ouyu(someone(level[0]));
			Intent detail = shadowOf(app).getNextStartedActivity();
			assertEquals(UserInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("42", ((UserInfo) detail.getSerializableExtra("userinfo")).getUserId());
			assertEquals(level[1], detail.getStringExtra("flag"));
		}
		// The URL is passed without a user id; the banner screen loads it with ?userId= and the
		// signed-in id appended.
		ouyu.doBanner(server.url() + "/ishowMH/page/ad/spring.jsp");
		ShowBannerActivity banner = (ShowBannerActivity) next();
		assertEquals(server.url() + "/ishowMH/page/ad/spring.jsp?userId=" + me.getUserId(), url(banner, R.id.webview));
	}

	@Test
	public void bannerCountsTheClickAndItsBridgeOpensTheScreensItNames() {
		// Home is opened only to sign the user in and set me; the activity itself is not used.
		home("13800000032", null);
		// as the dial pad opens an ad
		Intent intent = new Intent(app, ShowBannerActivity.class).putExtra("adId", "ad9").putExtra("adName", "春季活动")
				.putExtra("type", "1").putExtra("userid", me.getUserId()).putExtra("bannerUrl", server.url() + "/ishowMH/page/ad/9.jsp");
		ShowBannerActivity banner = Robolectric.buildActivity(ShowBannerActivity.class, intent).setup().get();
		// The click count is polled on the server, since it is recorded after the screen is set
		// up.
		waitFor(() -> server.adClicks("ad9") == 1);
		assertEquals("春季活动", text(banner.getWindow().getDecorView(), R.id.tv_title_center));
		assertEquals(server.url() + "/ishowMH/page/ad/9.jsp", url(banner, R.id.webview));
		// Each call starts one screen, and they are checked in the order they were started.
		banner.doLefttime();
		assertEquals(OrderPageActivity.class.getName(), nextName());
		banner.doXiubi();
		assertEquals(XiubiPayActivity.class.getName(), nextName());
		banner.doBaoyue();
		assertEquals(MonthlyPaymentActivity.class.getName(), nextName());
		banner.doMRRW();
		assertEquals(DailytaskActivity.class.getName(), nextName());
		banner.doChoujiang();
		assertEquals(LuckyDrawActivity.class.getName(), nextName());
		banner.designerMoreById("5");
		Intent designer = shadowOf(app).getNextStartedActivity();
		assertEquals(LdxDesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals("5", designer.getStringExtra("designerUserId"));
		// The label name "清新" becomes the title of the tag screen opened next.
		banner.doLdxSecondlabel("3", "清新", "0");
		// peek leaves the intent in the queue so the following next() call still gets it.
		Intent label = shadowOf(app).peekNextStartedActivity();
		assertEquals("3", label.getStringExtra("labelId"));
		LdxRecommendLikeTagActivity tag = (LdxRecommendLikeTagActivity) next();
		assertEquals("清新", text(tag.getWindow().getDecorView(), R.id.tv_title));
		// doWo and doLaiDianXiu both open Home; the fragment it shows is what tells them apart.
		banner.doWo();
		HomeFragmentActivity account = (HomeFragmentActivity) next();
		assertTrue(content(account) instanceof AccountFragment);
		banner.doLaiDianXiu();
		HomeFragmentActivity encounter = (HomeFragmentActivity) next();
		assertTrue(content(encounter) instanceof OuYuFragment);
		// the page asks first whether the profile is complete
		assertFalse(banner.doUserState());
		banner.goUserSettingPage();
		clickDialog("完善");
		// The test polls for the started intent instead of reading it straight after the tap.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent setting = shadowOf(app).getNextStartedActivity();
		assertEquals(UserInfoSettingActivity.class.getName(), setting.getComponent().getClassName());
		// The user sent to settings is matched by the phone number this test signed in with.
		assertEquals("13800000032", ((UserInfo) setting.getSerializableExtra("userinfo")).getPhoneNumber());
	}
}
