/*
 * Clears the owner's loadFailed flag first and then calls the WebViewController's reload.
 */
package com.jalvavan.android.app.callback;

/**
 * 错误页面点击重新加载
 */
class ReloadRunnable implements Runnable {
	final WebViewController owner;

	ReloadRunnable(WebViewController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadFailed = false;
		owner.reload();
	}
}
