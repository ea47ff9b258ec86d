/*
 * Applies a version-check response to SettingActivity. A JSON "result" of "1" means a newer
 * version exists, and any other value means there is none. Both branches save the answer as the
 * "update" boolean in the private "update" preferences and toggle two of the activity's views, so
 * the stored flag and the screen agree. A network failure or a body that can't be parsed leaves
 * both unchanged.
 */
package com.jalvavan.android.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检测回调
 */
class UpdateCheckCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final SettingActivity activity;

	UpdateCheckCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		SharedPreferences settings = activity.getSharedPreferences("update", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String result = jsonObject.getString("result");
			if (result.equals("1")) {  //解析判断是否是最新版本
				editor.putBoolean("update", true);
				editor.commit();
				// newVersionIcon and lastVersionText are always set to opposite states, so exactly
				// one of them is visible.
				activity.newVersionIcon.setVisibility(View.VISIBLE); //有新版本，设置版本更新图片
				activity.lastVersionText.setVisibility(View.GONE);
			} else { //没有新版本
				editor.putBoolean("update", false);
				editor.commit();
				activity.newVersionIcon.setVisibility(View.GONE);
				activity.lastVersionText.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
