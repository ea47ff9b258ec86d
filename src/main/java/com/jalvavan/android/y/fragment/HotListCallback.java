/*
 * Takes the server's answer for the home tab's hot prizes and fills the fragment's hot grid with a
 * new adapter over the parsed list.
 */
package com.jalvavan.android.y.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.adapter.GoodsListAdapter;
import com.jalvavan.android.y.entity.Prize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The hot prizes, each with its add button.
 */
class HotListCallback extends RequestCallBack<String> {
	final ScrollViewContainFragment fragment;

	HotListCallback(ScrollViewContainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			JSONObject answer = JSON.parseObject(responseInfo.result);
			// Only a result of 1 fills the grid, and only while the fragment still has an
			// activity.
			if (answer.getIntValue("result") == 1 && fragment.getActivity() != null) {
				fragment.hotGrid.setAdapter(new GoodsListAdapter(fragment,
						JSON.parseArray(answer.getString("list"), Prize.class), false));
			}
		} catch (Exception e) {
			// Malformed JSON is printed and dropped, so the grid keeps whatever it showed before.
			e.printStackTrace();
		}
	}
}
