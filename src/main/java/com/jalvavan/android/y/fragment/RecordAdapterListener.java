package com.jalvavan.android.y.fragment;

import com.jalvavan.android.y.adapter.DuoBaoRecordAdapter;
import com.jalvavan.android.y.entity.Prize;

/** A record's codes button: asks for the user's codes of that prize issue. */
class RecordAdapterListener implements DuoBaoRecordAdapter.ItemListener {
	private final DuoBaoRecordAllFragment fragment;

	RecordAdapterListener(DuoBaoRecordAllFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCodes(Prize prize) {
		fragment.loadCodes(prize.getLuckyTime(), prize.getPiId(), prize.getIssue());
	}
}
