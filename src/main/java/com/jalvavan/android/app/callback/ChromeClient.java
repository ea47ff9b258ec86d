/*
 * Forwards the web view's load progress and page titles to the controller's callback when one is
 * set, after the base WebChromeClient behaviour runs. The callback is read on each event, so it
 * can be set or cleared at any time.
 */
package com.jalvavan.android.app.callback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient {
	final WebViewController owner;

	ChromeClient(WebViewController owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (owner.callback != null) {
			owner.callback.onProgressChanged(newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (owner.callback != null) {
			owner.callback.onTitleReceived(title);
		}
	}
}
