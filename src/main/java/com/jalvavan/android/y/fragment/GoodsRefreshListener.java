/*
 * Turns pulls on the all-goods grid into calls to the fragment's loadPrizes, with the selected
 * category's id (sorts at catIndex) and a page number. Each early return ends the pull indicator
 * itself, since no load will follow to end it.
 */
package com.jalvavan.android.y.fragment;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 全部商品: pulled down, page 1 of the chosen category again; pulled up, its next page while there are more.
 */
class GoodsRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	private final AllGoodsFragment fragment;

	GoodsRefreshListener(AllGoodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (fragment.sorts == null || fragment.sorts.isEmpty()) {
			refreshView.onRefreshComplete();
			return;
		}
		fragment.loadPrizes(fragment.sorts.get(fragment.catIndex).getId(), 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-up stops once the loaded count reaches the server's totalCount, e.g. 40 loaded of
		// 40.
		if (fragment.sorts == null || fragment.prizes.size() >= fragment.totalCount) {
			refreshView.onRefreshComplete();
			return;
		}
		fragment.loadPrizes(fragment.sorts.get(fragment.catIndex).getId(), fragment.page + 1);
	}
}
