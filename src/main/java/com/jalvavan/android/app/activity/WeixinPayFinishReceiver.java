/*
 * Forwards the WeChat Pay finish broadcast to RechargeActivity.onPayResult with its result code
 * and message; intents with any other action, or none, are ignored.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeixinPayFinishReceiver extends BroadcastReceiver {
    final RechargeActivity activity;

    WeixinPayFinishReceiver(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("action_weixinpay_finish")) {
                // A missing result_code arrives as -1.
                int resultCode = intent.getIntExtra("result_code", -1);
                String msg = intent.getStringExtra("err_msg");
                activity.onPayResult(resultCode, msg);
            }
        }
    }
}
