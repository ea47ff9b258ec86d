// Stand-in for the Alipay SDK (not served by any registry): no Alipay app exists here, so pay() answers
// cancelled (6001) unless a test called answerNext with another resultStatus first. A paid answer (9000) is
// also told to the order's notify_url, as Alipay tells the merchant's server.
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
		if ("9000".equals(status)) {
			notifyPaid(orderInfo);
		}
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
	}

	/** Posts out_trade_no, total_fee and trade_status to the order's notify_url (fields are key="value"&...). */
	private static void notifyPaid(String orderInfo) {
		java.util.Map<String, String> fields = new java.util.HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		try {
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
					fields.get("notify_url")).openConnection();
			connection.setDoOutput(true);
			String body = "out_trade_no=" + java.net.URLEncoder.encode(fields.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + java.net.URLEncoder.encode(fields.get("total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			connection.getOutputStream().write(body.getBytes("UTF-8"));
			android.util.Log.d("PayTask", "notify " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e) {
			android.util.Log.w("PayTask", "notify failed", e);
		}
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return pay(orderInfo);
	}
}
