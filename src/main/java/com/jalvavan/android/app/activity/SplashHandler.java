/*
 * Moves from SplashActivity to the main screen when a message with what == 0 arrives; other
 * messages are ignored.
 */
package com.jalvavan.android.app.activity;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {

    private final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.goToMain();
        }
    }

}
