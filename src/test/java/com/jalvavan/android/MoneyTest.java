/*
 * Robolectric tests of paying against ShopServer, with scripted PayTask and WeChat answers:
 * recharging, buying shares of one prize, and checking out the cart. Before each test the server
 * is reset, the account logs in, the pay settings are fetched and a receiver starts counting login
 * broadcasts. The first group runs each job to success; the second walks its refused, pending and
 * short-balance branches. Helpers open the pay screens, save cart rows directly and play WeChat's
 * return to the app.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.JieSuanActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.app.activity.RechargeActivity;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.app.callback.PayRequest;
import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.entity.Prize;
import com.landaren.game.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Recharge, buy shares of one prize, check out the cart, and the pay answers behind them. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	private Application app;
	/**
	 * Counts action_login_event broadcasts; each successful payment test expects exactly one.
	 */
	private int loginEvents;

	@Before
	public void logIn() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
		TestSupport.logIn("13800138000", "abc12345");
		// the pay settings that the splash fetches, which Alipay's orders are built from
		new PayRequest(app).execute((ResultListener) null);
		TestSupport.waitFor("pay settings", () -> SettingStore.getAlipayConfig(app) != null);
		// Registered after the login, so only broadcasts sent during the test itself are counted.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				loginEvents++;
			}
		}, new IntentFilter("action_login_event"));
	}

	// ---- the jobs

	@Test
	public void rechargeByAlipay() {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// The screen opens with the account's nickname and its starting balance of 50.
		assertEquals("小叶", text(screen, R.id.tv_recharge_username));
		assertEquals("50", text(screen, R.id.tv_recharge_duobao_coin));
		screen.findViewById(R.id.btn_recharge_history).performClick();
		Intent history = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), history.getComponent().getClassName());
		assertTrue(history.getStringExtra("url").endsWith("/yi/view/recordrecharge"));

		// The 100 pick, paid with the next PayTask answer set to 9000, takes the balance from 50
		// to 150.
		screen.findViewById(R.id.tv_recharge_100_yuan).performClick();
		// Alipay is ticked unless the user picks another way
		PayTask.answerNext("9000");
		screen.findViewById(R.id.bt_recharge).performClick();
		TestSupport.waitFor("the user refreshed", screen::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, loginEvents);
		assertEquals("150", UserStore.getRemain(app));
	}

	@Test
	public void rechargeByWeChat() {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// An other-amount of 25 paid by WeChat, with the order marked paid, takes the balance from
		// 50 to 75.
		screen.findViewById(R.id.tv_recharge_other_yuan).performClick();
		((TextView) screen.findViewById(R.id.et_recharge_other_yuan)).setText("25");
		screen.findViewById(R.id.ck_weixin).performClick();
		WXAPIFactory.answerNextPay(0);
		screen.findViewById(R.id.bt_recharge).performClick();
		weChatAnswers(true);
		TestSupport.waitFor("the user refreshed", screen::isFinishing);
		assertEquals("75", UserStore.getRemain(app));
		assertEquals(1, loginEvents);
	}

	@Test
	public void buySharesFromBalance() {
		// Prize 1004 has need 3000 with 1550 left, and the amount starts at 10. Two adds and one
		// reduce leave 20, so each tap moves the amount by 10.
		PaySingleActivity screen = paySingle("1004");
		assertEquals("平板电脑", text(screen, R.id.tv_prize_name));
		assertEquals("3000", text(screen, R.id.tv_need_total));
		assertEquals("1550", text(screen, R.id.tv_need_remain));
		assertEquals("10", text(screen, R.id.et_amount));
		screen.findViewById(R.id.bt_amount_add).performClick();
		screen.findViewById(R.id.bt_amount_add).performClick();
		screen.findViewById(R.id.bt_amount_reduce).performClick();
		assertEquals("20", text(screen, R.id.et_amount));
		assertEquals("(余额 50)", text(screen, R.id.tv_remainbalance));

		// 20 fits in the balance of 50, so it is paid from the balance alone: 50 - 20 = 30, and a
		// reopened screen shows 1550 - 20 = 1530 left.
		screen.findViewById(R.id.bt_pay).performClick();
		TestSupport.waitFor("the balance refreshed", screen::isFinishing);
		assertEquals("30", UserStore.getRemain(app));
		assertEquals(1, loginEvents);
		assertEquals("1530", text(paySingle("1004"), R.id.tv_need_remain));
		// The exchange request must not have reached the server in plain form.
		assertFalse(ShopServer.receivedPlain("/yi/prize/exchange"));
	}

	@Test
	public void checkOutTheCart() {
		// Cart rows of 5 and 10 make the total of 15 that the list tab passes on to checkout.
		addToCart("1001", 5);
		addToCart("1002", 10);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radioButton_list).performClick();
		// Gives the list tab time to show before its checkout button is clicked.
		TestSupport.pass(100);
		main.findViewById(R.id.bt_frag_list_to_jiesuan).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JieSuanActivity.class.getName(), next.getComponent().getClassName());
		JieSuanActivity screen = Robolectric.buildActivity(JieSuanActivity.class, next).setup().get();
		assertEquals("15", text(screen, R.id.tv_amount));
		assertEquals("(余额 50)", text(screen, R.id.tv_remainbalance));

		// 15 fits in the balance of 50: paying empties the cart, leaves 35, and the still-open
		// list tab shows 0.
		screen.findViewById(R.id.bt_jiesuan_pay).performClick();
		TestSupport.waitFor("the user refreshed", screen::isFinishing);
		assertTrue(PrizeDao.findAll().isEmpty());
		assertEquals("35", UserStore.getRemain(app));
		assertFalse(ShopServer.receivedPlain("/yi/prize/exchange"));
		assertEquals("0", text(main, R.id.tv_frag_list_total_money));
	}

	// ---- the branches they rest on

	@Test
	public void rechargeWithoutAnAmount() {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// Alipay and the other-amount option with nothing typed: an empty field and then 0 both
		// give the enter-amount toast.
		screen.findViewById(R.id.ck_zhifubao).performClick();
		screen.findViewById(R.id.tv_recharge_other_yuan).performClick();
		screen.findViewById(R.id.bt_recharge).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((TextView) screen.findViewById(R.id.et_recharge_other_yuan)).setText("0");
		// Clears the first toast so the second assert proves that 0 raised its own toast.
		ShadowToast.reset();
		screen.findViewById(R.id.bt_recharge).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargeUnpaidAndPendingAnswers() {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		screen.findViewById(R.id.ck_zhifubao).performClick();
		// With no PayTask answer set the payment fails; an answer of 8000 then gives the pending
		// toast.
		screen.findViewById(R.id.bt_recharge).performClick();
		TestSupport.waitFor("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		PayTask.answerNext("8000");
		screen.findViewById(R.id.bt_recharge).performClick();
		TestSupport.waitFor("Alipay's answer", () -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));

		// WeChat's return with the order left unpaid closes the latest alert dialog and leaves the
		// pending toast as the latest.
		screen.findViewById(R.id.ck_weixin).performClick();
		screen.findViewById(R.id.bt_recharge).performClick();
		weChatAnswers(false);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());

		// An answer of -1 gives the pay-error toast. After all four attempts the screen is open
		// and the balance is still 50.
		WXAPIFactory.answerNextPay(-1);
		screen.findViewById(R.id.bt_recharge).performClick();
		weChatAnswers(false);
		assertEquals("支付错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals("50", UserStore.getRemain(app));
	}

	@Test
	public void buySharesWithTooLittleBalance() {
		PaySingleActivity screen = paySingle("1004");
		// Five adds take the amount from 10 to 60, which is 10 more than the balance of 50, so the
		// screen asks for 10 to be paid.
		for (int i = 0; i < 5; i++) {
			screen.findViewById(R.id.bt_amount_add).performClick();
		}
		assertEquals("(余额50, 还需支付10)", text(screen, R.id.tv_remainbalance));
		assertEquals("10", text(screen, R.id.tv_recharge_money));

		// Alipay with no answer set fails, and an unpaid WeChat order leaves the screen up; Alipay
		// answered 9000 pays the 10 and spends all 50, leaving 0.
		screen.findViewById(R.id.bt_pay).performClick();
		TestSupport.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.ck_weixin).performClick();
		screen.findViewById(R.id.bt_pay).performClick();
		weChatAnswers(false);
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.ck_zhifubao).performClick();
		PayTask.answerNext("9000");
		screen.findViewById(R.id.bt_pay).performClick();
		TestSupport.waitFor("the balance refreshed", screen::isFinishing);
		assertEquals("0", UserStore.getRemain(app));
	}

	@Test
	public void checkOutWithTooLittleBalance() {
		// A cart of 60 against a balance of 50: WeChat pays the missing 10 and the order is marked
		// paid, so the cart empties and the balance ends at 0.
		addToCart("1002", 60);
		JieSuanActivity screen = jieSuan("60");
		assertEquals("(余额50, 还需支付10)", text(screen, R.id.tv_remainbalance));
		screen.findViewById(R.id.ck_weixin).performClick();
		WXAPIFactory.answerNextPay(0);
		screen.findViewById(R.id.bt_jiesuan_pay).performClick();
		weChatAnswers(true);
		TestSupport.waitFor("the user refreshed", screen::isFinishing);
		assertTrue(PrizeDao.findAll().isEmpty());
		assertEquals("0", UserStore.getRemain(app));
	}

	@Test
	public void prizeWithTooFewSharesLeft() throws Exception {
		PaySingleActivity screen = paySingle("1001");
		// Typing 100 and leaving the field caps the amount at the 48 shares left for 1001, and
		// adding more leaves it at 48.
		TextView amount = (TextView) screen.findViewById(R.id.et_amount);
		amount.requestFocus();
		amount.setText("100");
		amount.clearFocus();
		assertEquals("48", amount.getText().toString());
		screen.findViewById(R.id.bt_amount_add).performClick();
		assertEquals("48", amount.getText().toString());

		// A cart row of 49 for the same prize is refused with a toast naming the 48 left; the row
		// stays and checkout stays open.
		addToCart("1001", 49);
		JieSuanActivity checkout = jieSuan("49");
		checkout.findViewById(R.id.bt_jiesuan_pay).performClick();
		TestSupport.waitFor("the exchange", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("保温杯 500ml 剩余 48 人次", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PrizeDao.findAll().size());
		assertFalse(checkout.isFinishing());

		// rounding to the base of 10 stops at what is left, 1545 once 5 are sold
		TestSupport.post("http://api.example/yi/prize/exchange", "prizeInfo=1004a5&idCode=" + UserStore.getIdCode(app));
		TextView tablet = (TextView) paySingle("1004").findViewById(R.id.et_amount);
		tablet.requestFocus();
		tablet.setText("1545");
		tablet.clearFocus();
		assertEquals("1545", tablet.getText().toString());

		// a prize that never loads has no base: leaving the field keeps the screen up
		PaySingleActivity unknown = Robolectric.buildActivity(PaySingleActivity.class,
				new Intent(app, PaySingleActivity.class).putExtra(PaySingleActivity.PI_ID_EXTRA, "9999")).setup().get();
		// Prize 9999 fails to load, as the failure toast shows, and its amount falls to 0 when the
		// field loses focus.
		TestSupport.waitFor("the refusal", () -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
		TextView none = (TextView) unknown.findViewById(R.id.et_amount);
		none.requestFocus();
		none.setText("5");
		none.clearFocus();
		assertEquals("0", none.getText().toString());
	}

	@Test
	public void unknownIdCode() {
		PaySingleActivity screen = paySingle("1003");
		addToCart("1003", 1);
		// The server is reset after the screen has loaded. The single buy and the checkout then
		// both get the 未登录 toast, and the cart row stays.
		ShopServer.reset();
		screen.findViewById(R.id.bt_pay).performClick();
		TestSupport.waitFor("the exchange", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());

		// Cleared so the wait below sees the checkout's own toast and not the one before it.
		ShadowToast.reset();
		JieSuanActivity checkout = jieSuan("1");
		checkout.findViewById(R.id.bt_jiesuan_pay).performClick();
		TestSupport.waitFor("the exchange", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PrizeDao.findAll().size());
	}

	// ----

	private PaySingleActivity paySingle(String piId) {
		// Opens the single-buy screen for piId and waits until the prize name is filled in, which
		// shows the prize has loaded.
		Intent intent = new Intent(app, PaySingleActivity.class).putExtra(PaySingleActivity.PI_ID_EXTRA, piId);
		PaySingleActivity screen = Robolectric.buildActivity(PaySingleActivity.class, intent).setup().get();
		TestSupport.waitFor("the prize", () -> text(screen, R.id.tv_prize_name).length() > 0);
		return screen;
	}

	private JieSuanActivity jieSuan(String total) {
		// Checkout takes its total as a string in MONEY_EXTRA; the rows it pays for come from the
		// cart.
		Intent intent = new Intent(app, JieSuanActivity.class).putExtra(JieSuanActivity.MONEY_EXTRA, total);
		return Robolectric.buildActivity(JieSuanActivity.class, intent).setup().get();
	}

	private static void addToCart(String piId, int bet) {
		// Saves a row straight into the cart with only piId and bet set, bypassing
		// saveOrAccumulate's step rule.
		Prize prize = new Prize();
		prize.setPiId(piId);
		prize.setBet(bet);
		prize.save();
	}

	/** WeChat's stand-in opened its answer screen; it is started as WeChat would, after the server's notice. */
	private void weChatAnswers(boolean paid) {
		Intent[] answer = new Intent[1];
		// Polls until the app starts its next activity. The intent is kept in a one-slot array
		// because a lambda cannot assign a local variable.
		TestSupport.waitFor("WeChat's answer", () -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
		if (paid) {
			// For a paid answer the server's last prepay order is marked paid first, so the
			// refresh that follows finds the money.
			assertTrue(ShopServer.payOrder(ShopServer.lastPrepayId()));
		}
		// Starts the answer screen from the captured intent and then lets 10 pass so its callbacks
		// can run.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();
		TestSupport.pass(10);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
