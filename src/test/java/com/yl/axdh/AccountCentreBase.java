/*
 * Test base that signs a user in and opens HomeFragmentActivity with a chosen "flag" extra through
 * Robolectric. Helpers read the fragment in the home content frame, a WebView's last loaded URL
 * and a TextView's text. clickDialog and click find a Button by its label in a depth-first walk of
 * the view tree and perform its click. me holds the user signed in by the latest home call.
 */
package com.yl.axdh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.bean.UserInfo;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.Billing;

/** a signed-in user at Home, and taps on dialogs and pages, for the account centre's tests */
public abstract class AccountCentreBase extends AppTestBase {
	protected UserInfo me;

	@After
	public void unpaid() {
		// Runs after each test so a paid state set in one test does not carry into the next.
		Billing.setPaid(false);
	}

	/** a signed-in user's Home, opened with a "flag" (or none) */
	protected HomeFragmentActivity home(String phone, String flag) {
		me = signIn(phone, "secret123");
		Intent intent = new Intent(app, HomeFragmentActivity.class).putExtra("flag", flag);
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, intent).setup().get();
		// Drops the activities started while Home was set up, so a test's first
		// getNextStartedActivity sees only what the test itself triggers.
		shadowOf(app).clearNextStartedActivities();
		return home;
	}

	protected static Fragment content(HomeFragmentActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
	}

	protected static String url(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** taps the button of the latest dialog that reads text */
	protected static void clickDialog(String text) {
		// Fails with the label in the message when the newest dialog's window has no such button.
		assertTrue("no button " + text, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	/**
	 * Stops at the first button whose label matches, in depth-first order, and returns
	 * performClick's result, so a matching button with no listener counts as not clicked and the
	 * search goes on among its parent's later children.
	 */
	protected static boolean click(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
