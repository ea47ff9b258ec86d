package com.jalvavan.android.app.activity;

import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设密码回调
 */
class ResetPasswordCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final ResetPasswordActivity activity;

	ResetPasswordCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> e_str) {
		String result = e_str.result;
		activity.hideLoading();
		JSONObject reqJson;
		try {
			reqJson = new JSONObject(result);
			String str = reqJson.getString("result");
			if (str.equals("1")) {
				ToastUtils.show(activity.getApplicationContext(), "重置密码成功", 0); //重设密码成功提示
				activity.finish();
			} else if (str.equals("0")) {
				ToastUtils.show(activity.getApplicationContext(), reqJson.getString("error"), 0);
			} else {
				ToastUtils.show(activity.getApplicationContext(), "重置密码失败", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		activity.hideLoading();
		ToastUtils.show(activity.getApplicationContext(), "重置密码失败", 0);
	}
}
