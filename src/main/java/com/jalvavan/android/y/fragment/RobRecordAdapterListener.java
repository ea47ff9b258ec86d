package com.jalvavan.android.y.fragment;

import com.jalvavan.android.y.adapter.DuoBaoRecordAdapter;
import com.jalvavan.android.y.entity.Prize;

/** A record's codes button: asks for that user's codes of that prize issue. */
class RobRecordAdapterListener implements DuoBaoRecordAdapter.ItemListener {
	private final OtherUserRobRecordFragment fragment;

	RobRecordAdapterListener(OtherUserRobRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCodes(Prize prize) {
		fragment.loadCodes(prize.getLuckyTime(), prize.getPiId(), prize.getIssue());
	}
}
