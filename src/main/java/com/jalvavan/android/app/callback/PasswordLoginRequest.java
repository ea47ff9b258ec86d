/*
 * Builds the password login request and interprets the server's reply. login encrypts the user
 * name and password together with DesEncryptor into one "param" value in the request parameters,
 * and BaseRequest sends it. parseResponse reads the result code. Code 1 stores the user, marks the
 * session as logged in and not a third-party login, and passes the user on. Code 2 logs out, and
 * every other code notifies with an empty payload.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.UserBean;
import com.jalvavan.android.y.entity.UserEntity;
import com.jalvavan.android.util.DesEncryptor;
import com.jalvavan.android.util.Logger;

/**
 * 自带的登陆模板，参考写法
 */
public class PasswordLoginRequest extends BaseRequest {

	private static Logger logger = Logger.create(PasswordLoginRequest.class.getSimpleName());

	public PasswordLoginRequest(Context context) {
		super(context);
		url = "https://api.app.example/yi/user/login";
	}
	
	public void login(String user, String pwd) {
		String param = null;
		try {
			// If encryption throws, param stays null and no "param" entry is added to the
			// parameters.
			param = DesEncryptor.encrypt("userName="+user+"&password="+pwd,"YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param!=null) {
			getParams().put("param", param);
		}
	}

	@Override
	public void parseResponse(String data) {
		UserEntity ue = JSON.parseObject(data, UserEntity.class);
		int result = ue.getResult();
		if (result == 1) {
			UserBean user = ue.getUser();
			UserStore.saveUser(context, user);
			UserStore.setLogin(context, true);
			UserStore.setThirdLogin(context, false);
			notifyResult(result, user);
		}else if (result == 2) {
			// 登录过期，清除登录信息
			UserLogout.logout(context);
			notifyResult(result, (Object) "");
		}else {
			notifyResult(result, (Object) "");
		}
	}

}
