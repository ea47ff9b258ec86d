/*
 * Receives the outcome of preparing a Wx payment order. Only code 0 with a WxPayEntity payload
 * goes on to the activity's Wx pay call, and the loading indicator stays up in that case. Every
 * other code, and any payload that is not a WxPayEntity (null included), just hides the loader.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.WxPayEntity;

class JieSuanWxPayListener implements ResultListener {

    private final JieSuanActivity activity;

    JieSuanWxPayListener(JieSuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(int status) {
        // do nothing
    }

    @Override
    public void onResult(int code, Object data) {
        if (data instanceof WxPayEntity) {
            WxPayEntity entity = (WxPayEntity) data;
            if (code == 0) {
                this.activity.callWxPay(entity);
            }
            else if (code == -1) {
                this.activity.hideLoading();
            }
            else if (code == -2) {
                this.activity.hideLoading();
            }
            else {
                this.activity.hideLoading();
            }
        }
        else {
            this.activity.hideLoading();
        }
    }

}
