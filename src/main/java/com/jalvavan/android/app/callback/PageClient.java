/*
 * Web view client that routes navigation through the controller's URL handler, times page loads
 * and shows the error page on failure. For non-file pages, onPageStarted clears loadFailed and
 * starts the shared timeout timer. A finished page or an error cancels the timer; if the timer
 * fires first, CountdownTimerImpl marks the load failed.
 */
package com.jalvavan.android.app.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageClient extends WebViewClient {
	final WebViewController owner;

	PageClient(WebViewController owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebViewController.logger.info("shouldOverrideUrlLoading : " + url);
		if (owner.urlHandler != null && owner.urlHandler.handleUrl(url)) {
			return true;
		}
		// URLs the handler declines are loaded through the controller instead of the web view, so
		// this method returns true in both cases.
		owner.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// 本地错误页面不计时
		if (url != null && !url.startsWith("file:")) {
			owner.loadFailed = false;
			owner.timeoutTimer.start();
		}
		if (owner.callback != null) {
			owner.callback.onPageStarted(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		owner.timeoutTimer.cancel();
		if (owner.callback != null) {
			owner.callback.onPageFinished(url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		WebViewController.logger.info("onReceivedError : " + errorCode + ", " + description);
		owner.timeoutTimer.cancel();
		owner.loadFailed = true;
		owner.showErrorPage();
		if (owner.callback != null) {
			owner.callback.onReceivedError(description);
		}
	}
}
