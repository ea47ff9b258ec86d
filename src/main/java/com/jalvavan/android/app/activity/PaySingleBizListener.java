/*
 * Ends PaySingleActivity once a business call returns. Any result code logs the outcome, sends a
 * login event, hides the loader and finishes the activity, in that order. Status changes are only
 * logged.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;

class PaySingleBizListener implements ResultListener {

    private final PaySingleActivity activity;

    PaySingleBizListener(PaySingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object data) {
        PaySingleActivity.log.debug("onBizResult : " + code + ", data: " + data);
        this.activity.sendLoginEvent();
        this.activity.hideLoading();
        this.activity.finish();
    }

    @Override
    public void onStatus(int status) {
        PaySingleActivity.log.debug("onBizStatus : " + status);
    }

}
