/*
 * Finishes a logout for UserDataActivity. Each result hides the loader. CODE_OK shows a success
 * toast, sends the login broadcast and closes the activity, while any other code shows a failure
 * toast. Status updates are ignored.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.ToastUtils;

class UserDataLogoutListener implements ResultListener {

    private final UserDataActivity activity;

    UserDataLogoutListener(UserDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onResult(int code, Object data) {
        this.activity.hideLoading();
        // 注销成功
        if (code == CODE_OK) {
            ToastUtils.show(this.activity.getApplicationContext(), "注销成功", Toast.LENGTH_SHORT);
            this.activity.sendLoginBroadcast();
            this.activity.finish();
        } else {
            ToastUtils.show(this.activity.getApplicationContext(), "注销失败", Toast.LENGTH_SHORT);
        }
    }

}
