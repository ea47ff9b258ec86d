/*
 * For PaySingleActivity, a WxPayEntity result with code 0 goes to startWxPay. Any other code, or
 * data of another type, only hides the loading indicator.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.WxPayEntity;

class WxPayCallback implements ResultListener {
    final PaySingleActivity activity;

    WxPayCallback(PaySingleActivity singleActivity) {
        this.activity = singleActivity;
    }

    @Override
    public void onResult(int code, Object data) {
        if (data instanceof WxPayEntity) {
            WxPayEntity wxPayEntity = (WxPayEntity) data;
            // Only this branch leaves loading visible. The -1, -2 and fallback branches are
            // identical, so a new code needs no extra case unless it should act differently.
            if (code == 0) {
                activity.startWxPay(wxPayEntity);
            } else if (code == -1) {
                activity.hideLoading();
            } else if (code == -2) {
                activity.hideLoading();
            } else {
                activity.hideLoading();
            }
        } else {
            activity.hideLoading();
        }
    }

    @Override
    public void onStatus(int status) {
    }
}
