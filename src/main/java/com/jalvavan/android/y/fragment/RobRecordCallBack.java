/*
 * Applies one page of another user's purchase records to that fragment. Both outcomes hide the
 * progress and end the pull, and data changes only on result 1.
 */
package com.jalvavan.android.y.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.entity.Prize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** One page of another user's purchase records (/yi/center/historylist). */
class RobRecordCallBack extends RequestCallBack<String> {
	private final OtherUserRobRecordFragment fragment;
	private final int page;

	RobRecordCallBack(OtherUserRobRecordFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.listView.onRefreshComplete();
		JSONObject answer = JSON.parseObject(responseInfo.result);
		if (answer.getIntValue("result") != 1) {
			return;
		}
		// Page 1 empties prizes before appending, so a pull-down replaces the list.
		if (page == 1) {
			fragment.prizes.clear();
		}
		// page and pageCount are what the refresh listener compares before asking for page + 1,
		// e.g. page 3 of 3 stops.
		fragment.page = page;
		fragment.pageCount = answer.getIntValue("pageCount");
		fragment.appendPrizes(JSON.parseArray(answer.getString("list"), Prize.class));
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.listView.onRefreshComplete();
	}
}
