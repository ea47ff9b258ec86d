package com.jalvavan.android.y.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The end of another user's wins: the next page, while there is one. */
class WinRecordLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final OtherUserWinRecordFragment fragment;

	WinRecordLastItemListener(OtherUserWinRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.page < fragment.totalPage) {
			fragment.loadPage(fragment.page + 1);
		}
	}
}
