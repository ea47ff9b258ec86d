/*
 * Answers a pull-down on the wins list by reloading page 1, which the page callback treats as a
 * replace rather than an append.
 */
package com.jalvavan.android.y;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull to refresh the wins: page 1 again. */
class PrizeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final ZhongJiangRecordActivity activity;

	PrizeRefreshListener(ZhongJiangRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadRecords(1);
	}
}
