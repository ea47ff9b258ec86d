/*
 * Handles the home banner's request. It rebuilds the fragment's bannerList, gives it a new
 * adapter, and then calls updateBanner and initBannerListener. Like the announced-prizes request,
 * it sets its loaded flag in both outcomes and calls the shared finishLoading.
 */
package com.jalvavan.android.y.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.y.adapter.HomeViewPagerAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/**
 * The banner: one page for each picture, keyed "pic", with the prize it opens, keyed "piId".
 */
class TopPrizeCallback extends RequestCallBack<String> {
	final ScrollViewContainFragment fragment;

	TopPrizeCallback(ScrollViewContainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.loadedTop = true;
		KaijiangListCallback.finishLoading(fragment);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.loadedTop = true;
		try {
			JSONObject answer = JSON.parseObject(responseInfo.result);
			if (answer.getIntValue("result") == 1 && fragment.getActivity() != null) {
				// The list is cleared in place, so a refresh replaces the banner pages rather than
				// adding to them. The handler's page wrap also divides by this list's size.
				fragment.bannerList.clear();
				for (Object o : answer.getJSONArray("list")) {
					HashMap<String, String> banner = new HashMap<String, String>();
					banner.put("pic", ((JSONObject) o).getString("pic"));
					banner.put("piId", ((JSONObject) o).getString("piId"));
					fragment.bannerList.add(banner);
				}
				fragment.bannerAdapter = new HomeViewPagerAdapter(fragment.getActivity(), fragment.bannerList);
				fragment.updateBanner();
				fragment.initBannerListener();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This call comes after the try, so even malformed JSON ends the wait.
		KaijiangListCallback.finishLoading(fragment);
	}
}
