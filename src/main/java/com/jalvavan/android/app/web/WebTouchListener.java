package com.jalvavan.android.app.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the window position of the last touch for the cart animation; the WebView still gets the
 * event.
 */
class WebTouchListener implements View.OnTouchListener {
    final WebFragment fragment;

    WebTouchListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.touchX = (int) event.getRawX();
            fragment.touchY = (int) event.getRawY();
        }
        return false;
    }
}
