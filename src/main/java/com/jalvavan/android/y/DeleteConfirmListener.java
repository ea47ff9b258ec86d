/*
 * Dialog click handler that passes its stored row position and cid to the activity's
 * deleteAddress, whichever button fired it.
 */
package com.jalvavan.android.y;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final UserAddressActivity activity;
	final int position;
	final String cid;

	DeleteConfirmListener(UserAddressActivity activity, int position, String cid) {
		this.activity = activity;
		this.position = position;
		this.cid = cid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteAddress(position, cid);
	}
}
