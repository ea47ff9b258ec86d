/*
 * Handles the reply to a request for a password-reset code. An HTTP failure shows a failure toast,
 * result "1" starts the activity's countdown timer, and any other result shows the server's error
 * text.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码结果回调
 */
class ResetPasswordSendCodeCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final ResetPasswordActivity activity;

	ResetPasswordSendCodeCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		ToastUtils.show(activity.getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		JSONObject reqJson;
		try {
			reqJson = new JSONObject(response);
			String result = reqJson.getString("result");
			if (result.equals("1")) {
				activity.countDownTimer.start();
			} else {
				ToastUtils.show(activity.getApplicationContext(), reqJson.getString("error"), Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			// A body that is not valid JSON or lacks a key is only logged: no toast appears and
			// the countdown does not start.
			e.printStackTrace();
		}
	}
}
