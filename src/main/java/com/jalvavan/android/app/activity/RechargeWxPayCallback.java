/*
 * Hands the returned WxPayEntity to startWxPay only when code is 0 and data is a WxPayEntity.
 * Every other outcome just hides the loading indicator.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.WxPayEntity;

class RechargeWxPayCallback implements ResultListener {
    final RechargeActivity activity;

    RechargeWxPayCallback(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onResult(int code, Object data) {
        if (data instanceof WxPayEntity) {
            WxPayEntity wxPayEntity = (WxPayEntity) data;
            // Codes -1, -2 and any other nonzero value all end the same way. When code is 0,
            // hideLoading is not called here, so the indicator stays shown.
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
