/*
 * Pull-to-refresh on another user's shows reloads from page 1, and the load callback clears the
 * old shows when that page arrives.
 */
package com.jalvavan.android.y.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull to refresh another user's shows: page 1 again. */
class ShowRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final OtherUserShowFragment fragment;

	ShowRefreshListener(OtherUserShowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadPage(1);
	}
}
