/*
 * Opens OtherUserActivity for a user id passed in the "winnerId" extra. It checks the header and
 * the three pager tabs (purchases, wins and shows) using the list helpers from TestSupport. The
 * first test builds that user's data through server posts made while logged in as that user. The
 * second opens a user who has no shows. Tabs are chosen by index on the pager whose tab strip and
 * pager ids are passed to tab.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.y.OtherUserActivity;
import com.jalvavan.android.y.ShaidanDetailsActivity;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older version's page of another user: the header, and purchases, wins and shows in three tabs. */
@RunWith(RobolectricTestRunner.class)
public class OlderOtherUserTest {
	/**
	 * Used as the head URL and as the show's picture, then compared with the header image's URI.
	 */
	private static final String HEAD = "http://api.app.example/yi/img/head-2.png";

	private Application app;

	@Before
	public void fresh() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void anotherUsersPurchasesWinsAndShowsInTabs() throws Exception {
		// 阿明 (the seed's two issues of the cup are his wins) is paid 2 by Alipay, buys two shares of the earphones,
		// gives himself a head and posts a show of the cup
		TestSupport.logIn("13700137000", "abc12345");
		// Form prefix carrying the logged-in user's idCode, shared by each post below.
		String me = "idCode=" + UserStore.getIdCode(app);
		// Every post must answer result 1, or the lists asserted later would not match.
		assertEquals(1, TestSupport.post("http://api.example/yi/alipay/notify", "out_trade_no=100002_1&trade_status=TRADE_SUCCESS&total_fee=2").getIntValue("result"));
		assertEquals(1, TestSupport.post("http://api.example/yi/prize/exchange", me + "&prizeInfo=1002a2").getIntValue("result"));
		assertEquals(1, TestSupport.post("http://api.example/yi/user/savedetail", me + "&headurl=" + HEAD).getIntValue("result"));
		assertEquals(1, TestSupport.post("http://api.example/yi/center/winnershow", me + "&piId=1001&title=" + URLEncoder.encode("杯子到了", "UTF-8") + "&desp=ok&pics=" + HEAD).getIntValue("result"));

		OtherUserActivity page = open("100002");
		// The header fills after the user request answers, so the test waits on the name before
		// reading the id and head directly.
		TestSupport.waitFor("the header", () -> "阿明".equals(text(page.getWindow().getDecorView(), R.id.tv_other_user_username)));
		assertEquals("100002", text(page.getWindow().getDecorView(), R.id.tv_other_user_id));
		assertEquals(HEAD, TestSupport.imageUri(page.findViewById(R.id.iv_other_user_userhead)).toString());

		View bought = tab(page, R.id.tabs_viewpager_otheruser, R.id.viewpager_otheruser, 0);
		// Newest purchase first: the earphones (2 shares), the cup issue still drawing (3), then
		// the cup issue already won (5). The winner column shows each state: underway with shares
		// left, about to be announced, or winner with lucky number.
		assertEquals(Arrays.asList("蓝牙耳机", "保温杯 500ml", "保温杯 500ml"), rows(bought, R.id.tv_record_name));
		assertEquals(Arrays.asList("TA参与了2人次", "TA参与了3人次", "TA参与了5人次"), rows(bought, R.id.tv_record_count));
		assertEquals(Arrays.asList("进行中，剩余173人次", "即将揭晓", "获得者：阿明 幸运号码：10000033"), rows(bought, R.id.tv_record_winner));
		assertEquals("夺宝号码：10000126 10000127", codes(bought, 0));
		assertEquals("夺宝号码：10000061 10000062 10000063", codes(bought, 1));
		// Clicking a purchase row opens PaySingleActivity with that prize's piId under the key
		// "piId".
		assertEquals("1002", clickRow(bought, 0, PaySingleActivity.class).getStringExtra("piId"));
		// pulled up on the last page: nothing more; pulled down: page 1 again, each record once
		pull(listIn(bought), false);
		pull(listIn(bought), true);
		// A refresh reloads page 1 instead of appending to it, so the list still holds three rows.
		assertEquals(3, rows(bought, R.id.tv_record_name).size());

		// the cup's issue 2 still counts down, so it is no win yet
		View won = tab(page, R.id.tabs_viewpager_otheruser, R.id.viewpager_otheruser, 1);
		// Only issue 1 of the cup is listed, with its lucky number.
		assertEquals(Arrays.asList("第1期"), rows(won, R.id.tv_record_issue));
		assertEquals(Arrays.asList("幸运号码：10000033"), rows(won, R.id.tv_record_winner));
		assertEquals("1001", clickRow(won, 0, PaySingleActivity.class).getStringExtra("piId"));

		View shows = tab(page, R.id.tabs_viewpager_otheruser, R.id.viewpager_otheruser, 2);
		assertEquals(Arrays.asList("杯子到了"), rows(shows, R.id.tv_shaidan_item_title));
		assertEquals(Arrays.asList("阿明"), rows(shows, R.id.tv_shaidan_item_nickname));
		// A show row opens ShaidanDetailsActivity with the show's sId and its prize's piId.
		Intent detail = clickRow(shows, 0, ShaidanDetailsActivity.class);
		assertEquals("1", detail.getStringExtra("sId"));
		assertEquals("1001", detail.getStringExtra("piId"));

		// The title bar's left icon finishes the activity.
		page.findViewById(R.id.titlebar_iv_left).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void userWithoutShowsGetsAnEmptyTab() {
		OtherUserActivity page = open("100001");
		// This user has a single purchase, the band.
		assertEquals(Arrays.asList("智能手环"), rows(tab(page, R.id.tabs_viewpager_otheruser, R.id.viewpager_otheruser, 0), R.id.tv_record_name));
		View shows = tab(page, R.id.tabs_viewpager_otheruser, R.id.viewpager_otheruser, 2);
		assertEquals(0, rows(shows, R.id.tv_shaidan_item_title).size());
		// no "more" footer under the list's own
		assertEquals(1, listIn(shows).getRefreshableView().getFooterViewsCount());
		// An empty shows tab does not close the page.
		assertFalse(page.isFinishing());
	}

	// ----

	private OtherUserActivity open(String userId) {
		// The user id travels as the String extra "winnerId"; setup() runs the activity through
		// create, start and resume before it returns.
		Intent intent = new Intent(app, OtherUserActivity.class).putExtra("winnerId", userId);
		return Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
	}

}
