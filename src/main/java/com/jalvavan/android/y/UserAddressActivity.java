/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, and lets the user open the
 * add-address screen or delete an entry. Each page is a POST for ten rows whose result goes to
 * AddressListCallback. onAddressesLoaded appends those rows to the list the adapter was built on,
 * then adds or removes the loading footer from currentPage and totalPages. Refresh, load-more and
 * both delete steps are handled by separate listener and callback objects that each receive this
 * activity.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.adapter.UserAddressAdapter;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.entity.UserAddress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserAddressActivity extends Activity implements OnClickListener{
	
	private ClientApplication app;
	private ListView listView;
	
	PullToRefreshListView refreshListView;
	
	List<UserAddress> addresses;
	UserAddressAdapter adapter ;
	
	/**
	 * Page counters that onAddressesLoaded reads to choose the footer state; this class sets only
	 * currentPage's starting 1 and never writes totalPages, which stays 0 until something else in
	 * the package assigns it.
	 */
	int currentPage = 1;
	int totalPages;
	
	View progressView;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address);
		app = (ClientApplication) getApplication();
		new TitleBar(this).setTitle("地址管理").setLeftIcon(R.drawable.ic_back).setRightIcon(R.drawable.ic_add_address).setLeftClickListener(this).setRightClickListener(this);
		initViews();
		
		// The first page is requested only after initViews, because the result ends in
		// onAddressesLoaded, which uses adapter and refreshListView.
		loadPage(1);
	}
	
	void loadPage(int page) {
		requestAddresses(page);
	}
	
	private void initViews(){
		addresses = new ArrayList<UserAddress>();
		progressView = findViewById(R.id.home_layout_progress);
		// Inflated once and kept, so addFooter and removeFooter always work on the same view
		// instance.
		footerView = View.inflate(this, R.layout.footview_loading, null);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview_user_address);
		adapter = new UserAddressAdapter(this, addresses);
		refreshListView.setAdapter(adapter);
		
		refreshListView.setOnRefreshListener(new AddressRefreshListener(this));
		refreshListView.setOnLastItemVisibleListener(new AddressLoadMoreListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_iv_right:
			startActivity(new Intent(this, AddAddressActivity.class));
		default:
			break;
		}
	}
	
	/**
	 * Sends the stored idCode, the page number as text (page 2 goes out as "2") and a fixed page
	 * size of 10; the page is also handed to AddressListCallback along with this activity.
	 */
	private void requestAddresses(int targetPage){
		HttpUtils httpUtils = new HttpUtils();
		// Zero expiry keeps this HttpUtils instance from answering with a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		paramList.add(new BasicNameValuePair("page", targetPage +""));
		paramList.add(new BasicNameValuePair("rows", "10"));
		params.addBodyParameter(paramList);
		httpUtils.send(HttpMethod.POST, "http://mall.example/yi/user/contact", params, new AddressListCallback(this , targetPage));
	}

	/**
	 * Appends rather than replaces, so earlier pages stay listed. With currentPage 1 and
	 * totalPages 3 the footer is added; with currentPage 3 and totalPages 3 it is removed.
	 */
	protected void onAddressesLoaded(List<UserAddress> loadedAddresses) {
		this.addresses.addAll(loadedAddresses);
		adapter.notifyDataSetChanged();
		if(currentPage < totalPages){
			addFooter(refreshListView, footerView);
		}
		else{
			removeFooter(refreshListView, footerView);
		}
	}
	
	private void addFooter(PullToRefreshListView refreshListView , View footView){
		ListView listView = refreshListView.getRefreshableView();
		// Adds only when exactly one footer is present, so calling this after every page never
		// stacks a second loading footer.
		if(listView.getFooterViewsCount() == 1){
			listView.addFooterView(footView);
		}
	}
	
	private void removeFooter(PullToRefreshListView refreshListView,View footView){
		ListView listView = refreshListView.getRefreshableView();
		// Removes only when more than one footer is present, which is the state addFooter leaves.
		if (listView.getFooterViewsCount() > 1) {
			listView.removeFooterView(footView);
		}
	}
	
	/**
	 * Nothing is deleted here; position and cid travel to DeleteConfirmListener, while the
	 * negative button only passes the activity to DeleteCancelListener.
	 */
	public void confirmDelete(final int position,final String cid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定要删除吗？");
		builder.setPositiveButton("确定", new DeleteConfirmListener(this , position, cid));
		builder.setNegativeButton("取消", new DeleteCancelListener(this)).show();
	
	}
	
	void deleteAddress(final int position,String cid){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		paramList.add(new BasicNameValuePair("cid", cid));
		params.addBodyParameter(paramList);
		httpUtils.send(HttpMethod.POST, "http://mall.example/yi/user/delcontact", params, new DeleteAddressCallback(this , position));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Shows the refreshing indicator, then asks for page 1 again each time the activity is
		// restarted after being stopped.
		refreshListView.setRefreshing(true);
		loadPage(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//U-MENG
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
