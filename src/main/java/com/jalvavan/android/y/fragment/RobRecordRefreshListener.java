package com.jalvavan.android.y.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Another user's purchases: pulled down, page 1 again; pulled up, the next page while there is one. */
class RobRecordRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final OtherUserRobRecordFragment fragment;

	RobRecordRefreshListener(OtherUserRobRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (fragment.page >= fragment.pageCount) {
			refreshView.onRefreshComplete();
			return;
		}
		fragment.loadPage(fragment.page + 1);
	}
}
