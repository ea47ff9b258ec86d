package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.adapter.PrizeGridAdapter.ViewHolder;

/**
 * 全部商品: a cell's add button puts its prize in the cart, tells the cart so and flies the picture
 * to the cart tab.
 */
class PrizeAdapterListener implements View.OnClickListener {
	private final AllGoodsFragment fragment;

	PrizeAdapterListener(AllGoodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		PrizeDao.saveOrAccumulate(fragment.prizes.get(holder.position));
		LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("action_shopcart_change"));
		int[] location = new int[2];
		holder.picture.getLocationInWindow(location);
		fragment.flyToCart(holder.picture.getDrawable(), location);
	}
}
