/*
 * Ends an upload, and both outcomes dismiss the loading dialog. A network failure shows a toast,
 * result 1 shows success and finishes the screen, and any other result shows the server's error
 * text. WinnerShowCallback reuses this handling unchanged.
 */
package com.jalvavan.android.y;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.util.LoadingDialog;
import com.jalvavan.android.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 上传晒单回调: on result 1 the screen closes, otherwise the server's error is shown.
 */
class UploadCallback extends RequestCallBack<String> {
	private final UploadShaiDanActivity activity;

	UploadCallback(UploadShaiDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LoadingDialog.dismiss();
		ToastUtils.show(activity.getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LoadingDialog.dismiss();
		JSONObject json = JSON.parseObject(responseInfo.result);
		// fastjson's getIntValue gives 0 for a missing result, so an answer without one falls to
		// the error branch.
		if (json.getIntValue("result") == 1) {
			ToastUtils.show(activity.getApplicationContext(), "晒单成功", Toast.LENGTH_SHORT);
			activity.finish();
		} else {
			ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
		}
	}
}
