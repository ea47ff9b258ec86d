// Stand-in for the XG push SDK (not served by any registry): registering only records the state (no push
// server); the callback gets the device token on the main looper.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
	private static boolean registered;
	/** Class name of the activity last stopped, as reported through onActivityStoped. */
	public static String lastStoppedActivity;

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		registered = true;
		final String token = XGPushConfig.getToken(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
		registered = false;
	}

	public static void onActivityStoped(Activity activity) {
		lastStoppedActivity = activity.getClass().getName();
	}

	/** For tests: whether push is registered. */
	public static boolean isRegistered() {
		return registered;
	}
}
