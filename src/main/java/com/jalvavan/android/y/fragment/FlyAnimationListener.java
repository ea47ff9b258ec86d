package com.jalvavan.android.y.fragment;

import android.view.animation.Animation;

/**
 * Ends a picture's flight to the cart tab: the badge counts the cart again, and the overlay is cleared
 * through the fragment's handler, outside the animation's own drawing pass. One constructor for each
 * fragment that flies pictures.
 */
class FlyAnimationListener implements Animation.AnimationListener {
	private ScrollViewContainFragment home;
	private AllGoodsFragment allGoods;

	FlyAnimationListener(ScrollViewContainFragment home) {
		this.home = home;
	}

	FlyAnimationListener(AllGoodsFragment allGoods) {
		this.allGoods = allGoods;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (home != null) {
			home.animating = true;
		} else {
			allGoods.layerInUse = true;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (home != null) {
			home.updateNoticeCount();
			home.animating = false;
			home.handler.sendEmptyMessage(2);
		} else {
			allGoods.refreshCartBadge();
			allGoods.layerInUse = false;
			allGoods.handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
