/*
 * Applies one page of purchase records to the record fragment, for the page number it asked for.
 * Both outcomes hide the progress and end the pull; only a result of 1 changes data.
 */
package com.jalvavan.android.y.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.entity.Prize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** One page of the user's purchase records (/yi/center/historylist) for a tab of the record screen. */
class RecordListCallBack extends RequestCallBack<String> {
	private final DuoBaoRecordAllFragment fragment;
	private final int page;

	RecordListCallBack(DuoBaoRecordAllFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.pullToRefresh.onRefreshComplete();
		JSONObject answer = JSON.parseObject(responseInfo.result);
		if (answer.getIntValue("result") != 1) {
			return;
		}
		// Page 1 clears the old records first, so a pull-to-refresh replaces the list while later
		// pages append.
		if (page == 1) {
			fragment.records.clear();
		}
		// currentPage and totalPages feed the last-item listener's next-page check.
		fragment.currentPage = page;
		fragment.totalPages = answer.getIntValue("pageCount");
		fragment.addRecords(JSON.parseArray(answer.getString("list"), Prize.class));
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.pullToRefresh.onRefreshComplete();
	}
}
