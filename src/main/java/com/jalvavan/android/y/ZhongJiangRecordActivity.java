/*
 * Shows a header with the user's avatar, nickname and remaining balance from UserStore, and below
 * it a paged pull-to-refresh list of records requested with winOnly set to "1". Each page is a
 * POST for ten rows handed to PrizeListCallback. onPrizesLoaded appends the rows, shows the
 * empty-state layout when the list holds nothing, and adds or removes the loading footer from
 * currentPage and totalPages. Refresh, load-more and item clicks go to separate listener objects
 * that receive this activity.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.adapter.PrizeAdapter;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.entity.Prize;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 中奖记录页面
 *
 */
public class ZhongJiangRecordActivity extends Activity implements OnClickListener{
	
	private SimpleDraweeView avatarView;
	private TextView usernameText;
	private TextView coinText;
	
	private ClientApplication app;
	
	PullToRefreshListView listView;
	private ListView refreshableList;
	
	List<Prize> prizes;
	private PrizeAdapter adapter;
	
	/**
	 * Read by onPrizesLoaded to choose the footer state; this class sets only currentPage's
	 * starting 1 and never writes totalPages, which stays 0 until assigned elsewhere in the
	 * package.
	 */
	int currentPage = 1;
	int totalPages;
	
	View progressView;
	private View footerView;
	
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhong_jiang_record);
		app = (ClientApplication) getApplication();
		new TitleBar(this).setTitle("中奖记录").setLeftIcon(R.drawable.ic_back).setLeftClickListener(this);
		initViews();
		initUserInfo();
		// Requested only after initViews, because the result ends in onPrizesLoaded, which uses
		// the adapter, the empty layout and the list view.
		loadRecords(1);
	}
	
	private void initUserInfo(){
		Uri uri = Uri.parse(UserStore.getUser(this).getHeadurl());
		avatarView.setImageURI(uri);
		usernameText.setText(UserStore.getNickname(this));
		coinText.setText(UserStore.getRemain(this));
	}
	
	void loadRecords(int page){
		HttpUtils httpUtils = new HttpUtils();
		// Zero expiry keeps this HttpUtils instance from answering with a cached list.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// The user is identified by userId; page 2 goes out as the text "2", with a page size of
		// 10.
		paramList.add(new BasicNameValuePair("userId", UserStore.getUserId(this)));
		paramList.add(new BasicNameValuePair("winOnly", "1"));
		paramList.add(new BasicNameValuePair("page", page + ""));
		paramList.add(new BasicNameValuePair("rows", "10"));
		params.addBodyParameter(paramList);
		httpUtils.send(HttpMethod.POST, "http://mall.example/yi/center/historylist", params, new PrizeListCallback(this , page));
	}
	
	protected void onPrizesLoaded(List<Prize> loadedPrizes){
		prizes.addAll(loadedPrizes);
		adapter.notifyDataSetChanged();
		// Checked after appending, so the empty layout appears only while no page has added a row;
		// a first page with zero rows shows it.
		emptyLayout.setVisibility(prizes.size() == 0 ? View.VISIBLE : View.GONE);
		if (currentPage < totalPages) {
			addFooter(listView, footerView);
		} else {
			removeFooter(listView, footerView);
		}
	}
	
	private void addFooter(PullToRefreshListView refreshListView, View footView) {
		ListView listView = refreshListView.getRefreshableView();
		// A footer is added only when exactly one exists, and removeFooter acts only when more
		// than one exists, so the loading footer is never added twice or removed when absent.
		if (listView.getFooterViewsCount() == 1) {
			listView.addFooterView(footView);
		}
	}

	private void removeFooter(PullToRefreshListView refreshListView, View footView) {
		ListView listView = refreshListView.getRefreshableView();
		if (listView.getFooterViewsCount() > 1) {
			listView.removeFooterView(footView);
		}
	}

	private void initViews(){
		// Created before PrizeAdapter, which is given this list.
		prizes = new ArrayList<Prize>();
		progressView = findViewById(R.id.home_layout_progress);
		footerView = View.inflate(this, R.layout.footview_loading, null);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_no_win_record);
		avatarView = (SimpleDraweeView) findViewById(R.id.iv_zhongjiang_record_userhead);
		usernameText = (TextView) findViewById(R.id.tv_zhongjiang_record_username);
		coinText = (TextView) findViewById(R.id.tv_zhongjiang_record_duobao_coin);
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview_zhongjiang_record);
		adapter = new PrizeAdapter(this, prizes , true);
		listView.setAdapter(adapter);
		refreshableList = listView.getRefreshableView();
		// Item clicks are set on the inner ListView from getRefreshableView, not on the
		// pull-to-refresh wrapper.
		refreshableList.setOnItemClickListener(new PrizeItemClickListener(this));
		
		listView.setOnRefreshListener(new PrizeRefreshListener(this));
		listView.setOnLastItemVisibleListener(new PrizeLoadMoreListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
		// U-MENG
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so the analytics session opens and
		// closes with the activity.
		MobclickAgent.onPause(this);
	}
}
