/*
 * Passes the favorites reply's prize list to ShoppingListFragment.cachePrizes. It does so only
 * when the code is CODE_OK, the data is a FavoriteEntity with a non-null list and the fragment is
 * still attached. onStatus does nothing.
 */
package com.jalvavan.android.app.web;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.FavoriteEntity;

/**
 * Hands the server's current state of the cart prizes to the fragment.
 */
class FavoriteCallback implements ResultListener {
	final ShoppingListFragment fragment;

	FavoriteCallback(ShoppingListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStatus(int status) {

	}

	@Override
	public void onResult(int code, Object data) {
		// The getActivity check skips replies that arrive after the fragment is detached, because
		// cachePrizes builds a new adapter from getActivity().
		if (code == CODE_OK && data instanceof FavoriteEntity
				&& ((FavoriteEntity) data).getPrizeList() != null && fragment.getActivity() != null) {
			fragment.cachePrizes(((FavoriteEntity) data).getPrizeList());
		}
	}
}
