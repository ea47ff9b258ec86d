/*
 * Link handler for pages shown inside the main screen's tabs. It keeps every other action but
 * switches tabs only through the local broadcast, without starting MainActivity.
 */
package com.jalvavan.android.app.callback;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalvavan.android.app.web.WebFragment;

/**
 * 主页面tab里的网页: 切换tab只发广播
 */
public class CartTabHandler extends AddToCartHandler {

	public CartTabHandler(WebFragment fragment) {
		super(fragment);
	}

	@Override
	protected void switchTab(Activity activity, int type) {
		Intent tab = new Intent("action_tabchange_event");
		tab.putExtra("tab_type", type);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(tab);
	}
}
