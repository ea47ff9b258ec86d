/*
 * Shows and hides one progress dialog per Activity, with a message in a transparent 140x100 dp
 * window. show replaces any dialog still open, and dismiss clears the reference so repeated calls
 * do nothing.
 */
package com.jalvavan.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvavan.android.app.R;

public class ProgressDialogHelper {
	private Activity activity;
	public AlertDialog dialog;

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public void show(String msg, boolean cancelable) {
		// Skipped when the activity is gone or finishing; any failure while building the dialog is
		// only printed.
		if (activity != null && !activity.isFinishing()) {
			try {
				if (dialog != null) {
					// The old dialog is dismissed but kept in the field until the new one replaces
					// it.
					dialog.dismiss();
				}
				View v = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
				TextView tv = (TextView) v.findViewById(R.id.tv_loading_process_dialog);
				tv.setText(msg);
				// 使背景透明
				v.setBackgroundColor(Color.TRANSPARENT);
				// 创建自定义样式dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(cancelable);
				dialog = builder.create();// 创建对话框
				// The content view and size are applied after show, onto the created window.
				dialog.show();// 显示对话框
				dialog.setContentView(v);
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = DensityUtil.dpToPx(activity, 140);
				params.height = DensityUtil.dpToPx(activity, 100);
				dialog.getWindow().setAttributes(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dismiss() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
