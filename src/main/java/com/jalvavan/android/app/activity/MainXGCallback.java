/*
 * Reports the result of registering with the push service for MainActivity. Success logs the
 * device token read from the push config, and failure logs the error message; neither outcome
 * changes app state.
 */
package com.jalvavan.android.app.activity;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;

class MainXGCallback implements XGIOperateCallback {

    private final MainActivity activity;

    MainXGCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data, int flag) {
        MainActivity.logger.debug("register XG success token : " + XGPushConfig.getToken(this.activity.getApplicationContext()));
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        MainActivity.logger.error("register XG failed : " + msg);
    }

}
