package com.jalvavan.android.y.application;

// 自定义异常处理:提示程序出现异常
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 系统默认UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    public static final String TAG = "CatchExcep";

    ClientApplication app;

    // 构造函数
    public CrashHandler(ClientApplication app) {
        this.app = app;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    // 当UncaughtException发生时回转函数
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Shows the toast, then hands the exception on to the handler that was the default before
        // (the system's ends the process).
        handleException(ex);
        if (defaultHandler != null) {
            // 让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        //使用Toast提示程序异常
        new CrashToastThread(this).start();
        return true;
    }

}
