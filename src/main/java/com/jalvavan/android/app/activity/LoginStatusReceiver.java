/*
 * Closes LoginActivity with a result once a login succeeds. It reacts only to "action_login_event"
 * broadcasts whose "login_status" extra is 1. A missing extra defaults to 0, so such a broadcast
 * leaves the activity open, as do other actions and null intents.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginStatusReceiver extends BroadcastReceiver {

    private final LoginActivity activity;

    LoginStatusReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.logger.info("Receive : " + intent);
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("action_login_event")) {
                int status = intent.getIntExtra("login_status", 0);
                if (status == 1) {
                	this.activity.finishWithResult();
                }
            }
        }
    }

}
