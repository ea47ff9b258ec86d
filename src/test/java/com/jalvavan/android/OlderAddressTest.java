/*
 * Exercises the address list of the y package and its add form through Robolectric against a reset
 * server, with the test account logged in before each test. fillForm taps the list's add icon,
 * captures the intent that starts, pauses and stops the list, builds the form from that intent,
 * fills the six inputs in INPUTS order and taps save. backToList waits for the form to finish and
 * then restarts and resumes the list, after which the new rows appear. serverList posts to the
 * contact endpoint so the list can be compared with what the server holds, and rows unwraps the
 * pull list's header-and-footer adapter so counts cover addresses alone.
 */
package com.jalvavan.android;

import static com.jalvavan.android.TestSupport.waitFor;
import static com.jalvavan.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.AddAddressActivity;
import com.jalvavan.android.y.UserAddressActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The addresses: the older address list (y.UserAddressActivity) and its add screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderAddressTest {
	/**
	 * The order the fillForm values are read in: name, phone, province, city, district, address;
	 * fewer than six values ends in an ArrayIndexOutOfBoundsException.
	 */
	private static final int[] INPUTS = { R.id.et_add_address_realname, R.id.et_add_address_phone, R.id.et_add_address_province,
			R.id.et_add_address_city, R.id.et_add_address_district, R.id.et_add_address_address };

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		TestSupport.freshServer();
		TestSupport.logIn("13800138000", "abc12345");
	}

	/** The logged-in user's addresses as the server stand-in holds them. */
	private JSONObject serverList(int page) throws Exception {
		// Asks for one page of at most 10 addresses; pages start at 1.
		return TestSupport.post("http://mall.example/yi/user/contact", "idCode=" + UserStore.getIdCode(app) + "&page=" + page + "&rows=10");
	}

	/** The address list started by its intent, its first page in. */
	private ActivityController<UserAddressActivity> openList() {
		ActivityController<UserAddressActivity> list = Robolectric.buildActivity(UserAddressActivity.class,
				new Intent(app, UserAddressActivity.class)).setup();
		// The progress view going away marks the first page as loaded.
		waitFor("the first page", () -> list.get().findViewById(R.id.home_layout_progress).getVisibility() == View.GONE);
		return list;
	}

	private static PullToRefreshListView pull(UserAddressActivity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_listview_user_address);
	}

	/** The rows as the list shows them (the pull header and footers aside). */
	private static ListAdapter rows(UserAddressActivity a) {
		// The pull list wraps its adapter to add header and footer views; the wrapped adapter
		// counts address rows alone, so footers are counted apart.
		return ((HeaderViewListAdapter) pull(a).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static View row(UserAddressActivity a, int position) {
		// Builds a new row view on each call from the adapter's current data, passing no recycled
		// view.
		return rows(a).getView(position, null, pull(a).getRefreshableView());
	}


	/** Taps the add icon, fills the form it opens (the list stops meanwhile) and taps save. */
	private static AddAddressActivity fillForm(ActivityController<UserAddressActivity> list, boolean isDefault, String... values) {
		list.get().findViewById(R.id.titlebar_iv_right).performClick();
		// Tapping the add icon starts AddAddressActivity, checked by class name.
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), intent.getComponent().getClassName());
		// The list is paused and stopped while the form covers it, as on a device; backToList
		// brings it back.
		list.pause().stop();
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		for (int i = 0; i < INPUTS.length; i++) {
			((EditText) form.findViewById(INPUTS[i])).setText(values[i]);
		}
		((CheckBox) form.findViewById(R.id.cb_add_address_default)).setChecked(isDefault);
		// Tapping save only starts the request; the form finishes on success and stays open when a
		// field is empty.
		form.findViewById(R.id.titlebar_tv_right).performClick();
		return form;
	}

	/** The saved form closes and the list comes back to the front. */
	private static void backToList(ActivityController<UserAddressActivity> list, AddAddressActivity form) {
		waitFor("the address saved", form::isFinishing);
		// The list is restarted and resumed to bring it back to the front; the waits that follow
		// see the new rows only after this.
		list.restart().resume();
	}

	@Test
	public void addTwoListThemDeleteOne() throws Exception {
		ActivityController<UserAddressActivity> list = openList();
		UserAddressActivity a = list.get();
		assertEquals(0, rows(a).getCount());

		backToList(list, fillForm(list, false, "张三", "13800000001", "广东", "深圳", "南山区", "科技园1号"));
		waitFor("the first address listed", () -> rows(a).getCount() == 1);
		// The second address is saved as the default one.
		backToList(list, fillForm(list, true, "李四", "13800000002", "浙江", "杭州", "西湖区", "文三路2号"));
		waitFor("the second address listed", () -> rows(a).getCount() == 2);

		View first = row(a, 0);
		assertEquals("张三", text(first, R.id.tv_user_address_name));
		assertEquals("13800000001", text(first, R.id.tv_user_address_phone));
		// The detail line joins province, city, district and address with single spaces.
		assertEquals("广东 深圳 南山区 科技园1号", text(first, R.id.tv_user_address_detail));
		// The default label shows only on the default address.
		assertEquals(View.GONE, first.findViewById(R.id.tv_user_address_default).getVisibility());
		assertEquals("李四", text(row(a, 1), R.id.tv_user_address_name));
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.tv_user_address_default).getVisibility());

		first.findViewById(R.id.tv_user_address_delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(dialog).getMessage().toString());
		// Deleting asks for confirmation first; only the positive button removes the row.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the row to leave", () -> rows(a).getCount() == 1);
		assertEquals("李四", text(row(a, 0), R.id.tv_user_address_name));
		// The server must agree: one address left, the default one.
		JSONObject held = serverList(1);
		assertEquals(1, held.getIntValue("total"));
		assertEquals("李四", held.getJSONArray("list").getJSONObject(0).getString("realname"));
	}

	@Test
	public void anEmptyAddressFieldIsRefused() throws Exception {
		ActivityController<UserAddressActivity> list = openList();
		// The detailed address, the last input, is left empty.
		AddAddressActivity form = fillForm(list, false, "张三", "13800000001", "广东", "深圳", "南山区", "");
		assertEquals("请填写完整的地址信息", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// The refused form sent nothing: the server still holds no address.
		assertEquals(0, serverList(1).getIntValue("total"));
	}

	/** A list of 12: the first 10 with the loading footer, the rest at the end, and a pull reloads page 1. */
	@Test
	public void theNextPageAtTheEndAndPullToRefresh() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Seeds 12 addresses straight on the server before the list opens; the phone for i = 1
			// is "138000000" + 11 = 13800000011.
			TestSupport.post("http://mall.example/yi/user/addcontact", "idCode=" + UserStore.getIdCode(app) + "&realname=r" + i + "&phone=138000000" + (10 + i)
					+ "&province=p&city=c&district=d&address=a" + i + "&isdefault=0");
		}
		UserAddressActivity a = openList().get();
		ListView listView = pull(a).getRefreshableView();
		// The first page stops at 10 rows, with 2 footer views under them.
		assertEquals(10, rows(a).getCount());
		assertEquals(2, listView.getFooterViewsCount());

		// the list tells its scroll listener, the pull view, that it stopped at its end
		pull(a).onScroll(listView, listView.getCount() - 4, 4, listView.getCount());
		// Going idle after a scroll that reached the last item is what starts the load of page 2
		// here.
		pull(a).onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", () -> rows(a).getCount() == 12);
		assertEquals("r12", text(row(a, 11), R.id.tv_user_address_name));
		// Once the last page is in, one footer view is left.
		assertEquals(1, listView.getFooterViewsCount());

		// Pulling down reloads page 1 alone, 10 rows.
		TestSupport.pull(pull(a), true);
		assertEquals(10, rows(a).getCount());
	}
}
