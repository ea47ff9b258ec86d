/*
 * Drives the launcher and the main screen under Robolectric against a freshly reset ShopServer. It
 * checks the splash hand-off, the five tabs held under the fragment tags tag1 to tag5, the cart
 * tab's rows and totals, back-key handling and the mine tab's menus. Most tests go through
 * startMain, which builds the splash, waits for the server reply the test names, lets the splash's
 * 1.5 s pass and builds MainActivity from the intent the splash started. Replies from worker
 * threads are awaited with TestSupport.waitFor, and clicks are followed by a short pass of the
 * main looper so posted work runs before the assertions.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.SplashActivity;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.app.web.MineFragment;
import com.jalvavan.android.app.web.ShoppingListFragment;
import com.jalvavan.android.app.web.TabWebFragment;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.entity.UserBean;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The launcher opens the main screen; its tabs, the cart tab and the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Context app;
	/**
	 * Set by startMain so a test can later drive the same main screen through its lifecycle, as
	 * mineTabShowsServerMenusAndWinTips does with pause and resume; it stays null in tests that
	 * build MainActivity themselves.
	 */
	private ActivityController<MainActivity> mainController;

	@Before
	public void setUp() {
		// Resets the server to its seed state before every test, so users, carts and scores
		// changed by one test do not reach the next.
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void launcherOpensMainOnHomeTab() {
		// Unregistering first means the isRegistered check at the end can only pass if launching
		// the app registered push again.
		XGPushManager.unregisterPush(app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash only starts the next screen after 1.5 s of main-looper time, so without this
		// pass there would be no started intent to read.
		TestSupport.pass(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_home)).isChecked());
		// tag1 is the home tab's fragment tag; the other tabs use tag2 to tag5 in tab order.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("tag1");
		assertTrue(home instanceof TabWebFragment && home.isVisible());
		WebView web = (WebView) home.getView().findViewById(R.id.webView);
		// The page's JavaScript bridge is registered under the name duobao, the same name WebTest
		// calls it by.
		assertNotNull(shadowOf(web).getJavascriptInterface("duobao"));
		assertTrue(XGPushManager.isRegistered());
	}

	@Test
	public void savedUserGetsNicknameAndBalanceFromServer() {
		TestSupport.logIn("13800138000", "abc12345");
		UserBean stale = UserStore.getUser(app);
		// A stale nickname and a zero balance are saved over the login result, so the values
		// asserted below can only come from the user info request the splash sends.
		stale.setNickname("old");
		stale.setRemain("0");
		UserStore.saveUser(app, stale);

		MainActivity main = startMain("the user info", () -> "小叶".equals(UserStore.getNickname(app)));
		click(main, R.id.radioButton_mine);
		View mine = fragment(main, "tag5").getView();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_mine_logined).getVisibility());
		assertEquals("小叶", text(mine, R.id.tv_mine_nickname));
		assertEquals("50", text(mine, R.id.tv_mine_remain));
	}

	@Test
	public void idCodeTheServerNoLongerKnowsLogsOut() {
		// A user record with an idCode the server does not know, saved directly instead of through
		// logIn.
		UserBean gone = new UserBean();
		gone.setIdCode("expired");
		gone.setUserName("13800138000");
		gone.setNickname("小叶");
		gone.setRemain("50");
		UserStore.saveUser(app, gone);

		// The splash's user info request fails for this idCode, and the test waits until that
		// reply has logged the user out.
		MainActivity main = startMain("the user info", () -> !UserStore.isLoggedIn(app));
		// Logging out keeps the phone number as the user name.
		assertEquals("13800138000", UserStore.getUserName(app));
		click(main, R.id.radioButton_mine);
		View mine = fragment(main, "tag5").getView();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_tv_login).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.layout_mine_logined).getVisibility());
	}

	@Test
	public void cartTabListsCartWithServerState() throws Exception {
		// as the home page's add-to-cart link left them, now out of date: issue 3 of 1001 has 40 sold
		PrizeDao.saveOrAccumulate(prize("1001", "1", 88, 0, 1));
		// 1001 is saved with 0 of 88 sold and a step of 1, 1004 with 1450 of 3000 sold and a step
		// of 10.
		PrizeDao.saveOrAccumulate(prize("1004", "1", 3000, 1450, 10));
		TestSupport.logIn("13800138000", "abc12345");
		// An exchange of 1004 made straight on the server, so the server's count for 1004 differs
		// from the saved row.
		TestSupport.post("http://api.example/yi/prize/exchange", "prizeInfo=1004a5&idCode=" + UserStore.getIdCode(app));

		MainActivity main = startMain("nothing", () -> true);
		// The badge counts cart rows, 2 here, before the cart tab has been opened.
		assertEquals("2", MainActivity.cartBadge.getText().toString());
		click(main, R.id.radioButton_list);
		View cart = fragment(main, "tag4").getView();
		ListView list = (ListView) cart.findViewById(R.id.listview_frag_list);
		// The cart tab refreshes its rows from the server; the test waits until 1001 has moved to
		// issue 3 before reading the list.
		TestSupport.waitFor("the favorites", () -> "3".equals(PrizeDao.findByPiId("1001").getIssue()));
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is prize 1001, now carrying the server's name and 48 left, which is 88 needed
		// minus the 40 sold in issue 3.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("保温杯 500ml", text(row, R.id.tv_listslistview_item_goodstitle));
		assertEquals("48", text(row, R.id.tv_listslistview_item_remain));
		// The total is the sum of the bets: 10 on 1004 (one step) plus 1 on 1001 gives 11.
		assertEquals("11", text(cart, R.id.tv_frag_list_total_money));
		assertEquals(View.GONE, cart.findViewById(R.id.layout_frag_list_shoppingcart_nothing).getVisibility());

		// a bet typed near what is left (1545 of 1004) is not rounded up past it
		EditText bet = (EditText) list.getChildAt(0).findViewById(R.id.et_listslistview_item_bet);
		// An ACTION_UP touch and focus come before the text change; clearing focus afterwards is
		// the point at which the row is expected to have stored the typed bet.
		bet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		bet.requestFocus();
		bet.setText("1545");
		bet.clearFocus();
		// 1545 is not a multiple of the step 10, so rounding up to the next step would give 1550
		// and pass what is left; the stored bet must stay 1545.
		assertEquals(1545, PrizeDao.findByPiId("1004").getBet());

		// deleting rows keeps the total, the empty view and the badge in step
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_listslistview_item_delete).performClick();
		// Row 0 was 1004, so deleting it leaves only the bet of 1 on 1001 in the total and a badge
		// of 1.
		assertEquals("1", text(cart, R.id.tv_frag_list_total_money));
		assertEquals("1", MainActivity.cartBadge.getText().toString());
		// Deleting the last row shows the empty view and hides the badge rather than showing 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_listslistview_item_delete).performClick();
		assertEquals("0", text(cart, R.id.tv_frag_list_total_money));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_frag_list_shoppingcart_nothing).getVisibility());
		assertEquals(View.GONE, MainActivity.cartBadge.getVisibility());
	}

	@Test
	public void everyTabOpensAndSwitchingBackReusesIt() {
		// With "nothing" and a condition that is already true, startMain runs the main looper once
		// and waits for no reply.
		MainActivity main = startMain("nothing", () -> true);
		int[] tabs = { R.id.radioButton_allgoods, R.id.radioButton_new, R.id.radioButton_list, R.id.radioButton_mine };
		Class<?>[] kinds = { TabWebFragment.class, TabWebFragment.class, ShoppingListFragment.class, MineFragment.class };
		Fragment home = fragment(main, "tag1");
		Fragment[] opened = new Fragment[tabs.length];
		// Tab i of this array opens the fragment tagged tag(i + 2), each hiding the home fragment.
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			opened[i] = fragment(main, "tag" + (i + 2));
			assertTrue(kinds[i].isInstance(opened[i]) && opened[i].isVisible() && !home.isVisible());
		}
		click(main, R.id.radioButton_home);
		// Returning to a tab shows the fragment it already has instead of a new one, so after all
		// five tabs the manager holds exactly five fragments.
		assertSame(home, fragment(main, "tag1"));
		assertTrue(home.isVisible() && !opened[3].isVisible());
		click(main, R.id.radioButton_mine);
		assertSame(opened[3], fragment(main, "tag5"));
		assertEquals(5, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void restoredStateReselectsItsTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		click(controller.get(), R.id.radioButton_list);
		// recreate destroys the activity and builds a new one from its saved state, which has to
		// bring back the cart tab chosen before.
		MainActivity restored = controller.recreate().get();
		assertTrue(((RadioButton) restored.findViewById(R.id.radioButton_list)).isChecked());
		assertTrue(fragment(restored, "tag4") instanceof ShoppingListFragment && fragment(restored, "tag4").isVisible());
	}

	@Test
	public void backReturnsHomeThenTwiceExits() {
		MainActivity main = startMain("nothing", () -> true);
		click(main, R.id.radioButton_new);
		// From any other tab the first back only returns to the home tab.
		back(main);
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_home)).isChecked());
		assertFalse(main.isFinishing());
		back(main);
		// On the home tab the next back shows the exit toast, and only a second one finishes the
		// screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void mineTabShowsServerMenusAndWinTips() {
		TestSupport.logIn("13800138000", "abc12345");
		MainActivity main = startMain("nothing", () -> true);
		click(main, R.id.radioButton_mine);
		MineFragment mine = (MineFragment) fragment(main, "tag5");
		ListView list = (ListView) mine.getView().findViewById(R.id.cmn_listview);
		// The server's menus arrive asynchronously; ten entries are expected for a logged-in user.
		TestSupport.waitFor("the menus", () -> list.getAdapter().getCount() == 10);
		View menu = list.getAdapter().getView(8, null, list);
		assertEquals("新手指南", text(menu, R.id.tv_content));
		// Entry 8 carries a red dot until clicked; opening it starts WebActivity with the menu's
		// URL and clears its dot, while entry 9 keeps its own.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_reddot).getVisibility());
		list.performItemClick(menu, 8, 8);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://mall.example/yi/view/guide", page.getStringExtra("url"));
		assertEquals(View.GONE, list.getAdapter().getView(8, null, list).findViewById(R.id.tv_reddot).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(9, null, list).findViewById(R.id.tv_reddot).getVisibility());

		// The win tips come as a dialog; while it is open the wins entry, row 1, shows no count.
		TestSupport.waitFor("the win tips", () -> ShadowDialog.getLatestDialog() != null);
		Dialog congratulation = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_promptnum).getVisibility());
		congratulation.findViewById(R.id.view_close).performClick();
		// The pass lets work posted by closing the dialog run before its state and the badge are
		// checked.
		TestSupport.pass(100);
		assertFalse(congratulation.isShowing());
		View wins = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, wins.findViewById(R.id.tv_promptnum).getVisibility());
		assertEquals("1", text(wins, R.id.tv_promptnum));

		// back from a page the menus come again, and the win badge stays
		Object shown = list.getAdapter().getItem(1);
		// Pausing and resuming makes the mine tab load its menus again; a different item object at
		// row 1 shows the reload happened, and the win count must survive it.
		mainController.pause().resume();
		TestSupport.waitFor("the menus again", () -> list.getAdapter().getItem(1) != shown);
		assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.tv_promptnum));
	}

	@Test
	public void splashSavesAdvertAndShowsItNextStart() throws Exception {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// On a first start the splash shows the bundled bg_splash drawable, as no advert has been
		// saved yet.
		assertEquals("res://packname/" + R.drawable.bg_splash, TestSupport.imageUri(first.findViewById(R.id.iv_bg_img)).toString());
		// Meanwhile the splash downloads the server's image and stores its local path and its URL
		// in SettingStore.
		TestSupport.waitFor("the splash image", () -> !SettingStore.getLocalBg(app).isEmpty());
		File saved = new File(SettingStore.getLocalBg(app));
		assertTrue(saved.length() > 0);
		assertEquals("http://api.app.example/yi/img/splash-1.png", SettingStore.getUrl(app));

		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The next start shows the saved file instead of the drawable.
		assertEquals(Uri.fromFile(saved), TestSupport.imageUri(next.findViewById(R.id.iv_bg_img)));
	}

	/** The launcher as a user starts it: splash, its server replies, 1.5 s, then the main screen. */
	private MainActivity startMain(String what, BooleanSupplier replied) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waiting on the named reply before the 1.5 s pass lets the splash finish its server work
		// before it hands over to MainActivity.
		TestSupport.waitFor(what, replied);
		TestSupport.pass(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Kept in mainController so the test can later pause and resume this same screen.
		mainController = Robolectric.buildActivity(MainActivity.class, next);
		return mainController.setup().get();
	}

	private static Fragment fragment(MainActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// A 10 ms pass runs work the click posted, such as a tab switch, before the caller
		// asserts.
		TestSupport.pass(10);
	}

	private static void back(Activity activity) {
		// Calls onKeyDown directly, so only the activity's own back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a cart prize with a placeholder name and picture; the name shown later in the cart
	 * comes from the server.
	 */
	private static Prize prize(String piId, String issue, int need, int purchased, int base) {
		Prize p = new Prize();
		p.setPiId(piId);
		p.setIssue(issue);
		p.setName("?");
		p.setPic("http://api.app.example/yi/img/x.png");
		p.setNeed(need);
		p.setPurchased(purchased);
		p.setPurchaseBase(base);
		return p;
	}
}
