/*
 * Abstract countdown that calls onTick at a fixed interval and onFinish at the end. It is driven
 * by a TimerHandler that reads its package-private fields while holding the timer's lock. start
 * fixes the end time and posts the first tick at once. cancel sets a flag that the handler checks
 * before each step.
 */
package com.jalvavan.android.util;

import android.os.Handler;
import android.os.SystemClock;

public abstract class IntervalTimer {
    private final long millisInFuture;
    final long countDownInterval;
    long stopTime;

    boolean cancelled = false;

    static final int MSG_TICK = 1;

    /**
     * The handler binds to the constructing thread's Looper, so that thread needs one, and every
     * callback runs on it.
     */
    private Handler handler = new TimerHandler(this);

    public IntervalTimer(long millisInFuture, long countDownInterval) {

        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Uses the same lock as TimerHandler.handleMessage, so a tick already running completes first,
     * and no later tick runs.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Start the timer.
     */
    public final synchronized IntervalTimer start() {
        cancelled = false;
        // A zero or negative duration finishes at once inside start, on the calling thread, with
        // no tick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // Example: 5000 ms at a 1000 ms interval ticks right away with about 5000 left, then
            // about every second. Once under 1000 ms remain, it waits out the rest and calls
            // onFinish.
            stopTime = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }
}
