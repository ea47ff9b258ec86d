/*
 * Loads one page of the chosen category's prizes into AllGoodsFragment. The fragment's page and
 * totalCount are written only from a good answer. Page 1 clears fragment.prizes before addPrizes
 * appends the new items.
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

/**
 * 全部商品: a page of the chosen category's prizes; page 1 replaces the grid, a later page is appended.
 */
class CategoryPrizeListCallBack extends RequestCallBack<String> {
	private final AllGoodsFragment fragment;
	private final int page;

	CategoryPrizeListCallBack(AllGoodsFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.pullToRefresh.onRefreshComplete();
		ToastUtils.show(fragment.getActivity().getApplicationContext(), "加载失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The spinner and pull-to-refresh are ended before parsing, so an error answer ends them
		// as well.
		fragment.progressView.setVisibility(View.GONE);
		fragment.pullToRefresh.onRefreshComplete();
		JSONObject json = JSON.parseObject(responseInfo.result);
		if (json.getIntValue("result") != 1) {
			ToastUtils.show(fragment.getActivity().getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			return;
		}
		// Set only after a good answer, so a failed next page leaves page and totalCount at their
		// last loaded values.
		fragment.page = page;
		fragment.totalCount = json.getIntValue("total");
		// Example: page 1 clears and then adds its list; page 2 adds to the page-1 items already
		// there.
		if (page == 1) {
			fragment.prizes.clear();
		}
		fragment.addPrizes(JSON.parseArray(json.getString("list"), Prize.class));
	}
}
