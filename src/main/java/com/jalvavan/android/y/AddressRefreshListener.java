/*
 * Reloads from page 1 on pull-down, and the list callback clears the old entries when that page
 * arrives.
 */
package com.jalvavan.android.y;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新：重新加载第一页
 */
class AddressRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final UserAddressActivity activity;

	AddressRefreshListener(UserAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadPage(1);
	}
}
