/*
 * Only dismisses the dialog it is attached to, and the address list is left unchanged.
 */
package com.jalvavan.android.y;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final UserAddressActivity activity;

	DeleteCancelListener(UserAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
