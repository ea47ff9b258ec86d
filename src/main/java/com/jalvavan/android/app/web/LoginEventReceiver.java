package com.jalvavan.android.app.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the login block of the Mine tab when a login event is broadcast.
 */
class LoginEventReceiver extends BroadcastReceiver {
    final MineFragment fragment;

    LoginEventReceiver(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MineFragment.logger.info("onReceive : " + intent);
        fragment.refreshUserContent();
    }
}
