/*
 * Handles one page request for the newly announced grid, made with the page number the fragment
 * asked for. Both outcomes hide the progress and end the pull first. A result other than 1 shows
 * the server's error text. Success records page and pageCount, which the pull-up listener
 * compares, and appends the list.
 */
package com.jalvavan.android.y.fragment;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.entity.Prize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 最新揭晓: a page of newly announced prizes (page 1 replaces the grid); each one still to be drawn
 * gets its countdown.
 */
class NewPrizeCallBack extends RequestCallBack<String> {
	private final NewFragment fragment;
	private final int page;

	NewPrizeCallBack(NewFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.refreshGrid.onRefreshComplete();
		ToastUtils.show(fragment.getActivity().getApplicationContext(), "加载失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.refreshGrid.onRefreshComplete();
		JSONObject json = JSON.parseObject(responseInfo.result);
		if (json.getIntValue("result") != 1) {
			ToastUtils.show(fragment.getActivity().getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			return;
		}
		// page is stored only on success, so a failed page-3 request leaves page at 2 and the next
		// pull-up asks for 3 again.
		fragment.page = page;
		fragment.pageCount = json.getIntValue("pageCount");
		if (page == 1) {
			fragment.prizes.clear();
		}
		// first is the size before appending, so the item at i = 3 of a page that follows 20
		// earlier items gets index 23.
		int first = fragment.prizes.size();
		List<Prize> list = JSON.parseArray(json.getString("list"), Prize.class);
		fragment.appendPrizes(list);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTimeLeft() > 0) {
				fragment.countDownTimer = fragment.new ItemCountDownTimer(list.get(i).getTimeLeft(), 10, first + i);
				fragment.countDownTimer.start();
			}
		}
	}
}
