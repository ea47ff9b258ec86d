/*
 * Opens the tapped prize's page, passing the id found at the tapped position of the fragment's
 * prizes list.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvavan.android.app.activity.PaySingleActivity;

/**
 * 最新揭晓: a tapped prize opens its page.
 */
class NewItemClickListener implements AdapterView.OnItemClickListener {
	private final NewFragment fragment;

	NewItemClickListener(NewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), PaySingleActivity.class);
		intent.putExtra(PaySingleActivity.PI_ID_EXTRA, fragment.prizes.get(position).getPiId());
		fragment.startActivity(intent);
	}
}
