/*
 * Loads prize details into PaySingleActivity. Each result hides the loader. Only CODE_OK with a
 * PrizeDetailEntity payload stores its prize on the activity and then redraws the prize view. Any
 * other code or payload, null included, shows a failure toast. Status updates are ignored.
 */
package com.jalvavan.android.app.activity;

import android.widget.Toast;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.PrizeDetailEntity;
import com.jalvavan.android.util.ToastUtils;

class PaySinglePrizeCallback implements ResultListener {

    private final PaySingleActivity activity;

    PaySinglePrizeCallback(PaySingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object data) {
        this.activity.hideLoading();
        if (code == CODE_OK && data instanceof PrizeDetailEntity) {
            this.activity.prize = ((PrizeDetailEntity) data).getPrize();
            this.activity.updatePrizeView();
        }
        else {
            ToastUtils.show(this.activity.getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStatus(int status) {
        // do nothing
    }

}
