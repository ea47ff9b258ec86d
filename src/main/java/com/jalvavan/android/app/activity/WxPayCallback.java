package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.WxPayEntity;

/**
 * Only a result of 0 that carries a WxPayEntity starts the payment; any other code or payload type
 * just dismisses progress.
 */
class WxPayCallback implements ResultListener {
    final PaySingleActivity activity;

    WxPayCallback(PaySingleActivity singleActivity) {
        this.activity = singleActivity;
    }

    @Override
    public void onResult(int i, Object o) {
        if (o instanceof WxPayEntity) {
            WxPayEntity wxPayEntity = (WxPayEntity) o;
            // -1, -2 and all other codes are handled alike.
            if (i == 0) {
                activity.startWxPay(wxPayEntity);
            } else if (i == -1) {
                activity.hideLoading();
            } else if (i == -2) {
                activity.hideLoading();
            } else {
                activity.hideLoading();
            }
        } else {
            activity.hideLoading();
        }
    }

    @Override
    public void onStatus(int i) {
    }
}
