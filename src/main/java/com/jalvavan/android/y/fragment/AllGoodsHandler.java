package com.jalvavan.android.y.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 全部商品: clears the fly animation's layer on the main thread.
 */
class AllGoodsHandler extends Handler {
	private final AllGoodsFragment fragment;

	AllGoodsHandler(AllGoodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				fragment.animLayer.removeAllViews();
			} catch (Exception e) {
			}
			break;
		}
	}
}
