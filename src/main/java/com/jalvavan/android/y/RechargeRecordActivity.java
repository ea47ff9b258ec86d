/*
 * Shows the user's recharge history as a paged pull-to-refresh list under a header with avatar,
 * name and coin balance. The header is first drawn from UserStore. Each onResume then requests a
 * fresh user record and page 1 of the history, handled by UserInfoCallback and
 * RechargeHistoryCallback. Results reach appendRecords, which grows the records list shared with
 * the adapter, toggles the empty-state layout and keeps the loading footer while page is below
 * pageCount. Pull-to-refresh and last-item events go to RefreshListener and LastItemListener, each
 * built with this activity.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.adapter.RechargeRecordAdapter;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.entity.Recharge;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeRecordActivity extends Activity implements View.OnClickListener {

	
	private Button rechargeButton;
	private SimpleDraweeView userHead;
	private TextView usernameView;
	TextView duobaoCoinView;
	ClientApplication app;
	
	PullToRefreshListView listView;
	private RechargeRecordAdapter adapter;
	/**
	 * Total number of pages; appendRecords compares it with page to decide whether the loading
	 * footer stays.
	 */
	int pageCount;
	/**
	 * The adapter wraps this same list object, so it must be changed in place and followed by
	 * notifyDataSetChanged, not replaced.
	 */
	List<Recharge> records;
	private View footerView;
	View progressView;
	private LinearLayout emptyLayout;
	/**
	 * Starts at 1; loadRecords takes its page as an argument and does not read this field.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		app = (ClientApplication) getApplication();
		
		// initViews runs before showUserInfo, which writes into the header views found there.
		initViews();
		
		new TitleBar(this).setTitle("充值记录").setLeftIcon(R.drawable.ic_back)
				.setOnClickListener(this);

		showUserInfo();
	}

	private void showUserInfo() {
		Uri uri = Uri.parse(UserStore.getUser(this).getHeadurl());
		userHead.setImageURI(uri);
		usernameView.setText(UserStore.getUserName(this));
		duobaoCoinView.setText(UserStore.getRemain(this));
	}

	private void fetchUserInfo() {
		
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.configCurrentHttpCacheExpiry(0L);

		RequestParams params = new RequestParams();

		
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		params.addBodyParameter(data);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/yi/user/info",
				params, new UserInfoCallback(this));
	}

	
	void loadRecords(int page) {
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		data.add(new BasicNameValuePair("page", page+""));
		// Fixed page size of 10 rows per request.
		data.add(new BasicNameValuePair("rows", "10"));
		params.addBodyParameter(data);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/yi/center/rechargehistory",
				params, new RechargeHistoryCallback(this, page));
	}

	protected void appendRecords(List<Recharge> list) {
		records.addAll(list);
		adapter.notifyDataSetChanged();
		// The empty layout shows only while no record has accumulated, e.g. after an empty first
		// page; once any record exists it stays hidden.
		emptyLayout.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
		// Example: page 1 with pageCount 3 keeps the footer; page 3 of 3 removes it.
		if(page < pageCount) {
			addFooter(listView, footerView);
		} else {
			removeFooter(listView, footerView);
		}
	}

	private void addFooter(PullToRefreshListView listView,
			View footerView) {
		ListView lv = listView.getRefreshableView();
		// Adds only when the ListView reports exactly one footer, and removeFooter removes only
		// when there are more than one. Repeated calls therefore toggle between one and two
		// footers instead of stacking copies.
		if (lv.getFooterViewsCount() == 1) {
			lv.addFooterView(footerView);
		}
	}

	private void removeFooter(PullToRefreshListView listView,
			View footerView) {
		ListView lv = listView.getRefreshableView();
		if (lv.getFooterViewsCount() > 1) {
			lv.removeFooterView(footerView);
		}
	}

	private void initViews() {
		
		// Created before the adapter that wraps it, so appendRecords and the adapter share one
		// list.
		records = new ArrayList<Recharge>();
		adapter = new RechargeRecordAdapter(this, records);

		progressView = findViewById(R.id.home_layout_progress);
		footerView = View.inflate(this, R.layout.footview_loading, null);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_no_recharge_record);
		
		rechargeButton = (Button) findViewById(R.id.bt_recharge_record_to_recharge);
		rechargeButton.setOnClickListener(this);
		
		userHead = (SimpleDraweeView) findViewById(R.id.iv_recharge_record_userhead);
		usernameView = (TextView) findViewById(R.id.tv_recharge_record_username);
		duobaoCoinView = (TextView) findViewById(R.id.tv_recharge_record_duobao_coin);
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview_recharge_record);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setOnLastItemVisibleListener(new LastItemListener(this));
		
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge_record_to_recharge:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.titlebar_iv_left:

			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new Intent makes later getIntent calls return it when this instance is
		// reused rather than recreated.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Runs on every return to the screen, e.g. back from RechargeActivity, so the first page
		// and the user record are requested again.
		loadRecords(1);
		fetchUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
