/*
 * Reuses one static Toast, updating its text and duration and showing it again, so messages
 * replace each other; the first caller's Context stays with it.
 */
package com.jalvavan.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 * 
 */
public class ToastUtils {
	private static Toast toast;

	/**
	 * 显示吐司
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 */
	public static void show(Context context, CharSequence text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
