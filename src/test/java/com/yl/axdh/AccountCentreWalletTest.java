/*
 * Covers the account centre's money screens with Robolectric: buying coins from a pack list,
 * withdrawing with an SMS code, the daily-task screen leading to the lottery, and sending and
 * reading feedback. Tests reach each screen either through a method that its owning fragment or
 * activity exposes or by building it directly. They then take the next started activity with
 * next(). Billing.setPaid decides whether a pack purchase goes through, and the server's stored
 * fields are read back to check balances, withdrawals and replies.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.YiJianFKActivity;
import com.yl.axdh.activity.YiJianFKRecordActivity;
import com.yl.axdh.activity.account.DailytaskActivity;
import com.yl.axdh.activity.account.LuckyDrawActivity;
import com.yl.axdh.activity.account.LuckyDrawRecordActivity;
import com.yl.axdh.activity.account.XiubiAccountActivity;
import com.yl.axdh.activity.account.XiubiAccountDetailActivity;
import com.yl.axdh.activity.account.XiubiPayActivity;
import com.yl.axdh.activity.account.XiubiWithdrawActivity;
import com.yl.axdh.fragment.AccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;

/** daily tasks and the lottery, the coin wallet with top-up and withdraw, feedback */
public class AccountCentreWalletTest extends AccountCentreBase {

