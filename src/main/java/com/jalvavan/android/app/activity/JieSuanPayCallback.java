/*
 * Handles the HTTP reply to a purchase request made from JieSuanActivity. Both outcomes hide the
 * loading indicator first, and a transport failure shows a generic failure toast. A reply is
 * parsed as JSON and branched on its string "result" field. "0" shows the server's "error" text,
 * and "1" reports the bought codes, clears stored prizes and refreshes the user info and the prize
 * list. "2" reports that the user is not logged in.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.util.ToastUtils;

class JieSuanPayCallback extends RequestCallBack<String> {

    private final JieSuanActivity activity;

    JieSuanPayCallback(JieSuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        this.activity.hideLoading();
        ToastUtils.show(this.activity.getApplicationContext(), "购买失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
        // A body that is not valid JSON, or one without a "result" field, lands in the catch below
        // with the failure toast.
        String response = result.result;
        this.activity.hideLoading();
        try {
            JSONObject json = new JSONObject(response);
            String resultCode = json.getString("result");
            // Any other result value, such as "3", matches no branch, so only the hidden loader
            // marks the finished request.
            if (resultCode.equals("0")) {
                String error = json.getString("error");
                ToastUtils.show(this.activity.getApplicationContext(), error,
                        Toast.LENGTH_SHORT);
            } else if (resultCode.equals("1")) {
                String codeList = json.getString("codeList");
                ToastUtils.show(this.activity.getApplicationContext(),
                        "购买成功,您购买的数量为" + codeList, Toast.LENGTH_SHORT);
                // The local prize store is emptied before either refresh runs.
                PrizeDao.deleteAll();
                this.activity.refreshUserInfo();
                this.activity.refreshPrizeList();
            } else if (resultCode.equals("2")) {
                ToastUtils.show(this.activity.getApplicationContext(), "未登录",
                        Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(this.activity.getApplicationContext(), "购买失败", Toast.LENGTH_SHORT);
        }
    }

}
