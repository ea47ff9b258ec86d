/*
 * Opens the prize page for a tapped row of a purchase-record list. Taking any Fragment lets the
 * other-user record screen reuse it through a subclass.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.y.entity.Prize;

/** A record opens its prize. */
class RecordItemClickListener implements AdapterView.OnItemClickListener {
	private final Fragment fragment;

	RecordItemClickListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter rather than a fragment list, and rows whose item is not
		// a Prize do nothing.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Prize) {
			Intent intent = new Intent(fragment.getActivity(), PaySingleActivity.class);
			intent.putExtra(PaySingleActivity.PI_ID_EXTRA, ((Prize) item).getPiId());
			fragment.startActivity(intent);
		}
	}
}
