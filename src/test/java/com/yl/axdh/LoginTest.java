/*
 * Drives LoginActivity against the test server. A registered phone with the right password
 * finishes the screen, opens the home activity and stores the user in both the database and the
 * in-memory cache. A wrong password shows the server's message and stores nothing. An unreachable
 * server shows the failure toast.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** logging in with phone and password */
public class LoginTest extends AppTestBase {

	@Test
	public void phoneAndPasswordLogInAndStoreTheUser() {
		registerOnServer("13800000001", "secret123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button ok = (Button) login.findViewById(R.id.btn_login_by_phone_ok);
		((EditText) login.findViewById(R.id.et_ax_login_phone_num)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret1");
		assertFalse("7 characters are too short", ok.isEnabled());
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret123");
		// The 9 characters of secret123 turn the button on.
		assertTrue(ok.isEnabled());
		ok.performClick();
		// The login reply arrives asynchronously, so the test waits for the screen to finish
		// before checking what it left behind.
		waitFor(() -> login.isFinishing());
		assertEquals(HomeFragmentActivity.class.getName(), nextName());
		UserInfo stored = DBService.getInstance(app).selectUserInfo();
		assertEquals("13800000001", stored.getPhoneNumber());
		assertEquals("0", stored.getLoginOutStatus());
		// The cached user must carry the same id as the stored one.
		assertEquals(stored.getUserId(), Constants.CacheConstants.USER.getUserId());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		registerOnServer("13800000002", "secret123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ax_login_phone_num)).setText("13800000002");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrongpass");
		login.findViewById(R.id.btn_login_by_phone_ok).performClick();
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(nextName());
		// A failed login must leave no user in the database.
		assertNull(DBService.getInstance(app).selectUserInfo());
	}

	@Test
	public void unreachableServerFailsTheLogin() {
		// Nothing listens on port 1 of the local host, so the connection fails and the app takes
		// its failure path.
		Constants.Constant.SERVER_URL = "http://127.0.0.1:1";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ax_login_phone_num)).setText("13800000003");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret123");
		login.findViewById(R.id.btn_login_by_phone_ok).performClick();
		waitFor(() -> "登录失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// No next activity starts on failure.
		assertNull(nextName());
	}
}
