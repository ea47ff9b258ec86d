/*
 * Applies one page of another user's shows to that fragment. Both outcomes hide the progress and
 * end the pull, and only result 1 changes the list.
 */
package com.jalvavan.android.y.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.entity.ShaiDan;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** One page of another user's shows (/yi/center/showhistory by userId). */
class ShowLoadCallback extends RequestCallBack<String> {
	private final OtherUserShowFragment fragment;
	private final int page;

	ShowLoadCallback(OtherUserShowFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.progressLayout.setVisibility(View.GONE);
		fragment.listView.onRefreshComplete();
		JSONObject answer = JSON.parseObject(responseInfo.result);
		if (answer.getIntValue("result") != 1) {
			return;
		}
		// Page 1 clears shaiDanList, so a refresh replaces the list rather than appending to it.
		if (page == 1) {
			fragment.shaiDanList.clear();
		}
		// page and totalPage feed the last-item listener, which loads page + 1 only while page is
		// below totalPage, e.g. 2 of 3.
		fragment.page = page;
		fragment.totalPage = answer.getIntValue("pageCount");
		fragment.appendData(JSON.parseArray(answer.getString("list"), ShaiDan.class));
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.progressLayout.setVisibility(View.GONE);
		fragment.listView.onRefreshComplete();
	}
}
