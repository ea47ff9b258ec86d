/*
 * Listens for broadcasts and passes the Wx pay outcome to JieSuanActivity. Only the
 * "action_weixinpay_finish" action is acted on. Its "result_code" extra (-1 when absent) and its
 * "err_msg" extra (null when absent) go to onWxPayFinish. Other actions, action-less intents and
 * null intents are ignored.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JieSuanWxPayReceiver extends BroadcastReceiver {

    private final JieSuanActivity activity;

    JieSuanWxPayReceiver(JieSuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.logger.debug("Receive : " + intent);
        if (intent != null && intent.getAction() != null) {
            // 接收支付结果
            if (intent.getAction().equals("action_weixinpay_finish")) {
                int resultCode = intent.getIntExtra("result_code", -1);
                String errMsg = intent.getStringExtra("err_msg");
                this.activity.onWxPayFinish(resultCode, errMsg);
            }
        }
    }

}
