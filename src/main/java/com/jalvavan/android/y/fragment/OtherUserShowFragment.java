/*
 * Shows a paged list of ShaiDan entries for the user whose id the host activity passes in its
 * "winnerId" intent extra. onCreateView reads that id, builds the pull-to-refresh list and
 * requests page 1. loadPage posts userId, page and 10 rows and hands the response to
 * ShowLoadCallback along with the page number. appendData adds each result batch to the list the
 * adapter shows, then adds or removes a loading footer by comparing page with totalPage. The
 * refresh, last-item and item-click listeners each receive this fragment.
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
import com.jalvavan.android.y.adapter.ShaiDanAdapter;
import com.jalvavan.android.y.entity.ShaiDan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 又见晒单fragment
 * 
 * 
 */
public class OtherUserShowFragment extends Fragment {

	PullToRefreshListView listView;
	List<ShaiDan> shaiDanList;

	private ShaiDanAdapter adapter;

	View progressLayout;

	/**
	 * Starts at 1 to match the first loadPage(1) call; appendData compares it with totalPage, and
	 * neither value is changed inside this class.
	 */
	int page = 1;
	int totalPage;

	private String userId;

	private View footerView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_other_user_show, null);
		Intent intent = getActivity().getIntent();
		userId = intent.getStringExtra("winnerId");
		initViews(view);
		loadPage(1);
		return view;
	}

	private void initViews(View view) {
		shaiDanList = new ArrayList<ShaiDan>();
		progressLayout = view.findViewById(R.id.home_layout_progress);

		footerView = View.inflate(getActivity(),
				R.layout.footview_loading, null);
		adapter = new ShaiDanAdapter(getActivity(), shaiDanList, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_lv_other_user_show);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new ShowRefreshListener(this));
		listView.setOnLastItemVisibleListener(new ShowLastItemListener(this));
		listView.setOnItemClickListener(new ShowItemClickListener(this));

	}

	/**
	 * A cache expiry of 0 makes xUtils fetch every page from the network instead of serving a
	 * cached response.
	 */
	void loadPage(int pageNumber) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("userId", userId));
		valuePairs.add(new BasicNameValuePair("page", pageNumber + ""));
		valuePairs.add(new BasicNameValuePair("rows", 10 + ""));
		params.addBodyParameter(valuePairs);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/yi/center/showhistory", params,
				new ShowLoadCallback(this, pageNumber));
	}

	/**
	 * Appends rather than replaces, so a batch that repeats items already in the list shows them
	 * twice.
	 */
	protected void appendData(List<ShaiDan> data) {
		shaiDanList.addAll(data);
		adapter.notifyDataSetChanged();
		// With page 1 and totalPage 3 the footer is shown because more pages remain; with page 3
		// and totalPage 3 it is removed.
		if (page < totalPage) {
			addFooter(listView, footerView);
		} else {
			removeFooter(listView, footerView);
		}
	}

	private void addFooter(final PullToRefreshListView listView,
			final View footerView) {
		ListView lv = listView.getRefreshableView();
		// A count of 1 is treated as the list's own baseline, so the footer is added only when it
		// is absent and repeated calls add no duplicates.
		if (lv.getFooterViewsCount() == 1) {
			lv.addFooterView(footerView);
		}
	}

	private void removeFooter(PullToRefreshListView listView, View footerView) {
		ListView lv = listView.getRefreshableView();
		// More than one footer means this footer is attached, so it is removed only in that case.
		if (lv.getFooterViewsCount() > 1) {
			lv.removeFooterView(footerView);
		}
	}
}
