/*
 * Hosts the all-goods and new tabs of the y.fragment package inside a freshly built MainActivity,
 * against a reset server, and checks what their grids and category lists show. host builds the
 * activity, hides the fragment tagged tag1, adds the tab to the container and runs the transaction
 * at once so the tab's view can be read. It also keeps the activity in main for assertMarked,
 * opened and the cart checks. buy posts straight to the exchange endpoint to change what the
 * server holds before or between loads, while TestSupport.pass moves the clock and
 * TestSupport.pull drives the pull views.
 */
package com.jalvavan.android;

import static com.jalvavan.android.TestSupport.waitFor;
import static com.jalvavan.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.fragment.AllGoodsFragment;
import com.jalvavan.android.y.fragment.NewFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The older all-goods and new tabs (y.fragment.AllGoodsFragment, NewFragment), hosted in MainActivity's container. */
@RunWith(RobolectricTestRunner.class)
public class OlderGoodsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by host and replaced on each call; null until the first host call.
	 */
	private MainActivity main;

	@Before
	public void fresh() {
		TestSupport.freshServer();
	}

	@Test
	public void allGoodsShowsACategorysPrizesAndAddsOneToTheCart() throws Exception {
		// The cart and the exchange purchases below are made as this account.
		TestSupport.logIn("13800138000", "abc12345");
		View tab = host(new AllGoodsFragment());
		ListView sorts = (ListView) tab.findViewById(R.id.listview_frag_allgoods);
		PullToRefreshGridView pull = (PullToRefreshGridView) tab.findViewById(R.id.pull_gridview_frag_allgoods);
		GridView grid = pull.getRefreshableView();
		// The first category's three prizes load in the background.
		waitFor("the first category's prizes", () -> grid.getAdapter().getCount() == 3);
		TestSupport.pass(100);
		assertEquals(View.GONE, tab.findViewById(R.id.home_layout_progress).getVisibility());
		// Two categories, the first shown chosen.
		assertEquals(2, sorts.getChildCount());
		assertEquals("数码", text(sorts.getChildAt(0), R.id.tv_goods_sort_name));
		assertEquals("生活", text(sorts.getChildAt(1), R.id.tv_goods_sort_name));
		assertMarked(sorts, 0);
		assertEquals("(第1期)蓝牙耳机", text(grid.getChildAt(0), R.id.tv_home_goods_name));
		// The first prize's text shows 175 times remaining.
		assertEquals("剩余 175 人次", text(grid.getChildAt(0), R.id.tv_home_goods_countdown));
		assertEquals("(第2期)智能手环", text(grid.getChildAt(1), R.id.tv_home_goods_name));
		assertEquals("(第1期)平板电脑", text(grid.getChildAt(2), R.id.tv_home_goods_name));

		// Tapping the second category reloads the grid with its single prize.
		sorts.performItemClick(sorts.getChildAt(1), 1, 1);
		waitFor("the second category's prizes", () -> grid.getAdapter().getCount() == 1);
		TestSupport.pass(100);
		assertMarked(sorts, 1);
		assertEquals("(第3期)保温杯 500ml", text(grid.getChildAt(0), R.id.tv_home_goods_name));
		assertEquals("剩余 48 人次", text(grid.getChildAt(0), R.id.tv_home_goods_countdown));

		// its add button: the cart holds it, the picture flies to the cart tab and the badge follows
		grid.getChildAt(0).findViewById(R.id.bt_home_goods_add).performClick();
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		// The flying picture sits in the decor view's last child.
		ViewGroup overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		assertTrue(overlay.getChildAt(0) instanceof ImageView);
		TestSupport.pass(600);
		// After 600 ms the flying picture has been removed again.
		assertEquals(0, overlay.getChildCount());
		assertEquals("1", MainActivity.cartBadge.getText().toString());
		// The cart holds one share of prize 1001 at issue "3", the issue shown in its name.
		assertEquals(1, PrizeDao.findByPiId("1001").getBet());
		assertEquals("3", PrizeDao.findByPiId("1001").getIssue());

		// pulled down, the chosen category again as the server now holds it
		buy("1001a8");
		TestSupport.pull(pull, true);
		TestSupport.pass(100);
		assertEquals(1, grid.getAdapter().getCount());
		// The reload shows the server's new count: 40 instead of 48.
		assertEquals("剩余 40 人次", text(grid.getChildAt(0), R.id.tv_home_goods_countdown));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping the prize opens PaySingleActivity for prize 1001.
		assertEquals("1001", opened().getStringExtra(PaySingleActivity.PI_ID_EXTRA));
	}

	@Test
	public void newPrizesCountDownOverTwoPages() throws Exception {
		// ten issues of the cup sell out now and count down; the seed holds one counting down and two announced
		TestSupport.logIn("13800138000", "abc12345");
		// Posts an Alipay-style notify for the test account before the purchases.
		TestSupport.post("http://api.example/yi/alipay/notify", "out_trade_no=100001_test&trade_status=TRADE_SUCCESS&total_fee=800");
		buy("1001a48");
		for (int i = 0; i < 9; i++) {
			buy("1001a88");
		}
		View tab = host(new NewFragment());
		PullToRefreshGridView pull = (PullToRefreshGridView) tab.findViewById(R.id.pull_gridview_frag_new);
		GridView grid = pull.getRefreshableView();
		// The first page holds 10 prizes.
		waitFor("the first page", () -> grid.getAdapter().getCount() == 10);
		assertEquals(View.GONE, tab.findViewById(R.id.home_layout_progress).getVisibility());
		// After one second the countdowns are drawn; the regex fixes the second group and leaves
		// the last two groups free to move with the clock.
		TestSupport.pass(1000);
		assertTrue(text(grid.getChildAt(0), R.id.tv_home_goods_countdown).matches("00:02:\\d\\d:\\d\\d"));
		// The add button is hidden on a prize that counts down.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.bt_home_goods_add).getVisibility());

		TestSupport.pull(pull, false);
		// Pulling up adds the second page's 3 prizes, 13 in all.
		assertEquals(13, grid.getAdapter().getCount());
		// Scrolls to position 10 so its view exists; child indexes count from the first visible
		// position.
		grid.setSelection(10);
		TestSupport.pass(1000);
		View first = grid.getChildAt(10 - grid.getFirstVisiblePosition());
		assertEquals("(第2期)保温杯 500ml", text(first, R.id.tv_home_goods_name));
		assertTrue(text(first, R.id.tv_home_goods_countdown).matches("00:01:\\d\\d:\\d\\d"));
		View announced = grid.getChildAt(11 - grid.getFirstVisiblePosition());
		assertEquals("(第1期)智能手环", text(announced, R.id.tv_home_goods_name));
		// An announced prize shows its winner in place of a countdown.
		assertEquals("获得者：小叶", text(announced, R.id.tv_home_goods_countdown));
		grid.performItemClick(announced, 11, 11);
		// Tapping the announced prize opens prize 1003.
		assertEquals("1003", opened().getStringExtra(PaySingleActivity.PI_ID_EXTRA));

		// no third page; pulled down, page 1 alone again
		TestSupport.pull(pull, false);
		// A pull-up with no further page leaves the 13 prizes unchanged.
		assertEquals(13, grid.getAdapter().getCount());
		TestSupport.pull(pull, true);
		// Pulling down keeps page 1 alone, 10 prizes.
		assertEquals(10, grid.getAdapter().getCount());
	}

	@Test
	public void noNetworkShowsTheRetryView() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network to the app.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		View news = host(new NewFragment());
		// The new tab shows its no-network view as well.
		assertEquals(View.VISIBLE, news.findViewById(R.id.layout_not_net).getVisibility());
		View tab = host(new AllGoodsFragment());
		View retry = tab.findViewById(R.id.layout_not_net);
		ListView sorts = (ListView) tab.findViewById(R.id.listview_frag_allgoods);
		assertEquals(View.VISIBLE, retry.getVisibility());
		tab.findViewById(R.id.bt_layout_not_net).performClick();
		// A retry while still offline keeps the retry view and sets no category adapter.
		TestSupport.pass(500);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(null, sorts.getAdapter());

		// With the network back, a retry hides the view at once, and the categories load in the
		// background.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tab.findViewById(R.id.bt_layout_not_net).performClick();
		assertEquals(View.GONE, retry.getVisibility());
		waitFor("the categories", () -> sorts.getAdapter() != null && sorts.getAdapter().getCount() == 2);
	}

	// ---- helpers

	/** A new main screen with the fragment added to its container over the web home tab, as FragmentController adds a tab. */
	private View host(Fragment tab) {
		// Each call builds a new main screen and replaces main.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentManager manager = main.getSupportFragmentManager();
		manager.beginTransaction().hide(manager.findFragmentByTag("tag1")).add(R.id.fragmentcontain, tab).commit();
		// Runs the commit now; otherwise tab.getView() would still be null.
		manager.executePendingTransactions();
		return tab.getView();
	}

	/** The category row shown chosen: red on white, the others black on gray. */
	private void assertMarked(ListView sorts, int chosen) {
		for (int i = 0; i < sorts.getChildCount(); i++) {
			// Each category row is itself a TextView.
			int color = ((TextView) sorts.getChildAt(i)).getCurrentTextColor();
			// The colour is resolved from the resources before comparing: red for the chosen row,
			// black for the rest.
			assertEquals(main.getResources().getColor(i == chosen ? R.color.red : R.color.black), color);
		}
	}

	private Intent opened() {
		// Takes the next started activity off the queue, so each call checks one later start.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PaySingleActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}


	/** Buys shares through the server's exchange, as a checkout does. */
	private void buy(String prizeInfo) throws Exception {
		// The exchange must answer with result 1.
		assertEquals(1, TestSupport.post("http://api.example/yi/prize/exchange", "idCode=" + UserStore.getIdCode(app) + "&prizeInfo=" + prizeInfo)
				.getIntValue("result"));
	}

}
