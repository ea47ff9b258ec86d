/*
 * When the list's last item shows, asks for the next page only while currentPage is below
 * totalPages; on the last page nothing happens.
 */
package com.jalvavan.android.y;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 滑到底部：加载下一页
 */
class AddressLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final UserAddressActivity activity;

	AddressLoadMoreListener(UserAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.currentPage < activity.totalPages) {
			activity.loadPage(activity.currentPage + 1);
		}
	}
}
