/*
 * Handles the server reply after a head image upload for UserDataActivity, hiding the loader in
 * both outcomes. Transport errors, non-JSON bodies and any "result" other than "1" show the same
 * failure toast. On "1", the returned head URL is saved under "headurl" in the private "user"
 * preferences. A local "action_login_event" broadcast is then sent, followed by a success toast.
 */
package com.jalvavan.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.jalvavan.android.util.ToastUtils;

class UserDataHeadUrlCallback extends RequestCallBack<String> {

    private final UserDataActivity activity;

    UserDataHeadUrlCallback(UserDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        this.activity.hideLoading();
        ToastUtils.show(activity.getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
        String response = result.result;
        // The raw reply is logged before parsing, so a reply that fails to parse can still be
        // inspected in the log.
        this.activity.log.debug("save headurl : " + response);
        this.activity.hideLoading();
        try {
            JSONObject json = new JSONObject(response);
            String resultCode = json.getString("result");
            if (resultCode.equals("1")) {
                // A missing "headurl" throws here, before anything is saved or the success toast shows.
                String headUrl = json.getString("headurl");
                // 保存到SharedPreference
                SharedPreferences.Editor editor = activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                editor.putString("headurl", headUrl);
                // commit writes the preference synchronously before the broadcast goes out, so
                // receivers that read "headurl" get the new value.
                editor.commit();
                // LocalBroadcastManager delivers only within this app process, and this intent
                // carries no extras.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_login_event"));
                ToastUtils.show(this.activity.getApplicationContext(), "修改头像成功", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(this.activity.getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(this.activity.getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT);
        }        
    }
    
}
