/*
 * Maps login results onto LoginActivity as the fallback listener does, with one extra code and
 * with logging. Every result and status is logged, and each result hides the loader. CODE_OK sends
 * the login broadcast; codes 0, 256 and 259 each get their own toast, and any other code gets a
 * generic login failure toast. Status 1 shows the login loading message and status 2 hides it.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.ToastUtils;

class LoginBizListener implements ResultListener {

    private final LoginActivity activity;
    
    LoginBizListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object data) {
        this.activity.logger.debug("mBizPlatformListener onBizResult : " + code + ", data:" + data);
        // The loader is hidden directly rather than through onStatus(2), which would also log an
        // extra status line.
        this.activity.hideLoading();
        if (code == CODE_OK) {
            this.activity.sendLoginBroadcast();
        } else if (code == 0) {
            ToastUtils.show(this.activity.getApplicationContext(), "账号或密码错误", Toast.LENGTH_SHORT);
        } else if (code == 256) {
            ToastUtils.show(this.activity.getApplicationContext(), "登录失败, 请检查网络", Toast.LENGTH_SHORT);
        } else if (code == 259) {
            ToastUtils.show(this.activity.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(this.activity.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStatus(int status) {
        this.activity.logger.debug("mBizPlatformListener onBizStatus : " + status);
        switch (status) {
            case 1: {
                this.activity.showLoading("正在登录…", false);
                break;
            }
            case 2: {
                this.activity.hideLoading();
                break;
            }
            default: {
                break;
            }
        }
    }

}
