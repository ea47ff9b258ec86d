/*
 * Pull-down handler shared by two screens. The activity the constructor received is reloaded from
 * page 1, and the other field stays null and is skipped.
 */
package com.jalvavan.android.y;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

/**
 * 下拉刷新: reloads the first page of the list screen that made it.
 */
class RefreshListener implements OnRefreshListener<ListView> {
	private ShaiDanActivity shaiDanActivity;
	private RechargeRecordActivity rechargeRecordActivity;

	RefreshListener(ShaiDanActivity activity) {
		this.shaiDanActivity = activity;
	}

	RefreshListener(RechargeRecordActivity activity) {
		this.rechargeRecordActivity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (shaiDanActivity != null) {
			// Page 1 makes the page callback clear the old rows before adding the new ones.
			shaiDanActivity.loadShaiDanPage(1);
		}
		if (rechargeRecordActivity != null) {
			rechargeRecordActivity.loadRecords(1);
		}
	}
}
