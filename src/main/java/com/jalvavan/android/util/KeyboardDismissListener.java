/*
 * Touch listener that calls KeyboardHelper.hideKeyboard for its activity on every touch event it
 * receives.
 */
package com.jalvavan.android.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

final class KeyboardDismissListener implements View.OnTouchListener {
    final Activity activity;

    KeyboardDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyboardHelper.hideKeyboard(activity);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
