/*
 * Shows the outcome of a share from the social share SDK as a toast on GeneralizeCenterActivity:
 * code 200 shows success, 40000 shows cancelled, and any other code shows failure. onStart does
 * nothing.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 友盟分享结果监听
 */
class ShareResultListener implements SocializeListeners.SnsPostListener {
	final GeneralizeCenterActivity activity;

	ShareResultListener(GeneralizeCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// Only these two exact codes are matched; for example 201 falls through to the failure
		// toast.
		if (eCode == 200) {
			Toast.makeText(activity.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
		} else if (eCode == 40000) {
			Toast.makeText(activity.getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), "分享失败 ", Toast.LENGTH_SHORT).show();
		}
	}
}
