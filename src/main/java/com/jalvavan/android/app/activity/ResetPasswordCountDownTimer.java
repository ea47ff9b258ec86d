/*
 * Countdown for the get-code button on the password-reset screen. While running, the button is
 * gray, unclickable and counting down; when done, it is pink and clickable with a resend prompt.
 */
package com.jalvavan.android.app.activity;

import android.os.CountDownTimer;

import com.jalvavan.android.app.R;

/**
 * 时间监听类
 */
class ResetPasswordCountDownTimer extends CountDownTimer {
	final ResetPasswordActivity activity;

	ResetPasswordCountDownTimer(ResetPasswordActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		//计时时间中，不接受用户点击发送按钮
		activity.getCodeButton.setClickable(false);
		// Whole seconds by integer division: 4,999 ms shows 4.
		activity.getCodeButton.setText("" + millisUntilFinished / 1000 + "秒后可重新发送");
		activity.getCodeButton.setBackgroundResource(R.drawable.shape_bg_gray);
	}

	@Override
	public void onFinish() {
		//结束后可以点击发送验证码的按钮
		activity.getCodeButton.setClickable(true);
		activity.getCodeButton.setText("重新获取验证码");
		activity.getCodeButton.setBackgroundResource(R.drawable.shape_bg_pink);

	}
}
