/*
 * Countdown before a code can be resent: each tick keeps the get-code button unclickable and grey
 * and shows the whole seconds left, and onFinish makes it clickable and pink again.
 */
package com.jalvavan.android.y;

import android.os.CountDownTimer;

import com.jalvavan.android.app.R;

/**
 * 验证码倒计时
 */
class CaptchaTimer extends CountDownTimer {
	final RegisterActivity activity;

	CaptchaTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.getCodeButton.setClickable(false);
		// Whole seconds are rounded down, so 59999 ms left shows 59.
		activity.getCodeButton.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		activity.getCodeButton.setBackgroundResource(R.drawable.shape_bg_gray);
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setClickable(true);
		activity.getCodeButton.setText("重新获取验证码");
		activity.getCodeButton.setBackgroundResource(R.drawable.shape_bg_pink);
	}
}
