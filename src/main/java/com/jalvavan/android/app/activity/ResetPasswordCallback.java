/*
 * Handles the password-reset HTTP response for ResetPasswordActivity. The loading dialog is hidden
 * first, then the JSON "result" decides: "1" toasts success and finishes, "0" toasts the server's
 * "error" text, and anything else shows a generic failure toast. A network failure hides the
 * dialog and shows that same generic failure.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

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
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		activity.hideLoading();
		JSONObject json;
		try {
			json = new JSONObject(response);
			String resultCode = json.getString("result");
			if (resultCode.equals("1")) {
				ToastUtils.show(activity.getApplicationContext(), "重置密码成功", Toast.LENGTH_SHORT); //重设密码成功提示
				activity.finish();
			} else if (resultCode.equals("0")) {
				ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			} else {
				ToastUtils.show(activity.getApplicationContext(), "重置密码失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		activity.hideLoading();
		ToastUtils.show(activity.getApplicationContext(), "重置密码失败", Toast.LENGTH_SHORT);
	}
}
