/*
 * Drives the sign-up and password screens through Robolectric and checks the outcome in the local
 * user table, the cached user and the accounts held by `server`. Each test builds the first screen
 * itself, then reaches each following screen with `next()` or checks it by name with `nextName()`.
 * Network replies are awaited with `waitFor` or `waitToast`, while `passTime` moves the scheduler
 * clock forward. Verification codes are never typed from constants: they are read back with
 * `server.lastCode(phone)` after the code button has been pressed.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.umeng.socialize.controller.UMSocialService;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.login.LoginWechatOrSignActivity;
import com.yl.axdh.activity.login.RegisterPhoneActivity;
import com.yl.axdh.activity.login.SettingNewPwdActivity;
import com.yl.axdh.activity.login.UpdatePwdActivity;
import com.yl.axdh.activity.login.UpdatePwdSendCodeActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** sign-up, third-party sign-in with phone binding, the forgotten and the changed password */
public class SignUpTest extends AppTestBase {

	/**
	 * Replaces the whole text of the `EditText` with id `id` in `a`; it fails with a
	 * `ClassCastException` if that view is not an `EditText`.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Goes through the view's click listener, so the screen's own input checks and requests run
	 * exactly as they would for a tap.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitToast(String text) {
		// The expected text is the receiver of `equals`, so the condition is simply false while no
		// toast has been shown yet, instead of throwing.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithPhoneCodeAndPassword() {
		// `setup()` takes the activity through create, start, resume and visible before any view
		// is looked up.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		Activity reg = next();
		assertEquals(RegisterPhoneActivity.class, reg.getClass());
		type(reg, R.id.et_phone, "13800000011");
		click(reg, R.id.btn_getcode);
		waitToast("验证码已发送，请查看");
		// Always types a code that differs from the one sent: if the last code is "000000" it
		// types "111111", and otherwise it types "000000".
		type(reg, R.id.et_code, "000000".equals(server.lastCode("13800000011")) ? "111111" : "000000");
		type(reg, R.id.et_password, "abc12345");
		click(reg, R.id.btn_rigister);
		waitToast("验证码错误");
		// A rejected code must leave no signed-in user in the local table.
		assertNull(DBService.getInstance(app).selectUserInfo());

		// Retries on the same screen with the code the server really sent, so the phone and
		// password typed above are reused.
		type(reg, R.id.et_code, server.lastCode("13800000011"));
		click(reg, R.id.btn_rigister);
		waitFor(reg::isFinishing);
		assertEquals(HomeFragmentActivity.class.getName(), nextName());
		UserInfo user = DBService.getInstance(app).selectUserInfo();
		assertEquals("13800000011", user.getPhoneNumber());
		// After registration the stored user and the in-memory `Constants.CacheConstants.USER`
		// must agree.
		assertEquals(user.getUserId(), Constants.CacheConstants.USER.getUserId());
	}

	@Test
	public void codeButtonCountsDown120sAndPasswordNeedsADigit() {
		RegisterPhoneActivity reg = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		Button getCode = (Button) reg.findViewById(R.id.btn_getcode);
		type(reg, R.id.et_phone, "12345");
		click(reg, R.id.btn_getcode);
		// The phone check runs before any request, so the toast is read straight away without
		// waiting.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phone, "13800000012");
		click(reg, R.id.btn_getcode);
		waitToast("验证码已发送，请查看");
		passTime(1000);
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒后获取"));
		passTime(120000);
		assertTrue(getCode.isEnabled());
		assertEquals("重新获取", getCode.getText().toString());

		type(reg, R.id.et_code, server.lastCode("13800000012"));
		// Letters only: the password rule also needs a digit, so sign-up is refused even with a
		// valid code.
		type(reg, R.id.et_password, "abcdefgh");
		click(reg, R.id.btn_rigister);
		assertEquals("密码为字母数字混合8-16位", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.tv_agreement);
		// The agreement is shown as a `PopupWindow`, which Robolectric records on the application
		// shadow, not on the activity.
		PopupWindow agreement = shadowOf(app).getLatestPopupWindow();
		assertTrue(agreement.isShowing());
		agreement.getContentView().findViewById(R.id.tv_close).performClick();
		assertFalse(agreement.isShowing());
	}

	@Test
	public void weiboSignInBindsAPhoneThenSignsStraightIn() {
		// Makes the social-login stub return a Weibo account with uid "wb-1" that has not been
		// bound to a phone yet.
		UMSocialService.setPlatformUser("wb-1", "微博用户", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_sign);
		// The sign-in result comes back asynchronously, so the test waits until some activity has
		// been started before taking it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity bind = next();
		assertEquals(LoginWechatOrSignActivity.class, bind.getClass());
		type(bind, R.id.et_phone, "13800000013");
		click(bind, R.id.btn_yzm);
		waitFor(() -> server.lastCode("13800000013") != null);
		type(bind, R.id.et_code, server.lastCode("13800000013"));
		click(bind, R.id.btn_next);
		waitFor(bind::isFinishing);
		Activity setPwd = next();
		assertEquals(SettingNewPwdActivity.class, setPwd.getClass());
		type(setPwd, R.id.et_newpwd, "abc12345");
		type(setPwd, R.id.et_renewpwd, "abc12345");
		click(setPwd, R.id.btn_submit);
		waitFor(setPwd::isFinishing);
		assertEquals(HomeFragmentActivity.class.getName(), nextName());
		assertEquals("13800000013", DBService.getInstance(app).selectUserInfo().getPhoneNumber());

		// A new `LoginActivity` with the same "wb-1" account: the binding made above now lets it
		// go straight to home, with no bind screen.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_sign);
		waitFor(login::isFinishing);
		assertEquals("a bound account signs straight in", HomeFragmentActivity.class.getName(), nextName());

		// Switches the stub to a different, unbound uid, so the bind screen has to appear again.
		UMSocialService.setPlatformUser("wx-1", "微信用户", "");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_wechat);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("an unbound WeChat account asks for a phone", LoginWechatOrSignActivity.class, next().getClass());
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		// The account exists on the server only; nothing is signed in locally before the
		// forgotten-password flow starts.
		registerOnServer("13800000014", "old12345");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_ax_login_phone_num, "13800000014");
		click(login, R.id.tv_nologin);
		Activity sendCode = next();
		assertEquals(UpdatePwdSendCodeActivity.class, sendCode.getClass());
		type(sendCode, R.id.et_phone, "13800000014");
		click(sendCode, R.id.btn_yzm);
		waitToast("验证码已发送，请查看");
		type(sendCode, R.id.et_code, server.lastCode("13800000014"));
		click(sendCode, R.id.btn_next);
		waitFor(sendCode::isFinishing);
		Activity setPwd = next();
		type(setPwd, R.id.et_newpwd, "new12345");
		type(setPwd, R.id.et_renewpwd, "new12345");
		click(setPwd, R.id.btn_submit);
		waitFor(setPwd::isFinishing);
		assertEquals(HomeFragmentActivity.class.getName(), nextName());

		// The new password must work and the old one must now fail.
		assertLogin("13800000014", "new12345", true);
		assertLogin("13800000014", "old12345", false);
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		// Starts signed in with the old password, which `UpdatePwdActivity` has to check against.
		signIn("13800000015", "old12345");
		UpdatePwdActivity edit = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		type(edit, R.id.et_oldpwd, "bad12345");
		type(edit, R.id.et_newpwd, "new12345");
		type(edit, R.id.et_renewpwd, "new12345");
		click(edit, R.id.btn_submit);
		waitToast("原密码错误");
		type(edit, R.id.et_oldpwd, "old12345");
		click(edit, R.id.btn_submit);
		waitToast("修改成功");
		// The screen closes on its own once the change succeeds.
		assertTrue(edit.isFinishing());
		assertLogin("13800000015", "new12345", true);
	}

	/**
	 * Tries a phone-and-password login on a fresh `LoginActivity`: with `works` true it waits
	 * until the screen finishes, and otherwise it waits for the failure toast.
	 */
	private void assertLogin(String phone, String password, boolean works) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_ax_login_phone_num, phone);
		type(login, R.id.et_login_pwd, password);
		ShadowToast.reset();
		click(login, R.id.btn_login_by_phone_ok);
		if (works) {
			waitFor(login::isFinishing);
		} else {
			waitToast("手机号或密码错误");
		}
	}
}
