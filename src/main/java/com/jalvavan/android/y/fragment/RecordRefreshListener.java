/*
 * Pull-to-refresh on the record list reloads it from page 1, and the list callback clears the old
 * records when that page arrives.
 */
package com.jalvavan.android.y.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull to refresh: page 1 again. */
class RecordRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final DuoBaoRecordAllFragment fragment;

	RecordRefreshListener(DuoBaoRecordAllFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadRecords(1);
	}
}
