/*
 * Checks which fragment HomeFragmentActivity puts in its content area. It checks first with no
 * flag, then after clicking each tab in turn, then for each launch flag in a freshly built
 * activity.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.fragment.AccountFragment;
import com.yl.axdh.fragment.BoHaoPanFragment;
import com.yl.axdh.fragment.ContactFragment;
import com.yl.axdh.fragment.OuYuFragment;
import com.yl.axdh.fragment.SquareFragment;
import com.yl.axdh.fragment.VXiuFragment;
import com.yl.axdh.fragment.WangyouFragment;
import com.yl.axdh.fragment2.LdxFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;

/** HomeFragmentActivity whole: each tab shows its page, each flag its callers pass picks its page */
public class HomeTest extends AppTestBase {

	private HomeFragmentActivity home(String flag) {
		Intent intent = new Intent(app, HomeFragmentActivity.class).putExtra("flag", flag);
		return Robolectric.buildActivity(HomeFragmentActivity.class, intent).setup().get();
	}

	private static Class<?> page(HomeFragmentActivity home) {
		// Lets the fragment change started by setup or a click run before the content area is
		// read.
		passTime(100);
		Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
		return f.getClass();
	}

	@Test
	public void tabsAndFlagsPickTheirPages() {
		signIn("13800000031", "a12345678");
		HomeFragmentActivity home = home(null);
		// With no flag the home screen opens on the dial pad page.
		assertEquals(BoHaoPanFragment.class, page(home));
		int[] tabs = { R.id.tv_tab_lianxiren, R.id.tv_tab_ldx, R.id.tv_tab_wangyou, R.id.tv_tab_vxiu, R.id.tv_tab_ouyu,
				R.id.tv_tab_account, R.id.tv_tab_bohao };
		Class<?>[] pages = { ContactFragment.class, LdxFragment2.class, WangyouFragment.class, VXiuFragment.class,
				OuYuFragment.class, AccountFragment.class, BoHaoPanFragment.class };
		// Tabs and pages pair by index, so a new tab needs its page at the same position; the last
		// click returns to the dial pad.
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], page(home));
		}
		String[] flags = { "Account", "ouyu", "OuyuFragment_AD", "SquareFragment", "follow", "TelMessage" };
		Class<?>[] flagged = { AccountFragment.class, OuYuFragment.class, OuYuFragment.class, SquareFragment.class,
				SquareFragment.class, WangyouFragment.class };
		for (int i = 0; i < flags.length; i++) {
			// The flag doubles as the assertion message, naming the flag that failed. Each flag
			// builds a new activity with its own intent; two flags may lead to the same page.
			assertEquals(flags[i], flagged[i], page(home(flags[i])));
		}
	}
}
