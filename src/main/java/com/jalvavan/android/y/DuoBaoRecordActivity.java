/*
 * Builds a screen of three pager pages, each the same fragment class given an index argument of 0,
 * 1 or 2, shown in a ViewPager under a sliding tab strip. onCreate sets the layout and title bar,
 * then runs initFragments before initViews, because the pager takes the adapter built in
 * initFragments. The title bar's left icon closes the screen. Analytics sessions are started in
 * onResume and stopped in onPause.
 */
package com.jalvavan.android.y;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.adapter.DuoBaoRecordViewPagerAdapter;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.fragment.DuoBaoRecordAllFragment;

import java.util.ArrayList;
import java.util.List;

/** The user's purchase records in three tabs: all, under way, ended (DuoBaoRecordAllFragment with index 0, 1, 2). */
public class DuoBaoRecordActivity extends FragmentActivity implements View.OnClickListener {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private DuoBaoRecordViewPagerAdapter viewPagerAdapter;
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duo_bao_record);

		new TitleBar(this).setTitle("抢单记录").setLeftIcon(R.drawable.ic_back)
				.setOnClickListener(this);

		// Order matters: initFragments creates viewPagerAdapter, which initViews hands to the
		// pager; reversed, the pager would be given no adapter.
		initFragments();
		initViews();
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < 3; i++) {
			Fragment fragment = new DuoBaoRecordAllFragment();
			Bundle args = new Bundle();
			// Each page gets its own index, 0 to 2, matching its place in the list and so its tab.
			args.putInt("index", i);
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		viewPagerAdapter = new DuoBaoRecordViewPagerAdapter(getSupportFragmentManager(), fragments);
	}

	private void initViews() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_viewpager_duobao_record);
		tabStrip.setIndicatorHeight(5);

		viewPager = (ViewPager) findViewById(R.id.viewpager_duobao_record);
		viewPager.setAdapter(viewPagerAdapter);

		// Bound only after the pager has its adapter, since the strip builds its tabs from the
		// pager's adapter.
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left icon is the only click handled; it closes the screen.
		case R.id.titlebar_iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
