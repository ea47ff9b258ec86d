/*
 * Handles the reply to a submission from UploadShaiDanActivity, hiding the loader on both paths
 * first. Only a JSON reply whose "result" is "1" shows success and closes the activity. A
 * transport error, any other result, a missing "result" field or a body that is not JSON all show
 * the same upload failure toast and keep the activity open.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.jalvavan.android.util.ToastUtils;

class UploadShaiDanSubmitCallback extends RequestCallBack<String> {

    private final UploadShaiDanActivity activity;
    
    UploadShaiDanSubmitCallback(UploadShaiDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        this.activity.hideLoading();
        ToastUtils.show(this.activity.getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
        String response = result.result;
        this.activity.hideLoading();
        try {
            JSONObject json = new JSONObject(response);
            String resultCode = json.getString("result");
            // No server error text is read, so "0" and unknown codes look alike to the user.
            if (resultCode.equals("1")) {
                ToastUtils.show(this.activity.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT);
                this.activity.finish();
            } else {
                ToastUtils.show(this.activity.getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(this.activity.getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
        }
    }
    
}
