/*
 * Tests the older record screens after logging in before each test. It covers top-up records and
 * the older recharge screen paying by Alipay, purchases split across three tabs, wins, the empty
 * state, and paging with a "more" footer. Records are made through app code, with WxPayRequest
 * plus ShopServer.payOrder for top-ups and the JieSuanActivity checkout in buy for purchases. The
 * lists therefore come from the same requests the app sends.
 */
package com.jalvavan.android;

import static com.jalvavan.android.TestSupport.clickRow;
import static com.jalvavan.android.TestSupport.codes;
import static com.jalvavan.android.TestSupport.listIn;
import static com.jalvavan.android.TestSupport.pull;
import static com.jalvavan.android.TestSupport.rows;
import static com.jalvavan.android.TestSupport.tab;
import static com.jalvavan.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.app.activity.JieSuanActivity;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.app.callback.PayRequest;
import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.app.callback.WxPayRequest;
import com.jalvavan.android.y.DuoBaoRecordActivity;
import com.jalvavan.android.y.RechargeActivity;
import com.jalvavan.android.y.RechargeRecordActivity;
import com.jalvavan.android.y.ZhongJiangRecordActivity;
import com.jalvavan.android.y.entity.Prize;

import java.util.Arrays;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The older screens of the user's records (top-ups, purchases in three tabs, wins). */
@RunWith(RobolectricTestRunner.class)
public class OlderRecordTest {
	/**
	 * Checks only the yyyy-MM-dd HH:mm:ss digit layout, not whether the date is valid.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	private Application app;

	@Before
	public void logIn() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
		TestSupport.logIn("13800138000", "abc12345");
	}

	// ---- the jobs

	@Test
	public void topUpsListed() {
		// The controller is kept so the screen can be paused and resumed later, which reloads its
		// list.
		ActivityController<RechargeRecordActivity> controller = Robolectric.buildActivity(RechargeRecordActivity.class).setup();
		View root = controller.get().getWindow().getDecorView();
		assertEquals("13800138000", text(root, R.id.tv_recharge_record_username));
		// The user name is shown at once, while the coin balance and the empty layout wait for the
		// server's answers.
		TestSupport.waitFor("the coins", () -> text(root, R.id.tv_recharge_record_duobao_coin).equals("50"));
		TestSupport.waitFor("no top-ups", () -> root.findViewById(R.id.layout_no_recharge_record).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(root, R.id.tv_recharge_record_amount).size());
		// A WeChat top-up of 25 is paid on the server before the Alipay payment.
		topUpByWeChat(25);

		// its button opens the older recharge screen, which pays 100 by Alipay
		new PayRequest(app).execute((ResultListener) null);
		TestSupport.waitFor("pay settings", () -> SettingStore.getAlipayConfig(app) != null);
		root.findViewById(R.id.bt_recharge_record_to_recharge).performClick();
		// The start is read from the application's shadow, and the RechargeActivity is built from
		// that same intent.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
		recharge.findViewById(R.id.tv_recharge_100_yuan).performClick();
		// Sets the result code the next PayTask answers, so it must come before the pay click.
		PayTask.answerNext("9000");
		recharge.findViewById(R.id.bt_recharge).performClick();
		TestSupport.waitFor("Alipay's answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

		// back on the records: page 1 again, each top-up listed once
		controller.pause().resume();
		// 50 at start + 25 by WeChat + 100 by Alipay = 175.
		TestSupport.waitFor("the coins", () -> text(root, R.id.tv_recharge_record_duobao_coin).equals("175"));
		TestSupport.waitFor("the top-ups", () -> rows(root, R.id.tv_recharge_record_amount).size() > 1);
		// Newest first: the Alipay 100 top-up, then the WeChat 25.
		assertEquals(Arrays.asList("支付宝", "微信"), rows(root, R.id.tv_recharge_record_platform));
		assertEquals(Arrays.asList("100元", "25元"), rows(root, R.id.tv_recharge_record_amount));
		assertTrue(rows(root, R.id.tv_recharge_record_time).get(0).matches(TIME));
		assertEquals(View.GONE, root.findViewById(R.id.layout_no_recharge_record).getVisibility());
	}

	@Test
	public void purchasesInThreeTabs() {
		// 48 shares sell out the cup's issue 3, which is drawn and counts down; the earphones' issue 1 and
		// the band's issue 2 go on
		buy("1001", 48, "1002", 1, "1003", 1);
		DuoBaoRecordActivity screen = Robolectric.buildActivity(DuoBaoRecordActivity.class).setup().get();
		View all = tab(screen, R.id.tabs_viewpager_duobao_record, R.id.viewpager_duobao_record, 0);
		// Four rows: the three just bought plus an earlier band purchase of 12 shares from the
		// server state.
		assertEquals(Arrays.asList("保温杯 500ml", "蓝牙耳机", "智能手环", "智能手环"), rows(all, R.id.tv_record_name));
		assertEquals(Arrays.asList("我参与了48人次", "我参与了1人次", "我参与了1人次", "我参与了12人次"), rows(all, R.id.tv_record_count));
		assertEquals("即将揭晓", rows(all, R.id.tv_record_winner).get(0));

		View underway = tab(screen, R.id.tabs_viewpager_duobao_record, R.id.viewpager_duobao_record, 1);
		// The underway tab holds only the two issues still selling, with 174 and 198 shares left.
		assertEquals(Arrays.asList("进行中，剩余174人次", "进行中，剩余198人次"), rows(underway, R.id.tv_record_winner));
		assertEquals("夺宝号码：10000001", codes(underway, 1));

		View ended = tab(screen, R.id.tabs_viewpager_duobao_record, R.id.viewpager_duobao_record, 2);
		// Only the band's finished issue is in the ended tab. Its codes run 10000017 through
		// 10000028, which is 12 codes for the 12 shares bought.
		assertEquals(Arrays.asList("智能手环"), rows(ended, R.id.tv_record_name));
		assertEquals("获得者：小叶 幸运号码：10000017", rows(ended, R.id.tv_record_winner).get(0));
		String codes = codes(ended, 0);
		assertTrue(codes, codes.startsWith("夺宝号码：10000017 10000018 ") && codes.endsWith(" 10000028\n揭晓时间：2016-05-20 21:30:00"));

		// An ended row opens PaySingleActivity with that prize's piId, 1003.
		assertEquals("1003", clickRow(ended, 0, PaySingleActivity.class).getStringExtra(PaySingleActivity.PI_ID_EXTRA));
	}

	@Test
	public void winsListed() throws Exception {
		// Two shares of 1002 take the balance from 50 to 48, which the header shows.
		buy("1002", 2);
		ZhongJiangRecordActivity screen = Robolectric.buildActivity(ZhongJiangRecordActivity.class).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals("小叶", text(root, R.id.tv_zhongjiang_record_username));
		assertEquals("48", text(root, R.id.tv_zhongjiang_record_duobao_coin));
		// The header is filled at once, while the win rows arrive later, so the test waits for
		// them.
		TestSupport.waitFor("the wins", () -> rows(root, R.id.tv_record_name).size() > 0);
		assertEquals(Arrays.asList("智能手环"), rows(root, R.id.tv_record_name));
		assertEquals(Arrays.asList("第1期"), rows(root, R.id.tv_record_issue));
		assertEquals(Arrays.asList("幸运号码：10000017"), rows(root, R.id.tv_record_winner));
		assertEquals(Arrays.asList("揭晓时间：2016-05-20 21:30:00"), rows(root, R.id.tv_record_time));
		assertEquals("1003", clickRow(root, 0, PaySingleActivity.class).getStringExtra(PaySingleActivity.PI_ID_EXTRA));

		// a refresh lists them once
		pull(listIn(root), true);
		// Still one row after the refresh, so page 1 replaces the list rather than adding to it.
		assertEquals(1, rows(root, R.id.tv_record_name).size());
	}

	// ---- the branches they rest on

	@Test
	public void emptyHistory() {
		// On a fresh server the logged-in user has no underway purchase, so that tab shows its
		// empty layout and hides the progress view.
		DuoBaoRecordActivity screen = Robolectric.buildActivity(DuoBaoRecordActivity.class).setup().get();
		View underway = tab(screen, R.id.tabs_viewpager_duobao_record, R.id.viewpager_duobao_record, 1);
		TestSupport.waitFor("the empty view", () -> underway.findViewById(R.id.layout_no_rob_record).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, underway.findViewById(R.id.home_layout_progress).getVisibility());
		assertEquals(0, rows(underway, R.id.tv_record_name).size());
	}

	@Test
	public void secondPageWithItsFooter() throws Exception {
		// Eleven top-ups of 1 to 11. Page 1 shows the newest 10, so the top-up of 1, the oldest,
		// is the only row on page 2.
		for (int amount = 1; amount <= 11; amount++) {
			topUpByWeChat(amount);
		}
		View root = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get().getWindow().getDecorView();
		TestSupport.waitFor("page 1", () -> rows(root, R.id.tv_recharge_record_amount).size() == 10);
		PullToRefreshListView pull = listIn(root);
		ListView list = pull.getRefreshableView();
		// the list's own footer and the "more" footer
		assertEquals(2, list.getFooterViewsCount());

		// scrolled to the end: page 2 follows and the footer goes
		pull.onScroll(list, 0, list.getCount(), list.getCount());
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor("page 2", () -> rows(root, R.id.tv_recharge_record_amount).size() == 11);
		assertEquals("1元", rows(root, R.id.tv_recharge_record_amount).get(10));
		// After the last page the "more" footer is removed, leaving only the list's own footer.
		assertEquals(1, list.getFooterViewsCount());

		// pulled down: page 1 alone again, with its footer
		pull(listIn(root), true);
		assertEquals(10, rows(root, R.id.tv_recharge_record_amount).size());
		// A refresh restores page 1 alone and adds the "more" footer back.
		assertEquals(2, list.getFooterViewsCount());
	}

	// ----

	/** A WeChat top-up as the current recharge screen orders it, paid by WeChat's notice to the server. */
	private void topUpByWeChat(int amount) {
		// The prepay id before ordering. The wait ends when a new one appears, which shows the
		// order reached the server; payOrder must then succeed on it.
		String before = ShopServer.lastPrepayId();
		WxPayRequest order = new WxPayRequest(app);
		order.fillAmount(amount);
		order.execute((ResultListener) null);
		TestSupport.waitFor("the pay order", () -> !Objects.equals(before, ShopServer.lastPrepayId()));
		assertTrue(ShopServer.payOrder(ShopServer.lastPrepayId()));
	}

	/** Buys shares through the cart's checkout (pairs of piId and count), as the app does. */
	private void buy(Object... items) {
		// items alternate a String piId and an Integer count, so an odd length throws
		// ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. Each Prize is
		// saved locally as a cart row, and the counts add up to the total, for example ("1001",
		// 48, "1002", 1) gives 49.
		int total = 0;
		for (int i = 0; i < items.length; i += 2) {
			Prize prize = new Prize();
			prize.setPiId((String) items[i]);
			prize.setBet((Integer) items[i + 1]);
			prize.save();
			total += prize.getBet();
		}
		// The total is passed as a String money extra. The pay click finishes the checkout once
		// the exchange answers, so the test waits on isFinishing.
		Intent intent = new Intent(app, JieSuanActivity.class).putExtra(JieSuanActivity.MONEY_EXTRA, String.valueOf(total));
		JieSuanActivity checkout = Robolectric.buildActivity(JieSuanActivity.class, intent).setup().get();
		checkout.findViewById(R.id.bt_jiesuan_pay).performClick();
		TestSupport.waitFor("the exchange", checkout::isFinishing);
	}

}
