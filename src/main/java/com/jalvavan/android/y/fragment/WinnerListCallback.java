/*
 * Builds the marquee line of the latest winners and hands control to
 * KaijiangListCallback.finishLoading on both success and failure. Both paths set loadedWinners
 * before that call, so the flag is already true when finishLoading runs.
 */
package com.jalvavan.android.y.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The latest winners, one line for the marquee.
 */
class WinnerListCallback extends RequestCallBack<String> {
	final ScrollViewContainFragment fragment;

	WinnerListCallback(ScrollViewContainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.loadedWinners = true;
		KaijiangListCallback.finishLoading(fragment);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.loadedWinners = true;
		// Any failure while reading the answer, such as a missing list, is printed and swallowed;
		// the old text stays and finishLoading still runs.
		try {
			JSONObject answer = JSON.parseObject(responseInfo.result);
			if (answer.getIntValue("result") == 1) {
				StringBuilder line = new StringBuilder();
				for (Object o : answer.getJSONArray("list")) {
					JSONObject winner = (JSONObject) o;
					line.append("恭喜 ").append(winner.getString("nickname")).append(" 获得 ").append(winner.getString("name"))
							.append(" 第").append(winner.getString("issue")).append("期    ");
				}
				// Each winner ends with four spaces as a gap before the next one, and trim drops
				// the gap after the last.
				fragment.infoText.setText(line.toString().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		KaijiangListCallback.finishLoading(fragment);
	}
}
