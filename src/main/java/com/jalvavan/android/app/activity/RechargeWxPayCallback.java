package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.WxPayEntity;

/**
 * Only a result of 0 with a WxPayEntity starts the payment; any other code or payload just
 * dismisses the recharge progress.
 */
class RechargeWxPayCallback implements ResultListener {
    final RechargeActivity activity;

    RechargeWxPayCallback(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onResult(int i, Object o) {
        if (o instanceof WxPayEntity) {
            WxPayEntity wxPayEntity = (WxPayEntity) o;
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
