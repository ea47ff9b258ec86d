/*
 * Click handler for one banner page. It looks up the prize behind that page in the adapter's items
 * and opens its buy page with the prize's piId.
 */
package com.jalvavan.android.y.adapter;

import android.content.Intent;
import android.view.View;

import com.jalvavan.android.app.activity.PaySingleActivity;

/**
 * Opens a banner's prize on its buy page.
 */
class AdClickListener implements View.OnClickListener {
	final HomeViewPagerAdapter adapter;
	final int position;

	AdClickListener(HomeViewPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, PaySingleActivity.class);
		// The modulo wraps the page position into the items; for example, position 7 with 3 items
		// reads item 1.
		intent.putExtra(PaySingleActivity.PI_ID_EXTRA, adapter.items.get(position % adapter.items.size()).get("piId"));
		adapter.context.startActivity(intent);
	}
}
