package com.jalvavan.android.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class TimerHandler extends Handler {
    final IntervalTimer timer;

    TimerHandler(IntervalTimer timer) {
        this.timer = timer;
    }



    @Override
    public void handleMessage(Message msg) {

        // Holds the same lock as start and cancel, so a cancel cannot interleave with a tick.
        synchronized (timer) {
            // A message delivered after cancel is ignored here.
            if (timer.cancelled) {
                return;
            }

            // Remaining time is recomputed from the clock on every message, so late delivery does
            // not add up to drift.
            final long millisLeft = timer.stopTime - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                timer.onFinish();
            } else if (millisLeft < timer.countDownInterval) {
                // no tick, just delay until done
                sendMessageDelayed(obtainMessage(IntervalTimer.MSG_TICK), millisLeft);
            } else {
                // With a 1000 ms interval, an onTick taking 300 ms gives a delay of 700. One
                // taking 2300 ms gives -1300, which is raised to 700.
                long lastTickStart = SystemClock.elapsedRealtime();
                timer.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += timer.countDownInterval;

                sendMessageDelayed(obtainMessage(IntervalTimer.MSG_TICK), delay);
            }
        }
    }
}
