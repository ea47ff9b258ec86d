/*
 * Base screen for showing a loading dialog. It creates one ProgressDialogHelper on the first
 * showLoading call and reuses it after that. The one-argument showLoading makes the dialog
 * non-cancelable, and hideLoading does nothing if loading was never shown.
 */
package com.jalvavan.android.app.activity;

import android.support.v4.app.FragmentActivity;

import com.jalvavan.android.util.ProgressDialogHelper;

/**
 * 所有页面的基类, 提供加载框
 */
public class BaseActivity extends FragmentActivity {

	private ProgressDialogHelper progressDialog;

	public void showLoading(String msg) {
		showLoading(msg, false);
	}

	public void showLoading(String msg, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogHelper(this);
		}
		progressDialog.show(msg, cancelable);
	}

	public void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
