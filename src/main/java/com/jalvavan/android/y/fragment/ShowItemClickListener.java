/*
 * Opens the show detail screen for a tapped row of another user's shows, passing the show's sId
 * and piId as extras.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvavan.android.y.ShaidanDetailsActivity;
import com.jalvavan.android.y.entity.ShaiDan;

/** A show opens its detail, as the list of shows does. */
class ShowItemClickListener implements AdapterView.OnItemClickListener {
	private final OtherUserShowFragment fragment;

	ShowItemClickListener(OtherUserShowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter, and rows whose item is not a ShaiDan do nothing.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ShaiDan) {
			Intent intent = new Intent(fragment.getActivity(), ShaidanDetailsActivity.class);
			intent.putExtra("sId", ((ShaiDan) item).getsId());
			intent.putExtra("piId", ((ShaiDan) item).getPiId());
			fragment.startActivity(intent);
		}
	}
}
