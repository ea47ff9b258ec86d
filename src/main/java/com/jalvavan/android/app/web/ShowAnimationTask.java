/*
 * Runs the FlyImage's playAnimation when posted to the UI thread, and prints any exception it
 * throws instead of rethrowing it.
 */
package com.jalvavan.android.app.web;

class ShowAnimationTask implements Runnable {
    final FlyImageListener listener;

    ShowAnimationTask(FlyImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.fly.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
