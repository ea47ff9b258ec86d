/*
 * Completes a nickname change for any Activity, using the nickname captured at construction. Only
 * a JSON "result" of "1" counts as success: it toasts, writes the nickname to local user storage,
 * sends the local "action_login_event" broadcast and finishes the activity. A different result, a
 * body that can't be parsed and a network failure all show the same failure toast and change
 * nothing locally.
 */
package com.jalvavan.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设昵称回调
 */
public class ResetNickNameCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final String nickname;
	final Activity activity;

	public ResetNickNameCallback(Activity activity, String nickname) {
		this.activity = activity;
		this.nickname = nickname;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		ToastUtils.show(activity.getApplicationContext(), "修改失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		try {
			JSONObject json = new JSONObject(response);
			String result = json.getString("result");
			if (result.equals("1")) {
				ToastUtils.show(activity.getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);
				// Written only after the server confirms, so a failed request leaves the stored
				// nickname unchanged; UserDataActivity.onResume reads it back from UserStore.
				UserStore.setNickname(ClientApplication.getContext(), nickname); //更新本地用户
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_login_event"));
				activity.finish();
			} else {
				ToastUtils.show(activity.getApplicationContext(), "修改失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.show(activity.getApplicationContext(), "修改失败", Toast.LENGTH_SHORT);
		}
	}
}
