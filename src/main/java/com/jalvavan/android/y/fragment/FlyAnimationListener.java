package com.jalvavan.android.y.fragment;

import android.view.animation.Animation;

/**
 * Ends a picture's flight to the cart tab: the badge counts the cart again, and the overlay is cleared
 * through the fragment's handler, outside the animation's own drawing pass. One constructor for each
 * fragment that flies pictures.
 */
class FlyAnimationListener implements Animation.AnimationListener {
	private ScrollViewContainFragment home;

	FlyAnimationListener(ScrollViewContainFragment home) {
		this.home = home;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (home != null) {
			home.animating = true;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (home != null) {
			home.updateNoticeCount();
			home.animating = false;
			home.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
