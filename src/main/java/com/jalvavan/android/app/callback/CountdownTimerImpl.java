/*
 * Load timeout for the controller's web view. Ticks do nothing; on finish it marks the load
 * failed, stops loading and shows the error page.
 */
package com.jalvavan.android.app.callback;

import com.jalvavan.android.util.IntervalTimer;

/**
 * 网页加载超时计时
 */
class CountdownTimerImpl extends IntervalTimer {
	final WebViewController owner;

	CountdownTimerImpl(WebViewController owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		WebViewController.logger.info("load timeout");
		owner.loadFailed = true;
		owner.webView.stopLoading();
		owner.showErrorPage();
	}
}
