/*
 * Applies one page of the wins list to the activity. Both outcomes hide the spinner and end the
 * pull-to-refresh. On result 1, page 1 first empties the list, the page counters are updated, and
 * the parsed rows go to onPrizesLoaded.
 */
package com.jalvavan.android.y;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.entity.Prize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** One page of the user's wins (/yi/center/historylist with winOnly). */
class PrizeListCallback extends RequestCallBack<String> {
	private final ZhongJiangRecordActivity activity;
	private final int page;

	PrizeListCallback(ZhongJiangRecordActivity activity, int page) {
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
			activity.prizes.clear();
		}
		// PrizeLoadMoreListener reads currentPage and totalPages: at page 2 of pageCount 5, the
		// next end-of-list reach asks for page 3.
		activity.currentPage = page;
		activity.totalPages = answer.getIntValue("pageCount");
		activity.onPrizesLoaded(JSON.parseArray(answer.getString("list"), Prize.class));
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressView.setVisibility(View.GONE);
		activity.listView.onRefreshComplete();
	}
}
