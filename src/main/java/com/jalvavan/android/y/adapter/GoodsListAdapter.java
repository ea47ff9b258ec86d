package com.jalvavan.android.y.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.fragment.ScrollViewContainFragment;

import java.util.List;

/**
 * The home tab's prize cells. Open prizes have an add button, which puts the prize in the cart and flies
 * its picture there; announced prizes have none.
 */
public class GoodsListAdapter extends PrizeGridAdapter implements View.OnClickListener {
	final ScrollViewContainFragment fragment;
	final List<Prize> prizes;

	public GoodsListAdapter(ScrollViewContainFragment fragment, List<Prize> prizes, boolean announced) {
		super(fragment.getActivity(), prizes);
		this.fragment = fragment;
		this.prizes = prizes;
		if (!announced) {
			setItemListener(this);
		}
	}

	@Override
	protected ViewHolder newHolder() {
		return new GoodsViewHolder();
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		PrizeDao.saveOrAccumulate(prizes.get(holder.position));
		LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("action_shopcart_change"));
		int[] start = new int[2];
		holder.picture.getLocationInWindow(start);
		fragment.startFlyAnimation(holder.picture.getDrawable(), start);
	}

	public static class GoodsViewHolder extends ViewHolder {
	}
}
