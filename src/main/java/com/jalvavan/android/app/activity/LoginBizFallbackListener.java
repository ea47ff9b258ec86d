/*
 * Maps the results of a login business call onto the LoginActivity UI. Status 1 shows the login
 * loading message, status 2 hides it and other statuses do nothing. A result first hides the
 * loader. CODE_OK then sends the login broadcast, while 0, 256 and any other code each show their
 * own failure toast.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.ToastUtils;

class LoginBizFallbackListener implements ResultListener {

    private final LoginActivity activity;

    LoginBizFallbackListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object data) {
        // 2: 隐藏加载框
        onStatus(2);
        // CODE_OK is checked first, so if it equals 0 or 256 the login broadcast wins over those
        // toasts.
        if (code == CODE_OK) {
            this.activity.sendLoginBroadcast();
        } else if (code == 0) {
            ToastUtils.show(this.activity.getApplicationContext(), "账号或密码错误", Toast.LENGTH_SHORT);
        } else if (code == 256) {
            ToastUtils.show(this.activity.getApplicationContext(), "登录失败, 请检查网络", Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(this.activity.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStatus(int status) {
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
