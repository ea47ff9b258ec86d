package com.jalvavan.android.app.activity;

import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册结果回调
 */
class RegisterCallback extends com.b.a.e.a.d<String> {

	final RegisterActivity activity;

	RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.b.a.e.e<String> e_str) {
		String result = e_str.a;
		activity.dismissLoading();
		JSONObject reqJson;
		try {
			reqJson = new JSONObject(result);
			String str = reqJson.getString("result");
			if (str.equals("1")) {
				ToastUtils.show(activity.getApplicationContext(), "注册成功", 0);
				activity.finish();
			} else if (str.equals("0")) {
				ToastUtils.show(activity.getApplicationContext(), reqJson.getString("error"), 0);
			} else {
				ToastUtils.show(activity.getApplicationContext(), "注册失败", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(com.b.a.d.c_2 error, String msg) {
		activity.dismissLoading();
		ToastUtils.show(activity.getApplicationContext(), "注册失败", 0);
	}
}
