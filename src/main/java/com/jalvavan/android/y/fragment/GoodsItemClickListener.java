/*
 * Opens the tapped cell's prize page, reading the prize from the fragment's shared prizes list by
 * the tapped position.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvavan.android.app.activity.PaySingleActivity;

/**
 * 全部商品: a tapped prize opens its page.
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final AllGoodsFragment fragment;

	GoodsItemClickListener(AllGoodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), PaySingleActivity.class);
		// The position indexes fragment.prizes directly, so this relies on the grid's cells
		// following that list's order.
		intent.putExtra(PaySingleActivity.PI_ID_EXTRA, fragment.prizes.get(position).getPiId());
		fragment.startActivity(intent);
	}
}
