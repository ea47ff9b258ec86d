/*
 * Refreshes the stored user from an info answer. Result 1 saves the user through UserStore and
 * shows its remaining balance in the coin view. Result 2 clears the local login, and other results
 * and failures change nothing.
 */
package com.jalvavan.android.y;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.UserEntity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** The user's info (/yi/user/info) on the recharge record screen: kept, and the coins shown; an expired login is cleared. */
class UserInfoCallback extends RequestCallBack<String> {
	private final RechargeRecordActivity activity;

	UserInfoCallback(RechargeRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		UserEntity entity = JSON.parseObject(responseInfo.result, UserEntity.class);
		if (entity.getResult() == 1) {
			UserStore.saveUser(activity, entity.getUser());
			activity.duobaoCoinView.setText(entity.getUser().getRemain());
		} else if (entity.getResult() == 2) {
			// Unlike LogoutCallback, no broadcast is sent here and the screen stays open.
			UserLogout.logout(activity);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
