/*
 * Turns a payment result message into a toast. Only messages with what 0 are read, and their obj
 * string is parsed by PayResult. Status 9000 shows success, 8000 shows that the result is being
 * confirmed, and anything else shows failure.
 */
package com.jalvavan.android.y;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvavan.android.app.pay.PayResult;
import com.jalvavan.android.util.ToastUtils;

/**
 * 支付宝支付结果
 */
class RechargeHandler extends Handler {
	final RechargeActivity activity;

	RechargeHandler(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.parse();
			String resultStatus = payResult.getResultStatus();
			// TextUtils.equals accepts null, so a result with no status falls to the failure
			// toast.
			if (TextUtils.equals(resultStatus, "9000")) {
				ToastUtils.show(activity.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
			} else if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtils.show(activity.getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT);
			} else {
				ToastUtils.show(activity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
