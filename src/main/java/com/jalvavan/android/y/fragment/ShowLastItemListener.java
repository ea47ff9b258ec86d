package com.jalvavan.android.y.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The end of another user's shows: the next page, while there is one. */
class ShowLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final OtherUserShowFragment fragment;

	ShowLastItemListener(OtherUserShowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.page < fragment.totalPage) {
			fragment.loadPage(fragment.page + 1);
		}
	}
}
