/*
 * Fetches the profile for the idCode stored at construction. Result 1 saves the UserBean and marks
 * the user logged in before reporting it. Result 2 logs the user out and reports 2 with an empty
 * string, and any other code is reported with an empty string.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.UserBean;
import com.jalvavan.android.y.entity.UserEntity;

/**
 * 用户信息
 */
public class UserInfoRequest extends BaseRequest {
	
	public UserInfoRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/user/info";
		getParams().put("idCode", UserStore.getIdCode(this.context));
	}

	@Override
	public void parseResponse(String data) {
		UserEntity ue = JSON.parseObject(data, UserEntity.class);
		int code = ue.getResult();
		if (code == 1) {
			UserBean user = ue.getUser();
			// Saved before notifying, so listeners that read UserStore already see the new
			// profile.
			UserStore.saveUser(context, user);
			UserStore.setLogin(context, true);
			notifyResult(code, user);
		}else if (code == 2) {
			// 登录过期，清除登录信息
			UserLogout.logout(context);
			notifyResult(code, (Object) "");
		}else {
			notifyResult(code, (Object) "");
		}
	}
	
}
