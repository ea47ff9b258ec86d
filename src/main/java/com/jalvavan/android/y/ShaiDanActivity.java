/*
 * Lists shared prize photo posts page by page in a pull-to-refresh list. onCreate reads the title,
 * an optional prizeId and isMine from the intent, builds the list and its adapter, then requests
 * page 1. ShaiDanPageCallback hands the results to onDataLoaded, which appends them to the shared
 * list. It shows an empty notice for the user's own list and adds or removes a loading footer by
 * comparing page with totalPages. Tapping a row opens ShaidanDetailsActivity for that post.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.adapter.ShaiDanAdapter;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.entity.ShaiDan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShaiDanActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	// adapter
	private ShaiDanAdapter adapter;
	private ClientApplication app;
	// widgets
	PullToRefreshListView listView;
	View progressView;
	private View footerView;
	private LinearLayout noRecordLayout;
	// data
	List<ShaiDan> shaiDanList;
	/**
	 * page and totalPages drive the footer choice in onDataLoaded: more is loadable only while
	 * page is less than totalPages.
	 */
	int page = 1;
	int totalPages;
	// title
	private String title;
	// is mine
	private boolean isMine;
	// prizeId
	private String prizeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shai_dan);
		app = (ClientApplication)getApplication();
		
		Intent intent = getIntent();
		
		title = intent.getStringExtra("title");
		prizeId = intent.getStringExtra("prizeId");
		isMine = intent.getBooleanExtra("isMine", false);

		new TitleBar(this).setTitle(title).setLeftIcon(R.drawable.ic_back)
				.setLeftClickListener(this);

		initViews();
		loadShaiDanPage(1);
	}
	
	/**
	 * 加载一页晒单
	 * @param page 页码
	 */
	void loadShaiDanPage(final int page){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> requstList = new ArrayList<NameValuePair>();
		
		// The user's id code is sent only for the user's own list, and prizeId only when present,
		// so one request serves both the general and the filtered lists.
		if(isMine){
			requstList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		}
		
		if(!TextUtils.isEmpty(prizeId)){
			requstList.add(new BasicNameValuePair("prizeId", prizeId));
		}
		
		requstList.add(new BasicNameValuePair("page", page+""));
		// Each request asks for ten rows.
		requstList.add(new BasicNameValuePair("rows", "10"));
		params.addBodyParameter(requstList);

		String url = "http://api.shop.example/yi/center/showhistory";
		httpUtils.send(HttpMethod.POST, url, params, new ShaiDanPageCallback(this, page));
	}
	
	/**
	 * 晒单页加载成功时回调
	 * @param list
	 */
	protected void onDataLoaded(List<ShaiDan> list){
		// Results are appended, never replaced, so the list holds every page loaded so far, in
		// order.
		this.shaiDanList.addAll(list);
		adapter.notifyDataSetChanged();
		
		// 如果没有晒单，显示无晒单界面
		if(isMine && shaiDanList.size()==0){
			noRecordLayout.setVisibility(View.VISIBLE);
		}
		
		if(page < totalPages){
			addFooter(listView, footerView);
		}else{
			removeFooter(listView, footerView);
		}
	}
	
	private void addFooter(PullToRefreshListView refreshListView,View footer) {
		ListView listView = refreshListView.getRefreshableView();
		// The footer is added only when exactly one footer exists and removed only when more than
		// one does. This keeps repeated calls from stacking the loading footer or removing it
		// twice.
		if(listView.getFooterViewsCount() == 1){
			listView.addFooterView(footer);
		}
	}

	private void removeFooter(PullToRefreshListView refreshListView,View footer) {
		ListView listView = refreshListView.getRefreshableView();
		if(listView.getFooterViewsCount() > 1){
			listView.removeFooterView(footer);
		}
	}


	private void initViews() {
		// The list must exist before the adapter is built. The adapter is given this same
		// instance, so appends in onDataLoaded appear after notifyDataSetChanged.
		shaiDanList = new ArrayList<ShaiDan>();
		progressView = findViewById(R.id.home_layout_progress);
		footerView = View.inflate(this,R.layout.footview_loading, null);
		noRecordLayout = (LinearLayout)findViewById(R.id.layout_no_show_record);

		// actual list initiated
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview_shaidan);
		
		// list.adapter = adapter
		adapter = new ShaiDanAdapter(ShaiDanActivity.this,shaiDanList,isMine);
		
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new RefreshListener(this));

		listView.setOnLastItemVisibleListener(new LastItemListener(this));
		
		listView.setOnItemClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_iv_right:
			Intent intent = new Intent(ShaiDanActivity.this,
					UploadShaiDanActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ShaidanDetailsActivity.class);
		// Positions are shifted down by one before indexing, so the row at position 1 opens the
		// post at index 0.
		intent.putExtra("sId", shaiDanList.get(position-1).getsId());
		intent.putExtra("piId", shaiDanList.get(position-1).getPiId());
		// isMine is passed on only when true, so the detail screen reads its default when the flag
		// is absent.
		if(isMine){
			intent.putExtra("isMine", true);
		}
		startActivity(intent);
		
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
