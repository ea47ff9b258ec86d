/*
 * On message 0, removes all views from the FlyImage's container; other message codes are ignored,
 * and any exception from the removal is swallowed.
 */
package com.jalvavan.android.app.web;

import android.os.Handler;
import android.os.Message;

class ClearViewHandler extends Handler {
    final TabWebFragment.FlyImage image;

    ClearViewHandler(TabWebFragment.FlyImage image) {
        this.image = image;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    image.container.removeAllViews();
                } catch (Exception e) {
                }
                break;
        }
    }
}
