/*
 * Reacts to a login business call started from SplashActivity. On any result it compares the
 * account it was built with against the id code saved in UserStore, and sends the login broadcast
 * only when they differ. TextUtils.equals treats two nulls as equal. Results and statuses are
 * logged.
 */
package com.jalvavan.android.app.activity;

import android.text.TextUtils;

import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.callback.ResultListener;

class SplashBizListener implements ResultListener {

    private final SplashActivity activity;
    private final String account;
    
    SplashBizListener(SplashActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onResult(int code, Object data) {
        String idCode = UserStore.getIdCode(activity);
        if (!TextUtils.equals(account, idCode)) {
            this.activity.sendLoginBroadcast();
        }
        this.activity.logger.info("onBizResult : " + code + ", data: " + data);
    }

    @Override
    public void onStatus(int status) {
        this.activity.logger.info("onBizStatus : " + status);
    }

}
