/*
 * Countdown for the get-code button on the registration screen. While running, each tick keeps the
 * button unclickable and gray and shows the seconds left. When time runs out, the button becomes
 * clickable and pink and offers to resend. The caller chooses the length and the interval.
 */
package com.jalvavan.android.app.activity;

import android.os.CountDownTimer;

import com.jalvavan.android.app.R;

/**
 * 验证码倒计时
 */
class RegisterCountDownTimer extends CountDownTimer {
    final RegisterActivity activity;

    RegisterCountDownTimer(RegisterActivity registerActivity, long timeOnMillis, long interval) {
        // Both times are in milliseconds, as CountDownTimer expects.
        super(timeOnMillis, interval);
        activity = registerActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 按钮不可点击
        activity.getCodeButton.setClickable(false);
        // Integer division truncates, so 59,500 ms shows as 59 seconds.
        long timeLeftOnSecond = millisUntilFinished / 1000;
        // 显示剩余倒计时
        activity.getCodeButton.setText(String.valueOf(timeLeftOnSecond) + "秒后可重新发送");
        activity.getCodeButton.setBackgroundResource(R.drawable.shape_bg_gray);
    }

    @Override
    public void onFinish() {
        // 按钮可点击
        activity.getCodeButton.setClickable(true);
        activity.getCodeButton.setText("重新获取验证码");
        activity.getCodeButton.setBackgroundResource(R.drawable.shape_bg_pink);
    }
}
