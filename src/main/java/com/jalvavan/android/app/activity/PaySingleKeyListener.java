/*
 * Lets the Enter key start payment in PaySingleActivity. On the key-down half of Enter, with a
 * non-null view, it calls pay, clears the view's focus and consumes the event. Every other key
 * event passes through.
 */
package com.jalvavan.android.app.activity;

import android.view.KeyEvent;
import android.view.View;

class PaySingleKeyListener implements View.OnKeyListener {

    private final PaySingleActivity activity;

    PaySingleKeyListener(PaySingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN) && view != null) {
            this.activity.pay();
            view.clearFocus();
            return true;
        }
        return false;
    }

}
