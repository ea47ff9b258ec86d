package com.jalvavan.android.y.fragment;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 最新揭晓: pulled down, page 1 again; pulled up, the next page while there is one.
 */
class NewRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	private final NewFragment fragment;

	NewRefreshListener(NewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		fragment.reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (fragment.page >= fragment.pageCount) {
			refreshView.onRefreshComplete();
			return;
		}
		fragment.loadPage(fragment.page + 1);
	}
}
