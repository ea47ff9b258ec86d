/*
 * Paging trigger shared by two screens. Only the activity passed to the constructor is non-null,
 * and when the list's last row shows, that screen is asked for page + 1, but only while page is
 * below its total.
 */
package com.jalvavan.android.y;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

/**
 * 滑到底部: loads the next page of the list screen that made it, while there is one.
 */
class LastItemListener implements OnLastItemVisibleListener {
	private ShaiDanActivity shaiDanActivity;
	private RechargeRecordActivity rechargeRecordActivity;

	LastItemListener(ShaiDanActivity activity) {
		this.shaiDanActivity = activity;
	}

	LastItemListener(RechargeRecordActivity activity) {
		this.rechargeRecordActivity = activity;
	}

	@Override
	public void onLastItemVisible() {
		// Example: page 3 of 3 loads nothing, while page 2 of 3 loads page 3.
		if (shaiDanActivity != null && shaiDanActivity.page < shaiDanActivity.totalPages) {
			shaiDanActivity.loadShaiDanPage(shaiDanActivity.page + 1);
		}
		if (rechargeRecordActivity != null && rechargeRecordActivity.page < rechargeRecordActivity.pageCount) {
			rechargeRecordActivity.loadRecords(rechargeRecordActivity.page + 1);
		}
	}
}
