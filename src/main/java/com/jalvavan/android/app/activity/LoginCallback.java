/*
 * Turns login progress and results into UI on RegisterActivity: status 1 and 2 show and hide one
 * loading dialog, and the final result hides it again before acting on the code. A result equal to
 * CODE_OK finishes with success; every other code shows a toast.
 */
package com.jalvavan.android.app.activity;

import android.app.Activity;
import android.widget.Toast;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.ToastUtils;

/**
 * 登录回调
 */
class LoginCallback implements ResultListener {
	final RegisterActivity activity;

	LoginCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int result, Object data) {
		activity.hideLoading();
		if (result == CODE_OK) {
			activity.sendLoginSuccessEvent();
			// RESULT_OK is set before finish so that the activity that started this one gets it in
			// onActivityResult.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (result == 0) {
			ToastUtils.show(activity.getApplicationContext(), "账号或密码错误", Toast.LENGTH_SHORT);
		} else if (result == 256) {
			ToastUtils.show(activity.getApplicationContext(), "登录失败, 请检查网络", Toast.LENGTH_SHORT);
		} else if (result == 259) {
			ToastUtils.show(activity.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT);
		} else {
			ToastUtils.show(activity.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onStatus(int status) {
		switch (status) {
		case 1:
			activity.showLoading("正在登录…", false);
			break;
		case 2:
			activity.hideLoading();
			break;
		}
	}
}
