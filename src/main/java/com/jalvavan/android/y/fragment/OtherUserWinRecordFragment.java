/*
 * Shows a paged list of Prize records for the user whose id the host activity passes in its
 * "winnerId" intent extra. The request sets winOnly to "1", so only records matching that filter
 * are asked for. onCreateView reads the id, builds the pull-to-refresh list and loads page 1.
 * WinRecordLoadCallback receives the page number and passes results to appendData, which grows the
 * list the adapter shows and toggles a loading footer from page and totalPage. The refresh,
 * last-item and item-click listeners each receive this fragment.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.adapter.PrizeAdapter;
import com.jalvavan.android.y.entity.Prize;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 又见中奖记录fragment
 * 
 * 
 */
public class OtherUserWinRecordFragment extends Fragment {

	PullToRefreshListView listView;
	List<Prize> prizeList;

	private PrizeAdapter adapter;

	View progressLayout;
	/**
	 * Starts at 1 to match the first loadPage(1); appendData compares it with totalPage, which
	 * this class never assigns.
	 */
	int page = 1;
	int totalPage;

	private View footerView;

	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_other_user_win_record, null);
		Intent intent = getActivity().getIntent();
		userId = intent.getStringExtra("winnerId");
		initViews(view);
		loadPage(1);
		return view;
	}

	void loadPage(int pageNumber) {
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 sends every page request to the network instead of reusing an xUtils
		// cached response.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();// 请求参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("userId", userId));
		valuePairs.add(new BasicNameValuePair("winOnly", "1"));
		valuePairs.add(new BasicNameValuePair("page", pageNumber + ""));
		valuePairs.add(new BasicNameValuePair("rows", 10 + ""));
		params.addBodyParameter(valuePairs);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/yi/center/historylist", params,
				new WinRecordLoadCallback(this, pageNumber));
	}

	/**
	 * New records are added after the existing ones, so the caller decides whether the list is
	 * cleared before a reload.
	 */
	protected void appendData(List<Prize> data) {
		prizeList.addAll(data);
		adapter.notifyDataSetChanged();
		// For example, page 2 of totalPage 4 keeps the footer, while page 4 of 4 removes it.
		if (page < totalPage) {
			addFooter(listView, footerView);
		} else {
			removeFooter(listView, footerView);
		}
	}

	private void addFooter(final PullToRefreshListView listView,
			final View footerView) {
		ListView lv = listView.getRefreshableView();
		// One footer is the list's baseline, so the loading footer is added only when it is
		// missing and is never added twice.
		if (lv.getFooterViewsCount() == 1) {
			lv.addFooterView(footerView);
		}
	}

	private void removeFooter(PullToRefreshListView listView, View footerView) {
		ListView lv = listView.getRefreshableView();
		// More than one footer means the loading footer is present, so removal happens only then.
		if (lv.getFooterViewsCount() > 1) {
			lv.removeFooterView(footerView);
		}
	}

	private void initViews(View view) {
		prizeList = new ArrayList<Prize>();
		progressLayout = view.findViewById(R.id.home_layout_progress);

		footerView = View.inflate(getActivity(),
				R.layout.footview_loading, null);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_lv_other_user_record);
		adapter = new PrizeAdapter(getActivity(), prizeList, false);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new WinRecordRefreshListener(this));
		listView.setOnLastItemVisibleListener(new WinRecordLastItemListener(
				this));
		listView.setOnItemClickListener(new WinRecordItemClickListener(this));

	}
}
