/*
 * Handles the avatar upload reply. The loading dialog is dismissed in both outcomes. A result of
 * "1" passes the returned head url to saveHeadUrl, and anything else shows a failure toast.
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
 * 上传头像回调：上传成功后把返回的头像地址存到服务器
 */
class AvatarUploadCallback extends RequestCallBack<String> {
	final UserDataActivity activity;

	AvatarUploadCallback(UserDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LoadingDialog.dismiss();
		ToastUtils.show(activity.getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LoadingDialog.dismiss();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			// org.json's getString throws when result or headurl is missing; that, like
			// unparseable text, ends in the catch below with no toast shown.
			if (json.getString("result").equals("1")) {
				activity.saveHeadUrl(json.getString("headurl"));
			} else {
				ToastUtils.show(activity.getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
