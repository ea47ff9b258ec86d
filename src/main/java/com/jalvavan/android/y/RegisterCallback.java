/*
 * Reports the outcome of a register or password-reset request, and the activity's resetPassword
 * flag picks the wording of each toast. Result "1" shows success and closes the screen, and "0"
 * shows the server's error text. Any other result, or a network failure, shows a generic failure.
 * Both paths dismiss the loading dialog first.
 */
package com.jalvavan.android.y;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavan.android.util.LoadingDialog;
import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册或重设密码的回调
 */
class RegisterCallback extends RequestCallBack<String> {
	final RegisterActivity activity;

	RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LoadingDialog.dismiss();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			String result = json.getString("result");
			if (result.equals("1")) {
				ToastUtils.show(activity.getApplicationContext(), activity.resetPassword ? "重置密码成功" : "注册成功", Toast.LENGTH_SHORT);
				activity.finish();
			} else if (result.equals("0")) {
				// If result is "0" but error is absent, getString throws and the catch swallows it
				// without any toast.
				ToastUtils.show(activity.getApplicationContext(), json.getString("error"), Toast.LENGTH_SHORT);
			} else {
				ToastUtils.show(activity.getApplicationContext(), activity.resetPassword ? "重置密码失败" : "注册失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LoadingDialog.dismiss();
		ToastUtils.show(activity.getApplicationContext(), activity.resetPassword ? "重置密码失败" : "注册失败", Toast.LENGTH_SHORT);
	}
}
