/*
 * Handles one page of the shaidan list, and every outcome ends the spinner and the
 * pull-to-refresh. A network failure shows a toast, and a non-1 result shows the server's error.
 * Success stores page and totalPages, clears the list for page 1 and hands the parsed rows to
 * onDataLoaded.
 */
package com.jalvavan.android.y;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.entity.ShaiDan;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 晒单分页回调: page 1 replaces the list, a later page is appended to it.
 */
class ShaiDanPageCallback extends RequestCallBack<String> {
	private final ShaiDanActivity activity;
	private final int page;

	ShaiDanPageCallback(ShaiDanActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressView.setVisibility(View.GONE);
		activity.listView.onRefreshComplete();
		ToastUtils.show(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.progressView.setVisibility(View.GONE);
		activity.listView.onRefreshComplete();
		JSONObject json = JSON.parseObject(responseInfo.result);
		if (json.getIntValue("result") != 1) {
			ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			return;
		}
		// Set only on success, so after a failed page 3 the page stays 2 and LastItemListener asks
		// for page 3 again.
		activity.page = page;
		activity.totalPages = json.getIntValue("pageCount");
		if (page == 1) {
			activity.shaiDanList.clear();
		}
		activity.onDataLoaded(JSON.parseArray(json.getString("list"), ShaiDan.class));
	}
}
