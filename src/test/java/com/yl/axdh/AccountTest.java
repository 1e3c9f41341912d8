/*
 * Tests the account and security screen with Robolectric, starting each case from a user
 * registered on the server and logged in through the login form. Helpers click dialog buttons by
 * their text, read and type into views, and send single app requests through NetManager to a
 * main-looper Handler that receives the Result. The tests change the bound phone across two
 * code-checked screens and check the code throttling. They also cover logging out by hand and by a
 * sign-in elsewhere, where the two connection services must stop in a set order. Finally they fill
 * and empty the contact blacklist and the in-app blacklist.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.activity.ExitActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.StartAdActivity;
import com.yl.axdh.activity.account.AccountSecurityActivity;
import com.yl.axdh.activity.account.BindNewPhoneActivity;
import com.yl.axdh.activity.account.BindPhoneActivity;
import com.yl.axdh.activity.account.BlackActivity;
import com.yl.axdh.activity.account.BlackContactsListActivity;
import com.yl.axdh.activity.login.UpdatePwdActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.service.ConnectionService;
import com.yl.axdh.service.ConnectionYzxService;
import com.yl.axdh.utils.ContactsHelper;
import com.yl.axdh.utils.DesEncrypt;
import com.yl.axdh.view.XListView;
import com.yzx.api.UCSService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import cn.jpush.android.api.JPushInterface;

/** the account and security screen: the bound phone, log-out, the forced log-out and the blacklists */
public class AccountTest extends AppTestBase {

	private Activity logIn(String phone, String pwd) {
		// Fills in phone and password and taps the login button; once the login screen is
		// finishing, next() returns the activity it started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ax_login_phone_num)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login_by_phone_ok).performClick();
		waitFor(() -> login.isFinishing());
		return next();
	}

	/** a registered user signed in: Home is open and has started its services */
	private Activity signIn(String phone) {
		// Every test here registers with the same password, which userIdOf also relies on.
		registerOnServer(phone, "secret123");
		return logIn(phone, "secret123");
	}

	/** runs the services Home started, as the system would */
	private void runStartedServices() {
		// Home is expected to start ConnectionService first and ConnectionYzxService second.
		// Robolectric only records started services, so each is created here and given one start
		// command with flags 0 and start id 1.
		Intent connection = shadowOf(app).getNextStartedService();
		assertEquals(ConnectionService.class.getName(), connection.getComponent().getClassName());
		Robolectric.buildService(ConnectionService.class, connection).create().startCommand(0, 1);
		Intent yzx = shadowOf(app).getNextStartedService();
		assertEquals(ConnectionYzxService.class.getName(), yzx.getComponent().getClassName());
		Robolectric.buildService(ConnectionYzxService.class, yzx).create().startCommand(0, 1);
	}

