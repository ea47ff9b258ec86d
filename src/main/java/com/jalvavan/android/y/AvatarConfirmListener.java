/*
 * Confirm button of the avatar dialog: it closes the dialog, then hands the chosen path and file
 * to UserDataActivity.uploadAvatar.
 */
package com.jalvavan.android.y;

import android.content.DialogInterface;

import java.io.File;

/**
 * 确定更换头像：关闭对话框并上传
 */
class AvatarConfirmListener implements DialogInterface.OnClickListener {
	final UserDataActivity activity;
	final String path;
	final File file;

	AvatarConfirmListener(UserDataActivity activity, String path, File file) {
		this.activity = activity;
		this.path = path;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.uploadAvatar(path, file);
	}
}
