/*
 * Returning true consumes every long press, so the WebView's own long-press handling never runs.
 */
package com.jalvavan.android.app.callback;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {
	final WebViewController owner;

	WebLongClickListener(WebViewController owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}

}
