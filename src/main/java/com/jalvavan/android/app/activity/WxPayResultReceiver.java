/*
 * Logs every broadcast it receives. For an action_weixinpay_finish intent, it passes the result
 * code and error message to PaySingleActivity.onPayResult; other actions are only logged.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WxPayResultReceiver extends BroadcastReceiver {
    final PaySingleActivity activity;

    WxPayResultReceiver(PaySingleActivity singleActivity) {
        this.activity = singleActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PaySingleActivity.log.info("Receive : " + intent);
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("action_weixinpay_finish")) {
                // A missing result_code extra reads as -1, and a missing err_msg reads as null.
                int resultCode = intent.getIntExtra("result_code", -1);
                String msg = intent.getStringExtra("err_msg");
                activity.onPayResult(resultCode, msg);
            }
        }
    }
}
