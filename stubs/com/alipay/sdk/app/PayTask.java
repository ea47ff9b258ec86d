// Stand-in for the Alipay SDK (not served by any registry): no Alipay app exists here, so pay() answers
// cancelled (6001) unless a test called answerNext with another resultStatus first.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String nextStatus;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Test hook: resultStatus of the next pay ("9000" paid, "8000" pending, "6001" cancelled, ...). */
	public static synchronized void answerNext(String status) {
		nextStatus = status;
	}

	private static synchronized String takeStatus() {
		String status = nextStatus;
		nextStatus = null;
		return status;
	}

	public String pay(String orderInfo) {
		String status = takeStatus();
		android.util.Log.d("PayTask", "pay from " + activity.getClass().getSimpleName() + " -> " + status);
		if (status == null) {
			return "resultStatus={6001};memo={cancelled};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return pay(orderInfo);
	}
}
