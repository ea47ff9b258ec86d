package com.jalvavan.android.y;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The photo popup closed: the window it dimmed is opaque again.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final Activity activity;

	PopupDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1f;
		activity.getWindow().setAttributes(params);
	}
}
