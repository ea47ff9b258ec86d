/*
 * Handles the reply to an image upload from UploadShaiDanActivity. Both outcomes hide the loader
 * first, and a transport failure shows an upload failure toast. On a reply, a "result" of "1"
 * means done: the local photo files are deleted and the activity closes. "0" shows the server
 * error as given, and any other value shows a generic failure toast.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.jalvavan.android.util.ToastUtils;

class UploadShaiDanCallback extends RequestCallBack<String> {

    private final UploadShaiDanActivity activity;

    UploadShaiDanCallback(UploadShaiDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        this.activity.hideLoading();
        ToastUtils.show(this.activity.getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
    }

    /**
     * The response must be JSON with a string "result". Otherwise JSONException is caught below
     * and the failure toast appears.
     */
    @Override
    public void onSuccess(ResponseInfo<String> result) {
        String response = result.result;
        this.activity.hideLoading();
        try {
            JSONObject json = new JSONObject(response);
            String resultCode = json.getString("result");
            if (resultCode.equals("1")) {
                ToastUtils.show(this.activity.getApplicationContext(), "上传图片成功", Toast.LENGTH_SHORT);
                // Photo files are removed only on success, so after any failure they stay on disk
                // and the activity stays open.
                this.activity.deletePhotoFiles();
                this.activity.finish();
            } else if (resultCode.equals("0")) {
                // A "0" reply that lacks "error" throws here and ends with the generic failure
                // toast instead.
                String error = json.getString("error");
                ToastUtils.show(this.activity.getApplicationContext(), error, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(this.activity.getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(this.activity.getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT);
        }
    }

}
