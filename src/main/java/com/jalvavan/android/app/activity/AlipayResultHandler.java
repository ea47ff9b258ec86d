/*
 * Turns a payment result string posted to this handler into a toast for the user. On success it
 * also refreshes the recharge screen's user data. Only messages with what 0 are handled, and any
 * other what falls through with nothing done.
 */
package com.jalvavan.android.app.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvavan.android.app.pay.PayResult;
import com.jalvavan.android.util.ToastUtils;

class AlipayResultHandler extends Handler {
    final RechargeActivity activity;

    AlipayResultHandler(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // msg.obj is cast to String, so a sender must post the raw result text as the
                // object of a what-0 message.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The toast uses the application context rather than the activity.
                    // refreshUserData is called only on this branch; the pending and failure
                    // branches leave user data as it is.
                    ToastUtils.show(activity.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
                    // 处理支付成功后的业务流程
                    activity.refreshUserData();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.show(activity.getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        // 其他值就可以判断为支付失败
                        ToastUtils.show(activity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
                    }
                }
                break;
            default:
                break;
        }
    }
}
