/*
 * Shows another user's profile page. It reads a user id from the launching Intent extra winnerId,
 * builds three fragment pages under a sliding tab strip and binds the header views. It then posts
 * that id to the history-list endpoint, and HistoryListCallback handles the reply. onCreate fixes
 * the order: fragments and adapter first, then the views that attach the adapter, then the
 * request.
 */
package com.jalvavan.android.y;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.adapter.OtherUserViewPagerAdapter;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.fragment.OtherUserRobRecordFragment;
import com.jalvavan.android.y.fragment.OtherUserShowFragment;
import com.jalvavan.android.y.fragment.OtherUserWinRecordFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherUserActivity extends FragmentActivity implements
		View.OnClickListener {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private OtherUserViewPagerAdapter viewPagerAdapter;
	private List<Fragment> fragments;
	SimpleDraweeView userHead;
	TextView userIdView;
	TextView usernameView;
	/**
	 * Value of the winnerId Intent extra, sent as the userId body parameter of the history
	 * request.
	 */
	private String winnerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_user);
		winnerId = getIntent().getStringExtra("winnerId");
		
		new TitleBar(this).setTitle("个人中心").setLeftIcon(R.drawable.ic_back)
				.setOnClickListener(this);

		// initFragments must run before initViews, because initViews hands viewPagerAdapter to the
		// ViewPager.
		initFragments();
		initViews();
		loadHistory();

	}

	private void loadHistory() {

		HttpUtils httpUtils = new HttpUtils();

		// An expiry of zero keeps xUtils from answering from its HTTP cache, so each visit reaches
		// the server.
		httpUtils.configCurrentHttpCacheExpiry(0L);

		RequestParams params = new RequestParams();

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", winnerId));
		params.addBodyParameter(data);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/yi/center/historylist",
				params, new HistoryListCallback(this));

	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// The order of adds sets the page and tab order: record list at index 0, win list at 1,
		// show list at 2.
		fragments.add(new OtherUserRobRecordFragment());
		fragments.add(new OtherUserWinRecordFragment());
		fragments.add(new OtherUserShowFragment());

		viewPagerAdapter = new OtherUserViewPagerAdapter(getSupportFragmentManager(),
				fragments);
	}

	private void initViews() {

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_viewpager_otheruser);
		tabStrip.setIndicatorHeight(5);

		viewPager = (ViewPager) findViewById(R.id.viewpager_otheruser);
		viewPager.setAdapter(viewPagerAdapter);

		// PagerSlidingTabStrip.setViewPager needs a pager that already has an adapter, so this
		// call must follow setAdapter.
		tabStrip.setViewPager(viewPager);
		
		userHead = (SimpleDraweeView) findViewById(R.id.iv_other_user_userhead);
		userIdView = (TextView) findViewById(R.id.tv_other_user_id);
		usernameView = (TextView) findViewById(R.id.tv_other_user_username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The title bar's back icon closes the screen; every other id falls through and is
		// ignored.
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
		// Umeng session tracking; each onResume call here is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
