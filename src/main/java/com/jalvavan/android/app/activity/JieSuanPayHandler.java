/*
 * Receives pay results posted to the main thread as Message objects and steers JieSuanActivity by
 * them. Only what == 0 is handled, and msg.obj must hold the raw result string, which PayResult
 * parses into a status. A "9000" status goes to the activity's success path, "8000" shows a
 * pending-confirmation toast and any other status shows a failure toast. Other message codes are
 * ignored.
 */
package com.jalvavan.android.app.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvavan.android.app.pay.PayResult;
import com.jalvavan.android.util.ToastUtils;

class JieSuanPayHandler extends Handler {

    private final JieSuanActivity activity;

    JieSuanPayHandler(JieSuanActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // The cast requires the poster to put a String in obj; any other type throws
                // ClassCastException.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();

                String resultStatus = payResult.getResultStatus();
                // “9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    this.activity.onPaySuccess();
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                    	ToastUtils.show(this.activity.getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        // 其他值判断为支付失败
                    	ToastUtils.show(this.activity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
                    }
                }
            }
                break;
            default:
                break;
        }
    };

}
