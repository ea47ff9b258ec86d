// Stand-in for the Umeng analytics SDK (not served by any registry): keeps the page being shown instead of
// reporting sessions to a statistics server.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/** Class name of the context last resumed and not yet paused, or null. */
	public static String currentPage;

	public static void onResume(Context context) {
		currentPage = context.getClass().getName();
	}

	public static void onPause(Context context) {
		if (context.getClass().getName().equals(currentPage)) {
			currentPage = null;
		}
	}
}
