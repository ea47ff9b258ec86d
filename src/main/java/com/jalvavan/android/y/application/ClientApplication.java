/*
 * Sets up app-wide services on each process start, but only in the process whose name matches the
 * fixed main name. There it stores the static instance and context, then starts ActiveAndroid,
 * FrescoCache and the image loader with its disk cache. Other processes return early, so
 * getInstance and getContext stay null there. The crash handler is installed only when
 * initCrashHandler is called.
 */
package com.jalvavan.android.y.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.utils.Log;
import com.jalvavan.android.util.FrescoCache;
import com.jalvavan.android.util.Logger;

public class ClientApplication extends Application {

    private static Logger logger = Logger.create(ClientApplication.class.getSimpleName());

    private static ClientApplication instance;

    public static ClientApplication getInstance() {
        return instance;
    }

    private static Context context;

    public static Context getContext() {
        return context;
    }

    private static final String processName = "com.jalvavan.android.y";

    @Override
    public void onCreate() {
        super.onCreate();
        logger.error("Application onCreate : " + this);

        // 只在主进程中初始化
        String name = getProcessName(this);
        // If getProcessName returns null because no running process matches this pid, the
        // comparison fails as well and setup is skipped.
        if (!TextUtils.equals(name, processName)) {
            logger.error("process name not " + processName + ", return : " + name);
            return;
        }

        instance = ClientApplication.this;
        context = getApplicationContext();

        ActiveAndroid.initialize(this);

        FrescoCache.init(this);

        // the disk cache sits where the settings screen measures it
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache"))).build());

        // Turns off logging in the Umeng social library's Log class.
        Log.LOG = false;
    }

    // 在主程序退出的时候执行
    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    /**
     * Looks up the current pid in the list of running app processes and returns that entry's name,
     * or null when none matches.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    // 线程异常捕获
    public void initCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }
}
