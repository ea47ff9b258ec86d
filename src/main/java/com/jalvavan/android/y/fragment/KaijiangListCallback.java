/*
 * Handles the home tab's newly announced prizes and owns finishLoading, the join point shared with
 * the banner and winners requests. Each of them sets its own loaded flag and calls it, and only
 * the last to arrive hides the progress layout and ends the pull. On success the grid is rebuilt
 * and the single countdown restarts on the first prize with time left.
 */
package com.jalvavan.android.y.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.adapter.GoodsListAdapter;
import com.jalvavan.android.y.entity.Prize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * The newly announced prizes: their grid, and a countdown for the first one still to be drawn.
 */
class KaijiangListCallback extends RequestCallBack<String> {
	final ScrollViewContainFragment fragment;

	KaijiangListCallback(ScrollViewContainFragment fragment) {
		this.fragment = fragment;
	}

	/** Once banner, winners and announced prizes have all answered, the progress and the pull end. */
	static void finishLoading(ScrollViewContainFragment fragment) {
		if (fragment.loadedTop && fragment.loadedWinners && fragment.loadedPrizes) {
			fragment.progressLayout.setVisibility(View.GONE);
			fragment.scrollView.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The flag is set on failure too, so a failed request does not hold the progress back.
		fragment.loadedPrizes = true;
		finishLoading(fragment);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.loadedPrizes = true;
		try {
			JSONObject answer = JSON.parseObject(responseInfo.result);
			if (answer.getIntValue("result") == 1 && fragment.getActivity() != null) {
				List<Prize> prizes = JSON.parseArray(answer.getString("list"), Prize.class);
				fragment.kaijiangGrid.setAdapter(new GoodsListAdapter(fragment, prizes, true));
				if (fragment.countDown != null) {
					fragment.countDown.cancel();
					fragment.countDown = null;
				}
				// The loop stops at the first prize with time left; times 0, 0, 5000 give one
				// timer for index 2.
				for (int i = 0; i < prizes.size() && fragment.countDown == null; i++) {
					if (prizes.get(i).getTimeLeft() > 0) {
						fragment.countDown = fragment.new ItemCountDownTimer(prizes.get(i).getTimeLeft(), 10, i);
						fragment.countDown.start();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finishLoading(fragment);
	}
}
