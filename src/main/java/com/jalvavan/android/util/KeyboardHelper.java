/*
 * Hides the soft keyboard for an activity's window, either at once or each time a given view is
 * touched.
 */
package com.jalvavan.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

	// 隐藏软键盘
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	// 触摸 view 时隐藏软键盘
	public static void setupHideOnTouch(View view, Activity activity) {
		// Replaces any touch listener already set on the view.
		view.setOnTouchListener(new KeyboardDismissListener(activity));
	}
}
