/*
 * Handles the show-detail answer for ShaidanDetailScrollViewFragment. It hides the activity's
 * progress view, passes the parsed ShaiDanDetail to showDetail, and puts each picture URL both
 * into the fragment's picList and into a SimpleAdapter on the fragment's listView. Any error
 * result or failed request shows a toast instead.
 */
package com.jalvavan.android.y.fragment;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.app.R;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.entity.ShaiDanDetail;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 晒单详情回调: fills the fragment's views and lists the show's pictures under its text.
 */
class DetailRequestCallback extends RequestCallBack<String> {
	private final ShaidanDetailScrollViewFragment fragment;

	DetailRequestCallback(ShaidanDetailScrollViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The progress view is looked up on the activity, not in the fragment's own view.
		fragment.getActivity().findViewById(R.id.home_layout_progress).setVisibility(View.GONE);
		ToastUtils.show(fragment.getActivity().getApplicationContext(), "加载失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.getActivity().findViewById(R.id.home_layout_progress).setVisibility(View.GONE);
		JSONObject json = JSON.parseObject(responseInfo.result);
		if (json.getIntValue("result") != 1) {
			ToastUtils.show(fragment.getActivity().getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			return;
		}
		// The detail is shown before the pictures are listed.
		fragment.showDetail(json.getObject("detail", ShaiDanDetail.class));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Each URL is appended to fragment.picList, which is not cleared here, and becomes a
		// one-entry row map under the key "pic".
		for (String pic : json.getJSONArray("picList").toJavaList(String.class)) {
			fragment.picList.add(pic);
			rows.add(Collections.singletonMap("pic", pic));
		}
		// For an ImageView, SimpleAdapter uses the string as a resource id if it parses as an int,
		// and otherwise as a URI.
		fragment.listView.setAdapter(new SimpleAdapter(fragment.getActivity(), rows, R.layout.item_shaidan_detail_pic,
				new String[] { "pic" }, new int[] { R.id.iv_shaidan_detail_pic }));
	}
}
