/*
 * Forwards the selected banner page to ScrollViewContainFragment by writing its currentIndex and
 * calling updateDots. Scroll progress and scroll state changes are ignored.
 */
package com.jalvavan.android.y.fragment;

import android.support.v4.view.ViewPager;

/**
 * Lights the dot of the banner page shown.
 */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final ScrollViewContainFragment fragment;

	BannerPageChangeListener(ScrollViewContainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// Written before updateDots runs, so that call already sees the new page.
		fragment.currentIndex = position;
		fragment.updateDots();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
