/*
 * Records whether the server reports a newer version. Result "1" means yes, and the flag is saved
 * as boolean update in the "update" preferences. The settings screen then shows either the
 * new-version icon or the latest-version text, never both.
 */
package com.jalvavan.android.y;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测回调：记下是否有新版本，并显示在设置页
 */
class VersionCheckCallback extends RequestCallBack<String> {
	final SettingActivity activity;

	VersionCheckCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			// Any result other than "1", "0" included, counts as up to date; a failure or bad JSON
			// leaves the stored flag untouched.
			boolean update = new JSONObject(responseInfo.result).getString("result").equals("1");
			SharedPreferences.Editor editor = activity.getSharedPreferences("update", Context.MODE_PRIVATE).edit();
			editor.putBoolean("update", update);
			editor.commit();
			activity.newVersionIcon.setVisibility(update ? View.VISIBLE : View.GONE);
			activity.lastVersionText.setVisibility(update ? View.GONE : View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
