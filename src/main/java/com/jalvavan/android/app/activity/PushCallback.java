/*
 * Callback for a push registration call made from SettingActivity: on success it stores "openPush"
 * as true through the editor passed in and commits it; on failure the stored flag is left as it
 * was.
 */
package com.jalvavan.android.app.activity;

import android.content.SharedPreferences;

import com.tencent.android.tpush.XGIOperateCallback;

/**
 * 推送回调
 */
class PushCallback implements XGIOperateCallback {
	final SharedPreferences.Editor editor;
	final SettingActivity activity;

	PushCallback(SettingActivity activity, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.editor = editor;
	}

	@Override
	public void onSuccess(Object data, int flag) {
		editor.putBoolean("openPush", true); //记录打开推送状态
		editor.commit();
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
	}
}
