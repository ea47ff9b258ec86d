/*
 * Tests the older mine tab, hosted over the home tab in a new MainActivity on each host call. It
 * checks the logged-in header, the six grid cells and the screen each one opens, and the
 * logged-out variant. It also checks the logout that follows when the server no longer accepts the
 * stored idCode. Server state is changed through TestSupport.post before hosting, so the values
 * asserted must come from the tab's own requests.
 */
package com.jalvavan.android;

import static com.jalvavan.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.GeneralizeCenterActivity;
import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.y.DuoBaoRecordActivity;
import com.jalvavan.android.y.RechargeRecordActivity;
import com.jalvavan.android.y.SettingActivity;
import com.jalvavan.android.y.ShaiDanActivity;
import com.jalvavan.android.y.UserAddressActivity;
import com.jalvavan.android.y.UserDataActivity;
import com.jalvavan.android.y.ZhongJiangRecordActivity;
import com.jalvavan.android.y.fragment.MineFragment;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older mine tab (y.fragment.MineFragment), hosted in MainActivity's fragment container as FragmentController adds a tab. */
@RunWith(RobolectricTestRunner.class)
public class OlderMineTest {
	/**
	 * GRID, TITLES and ICONS are parallel arrays indexed by grid position, so all three must keep
	 * the same order and the same length of six.
	 */
	private static final Class<?>[] GRID = { DuoBaoRecordActivity.class, ZhongJiangRecordActivity.class, RechargeRecordActivity.class,
			ShaiDanActivity.class, UserAddressActivity.class, GeneralizeCenterActivity.class };
	private static final String[] TITLES = { "抢单记录", "中奖记录", "充值记录", "个人晒单", "我的地址", "推广中心" };
	private static final int[] ICONS = { R.drawable.mine_qiangdan, R.drawable.mine_zhongjiang, R.drawable.mine_chongzhi,
			R.drawable.mine_shaidan, R.drawable.mine_adress, R.drawable.mine_tuiguang };

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced on every host call; next reads intents only from this instance.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.freshServer();
	}

	@Test
	public void mineTabShowsTheUserAndOpensEachScreen() throws Exception {
		TestSupport.logIn("13800138000", "abc12345");
		String idCode = UserStore.getIdCode(app);
		// changed on the server after the login: the tab shows them once /yi/user/info answers
		assertEquals(1, TestSupport.post("http://api.example/yi/user/savedetail", "idCode=" + idCode + "&nickname=" + URLEncoder.encode("叶子", "UTF-8")).getIntValue("result"));
		// Each savedetail post changes one field; this one sets the head URL that the tab later
		// loads.
		assertEquals(1, TestSupport.post("http://api.example/yi/user/savedetail", "idCode=" + idCode + "&headurl=http://app.example/yi/upload/head.png").getIntValue("result"));
		View mine = host();
		// The wait ends when the server's user info reaches the view, and the same answer writes
		// the nickname into UserStore, as the next assertion shows.
		TestSupport.waitFor("the user's info", () -> "叶子".equals(text(mine, R.id.tv_mine_nickname)));
		assertEquals("叶子", UserStore.getNickname(app));
		// The remaining balance of 50 comes from the server state set up by freshServer.
		assertEquals("50", text(mine, R.id.tv_mine_remain));
		assertEquals("http://app.example/yi/upload/head.png", TestSupport.imageUri(mine.findViewById(R.id.iv_mine_head)).toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_mine_logined).getVisibility());
		// The login text is INVISIBLE rather than GONE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.mine_tv_login).getVisibility());

		GridView grid = (GridView) mine.findViewById(R.id.mine_gridview);
		assertEquals(6, grid.getChildCount());
		// For each cell, the test checks the title, the icon resource, and the screen an item
		// click starts. Only index 3 (the shows) carries extras, a title and isMine=true; the
		// other cells start with no extras.
		for (int i = 0; i < GRID.length; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(TITLES[i], text(cell, R.id.tv_content));
			assertEquals(ICONS[i], shadowOf(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
			grid.performItemClick(cell, i, i);
			Intent started = next(GRID[i]);
			if (i == 3) {
				assertEquals("个人晒单", started.getStringExtra("title"));
				assertTrue(started.getBooleanExtra("isMine", false));
			} else {
				assertNull(started.getExtras());
			}
		}
		// The settings icon and the user block open the settings and user-data screens.
		mine.findViewById(R.id.iv_mine_setting).performClick();
		next(SettingActivity.class);
		mine.findViewById(R.id.layout_mine_logined).performClick();
		next(UserDataActivity.class);
	}

	@Test
	public void loggedOutTheGridAndTheLoginTextAskForLogin() {
		View mine = host();
		// Logged out, the user block is GONE, which differs from the INVISIBLE used for the login
		// text when logged in.
		assertEquals(View.GONE, mine.findViewById(R.id.layout_mine_logined).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_tv_login).getVisibility());
		GridView grid = (GridView) mine.findViewById(R.id.mine_gridview);
		// Cells 0 to 4 start LoginActivity in place of their screen, while cell 5 still opens
		// GeneralizeCenterActivity.
		for (int i = 0; i < GRID.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			next(i < 5 ? LoginActivity.class : GeneralizeCenterActivity.class);
		}
		mine.findViewById(R.id.mine_tv_login).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void anUnknownIdCodeOnResumeLogsTheUserOut() throws Exception {
		TestSupport.logIn("13800138000", "abc12345");
		// the session ends on the server; the app still holds its idCode
		assertEquals(1, TestSupport.post("http://api.example/yi/user/logout", "idCode=" + UserStore.getIdCode(app)).getIntValue("result"));
		View mine = host();
		// On resume the tab sends the stored idCode, and the server no longer knows it, so the app
		// logs out. The test waits for UserStore to report logged out, then passes time so the
		// views update.
		TestSupport.waitFor("the logout", () -> !UserStore.isLoggedIn(app));
		TestSupport.pass(100);
		assertEquals(View.GONE, mine.findViewById(R.id.layout_mine_logined).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_tv_login).getVisibility());
		// Logout clears the session but keeps the stored user name.
		assertEquals("13800138000", UserStore.getUserName(app));
	}

	/** The older mine tab added to MainActivity's container over the home tab; its view once laid out. */
	private View host() {
		// A new MainActivity per call, so main always refers to the activity whose view is
		// returned.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentManager manager = main.getSupportFragmentManager();
		MineFragment mine = new MineFragment();
		// Hides the tab tagged "tag1" and adds the mine fragment; pass(100) lets the commit run so
		// getView is non-null.
		manager.beginTransaction().hide(manager.findFragmentByTag("tag1")).add(R.id.fragmentcontain, mine).commit();
		TestSupport.pass(100);
		return mine.getView();
	}

	private Intent next(Class<?> screen) {
		// Takes and removes the next started intent; a null intent, meaning nothing was started,
		// fails at getComponent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}


}
