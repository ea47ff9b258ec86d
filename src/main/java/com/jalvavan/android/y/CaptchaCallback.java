/*
 * Handles the reply to a verification-code request: result "1" starts the activity's countdown
 * timer, any other result shows the server's error text, and a network failure shows a failure
 * toast.
 */
package com.jalvavan.android.y;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码回调
 */
class CaptchaCallback extends RequestCallBack<String> {
	final RegisterActivity activity;

	CaptchaCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(activity.getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Malformed JSON or a missing field is only printed, so the timer does not start and no
		// toast appears.
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.getString("result").equals("1")) {
				activity.countDownTimer.start();
			} else {
				ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
