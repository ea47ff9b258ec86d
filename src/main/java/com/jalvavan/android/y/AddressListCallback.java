/*
 * Handles one page of the address list for UserAddressActivity. Both outcomes hide the progress
 * view and end the pull-to-refresh. On result 1 it records the page and the page count, clears the
 * list when page 1 arrives, and passes the parsed entries on.
 */
package com.jalvavan.android.y;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.entity.UserAddress;

/**
 * 地址列表回调
 */
class AddressListCallback extends RequestCallBack<String> {
	final UserAddressActivity activity;
	final int page;

	AddressListCallback(UserAddressActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressView.setVisibility(View.GONE);
		activity.refreshListView.onRefreshComplete();
		ToastUtils.show(activity.getApplicationContext(), "获取地址失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.progressView.setVisibility(View.GONE);
		activity.refreshListView.onRefreshComplete();
		JSONObject json = JSON.parseObject(responseInfo.result);
		if (json.getIntValue("result") != 1) {
			ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			return;
		}
		// currentPage only advances once a page arrives, so after a failure the load-more listener
		// asks for the same page again.
		activity.currentPage = page;
		activity.totalPages = json.getIntValue("pageCount");
		// Because only page 1 clears the list, a refresh replaces the entries and later pages
		// append to them.
		if (page == 1) {
			activity.addresses.clear();
		}
		activity.onAddressesLoaded(JSON.parseArray(json.getString("list"), UserAddress.class));
	}
}
