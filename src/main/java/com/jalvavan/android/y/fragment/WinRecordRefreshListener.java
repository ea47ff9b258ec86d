/*
 * Pulling the list down reloads page 1, and WinRecordLoadCallback clears the old prizes before
 * adding the new ones.
 */
package com.jalvavan.android.y.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull to refresh another user's wins: page 1 again. */
class WinRecordRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final OtherUserWinRecordFragment fragment;

	WinRecordRefreshListener(OtherUserWinRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadPage(1);
	}
}
