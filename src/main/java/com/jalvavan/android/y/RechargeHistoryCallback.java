/*
 * Applies one page of the recharge history. Both outcomes hide the spinner and end the
 * pull-to-refresh. On result 1, the records are cleared for page 1, page and pageCount are stored,
 * and the parsed list is appended through appendRecords.
 */
package com.jalvavan.android.y;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.entity.Recharge;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** One page of the user's top-ups (/yi/center/rechargehistory). */
class RechargeHistoryCallback extends RequestCallBack<String> {
	private final RechargeRecordActivity activity;
	private final int page;

	RechargeHistoryCallback(RechargeRecordActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.progressView.setVisibility(View.GONE);
		activity.listView.onRefreshComplete();
		JSONObject answer = JSON.parseObject(responseInfo.result);
		if (answer.getIntValue("result") != 1) {
			return;
		}
		if (page == 1) {
			activity.records.clear();
		}
		// LastItemListener compares these values: page 4 with pageCount 4 stops loading. A failed
		// or non-1 answer leaves page unchanged, so the same page is asked for again.
		activity.page = page;
		activity.pageCount = answer.getIntValue("pageCount");
		activity.appendRecords(JSON.parseArray(answer.getString("list"), Recharge.class));
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressView.setVisibility(View.GONE);
		activity.listView.onRefreshComplete();
	}
}
