/*
 * Handles the delete reply for one address: on result 1 it removes the entry at the stored
 * position and refreshes the adapter, and otherwise it shows the server's error.
 */
package com.jalvavan.android.y;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavan.android.util.ToastUtils;

/**
 * 删除地址回调
 */
class DeleteAddressCallback extends RequestCallBack<String> {
	final UserAddressActivity activity;
	final int position;

	DeleteAddressCallback(UserAddressActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(activity.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject json = JSON.parseObject(responseInfo.result);
		if (json.getIntValue("result") == 1) {
			// Removes by the index captured when the request was sent, so the list must still be
			// in the same order when the reply arrives.
			activity.addresses.remove(position);
			activity.adapter.notifyDataSetChanged();
			ToastUtils.show(activity.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT);
		} else {
			ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
		}
	}
}
