/*
 * Handles the add-address reply: result 1 shows a success toast and closes the activity, any other
 * result shows the server's error text, and a network failure shows a failure toast.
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
 * 添加地址回调
 */
class AddAddressCallback extends RequestCallBack<String> {
	final AddAddressActivity activity;

	AddAddressCallback(AddAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(activity.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject json = JSON.parseObject(responseInfo.result);
		// A missing result field reads as 0 and is treated as failure.
		if (json.getIntValue("result") == 1) {
			ToastUtils.show(activity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
			activity.finish();
		} else {
			ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
		}
	}
}
