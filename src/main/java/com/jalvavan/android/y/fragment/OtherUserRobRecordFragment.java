/*
 * Lists another user's rob history, five records per page, for the user named by the winnerId
 * extra on the hosting activity's intent. onCreateView reads that id, binds the pull-to-refresh
 * list and requests page 1. The reply goes to RobRecordCallBack, and appendPrizes grows the list
 * the adapter shares. loadCodes asks the code list endpoint for that user's codes in one prize
 * issue.
 */
package com.jalvavan.android.y.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.adapter.DuoBaoRecordAdapter;
import com.jalvavan.android.y.entity.Prize;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherUserRobRecordFragment extends Fragment{

	PullToRefreshListView listView;
	List<Prize> prizes;
	private DuoBaoRecordAdapter adapter;
	View progressView;
	int pageCount;
	int page = 1;
	private String winnerId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_user_rob_record, null);
		// Read before initViews and loadPage because both requests post it as userId; it is null
		// if the intent has no such extra.
		winnerId = getActivity().getIntent().getStringExtra("winnerId");
		initViews(view);
		loadPage(1);
		return view;
	}

	private void initViews(View view) {
		progressView = view.findViewById(R.id.home_layout_progress);
		prizes = new ArrayList<Prize>();
		adapter = new DuoBaoRecordAdapter(getActivity(), prizes,false);
		adapter.setItemListener(new RobRecordAdapterListener(this));
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_lv_other_user_rob_record);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the end (pull-up) loading layout gets these labels.
		ILoadingLayout loadingLayout = listView
				.getLoadingLayoutProxy(false, true);
		loadingLayout.setPullLabel("上拉加载...");
		loadingLayout.setRefreshingLabel("正在载入...");
		loadingLayout.setReleaseLabel("放开以加载...");
		listView.setOnRefreshListener(new RobRecordRefreshListener(this));
		listView.setOnItemClickListener(new RobRecordItemClickListener(this));
	}

	void loadPage(final int page) {
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry is set to 1000 ms here, while loadCodes keeps the HttpUtils default.
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = new RequestParams();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("userId", winnerId));
		postData.add(new BasicNameValuePair("page", page + ""));
		postData.add(new BasicNameValuePair("rows", "5"));
		params.addBodyParameter(postData);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/yi/center/historylist",
				params, new RobRecordCallBack(this, page));
	
	}

	protected void appendPrizes(List<Prize> mPrizes) {
		prizes.addAll(mPrizes);
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * luckyTime is not posted; it only travels to RobCodeCallBack along with this fragment, while
	 * the request carries winnerId, piId and issue.
	 */
	void loadCodes(final String luckyTime,String piId, String issue) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("userId", winnerId));
		postData.add(new BasicNameValuePair("piId", piId));
		postData.add(new BasicNameValuePair("issue", issue));
		params.addBodyParameter(postData);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/yi/center/codelist",
				params, new RobCodeCallBack(this, luckyTime));
	
	}
}
