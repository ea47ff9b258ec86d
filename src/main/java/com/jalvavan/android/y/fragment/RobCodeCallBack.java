package com.jalvavan.android.y.fragment;

/** Another user's codes of a record, shown as the user's own are. */
class RobCodeCallBack extends CodeListCallBack {

	RobCodeCallBack(OtherUserRobRecordFragment fragment, String luckyTime) {
		super(fragment, luckyTime, "TA的夺宝号码");
	}
}
