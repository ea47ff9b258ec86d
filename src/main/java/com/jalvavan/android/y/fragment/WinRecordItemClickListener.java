package com.jalvavan.android.y.fragment;

/** Another user's win opens its prize, as a record does. */
class WinRecordItemClickListener extends RecordItemClickListener {

	WinRecordItemClickListener(OtherUserWinRecordFragment fragment) {
		super(fragment);
	}
}
