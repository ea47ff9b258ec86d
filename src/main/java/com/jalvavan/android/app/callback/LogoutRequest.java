/*
 * Posts a logout for the idCode read once at construction. On result 1 it clears the stored user
 * and resets the third-login flag, then puts the user name back unless the session was a
 * third-party login.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.CommonEntity;

/**
 * 退出登录
 */
public class LogoutRequest extends BaseRequest {

	public LogoutRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/user/logout";
		getParams().put("idCode", UserStore.getIdCode(this.context));
	}

	@Override
	public void parseResponse(String data) {
		CommonEntity entity = JSON.parseObject(data, CommonEntity.class);
		int code = entity.getResult();
		if (code == 1) {
			// Both values are read before clearUser so they are still at hand for the restore
			// below.
			boolean isThirdLg = UserStore.isThirdLogin(context);
			String name = UserStore.getUserName(context);
			UserStore.clearUser(context);
			UserStore.setThirdLogin(context, false);
			if (!isThirdLg) {
				UserStore.setUserName(context, name);
			}
			notifyResult(code, entity);
		}else {
			// Any result other than 1 is reported with that same code and an empty string as data.
			notifyResult(code, (Object) "");
		}
	}
	

}
