package com.yl.axdh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.json.ResolveLoginResult;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.DesEncrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import standin.IshowServer;

/**
 * Runs the app under Robolectric against the stand-in server on loopback, as the app joins its
 * screens: started activities are followed by building the next one from its intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected IshowServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new IshowServer();
		Constants.Constant.SERVER_URL = server.url();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		// the app's singletons outlive one test in the same class loader
		DBService.dbService = null;
		Constants.CacheConstants.USER = null;
	}

	/** runs the main looper until the condition holds (network replies come from other threads) */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** advances the app's clock, as time passing on the phone */
	public static void passTime(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** the next activity the app started, built and shown as the system would */
	@SuppressWarnings("unchecked")
	public Activity next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** the class name of the next started activity, without building it */
	public String nextName() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** registers a user on the server through the app's own requests, and returns its phone */
	public String registerOnServer(String phone, String password) {
		final Result[] reply = new Result[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reply[0] = (Result) msg.obj;
			}
		};
		NetManager.getInstance().doGetIdentifyCode(phone, handler);
		waitFor(() -> reply[0] != null);
		reply[0] = null;
		NetManager.getInstance().doGetRegister(phone, new DesEncrypt().encrypt(password), server.lastCode(phone), "",
				"imei", "official", "", "", "", "", handler);
		waitFor(() -> reply[0] != null);
		return phone;
	}

	/** a user registered on the server and stored signed in, as the login screen leaves it */
	public UserInfo signIn(String phone, String password) {
		registerOnServer(phone, password);
		final Result[] reply = new Result[1];
		NetManager.getInstance().doPhoneLogin(phone, new DesEncrypt().encrypt(password), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reply[0] = (Result) msg.obj;
			}
		});
		waitFor(() -> reply[0] != null);
		UserInfo user = ResolveLoginResult.resolveLoginResult(reply[0].getData());
		user.setLoginOutStatus("0");
		DBService.getInstance(app).insertUserInfo(user);
		Constants.CacheConstants.USER = user;
		return user;
	}

	/** the visible text of a screen, in layout order */
	public static String visibleText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
