/*
 * Handles the server reply to a request for a registration code. An HTTP failure or an unparsable
 * body shows a generic failure toast. A parsed reply either starts the activity's countdown timer
 * or shows the server's own error text.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavan.android.util.ToastUtils;

class RegisterSendCodeCallback extends RequestCallBack<String> {
    final RegisterActivity activity;

    RegisterSendCodeCallback(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // The countdown is not started, so the get-code button is left as it was and a retry is
        // possible.
        ToastUtils.show(activity.getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(ResponseInfo<String> httpResponse) {
        String response = httpResponse.result;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");
            // The countdown starts only when "result" is "1"; otherwise the server's "error" text
            // is shown.
            if (result.equals("1")) {
                // Starting the shared timer is what locks the get-code button until it finishes.
                activity.countDownTimer.start();
            } else {
                ToastUtils.show(activity.getApplicationContext(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            // A missing key lands here and shows the failure toast.
            e.printStackTrace();
            ToastUtils.show(activity.getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT);
        }
    }
}
