// Stand-in for the Umeng socialize SDK (not served by any registry): its log switch.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = true;

	public static void d(String tag, String msg) {
		if (LOG) {
			android.util.Log.d(tag, msg);
		}
	}
}
