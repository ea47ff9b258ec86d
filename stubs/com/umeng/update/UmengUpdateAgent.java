// Stand-in for the Umeng update SDK (not served by any registry): there is no update server, so checks are
// only counted, for tests to read.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static boolean defaultsSet;
	public static int updateCount;
	public static int forceUpdateCount;

	public static void setDefault() {
		defaultsSet = true;
	}

	public static void update(Context context) {
		updateCount++;
	}

	public static void forceUpdate(Context context) {
		forceUpdateCount++;
	}
}
