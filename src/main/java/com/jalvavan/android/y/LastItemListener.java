package com.jalvavan.android.y;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

/**
 * 滑到底部: loads the next page of the list screen that made it, while there is one.
 */
class LastItemListener implements OnLastItemVisibleListener {
	private ShaiDanActivity shaiDanActivity;

	LastItemListener(ShaiDanActivity activity) {
		this.shaiDanActivity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (shaiDanActivity != null && shaiDanActivity.page < shaiDanActivity.totalPages) {
			shaiDanActivity.loadShaiDanPage(shaiDanActivity.page + 1);
		}
	}
}
