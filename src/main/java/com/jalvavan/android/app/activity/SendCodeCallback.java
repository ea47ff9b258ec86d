package com.jalvavan.android.app.activity;

import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码结果回调
 */
class SendCodeCallback extends com.b.a.e.a.d<String> {

	final ResetPasswordActivity activity;

	SendCodeCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.b.a.d.c_2 error, String msg) {
		ToastUtils.show(activity.getApplicationContext(), "获取验证码失败", 0);
	}

	@Override
	public void a(com.b.a.e.e<String> responseInfo) {
		String str = responseInfo.a;
		JSONObject reqJson;
		try {
			reqJson = new JSONObject(str);
			String result = reqJson.getString("result");
			if (result.equals("1")) {
				activity.countDownTimer.start();
			} else {
				ToastUtils.show(activity.getApplicationContext(), reqJson.getString("error"), 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
