/*
 * Shows the crash toast on a fresh thread. Looper.prepare lets Toast run off the main thread, and
 * Looper.loop keeps the thread alive so the toast can show.
 */
package com.jalvavan.android.y.application;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.app.getApplicationContext(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
