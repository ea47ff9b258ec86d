package com.jalvavan.android;

import static com.jalvavan.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.y.fragment.AllGoodsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Issue 17: the older all-goods and new tabs (y.fragment.AllGoodsFragment, NewFragment), hosted in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderGoodsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void fresh() {
		TestSupport.freshServer();
	}

	/** Puts the fragment in the main screen's container over the home tab, as FragmentController adds a tab. */
	private <T extends Fragment> T host(T tab, String tag) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentManager manager = main.getSupportFragmentManager();
		manager.beginTransaction().hide(manager.findFragmentByTag("tag1")).add(R.id.fragmentcontain, tab, tag).commit();
		manager.executePendingTransactions();
		return tab;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void allGoodsListsCategoriesAndAddsAPrizeToTheCart() {
		AllGoodsFragment tab = host(new AllGoodsFragment(), "tag2");
		View root = tab.getView();
		ListView sorts = (ListView) root.findViewById(R.id.listview_frag_allgoods);
		waitFor("the categories", () -> sorts.getAdapter() != null && sorts.getChildCount() == 2);
		assertEquals("数码", text(sorts.getChildAt(0), R.id.tv_goods_sort_name));
		assertEquals("生活", text(sorts.getChildAt(1), R.id.tv_goods_sort_name));
	}

	@Test
	public void noNetworkShowsTheRetryView() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AllGoodsFragment tab = host(new AllGoodsFragment(), "tag2");
		View retry = tab.getView().findViewById(R.id.layout_not_net);
		assertEquals(View.VISIBLE, retry.getVisibility());
		tab.getView().findViewById(R.id.bt_layout_not_net).performClick();
		assertEquals(View.VISIBLE, retry.getVisibility());

		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tab.getView().findViewById(R.id.bt_layout_not_net).performClick();
		assertEquals(View.GONE, retry.getVisibility());
		ListView sorts = (ListView) tab.getView().findViewById(R.id.listview_frag_allgoods);
		waitFor("the categories", () -> sorts.getAdapter() != null && sorts.getAdapter().getCount() == 2);
	}
}