	private <T extends Activity> T open(Class<T> cls) {
		// Builds the activity from an explicit Intent naming it and returns it after setup has
		// taken it through to resumed.
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	/** taps the pack on the top-up page, paying or not as the billing stand-in answers */
	private XiubiPayActivity topUp(Activity wallet) {
		((XiubiAccountActivity) wallet).queryShowbPack();
		// queryShowbPack starts the pay screen. The wait expects exactly one pack from the server,
		// and each test that calls this puts a single pack first.
		XiubiPayActivity pay = (XiubiPayActivity) next();
		ListView packs = pay.findViewById(R.id.lv_pack);
		waitFor(() -> packs.getAdapter().getCount() == 1);
		// Tapping row 0 starts the purchase; whether it is paid follows Billing.setPaid, and the
		// caller checks the outcome.
		packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
		return pay;
	}

	@Test
	public void walletTopUpStaysUnpaidUnlessPaidThenShowsInTheDetails() {
		HomeFragmentActivity home = home("13800000011", "Account");
		// One pack of 1000 coins priced at 100, so its row shows "100元" and a paid purchase leaves
		// leftshowb at "1000".
		server.putPack("showb", "s1000", "1000秀币", "100", 1000);
		((AccountFragment) content(home)).doShowbAccount();
		XiubiAccountActivity wallet = (XiubiAccountActivity) next();
		assertEquals(server.url() + "/ishowMH/client/personalCenter/getUserShowbInfo.do?userId=" + me.getUserId(),
				url(wallet, R.id.webview));
		XiubiPayActivity pay = topUp(wallet);
		ListView packs = pay.findViewById(R.id.lv_pack);
		assertEquals("100元", text(packs.getAdapter().getView(0, null, packs), R.id.tv_pack_price));
		// Before setPaid(true), the purchase ends with the unfinished-payment toast, the pay
		// screen stays open, and the server has no leftshowb field.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertFalse(server.user("13800000011").has("leftshowb"));
		Billing.setPaid(true);
		pay = topUp(wallet);
		// A separate final variable is needed because the lambda below cannot capture pay, which
		// is reassigned.
		XiubiPayActivity paying = pay;
		waitFor(paying::isFinishing);
		// A paid top-up finishes with result code 10001, and the details list then starts with a
		// recharge of +1000 coins.
		assertEquals(10001, shadowOf(pay).getResultCode());
		assertEquals("1000", server.user("13800000011").get("leftshowb").getAsString());
		wallet.findViewById(R.id.rl_title_right_list).performClick();
		XiubiAccountDetailActivity detail = (XiubiAccountDetailActivity) next();
		ListView rows = detail.findViewById(R.id.lv_detail);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertTrue(((String) rows.getAdapter().getItem(0)).startsWith("充值  +1000秀币"));
	}

	/** the withdraw page after its SMS code was asked and typed in */
	private XiubiWithdrawActivity withdrawWithCode(String phone, String typed) {
		HomeFragmentActivity home = home(phone, "Account");
		// Gives the user 500 coins, which the withdraw page URL repeats as leftshowb=500.
		server.putShowb(phone, 500);
		((AccountFragment) content(home)).showbWithdraw("500");
		XiubiWithdrawActivity withdraw = (XiubiWithdrawActivity) next();
		assertEquals(server.url() + "/ishowMH/page/client/axhm3/showbWithdraw.jsp?userId=" + me.getUserId() + "&leftshowb=500",
				url(withdraw, R.id.webview));
		withdraw.showWithdrawCashDialog();
		assertEquals("手机号码：" + phone, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_userphone));
		Button code = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yzm);
		// The code request ends with a sent toast. A typed value of null fills in the last code
		// the server sent to this phone; any other value is typed as it is.
		code.performClick();
		waitFor(() -> "验证码已发送，请查看".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_code)).setText(typed == null ? server.lastCode(phone) : typed);
		clickDialog("确定");
		return withdraw;
	}

	@Test
	public void withdrawAsksAnSmsCodeThenWaitsForReview() {
		// A correct code makes the page run validCode with the phone. Withdrawing 300 of 500 coins
		// leaves "200", finishes with result 10002 and stores one withdrawal.
		XiubiWithdrawActivity withdraw = withdrawWithCode("13800000012", null);
		assertTrue(url(withdraw, R.id.webview).startsWith("javascript:validCode(13800000012,"));
		withdraw.doWithdrawalShowb("alipay@example.com", "30", "300", "张三");
		waitFor(withdraw::isFinishing);
		assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(10002, shadowOf(withdraw).getResultCode());
		assertEquals(1, server.withdrawals().size());
		assertEquals("200", server.user("13800000012").get("leftshowb").getAsString());
	}

	@Test
	public void codeButtonCountsDown120sAfterItWasSent() {
		XiubiWithdrawActivity withdraw = withdrawWithCode("13800000013", null);
		// The dialog is shown again to ask for a second code. The button stays disabled with a
		// seconds-remaining label until 120000 ms pass, then reads "重新获取".
		withdraw.showWithdrawCashDialog();
		Button code = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yzm);
		code.performClick();
		waitFor(() -> !code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒后获取"));
		passTime(120000);
		assertTrue(code.isEnabled());
		assertEquals("重新获取", code.getText().toString());
	}

	@Test
	public void withdrawShowsTheServersMessageForAnyOtherCode() {
		// "000000" is not the code that was sent, so the server's message becomes the toast, the
		// page stays open and no withdrawal is stored.
		XiubiWithdrawActivity withdraw = withdrawWithCode("13800000014", "000000");
		withdraw.doWithdrawalShowb("alipay@example.com", "30", "300", "张三");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(withdraw.isFinishing());
		assertEquals(0, server.withdrawals().size());
	}

	@Test
	public void dailyTasksOpenTheirScreenUntilDoneThenTheLottery() {
		home("13800000015", null);
		// The controller is kept so the same task screen can be paused and resumed after the
		// top-up.
		ActivityController<DailytaskActivity> controller = Robolectric.buildActivity(DailytaskActivity.class).setup();
		DailytaskActivity tasks = controller.get();
		waitFor(() -> tasks.findViewById(R.id.day_task_sv).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.ll_chongzhi_zuorenwu).getVisibility());
		// The recharge task row opens Home with the "Account" flag, whose content is the
		// AccountFragment used for the top-up.
		tasks.findViewById(R.id.ll_chongzhi_zuorenwu).performClick();
		Intent account = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("Account", account.getStringExtra("flag"));
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, account).setup().get();
		assertTrue(content(home) instanceof AccountFragment);
		// the first top-up of the day does the task
		server.putPack("showb", "s100", "100秀币", "10", 100);
		// A paid 100-coin pack; the wait below expects leftshowb to appear on the server.
		Billing.setPaid(true);
		((AccountFragment) content(home)).doShowbAccount();
		topUp(next());
		waitFor(() -> server.user("13800000015").has("leftshowb"));
		// The task screen is paused and resumed before the checks. They expect the recharge row
		// replaced by its lottery entry, its flag text red, and the share task still open.
		controller.pause().resume();
		TextView recharge = tasks.findViewById(R.id.tv_flag_chongzhi);
		waitFor(() -> tasks.findViewById(R.id.ll_chongzhi_quchoujiang).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tasks.findViewById(R.id.ll_chongzhi_zuorenwu).getVisibility());
		assertEquals(Color.parseColor("#FF0000"), recharge.getCurrentTextColor());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.ll_fenxiang_zuorenwu).getVisibility());
		// The lottery entry opens the draw page, and its title-right button opens the draw log,
		// both as web pages keyed by the user id.
		tasks.findViewById(R.id.ll_chongzhi_quchoujiang).performClick();
		LuckyDrawActivity draw = (LuckyDrawActivity) next();
		assertEquals(server.url() + "/ishowMH/page/client/axhm3/prizeDraw.jsp?userId=" + me.getUserId(), url(draw, R.id.webview));
		draw.findViewById(R.id.tv_title_right).performClick();
		LuckyDrawRecordActivity record = (LuckyDrawRecordActivity) next();
		assertEquals(server.url() + "/ishowMH/page/client/axhm3/prizeDrawLogList.jsp?userId=" + me.getUserId(),
				url(record, R.id.webview));
		// set_title_bar_text is followed by passTime(0) before the title text is read.
		record.set_title_bar_text("抽奖记录");
		passTime(0);
		assertEquals("抽奖记录", text(record.getWindow().getDecorView(), R.id.tv_app_title));
	}

	@Test
	public void feedbackIsSentThenListedWithTheReply() {
		home("13800000016", null);
		YiJianFKRecordActivity records = open(YiJianFKRecordActivity.class);
		// With no feedback yet, the empty view shows, and its button opens the feedback form.
		waitFor(() -> records.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		records.findViewById(R.id.btn_feedback).performClick();
		YiJianFKActivity feedback = (YiJianFKActivity) next();
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitFor(feedback::isFinishing);
		// The reply is put on the server after the form has finished. The list screen started next
		// must show both the text sent and the reply with its prefix.
		server.replyFeedback(me.getUserId(), "已收到，谢谢");
		YiJianFKRecordActivity listed = (YiJianFKRecordActivity) next();
		ListView list = listed.findViewById(R.id.lv_record);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("希望增加夜间模式", text(row, R.id.tv_feedback));
		assertEquals("回复：已收到，谢谢", text(row, R.id.tv_reply));
	}
}
