/*
 * Shows one app-wide loading dialog with a message in a fixed 140x100 dp window, held in a static
 * field so any caller can dismiss it.
 */
package com.jalvavan.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvavan.android.app.R;

public class LoadingDialog {
	
	/**
	 * Only the latest dialog is kept, and it also holds the Context it was built with.
	 */
	public static AlertDialog dialog;
	
	public static void show(Context context, String msg){
		LoadingDialog.showCancelable(context, msg, false);
	}
	
	public static void showCancelable(Context context, String msg, boolean cancelable){
		dismiss();// 先关掉上一个，免得它留在屏幕上
		dialog = new AlertDialog.Builder(context).create();
		// The window is shown first, then resized and given its content, so these settings land on
		// the created window.
		dialog.show();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = DensityUtil.dpToPx(context, 140);
		params.height = DensityUtil.dpToPx(context, 100);
		dialog.getWindow().setAttributes(params);

		View v = LayoutInflater.from(context).inflate(R.layout.loading_process_dialog_color, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_loading_process_dialog);
		tv.setText(msg);
		dialog.setContentView(v);

		dialog.setCancelable(cancelable);
	}
	
	
	public static void dismiss(){
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

}