	private void assertServicesStopped() {
		// Stops are expected in the reverse order of the starts: ConnectionYzxService first, then
		// ConnectionService.
		assertEquals(ConnectionYzxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(ConnectionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	private AccountSecurityActivity accountSecurity(String phone) {
		// The "phone" extra is what the screen shows in tv_phone, as the log-out test checks.
		Intent intent = new Intent(app, AccountSecurityActivity.class).putExtra("phone", phone);
		return Robolectric.buildActivity(AccountSecurityActivity.class, intent).setup().get();
	}

	/** taps the button of the latest dialog that reads text */
	private static void clickDialog(String text) {
		// Fails with the text in its message when no Button in the latest dialog matches, or when
		// performClick reports no click listener.
		assertTrue("no button " + text, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	private static boolean click(View view, String text) {
		// Searches the tree depth-first. The first Button whose whole text equals text is clicked
		// and its result returned; later matches are never tried.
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

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** one request of the app's own, its reply */
	private static Result request(Consumer<Handler> call) {
		// A one-element array lets the anonymous handler store the reply that this method reads
		// back. The handler is bound to the main looper, so the Result arrives as msg.obj of a
		// message handled there.
		final Result[] reply = new Result[1];
		call.accept(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reply[0] = (Result) msg.obj;
			}
		});
		// The first non-null reply ends the wait; a later message would overwrite reply[0] but is
		// not waited for.
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	private String userIdOf(String phone) throws Exception {
		// Logs in through NetManager with the password encrypted by DesEncrypt and reads userId
		// from the JSON in the reply's data.
		String pwd = new DesEncrypt().encrypt("secret123");
		return new JSONObject(request(h -> NetManager.getInstance().doPhoneLogin(phone, pwd, h)).getData()).getString("userId");
	}

	@Test
	public void changeTheBoundPhoneThenLogInWithTheNewOne() {
		signIn("13800000011");
		// The client account before the change is kept to check that binding a new phone replaces
		// it.
		String oldClient = Constants.CacheConstants.USER.getClientAccount();
		accountSecurity("13800000011").findViewById(R.id.rl_phone_binding).performClick();
		// Continuing opens BindPhoneActivity, which checks a code sent to the current phone before
		// BindNewPhoneActivity asks for the new number.
		clickDialog("继续");
		Activity bind = next();
		assertEquals(BindPhoneActivity.class, bind.getClass());
		assertEquals("当前绑定的手机号为13800000011", text(bind, R.id.tv_phone));
		bind.findViewById(R.id.btn_yzm).performClick();
		waitFor(() -> bind.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
		type(bind, R.id.et_code, server.lastCode("13800000011"));
		bind.findViewById(R.id.btn_next).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		Activity newPhone = next();
		assertEquals(BindNewPhoneActivity.class, newPhone.getClass());
		type(newPhone, R.id.et_newphone, "13900000011");
		newPhone.findViewById(R.id.btn_yzm).performClick();
		waitFor(() -> newPhone.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
		type(newPhone, R.id.et_code, server.lastCode("13900000011"));
		newPhone.findViewById(R.id.btn_bind).performClick();
		DBService db = DBService.getInstance(app);
		waitFor(() -> "13900000011".equals(db.selectUserInfo().getPhoneNumber()));
		assertNotEquals(oldClient, db.selectUserInfo().getClientAccount());
		// Binding has stored the new phone and a different client account locally. Confirming
		// marks the user logged out with "1", finishes the screen and opens login, where the new
		// number works with the old password.
		clickDialog("确认");
		assertEquals("1", db.selectUserInfo().getLoginOutStatus());
		assertTrue(newPhone.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextName());

		assertEquals(HomeFragmentActivity.class, logIn("13900000011", "secret123").getClass());
	}

	@Test
	public void newPhoneCodeIsRefusedWith301Or401AndCountsDown120s() {
		signIn("13800000012");
		registerOnServer("13800000013", "secret123");
		// 13800000013 is registered, so the first code request for it is refused; the assertion
		// messages name the refusal codes 301 and 401.
		Activity bind = Robolectric.buildActivity(BindNewPhoneActivity.class).setup().get();
		Button yzm = (Button) bind.findViewById(R.id.btn_yzm);
		type(bind, R.id.et_newphone, "13800000013");
		yzm.performClick();
		waitFor(() -> "该手机号已注册".equals(toast()));
		// A refused request leaves the button enabled with no countdown.
		assertTrue("301: no countdown", yzm.isEnabled());

		type(bind, R.id.et_newphone, "13900000012");
		yzm.performClick();
		waitFor(() -> bind.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
		// An accepted request shows the message and starts the countdown at once at 119 seconds,
		// disabling the button.
		assertEquals("119秒后获取", yzm.getText().toString());
		assertFalse(yzm.isEnabled());
		assertEquals("验证码已发送到13900000012", text(bind, R.id.tv_message));

		// A second screen asking again for the same number inside the 120 s window gets the
		// try-later toast, and its button keeps its idle label.
		Activity again = Robolectric.buildActivity(BindNewPhoneActivity.class).setup().get();
		type(again, R.id.et_newphone, "13900000012");
		again.findViewById(R.id.btn_yzm).performClick();
		waitFor(() -> "验证码已发送，请120秒后再获取".equals(toast()));
		assertEquals("401: no countdown", "获取验证码", ((Button) again.findViewById(R.id.btn_yzm)).getText().toString());

		// After 119000 ms the first button is still disabled. One more second, 120 s in all,
		// re-enables it as "重新获取" and hides the message.
		passTime(119000);
		assertFalse(yzm.isEnabled());
		passTime(1000);
		assertTrue(yzm.isEnabled());
		assertEquals("重新获取", yzm.getText().toString());
		assertEquals(View.GONE, bind.findViewById(R.id.tv_message).getVisibility());
	}

	@Test
	public void logOutStopsPushAndTheConnectionAndOpensLogin() {
		Activity home = signIn("13800000014");
		// Running the services connects the client that the log-out must then disconnect.
		runStartedServices();
		assertTrue(UCSService.isConnected());
		AccountSecurityActivity account = accountSecurity("13800000014");
		assertEquals("13800000014", text(account, R.id.tv_phone));
		// The update-password button opens UpdatePwdActivity; the exit button then asks for
		// confirmation.
		account.findViewById(R.id.btn_update_pwd).performClick();
		assertEquals(UpdatePwdActivity.class.getName(), nextName());

		account.findViewById(R.id.btn_exit).performClick();
		clickDialog("确定");
		// Confirming stores "1" as the log-out status, stops push, disconnects, stops both
		// services and finishes both Home and the account screen.
		assertEquals("1", DBService.getInstance(app).selectUserInfo().getLoginOutStatus());
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(UCSService.isConnected());
		assertServicesStopped();
		assertTrue(home.isFinishing());
		assertTrue(account.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextName());

		// After the log-out, a fresh StartAdActivity is expected to go straight to Login.
		Robolectric.buildActivity(StartAdActivity.class).setup();
		assertEquals("the next start goes to Login", LoginActivity.class.getName(), nextName());
	}

	@Test
	public void signedInElsewhereForcesTheLogOut() {
		Activity home = signIn("13800000015");
		runStartedServices();
		// A connection from elsewhere with this user's client account opens ExitActivity and marks
		// the user logged out before any button is tapped.
		UCSService.connectElsewhere(Constants.CacheConstants.USER.getClientAccount());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity exit = next();
		assertEquals(ExitActivity.class, exit.getClass());
		assertEquals("1", DBService.getInstance(app).selectUserInfo().getLoginOutStatus());
		// Choosing to log in again stops the services in the same order as a manual log-out and
		// finishes Home and the exit screen.
		clickDialog("重新登录");
		assertServicesStopped();
		assertTrue(home.isFinishing());
		assertTrue(exit.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextName());
	}

	@Test
	public void blockNumbersFromTheContactsAndRemoveOne() throws Exception {
		// Three fixed contact rows back the contacts provider. The contact cache is destroyed and
		// reloaded so it holds exactly these three before sign-in.
		FakeContacts.ROWS.clear();
		FakeContacts.ROWS.add(new Object[] { "1", "张三", "13800000001", "11" });
		FakeContacts.ROWS.add(new Object[] { "2", "Tom", "10086", "12" });
		FakeContacts.ROWS.add(new Object[] { "3", "李四", "13500000003", "13" });
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		ContactsHelper.getInstance(app).destroy();
		ContactsHelper.getInstance(app).startLoadContacts(null);
		waitFor(() -> ContactCache.getInstance().getContactCache().size() == 3);
		signIn("13800000016");

		accountSecurity("13800000016").findViewById(R.id.rl_blacklist).performClick();
		BlackActivity black = (BlackActivity) next();
		ListView blocked = (ListView) black.findViewById(R.id.listview_black_list);
		// With no blocked numbers the list is hidden, and the add row starts the picker for a
		// result.
		assertEquals(View.GONE, blocked.getVisibility());
		black.findViewById(R.id.ll_content).performClick();
		Intent pick = shadowOf(black).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(BlackContactsListActivity.class, pick).setup().get();
		ListView contacts = (ListView) picker.findViewById(R.id.contacts_list);
		// After passTime(100), positions 0 and 2 of the three contacts are selected and added once
		// the dialog is confirmed.
		passTime(100);
		shadowOf(contacts).performItemClick(0);
		shadowOf(contacts).performItemClick(2);
		picker.findViewById(R.id.ll_add_content).performClick();
		clickDialog("确定");
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities by itself, so the picker's result
		// code is handed back to the blacklist screen here.
		shadowOf(black).receiveResult(pick, shadowOf(picker).getResultCode(), null);

		assertEquals(View.VISIBLE, blocked.getVisibility());
		// Two numbers are now blocked; deleting the first row leaves one in the adapter and one in
		// the local database.
		assertEquals(2, blocked.getAdapter().getCount());
		passTime(100);
		blocked.getChildAt(0).findViewById(R.id.ll_delete).performClick();
		assertEquals(1, blocked.getAdapter().getCount());
		assertEquals(1, DBService.getInstance(app).selectAllBlackList().size());
	}

	@Test
	public void blockedUsersPageByTenAndATapUnblocks() throws Exception {
		signIn("13800000017");
		String me = Constants.CacheConstants.USER.getUserId();
		String first = null;
		// Blocks eleven registered users, phones 13700000010 to 13700000020, through the app's own
		// request, with first keeping the id of the first one.
		for (int i = 0; i < 11; i++) {
			String phone = String.valueOf(13700000010L + i);
			registerOnServer(phone, "secret123");
			String id = userIdOf(phone);
			first = first == null ? id : first;
			request(h -> NetManager.getInstance().doOuyuDefirend(me, id, "0", h));
		}
		accountSecurity("13800000017").findViewById(R.id.rl_blacklist).performClick();
		BlackActivity black = (BlackActivity) next();
		black.findViewById(R.id.tv_xiufriend).performClick();
		XListView list = (XListView) black.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// Counts come from the wrapped adapter: 10 on the first page and 11 after the last row is
		// tapped; a further tap shows the no-more text.
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		more.performClick();
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 11);
		more.performClick();
		assertEquals("没有更多了", ((TextView) more).getText().toString());

		// Position 1 comes after the header row, and the check below expects it to be the first
		// blocked user; confirming unblocks it, leaving 10.
		list.performItemClick(null, 1, 0);
		clickDialog("确定");
		waitFor(() -> "取消拉黑成功".equals(toast()));
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Asking the server with arguments 1 and 10 confirms that one page is left and that the
		// first id is gone.
		String data = request(h -> NetManager.getInstance().doBlackUserInfo(me, 1, 10, h)).getData();
		assertEquals(1, new JSONObject(data).getInt("totalPages"));
		assertFalse(data.contains("\"" + first + "\""));
	}
}
