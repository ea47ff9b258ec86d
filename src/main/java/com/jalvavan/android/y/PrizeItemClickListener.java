/*
 * Opens the buy page of a tapped win, passing its piId under PaySingleActivity's extra key.
 */
package com.jalvavan.android.y;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.y.entity.Prize;

/** A win opens its prize. */
class PrizeItemClickListener implements AdapterView.OnItemClickListener {
	private final ZhongJiangRecordActivity activity;

	PrizeItemClickListener(ZhongJiangRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read through the parent, which accounts for any header rows in the list; a row that is
		// not a Prize opens nothing.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Prize) {
			Intent intent = new Intent(activity, PaySingleActivity.class);
			intent.putExtra(PaySingleActivity.PI_ID_EXTRA, ((Prize) item).getPiId());
			activity.startActivity(intent);
		}
	}
}
