/*
 * After any result, whatever its code or data, hides the loading indicator, sends the login event
 * and closes the recharge screen. Status updates are ignored.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;

class RechargeFinishCallback implements ResultListener {
    final RechargeActivity activity;

    RechargeFinishCallback(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onResult(int code, Object data) {
        activity.hideLoading();
        activity.sendLoginEvent();
        activity.finish();
    }

    @Override
    public void onStatus(int status) {
    }
}
