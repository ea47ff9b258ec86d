/*
 * Adapter that turns start and finish events from the share flow into showing and hiding the
 * activity's loading dialog. Score results are only logged.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ShareLauncher;
import com.jalvavan.android.app.callback.ShareScoreManager;

/**
 * 推广中心分享流程回调: 获取分享内容时显示加载框
 */
class GeneralizeCenterShareCallback implements ShareLauncher.ShareCallback,
		ShareScoreManager.ScoreCallback {

	private final GeneralizeCenterActivity activity;

	GeneralizeCenterShareCallback(GeneralizeCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showLoading("正在获取分享内容…");
	}

	@Override
	public void onFinish() {
		activity.hideLoading();
	}

	@Override
	public void onScoreResult(int result) {
		// The score result is logged with the activity's logger and does not change the screen.
		GeneralizeCenterActivity.logger.debug("onScoreResult : " + result);
	}
}
