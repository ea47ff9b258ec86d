package com.jalvavan.android.y.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The end of the list: the next page, while there is one. */
class RecordLastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final DuoBaoRecordAllFragment fragment;

	RecordLastItemVisibleListener(DuoBaoRecordAllFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.currentPage < fragment.totalPages) {
			fragment.loadRecords(fragment.currentPage + 1);
		}
	}
}
