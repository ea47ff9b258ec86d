/*
 * Handles the category list answer and then category taps, sharing state with AllGoodsFragment
 * through its fields. A good answer rebuilds the sort adapter and loads page 1 of the category at
 * catIndex. Each tap moves the selection and reloads page 1. The spinner is hidden here only on
 * failure or when there is nothing to load; otherwise the prize callback hides it.
 */
package com.jalvavan.android.y.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.adapter.GoodsSortAdapter;
import com.jalvavan.android.y.entity.GoodsSort;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 分类列表回调: lists the categories and loads the chosen one's prizes; a tapped category becomes the
 * chosen one.
 */
class CategoryListCallBack extends RequestCallBack<String> implements AdapterView.OnItemClickListener {
	private final AllGoodsFragment fragment;

	CategoryListCallBack(AllGoodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.progressView.setVisibility(View.GONE);
		ToastUtils.show(fragment.getActivity().getApplicationContext(), "加载失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject json = JSON.parseObject(responseInfo.result);
		// Any result other than 1 counts as an error: the server's error text is shown and nothing
		// is listed.
		if (json.getIntValue("result") != 1) {
			fragment.progressView.setVisibility(View.GONE);
			ToastUtils.show(fragment.getActivity().getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			return;
		}
		fragment.sorts = new ArrayList<GoodsSort>(JSON.parseArray(json.getString("list"), GoodsSort.class));
		fragment.sortAdapter = new GoodsSortAdapter(fragment.getActivity(), fragment.sorts);
		// Carries the earlier highlight over to the new adapter, so a reload keeps the row the
		// user chose.
		fragment.sortAdapter.setSelectedIndex(fragment.selectedIndex);
		fragment.listView.setAdapter(fragment.sortAdapter);
		fragment.listView.setOnItemClickListener(this);
		// If catIndex lies past the end of the list, for example 5 with three categories, no
		// prizes are loaded and the spinner is hidden here.
		if (fragment.catIndex < fragment.sorts.size()) {
			fragment.loadPrizes(fragment.sorts.get(fragment.catIndex).getId(), 1);
		} else {
			fragment.progressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both indexes follow the tap, so a later answer from this callback picks the same
		// category again.
		fragment.selectedIndex = position;
		fragment.catIndex = position;
		fragment.sortAdapter.setSelectedIndex(position);
		fragment.loadPrizes(fragment.sorts.get(position).getId(), 1);
	}
}
