package com.jalvavan.android.y.fragment;

/** Another user's record opens its prize, as the user's own does. */
class RobRecordItemClickListener extends RecordItemClickListener {

	RobRecordItemClickListener(OtherUserRobRecordFragment fragment) {
		super(fragment);
	}
}
