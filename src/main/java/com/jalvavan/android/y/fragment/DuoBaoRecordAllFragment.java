/*
 * Lists the current user's records in a pull-to-refresh list, filtered by a status chosen from the
 * "index" argument. onCreateView must run initData before initViews, because the adapter wraps the
 * records list created there; it then requests page 1. Each loaded page is appended by addRecords,
 * which also toggles the empty-state layout and the loading footer, while loadCodes separately
 * requests the codes for one record.
 */
package com.jalvavan.android.y.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.adapter.DuoBaoRecordAdapter;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.y.entity.Prize;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DuoBaoRecordAllFragment extends Fragment
{

	PullToRefreshListView pullToRefresh;
	private DuoBaoRecordAdapter adapter;
	View progressView;
	private LinearLayout noRecordLayout;

	List<Prize> records;
	private View footerView;
	private ClientApplication app;
	int currentPage = 1;
	int totalPages;
	private String status;
	private int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootview = inflater.inflate(R.layout.fragment_duobao_record_all, null);
		app = (ClientApplication) getActivity().getApplication();
		initData();
		initViews(rootview);
		loadRecords(1);
		return rootview;
	}

	private void initData()
	{
		records = new ArrayList<Prize>();
		index = getArguments().getInt("index");
		// An arguments bundle is required. Index 0 sends an empty status, 1 sends "0", and any
		// other value, such as 2, sends "2".
		if (index == 0)
		{
			status = "";
		}
		else if (index == 1)
		{
			status = "0";
		}
		else
		{
			status = "2";
		}

	}

	void loadRecords(int page)
	{
		HttpUtils httpUtils = new HttpUtils();
		// Zero cache expiry makes each page request reach the server rather than the HTTP cache.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", UserStore.getUserId(getActivity())));
		list.add(new BasicNameValuePair("status", status));
		list.add(new BasicNameValuePair("page", String.valueOf(page)));
		list.add(new BasicNameValuePair("rows", "10"));
		params.addBodyParameter(list);
		httpUtils.send(HttpMethod.POST, "http://shop.example/yi/center/historylist", params, new RecordListCallBack(this, page));
	}

	protected void addRecords(List<Prize> rItems)
	{
		// Pages accumulate, so the empty layout appears only when nothing has been loaded at all,
		// and nothing here hides it again.
		records.addAll(rItems);
		adapter.notifyDataSetChanged();
		if (records.size() == 0)
		{
			noRecordLayout.setVisibility(View.VISIBLE);
		}

		// 刷新footer是否显示
		if (currentPage < totalPages)
		{
			// The loading footer stays while more pages remain; page 2 of 5 shows it, and page 5
			// of 5 removes it.
			addFooter(pullToRefresh, footerView);
		}
		else
		{
			removeFooter(pullToRefresh, footerView);
		}

	}

	private void initViews(View rootview)
	{
		progressView = rootview.findViewById(R.id.home_layout_progress);
		noRecordLayout = (LinearLayout) rootview.findViewById(R.id.layout_no_rob_record);
		// 初始化footerView
		footerView = View.inflate(getActivity(), R.layout.footview_loading, null);

		pullToRefresh = (PullToRefreshListView) rootview.findViewById(R.id.pull_listview_duobao_record);

		adapter = new DuoBaoRecordAdapter(getActivity(), records, true);
		adapter.setItemListener(new RecordAdapterListener(this));
		pullToRefresh.setAdapter(adapter);

		pullToRefresh.setOnRefreshListener(new RecordRefreshListener(this));

		pullToRefresh.setOnLastItemVisibleListener(new RecordLastItemVisibleListener(this));

		pullToRefresh.setOnItemClickListener(new RecordItemClickListener(this));
	}

	/**
	 * Adds the footer only when the list reports exactly one footer already, so repeated calls
	 * never stack a second copy.
	 */
	private void addFooter(PullToRefreshListView listView, View footer)
	{
		ListView list = listView.getRefreshableView();
		if (list.getFooterViewsCount() == 1)
		{
			list.addFooterView(footer);
		}
	}

	/**
	 * Removes only when more than one footer is present, matching the count check in addFooter.
	 */
	private void removeFooter(PullToRefreshListView listView, View footer)
	{
		ListView list = listView.getRefreshableView();
		if (list.getFooterViewsCount() > 1)
		{
			list.removeFooterView(footer);
		}
	}

	/**
	 * Sends the user id, piId and issue with default cache settings. luckyTime is not part of the
	 * request; it is handed to the callback together with this fragment.
	 */
	void loadCodes(final String luckyTime, String piId, String issue)
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", UserStore.getUserId(getActivity())));
		list.add(new BasicNameValuePair("piId", piId));
		list.add(new BasicNameValuePair("issue", issue));
		params.addBodyParameter(list);
		httpUtils.send(HttpMethod.POST, "http://shop.example/yi/center/codelist", params, new CodeListCallBack(this, luckyTime));

	}
}
