/*
 * Wraps android.util.Log so each instance prefixes messages with its own tag under one shared log
 * tag, and all output is dropped unless the static DEBUG flag is on.
 */
package com.jalvavan.android.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "DUOBAO";

	// 是否调试模式
	public static boolean DEBUG = false;

	// 自定义tag
	private String tag;

	public static Logger create(String tag) {
		return new Logger(tag);
	}

	private Logger(String tag) {
		this.tag = tag;
	}

	public void info(String message) {
		if (DEBUG) {
			// For example, tag "Net" and message "ok" log as "Net >> ok".
			Log.i(TAG, this.tag + " >> " + message);
		}
	}

	public void debug(String message) {
		if (DEBUG) {
			Log.d(TAG, this.tag + " >> " + message);
		}
	}

	public void warn(String message) {
		if (DEBUG) {
			Log.w(TAG, this.tag + " >> " + message);
		}
	}

	public void error(String message) {
		if (DEBUG) {
			Log.e(TAG, this.tag + " >> " + message);
		}
	}
}
