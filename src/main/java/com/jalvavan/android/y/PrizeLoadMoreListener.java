package com.jalvavan.android.y;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The end of the wins: the next page, while there is one. */
class PrizeLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final ZhongJiangRecordActivity activity;

	PrizeLoadMoreListener(ZhongJiangRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.currentPage < activity.totalPages) {
			activity.loadRecords(activity.currentPage + 1);
		}
	}
}
