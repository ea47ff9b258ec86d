/*
 * Handles the server's answer to saving a new head picture URL. On result "1" it stores headurl in
 * the "user" preferences, shows a success toast and sends action_login_event through the local
 * broadcast manager. Any other result, or a transport failure, shows a failure toast.
 */
package com.jalvavan.android.y;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavan.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存头像地址回调：成功后存到本地用户信息
 */
class HeadUrlSaveCallback extends RequestCallBack<String> {
	final UserDataActivity activity;
	final String headurl;

	HeadUrlSaveCallback(UserDataActivity activity, String headurl) {
		this.activity = activity;
		this.headurl = headurl;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(activity.getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			// org.json's getString turns a numeric 1 into "1" as well, but it throws if result is
			// missing, which lands in the catch with no toast.
			if (json.getString("result").equals("1")) {
				SharedPreferences.Editor editor = activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
				editor.putString("headurl", headurl);
				// commit writes synchronously, so the new URL is stored before the broadcast goes
				// out.
				editor.commit();
				ToastUtils.show(activity.getApplicationContext(), "修改头像成功", Toast.LENGTH_SHORT);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_login_event"));
			} else {
				ToastUtils.show(activity.getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
