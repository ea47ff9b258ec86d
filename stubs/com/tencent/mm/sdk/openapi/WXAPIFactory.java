// Stand-in for the old WeChat SDK (not served by any registry): makes the IWXAPI. No WeChat app exists here:
// a pay request is answered errCode -2 (cancelled) unless a test called answerNextPay first.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	static final int PAY_CANCELLED = -2;
	private static int nextPayAnswer = PAY_CANCELLED;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}

	/** Test hook: errCode of the next pay answer (0 paid, -1 failed, -2 cancelled). */
	public static synchronized void answerNextPay(int errCode) {
		nextPayAnswer = errCode;
	}

	/** The answer for this pay request; later ones answer cancelled again. */
	static synchronized int takePayAnswer() {
		int answer = nextPayAnswer;
		nextPayAnswer = PAY_CANCELLED;
		return answer;
	}
}
