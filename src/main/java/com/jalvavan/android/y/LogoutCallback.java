/*
 * Completes a logout request, and both outcomes dismiss the loading dialog first. Only result "1"
 * clears the local account through UserLogout, broadcasts action_login_event and closes the user
 * data screen. Other results and network failures only show a toast.
 */
package com.jalvavan.android.y;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.util.LoadingDialog;
import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销回调
 */
class LogoutCallback extends RequestCallBack<String> {
	final UserDataActivity activity;

	LogoutCallback(UserDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LoadingDialog.dismiss();
		ToastUtils.show(activity.getApplicationContext(), "注销失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Dismissed before parsing, so a malformed reply that ends in the catch still leaves no
		// dialog behind.
		LoadingDialog.dismiss();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			// org.json's getString also turns a numeric 1 into "1", so either form of the result
			// passes.
			if (json.getString("result").equals("1")) {
				UserLogout.logout(activity);
				ToastUtils.show(activity.getApplicationContext(), "注销成功", Toast.LENGTH_SHORT);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_login_event"));
				activity.finish();
			} else {
				ToastUtils.show(activity.getApplicationContext(), "注销失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
