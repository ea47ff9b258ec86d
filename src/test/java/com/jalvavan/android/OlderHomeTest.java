/*
 * Drives the older home tab inside a Robolectric MainActivity, starting each test from
 * TestSupport.freshServer. Each test hosts a HomeFragment through host, which builds MainActivity
 * once per test and adds the fragment over the fragment tagged "tag1". loadedHome then waits until
 * the nested content fragment has hidden its progress view and set the hot grid's adapter.
 * Assertions find views by resource id and wait with TestSupport.pass and waitFor. They check the
 * screen each click opens through next, which takes the next started intent from main's shadow.
 */
package com.jalvavan.android;

import static com.jalvavan.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.RechargeActivity;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.ShaiDanActivity;
import com.jalvavan.android.y.fragment.HomeFragment;
import com.jalvavan.android.y.fragment.ScrollViewContainGoodsDetailsFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The older home tab, hosted in MainActivity's fragment container as FragmentController adds a tab. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest {
	/**
	 * Application context, used for the connectivity service and for reading the stored idCode.
	 */
	private Context app;
	/**
	 * Stays null until host first runs, and next reads intents from this activity, so next works
	 * only after a fragment has been hosted.
	 */
	private MainActivity main;

	/**
	 * The counts asserted below come from the server state that freshServer sets up: four banner
	 * pages, three announced items and four hot prizes.
	 */
	@Before
	public void setUp() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void homeShowsBannerWinnersAndPrizesAndAddsToTheCart() {
		// loadedHome returns the child content fragment's view, not HomeFragment's own, so every
		// lookup below searches the content.
		View home = loadedHome();
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager_home);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.layout_home_dot);
		// One dot per banner page, and only the current page's dot is enabled.
		assertEquals(4, banner.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
		// Time is passed only after the first picture has loaded; 3000 ms then moves the pager
		// from page 0 to page 1, and the enabled dot moves with it.
		TestSupport.waitFor("the banner picture", () -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		TestSupport.pass(3000);
		assertEquals(1, banner.getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
		// Clicking the pager's second child view starts PaySingleActivity with that banner's piId
		// in PI_ID_EXTRA.
		banner.getChildAt(1).performClick();
		assertEquals("1002", next(PaySingleActivity.class).getStringExtra(PaySingleActivity.PI_ID_EXTRA));

		// announced winners, newest first; issue 2 of the cup is still being drawn
		assertEquals("恭喜 小叶 获得 智能手环 第1期    恭喜 阿明 获得 保温杯 500ml 第1期", text(home, R.id.tv_home_info_huojiang));
		GridView announced = (GridView) home.findViewById(R.id.gridview_home_kaijiang);
		assertEquals(3, announced.getChildCount());
		assertEquals("(第2期)保温杯 500ml", text(announced.getChildAt(0), R.id.tv_home_goods_name));
		// The pattern accepts only 00:00 or 00:01 in its first two fields, so this check fails if
		// the drawing issue's remaining time is longer.
		assertTrue(text(announced.getChildAt(0), R.id.tv_home_goods_countdown).matches("00:0[01]:\\d\\d:\\d\\d"));
		assertEquals("获得者：小叶", text(announced.getChildAt(1), R.id.tv_home_goods_countdown));
		// An announced item that has a winner hides its add-to-cart button.
		assertEquals(View.GONE, announced.getChildAt(1).findViewById(R.id.bt_home_goods_add).getVisibility());

		// hot prizes by shares bought; two go to the cart, their pictures fly and the badge follows
		GridView hot = (GridView) home.findViewById(R.id.gridview_home_hot);
		// The first hot prize shows its remaining shares, 1550.
		assertEquals(4, hot.getChildCount());
		assertEquals("(第1期)平板电脑", text(hot.getChildAt(0), R.id.tv_home_goods_name));
		assertEquals("剩余 1550 人次", text(hot.getChildAt(0), R.id.tv_home_goods_countdown));
		assertEquals("(第1期)蓝牙耳机", text(hot.getChildAt(1), R.id.tv_home_goods_name));
		// The add click puts a flying ImageView into the decor view's last child; after 600 ms it
		// is removed and the badge shows the cart count.
		hot.getChildAt(0).findViewById(R.id.bt_home_goods_add).performClick();
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		ViewGroup overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		assertTrue(overlay.getChildAt(0) instanceof ImageView);
		TestSupport.pass(600);
		assertEquals(0, overlay.getChildCount());
		// cartBadge is read through the class, so it is a static field shared by every
		// MainActivity in the process.
		assertEquals("1", MainActivity.cartBadge.getText().toString());
		hot.getChildAt(1).findViewById(R.id.bt_home_goods_add).performClick();
		TestSupport.pass(600);
		assertEquals("2", MainActivity.cartBadge.getText().toString());
		// Both adds are stored locally through PrizeDao: the row for piId 1004 holds a bet of 10,
		// and the row for 1002 keeps issue "1".
		assertEquals(10, PrizeDao.findByPiId("1004").getBet());
		assertEquals("1", PrizeDao.findByPiId("1002").getIssue());

		// the entries: rule page, shows, and the all-goods and new tabs
		home.findViewById(R.id.layout_home_rule).performClick();
		// The rule entry opens WebActivity on the rule page under the API host, and the shows
		// entry opens ShaiDanActivity with no extras checked.
		assertEquals("http://api.shop.example/yi/sys/duobaorule.html", next(WebActivity.class).getStringExtra(WebActivity.EXTRA_URL));
		home.findViewById(R.id.layout_home_shaidan).performClick();
		next(ShaiDanActivity.class);
		// The activity and new-draw entries switch MainActivity's bottom tabs instead of starting
		// a screen, so the radio buttons are checked and next is not read.
		home.findViewById(R.id.layout_home_activity).performClick();
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_allgoods)).isChecked());
		home.findViewById(R.id.layout_home_new_kaijiang).performClick();
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_new)).isChecked());

		// the tab's view made again (detached and attached, as a pager does) holds its one content
		Fragment tab = host(new HomeFragment());
		main.getSupportFragmentManager().beginTransaction().detach(tab).commit();
		// pass(100) after each commit lets the asynchronous transaction run before the next step.
		TestSupport.pass(100);
		main.getSupportFragmentManager().beginTransaction().attach(tab).commit();
		TestSupport.pass(100);
		assertEquals(1, ((ViewGroup) tab.getView().findViewById(R.id.layout_contain_home)).getChildCount());
	}

	@Test
	public void pullToRefreshShowsTheIssueJustSoldOut() throws Exception {
		// Logged in, the test buys 48 shares of 1001 straight on the server, which sells out the
		// cup's current issue. The refresh must then show the next issue in the hot grid and add
		// the sold-out one to the announced grid.
		TestSupport.logIn("13800138000", "abc12345");
		View home = loadedHome();
		assertEquals(1, TestSupport.post("http://api.example/yi/prize/exchange", "idCode=" + UserStore.getIdCode(app) + "&prizeInfo=1001a48").getIntValue("result"));
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.pull_scrollview_home);
		// Down at y=100, then small moves to 200 and 210 to begin the pull, then a long move to
		// 1200 and up. This sequence leaves the view refreshing.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 210, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 100, 1200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 1200, 0));
		assertTrue(pull.isRefreshing());
		GridView hot = (GridView) home.findViewById(R.id.gridview_home_hot);
		// The adapter is checked rather than child views, because the item data changes before the
		// grid lays out; the pass(100) that follows lets the children catch up.
		TestSupport.waitFor("the refresh", () -> !pull.isRefreshing() && "4".equals(((Prize) hot.getAdapter().getItem(2)).getIssue()));
		TestSupport.pass(100);
		assertEquals("(第4期)保温杯 500ml", text(hot.getChildAt(2), R.id.tv_home_goods_name));
		GridView announced = (GridView) home.findViewById(R.id.gridview_home_kaijiang);
		// The announced grid grows from 3 to 4 items, with issue 3 first and its countdown
		// starting at 00:02.
		assertEquals(4, announced.getChildCount());
		assertEquals("(第3期)保温杯 500ml", text(announced.getChildAt(0), R.id.tv_home_goods_name));
		assertTrue(text(announced.getChildAt(0), R.id.tv_home_goods_countdown).startsWith("00:02:"));
	}

	@Test
	public void rechargeAndGoodsDetailAskForLoginFirst() {
		View home = loadedHome();
		// The same home view is clicked before and after login and opens LoginActivity, then
		// RechargeActivity, so login state is read at click time, not when the view was built.
		home.findViewById(R.id.layout_home_recharge).performClick();
		next(LoginActivity.class);
		TestSupport.logIn("13800138000", "abc12345");
		home.findViewById(R.id.layout_home_recharge).performClick();
		next(RechargeActivity.class);

		// main already exists here, so the detail fragment joins the same activity; its login link
		// starts LoginActivity even though the user is logged in.
		View detail = host(new ScrollViewContainGoodsDetailsFragment()).getView();
		detail.findViewById(R.id.tv_goods_detail_to_login).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void noNetworkShowsRetryUntilTheNetworkIsBack() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow connectivity manager reports a disconnected Wi-Fi network before the fragment
		// is created, so HomeFragment shows its no-network layout and sets no adapter.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		View home = host(new HomeFragment()).getView();
		View retry = home.findViewById(R.id.bt_layout_not_net);
		GridView hot = (GridView) home.findViewById(R.id.gridview_home_hot);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_not_net).getVisibility());
		// Retrying while still offline keeps the layout and leaves the grid without an adapter
		// even after 500 ms.
		retry.performClick();
		TestSupport.pass(500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_not_net).getVisibility());
		assertNull(hot.getAdapter());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Once connected, retry hides the layout at once, before any time passes, while the four
		// hot prizes arrive later.
		retry.performClick();
		assertEquals(View.GONE, home.findViewById(R.id.layout_not_net).getVisibility());
		TestSupport.waitFor("the hot prizes", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
	}

	// ---- helpers

	/** MainActivity with the fragment added to its container and the web home tab hidden, as FragmentController switches tabs. */
	private Fragment host(Fragment fragment) {
		// Lazy creation lets a test host several fragments in one activity, and it keeps main set
		// for next.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		FragmentManager manager = main.getSupportFragmentManager();
		// Hides the tab tagged "tag1", then adds the fragment. pass(100) lets the commit run, so
		// the returned fragment's getView is non-null.
		manager.beginTransaction().hide(manager.findFragmentByTag("tag1")).add(R.id.fragmentcontain, fragment).commit();
		TestSupport.pass(100);
		return fragment;
	}

	/** The home content once the banner, winners and both grids have answered. */
	private View loadedHome() {
		HomeFragment home = (HomeFragment) host(new HomeFragment());
		// The home content is a child fragment placed in layout_contain_home, and its view holds
		// the banner and both grids.
		View content = home.getChildFragmentManager().findFragmentById(R.id.layout_contain_home).getView();
		GridView hot = (GridView) content.findViewById(R.id.gridview_home_hot);
		// Both conditions are needed: the progress view going away alone does not mean the hot
		// grid's adapter is set.
		TestSupport.waitFor("the home content", () -> content.findViewById(R.id.home_layout_progress).getVisibility() == View.GONE
				&& hot.getAdapter() != null);
		TestSupport.pass(100);
		return content;
	}

	private Intent next(Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call takes one start in
		// order. If nothing was started, the intent is null and getComponent throws.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}


}
