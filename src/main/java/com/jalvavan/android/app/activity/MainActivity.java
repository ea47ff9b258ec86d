/*
 * Main screen that switches between five tabs (home, all goods, new, shopping list, mine) by
 * mapping RadioGroup checks to fragment tags in a FragmentController singleton. onCreate sets up
 * update checks, push registration and the controller, then checks one radio button, and that
 * check is what triggers the first fragment switch. The current tab tag is saved in
 * onSaveInstanceState and mapped back to a button on recreation. A shopping-list badge is sized
 * from PrizeDao's record count, and a local receiver listens for tab, cart and login broadcasts
 * from onCreate until onDestroy.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.pay.FragmentController;
import com.jalvavan.android.y.view.CartBadgeView;
import com.jalvavan.android.app.web.ShoppingListFragment;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.util.PrizeDao;

import java.util.List;

/**
 * 
 * 首页activity,用tabview组合 主页,全部商品,新品,购物单,我的
 */
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	static Logger logger = Logger.create(MainActivity.class
			.getSimpleName());
	/**
	 * Bundle key under which the current tab tag is saved and read back.
	 */
	private static final String TAG_NAME = "tag_name";
	private RadioGroup radioGroup;
	RadioButton homeRadio;
	RadioButton allGoodsRadio;
	RadioButton newRadio;
	RadioButton listRadio;
	private RadioButton mineRadio;
	private FragmentController tabManager;
	/**
	 * 购物单角标
	 */
	public static CartBadgeView cartBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.warn("onCreate : " + savedInstanceState);
		setContentView(R.layout.activity_main);
		// 友盟更新
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(this);
		initViews();
		// 信鸽推送的注册
		registerPush();
		tabManager = FragmentController.getInstance();
		// Must precede the setChecked calls below, since checking a button calls onCheckedChanged,
		// which calls tabManager.switchTo.
		tabManager.init(this, R.id.fragmentcontain);
		// 根据Bundle中的tagname设置checked
		if (savedInstanceState != null) {
			String tagName = savedInstanceState.getString(TAG_NAME);
			logger.error("oncrate savedInstanceState:" + tagName);
			int viewId = tagToViewId(tagName);
			// 0 means the saved tag matched no tab, and then no button is checked here.
			if (viewId != 0) {
				View view = findViewById(viewId);
				if (view instanceof RadioButton) {
					((RadioButton) view).setChecked(true);
				}

			}
		} else {
			homeRadio.setChecked(true);
		}
		registerNotifyBroadcast();
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_main);
		radioGroup.setOnCheckedChangeListener(this);

		homeRadio = (RadioButton) findViewById(R.id.radioButton_home);
		allGoodsRadio = (RadioButton) findViewById(R.id.radioButton_allgoods);
		newRadio = (RadioButton) findViewById(R.id.radioButton_new);
		listRadio = (RadioButton) findViewById(R.id.radioButton_list);
		mineRadio = (RadioButton) findViewById(R.id.radioButton_mine);
		cartBadge = new CartBadgeView(this, radioGroup);
		cartBadge.setText("0");
		cartBadge.setTextSize(8);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			// On a 1080-pixel-wide display this gives an x offset of 1080 / 5 + 20 = 236 and a y
			// offset of 10.
			cartBadge.setBadgePosition(
					size.x / 5 + 20, 10);
		} else {
			getWindowManager().getDefaultDisplay().getWidth();
		}
	}

	private void registerPush() {
		XGPushManager.registerPush(getApplicationContext(),
				new MainXGCallback(this));

	}

	/**
	 * @param tagName
	 *            fragment对应的tag
	 * @return 对应的RadioButton的 viewId
	 */
	private int tagToViewId(String tagName) {
		if (tagName.equals(FragmentController.TAG_HOME)) {
			return R.id.radioButton_home;
		} else if (tagName.equals(FragmentController.TAG_CLASSIFY)) {
			return R.id.radioButton_allgoods;
		} else if (tagName.equals(FragmentController.TAG_NEW)) {
			return R.id.radioButton_new;
		} else if (tagName.equals(FragmentController.TAG_LIST)) {
			return R.id.radioButton_list;
		} else if (tagName.equals(FragmentController.TAG_MINE)) {
			return R.id.radioButton_mine;
		} else {
			// Any tag other than the five FragmentController tags maps to 0, which onCreate treats
			// as no tab.
			return 0;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton_home:
			tabManager.switchTo(FragmentController.TAG_HOME);
			break;
		case R.id.radioButton_allgoods:
			tabManager.switchTo(FragmentController.TAG_CLASSIFY);
			break;
		case R.id.radioButton_new:
			tabManager.switchTo(FragmentController.TAG_NEW);
			break;
		case R.id.radioButton_list:
			tabManager.switchTo(FragmentController.TAG_LIST);
			break;
		case R.id.radioButton_mine:
			tabManager.switchTo(FragmentController.TAG_MINE);
			break;
		}
	}

	public void refreshCartBadge() {
		List list = PrizeDao.findAll();
		// The badge shows the record count, for example "3" for three records, and is hidden when
		// findAll returns null or an empty list.
		if (list != null && list.size() > 0) {
			cartBadge.setText(list.size() + "");
			cartBadge.show();
		} else {
			cartBadge.hide();
		}

	}

	/** 刷新 购物单的fragment **/
	final void refreshTabFragment() {
		Fragment fragment;
		// The list tab's fragment is refreshed only when it is a ShoppingListFragment.
		fragment = tabManager.getFragment(FragmentController.TAG_LIST);
		if (fragment instanceof ShoppingListFragment) {
			((ShoppingListFragment) fragment).refreshList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the badge matches PrizeDao's current count after returning from
		// other screens.
		refreshCartBadge();
		// Reads the intent last set by onNewIntent; since the extra stays on that intent, every
		// later resume with it checks the list tab again.
		boolean isList = getIntent().getBooleanExtra("isList", false);
		if (isList) {
			listRadio.setChecked(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 信鸽上报
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabManager.onDestroy();
		unregisterNotifyBroadcast();
	}

	/**
	 * 保存当前tab的tag
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current tab's tag under TAG_NAME for onCreate to map back to a radio button.
		outState.putString(TAG_NAME, tabManager.getCurrentTag());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent in onResume sees this newer intent's
		// extras.
		setIntent(intent);
		boolean goList = intent.getBooleanExtra("isList", false);
		if (goList) {
			listRadio.setChecked(true);
		}
	}

	/**
	 * Time of the last back press on the home tab; starts at 0, so the first press always shows
	 * the exit prompt.
	 */
	private long lastBackPressTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton_home) {
				// Two presses within 2000 ms exit: a press at t=0 prompts and records t, a second
				// at t+1500 finishes, but one at t+2500 prompts again and resets the time.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					ToastUtils.show(MainActivity.this.getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
				}
			} else {
				// On any other tab, back returns to the home tab instead of leaving.
				homeRadio.setChecked(true);
			}
			// Returning true consumes the back key, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Built with this activity; it receives the three actions registered below until onDestroy
	 * unregisters it.
	 */
	private BroadcastReceiver notifyReceiver = new MainTabReceiver(this);

	private void registerNotifyBroadcast() {
		logger.warn("registerNotifyBroadcast");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_tabchange_event");
		intentFilter.addAction("action_shopcart_change");
		intentFilter.addAction("action_login_event");

		LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, intentFilter);
	}

	private void unregisterNotifyBroadcast() {
		logger.warn("unregisterNotifyBroadcast");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
	}
}
