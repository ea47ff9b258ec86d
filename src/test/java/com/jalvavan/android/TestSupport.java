package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.callback.PasswordLoginRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** Shared by the tests: the shop's server stand-in, waiting for its replies on the main looper, and driving lists and tabs. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the server once per JVM and gives each test the seed state. */
	public static void freshServer() {
		ShopServer.start();
		ShopServer.reset();
	}

	/** Logs a user in through the app's own login request, as the login screen does. */
	public static void logIn(String phone, String password) {
		Context app = RuntimeEnvironment.getApplication();
		PasswordLoginRequest login = new PasswordLoginRequest(app);
		login.login(phone, password);
		login.execute(null);
		waitFor("the login", () -> UserStore.isLoggedIn(app));
	}

	/** Runs the main looper until the condition holds; replies arrive from worker threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the given time pass on the main looper (delayed posts, countdowns). */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The picture a SimpleDraweeView was given: its controller's image request. */
	public static Uri imageUri(View view) throws Exception {
		Object controller = ((SimpleDraweeView) view).getController();
		Field supplier = controller.getClass().getDeclaredField("mDataSourceSupplier");
		supplier.setAccessible(true);
		Object dataSourceSupplier = supplier.get(controller);
		Field request = dataSourceSupplier.getClass().getDeclaredField("val$imageRequest");
		request.setAccessible(true);
		return ((ImageRequest) request.get(dataSourceSupplier)).getSourceUri();
	}

	/**
	 * Pulls a pull-to-refresh view down (or up): it shows refreshing and its refresh listener runs, as on a
	 * release past its edge (the library's setRefreshing calls no listener).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view, boolean down) throws Exception {
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		Field listener2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		listener2.setAccessible(true);
		view.setRefreshing(false);
		if (listener.get(view) != null) {
			((PullToRefreshBase.OnRefreshListener) listener.get(view)).onRefresh(view);
		} else if (down) {
			((PullToRefreshBase.OnRefreshListener2) listener2.get(view)).onPullDownToRefresh(view);
		} else {
			((PullToRefreshBase.OnRefreshListener2) listener2.get(view)).onPullUpToRefresh(view);
		}
		waitFor("the refresh", () -> !view.isRefreshing());
	}

	/** Selects a tab of a PagerSlidingTabStrip by its title and waits for the tab's first page. */
	public static View tab(Activity screen, int tabsId, int pagerId, int index) {
		((ViewGroup) ((ViewGroup) screen.findViewById(tabsId)).getChildAt(0)).getChildAt(index).performClick();
		pass(10);
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		waitFor("tab " + index, () -> root.findViewById(R.id.home_layout_progress).getVisibility() == View.GONE);
		return root;
	}

	/** The pull-to-refresh list under a view. */
	public static PullToRefreshListView listIn(View root) {
		if (root instanceof PullToRefreshListView) {
			return (PullToRefreshListView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			PullToRefreshListView list = listIn(((ViewGroup) root).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** A row of the list under a view, as its adapter binds it (headers left out). */
	public static View row(View root, int index) {
		ListView list = listIn(root).getRefreshableView();
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** A text of every row of the list under a view (headers and footers left out). */
	public static List<String> rows(View root, int textId) {
		ListView list = listIn(root).getRefreshableView();
		int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			texts.add(text(row(root, i), textId));
		}
		return texts;
	}

	/** Clicks a row of the list under a view and gives the screen it started. */
	public static Intent clickRow(View root, int index, Class<?> screen) {
		ListView list = listIn(root).getRefreshableView();
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(row(root, index), position, position);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks a purchase record's codes button and gives the dialog's text. */
	public static String codes(View root, int index) {
		ShadowAlertDialog.reset();
		row(root, index).findViewById(R.id.bt_record_codes).performClick();
		waitFor("the codes", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Posts a form to the server stand-in, as the app's requests do, and gives its JSON answer. */
	public static JSONObject post(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
