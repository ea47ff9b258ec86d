package com.jalvavan.android.y.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 turns the banner to its next page (the last wraps to the first) and comes again in 3 s;
 * message 2 clears the fly animation's overlay once the animation has ended.
 */
class HomeHandler extends Handler {
	final ScrollViewContainFragment fragment;

	HomeHandler(ScrollViewContainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.currentIndex = (fragment.viewPager.getCurrentItem() + 1) % fragment.bannerList.size();
			fragment.viewPager.setCurrentItem(fragment.currentIndex);
			sendEmptyMessageDelayed(1, 3000);
			break;
		case 2:
			if (fragment.overlayView != null) {
				fragment.overlayView.removeAllViews();
			}
			break;
		default:
			break;
		}
	}
}
