package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.y.OtherUserActivity;
import com.jalvavan.android.y.ShaidanDetailsActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 14: the older version's page of another user: the header, and purchases, wins and shows in three tabs. */
@RunWith(RobolectricTestRunner.class)
public class OlderOtherUserTest {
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
		String me = "idCode=" + UserStore.getIdCode(app);
		post("alipay/notify", "out_trade_no=100002_1&trade_status=TRADE_SUCCESS&total_fee=2");
		post("prize/exchange", me + "&prizeInfo=1002a2");
		post("user/savedetail", me + "&headurl=" + HEAD);
		post("center/winnershow", me + "&piId=1001&title=" + URLEncoder.encode("杯子到了", "UTF-8") + "&desp=ok&pics=" + HEAD);

		OtherUserActivity page = open("100002");
		TestSupport.waitFor("the header", () -> "阿明".equals(text(page.getWindow().getDecorView(), R.id.tv_other_user_username)));
		assertEquals("100002", text(page.getWindow().getDecorView(), R.id.tv_other_user_id));
		assertEquals(HEAD, TestSupport.imageUri(page.findViewById(R.id.iv_other_user_userhead)).toString());

		View bought = tab(page, 0);
		assertEquals(Arrays.asList("蓝牙耳机", "保温杯 500ml", "保温杯 500ml"), rows(bought, R.id.tv_record_name));
		assertEquals(Arrays.asList("TA参与了2人次", "TA参与了3人次", "TA参与了5人次"), rows(bought, R.id.tv_record_count));
		assertEquals(Arrays.asList("进行中，剩余173人次", "即将揭晓", "获得者：阿明 幸运号码：10000033"), rows(bought, R.id.tv_record_winner));
		assertEquals("夺宝号码：10000126 10000127", codes(bought, 0));
		assertEquals("1002", clickRow(bought, 0, PaySingleActivity.class).getStringExtra("piId"));
		// pulled up on the last page: nothing more; pulled down: page 1 again, each record once
		pull(bought, false);
		pull(bought, true);
		assertEquals(3, rows(bought, R.id.tv_record_name).size());

		// the cup's issue 2 still counts down, so it is no win yet
		View won = tab(page, 1);
		assertEquals(Arrays.asList("第1期"), rows(won, R.id.tv_record_issue));
		assertEquals(Arrays.asList("幸运号码：10000033"), rows(won, R.id.tv_record_winner));
		assertEquals("1001", clickRow(won, 0, PaySingleActivity.class).getStringExtra("piId"));

		View shows = tab(page, 2);
		assertEquals(Arrays.asList("杯子到了"), rows(shows, R.id.tv_shaidan_item_title));
		assertEquals(Arrays.asList("阿明"), rows(shows, R.id.tv_shaidan_item_nickname));
		Intent detail = clickRow(shows, 0, ShaidanDetailsActivity.class);
		assertEquals("1", detail.getStringExtra("sId"));
		assertEquals("1001", detail.getStringExtra("piId"));

		page.findViewById(R.id.titlebar_iv_left).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void userWithoutShowsGetsAnEmptyTab() {
		OtherUserActivity page = open("100001");
		assertEquals(Arrays.asList("智能手环"), rows(tab(page, 0), R.id.tv_record_name));
		View shows = tab(page, 2);
		assertEquals(0, rows(shows, R.id.tv_shaidan_item_title).size());
		// no "more" footer under the list's own
		assertEquals(1, list(shows).getRefreshableView().getFooterViewsCount());
		assertFalse(page.isFinishing());
	}

	// ----

	private OtherUserActivity open(String userId) {
		Intent intent = new Intent(app, OtherUserActivity.class).putExtra("winnerId", userId);
		return Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
	}

	/** A form posted to the server stand-in, as another client of it would. */
	private static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/yi/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertTrue(path, new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":1"));
	}

	/** Selects a tab by its title and waits for its first page. */
	private static View tab(OtherUserActivity page, int index) {
		ViewGroup titles = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs_viewpager_otheruser)).getChildAt(0);
		titles.getChildAt(index).performClick();
		TestSupport.pass(10);
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager_otheruser);
		View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		TestSupport.waitFor("tab " + index, () -> root.findViewById(R.id.home_layout_progress).getVisibility() == View.GONE);
		return root;
	}

	private static PullToRefreshListView list(View root) {
		for (int id : new int[] { R.id.pull_lv_other_user_rob_record, R.id.pull_lv_other_user_record, R.id.pull_lv_other_user_show }) {
			if (root.findViewById(id) != null) {
				return (PullToRefreshListView) root.findViewById(id);
			}
		}
		throw new AssertionError("no list");
	}

	/** Pulls the purchases down or up: the list shows refreshing and its listener runs, as on a release past the edge. */
	@SuppressWarnings("unchecked")
	private static void pull(View root, boolean down) throws Exception {
		PullToRefreshListView list = list(root);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		list.setRefreshing(false);
		if (down) {
			listener.onPullDownToRefresh(list);
		} else {
			listener.onPullUpToRefresh(list);
		}
		TestSupport.waitFor("the refresh", () -> !list.isRefreshing());
	}

	/** A row as the list's adapter binds it (headers left out). */
	private static View row(View root, int index) {
		ListView list = list(root).getRefreshableView();
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static List<String> rows(View root, int textId) {
		ListView list = list(root).getRefreshableView();
		int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			texts.add(text(row(root, i), textId));
		}
		return texts;
	}

	/** Clicks a row and gives the screen it started. */
	private static Intent clickRow(View root, int index, Class<?> screen) {
		ListView list = list(root).getRefreshableView();
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(row(root, index), position, position);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks a record's codes button and gives the dialog's text. */
	private static String codes(View root, int index) {
		ShadowAlertDialog.reset();
		row(root, index).findViewById(R.id.bt_record_codes).performClick();
		TestSupport.waitFor("the codes", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
