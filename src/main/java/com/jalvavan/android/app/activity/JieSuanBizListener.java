/*
 * Relays the result of a business call back into JieSuanActivity. Any result, whatever its code,
 * logs the outcome, resets the pay state, hides the loading indicator and closes the activity, in
 * that order. Status updates are only logged.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;

class JieSuanBizListener implements ResultListener {

    private final JieSuanActivity activity;
    
    JieSuanBizListener(JieSuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object data) {
        activity.logger.debug("onBizResult : " + code + ", data: " + data);
        this.activity.resetPayState();
        this.activity.hideLoading();
        this.activity.finish();
    }

    @Override
    public void onStatus(int status) {
        this.activity.logger.debug("onBizStatus : " + status);
    }

}
