/*
 * Third-party login runs as a chain of asynchronous steps. login saves the listener and platform
 * and starts OAuth on the Umeng login controller, handing this request to an OauthListener.
 * fetchPlatformInfo asks for the platform profile through a UserInfoListener. onLoginInfo then
 * fills platform, uid, accessToken, nickname and headurl and executes the request with the saved
 * listener. uid and accessToken must be assigned before onLoginInfo runs, because it copies them
 * as they are. parseResponse handles codes like the password login but marks the session as a
 * third-party login.
 */
package com.jalvavan.android.app.callback;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.y.entity.UserBean;
import com.jalvavan.android.y.entity.UserEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.Map;

/**
 * 第三方登录：授权，获取平台用户信息，再到服务器登录
 */
public class ThirdLoginRequest extends BaseRequest {
	static Logger logger = Logger.create(ThirdLoginRequest.class.getSimpleName());

	private Activity activity;
	private UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
	private SHARE_MEDIA platform;

	/**
	 * The listener passed to login, kept until onLoginInfo hands it to execute.
	 */
	ResultListener callback;
	// 平台用户id
	String uid;
	String accessToken;

	public ThirdLoginRequest(Activity activity) {
		super(activity);
		this.activity = activity;
		url = "http://api.app.example/yi/user/thirdlogin";
	}

	public void login(SHARE_MEDIA media, ResultListener listener) {
		this.callback = listener;
		this.platform = media;
		controller.doOauthVerify(activity, media, new OauthListener(this));
	}

	final void fetchPlatformInfo(SHARE_MEDIA media) {
		controller.getPlatformInfo(activity, media, new UserInfoListener(this, media));
	}

	/**
	 * Gives "" for a missing key or null value, so callers never get null. For example, {gender=1}
	 * with key "gender" gives "1".
	 */
	final String getStringValue(Map<String, Object> info, String key) {
		Object value = info.get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * Logs every entry at debug level except access_token, so the token is never written to the
	 * log.
	 */
	final void logMap(Map<String, Object> info) {
		for (String key : info.keySet()) {
			if (!"access_token".equals(key)) {
				logger.debug(key + " : " + info.get(key));
			}
		}
	}

	/**
	 * 平台信息拿到后，到服务器登录
	 */
	final void onLoginInfo(String nickname, int gender, String headurl) {
		// gender is only logged and is not among the parameters sent.
		logger.info("onLoginInfo : " + nickname + ", " + gender);
		Map<String, String> pms = getParams();
		// platform is set only by login, so calling this before login throws a
		// NullPointerException here.
		pms.put("platform", platform.name());
		pms.put("uid", uid);
		pms.put("accessToken", accessToken);
		pms.put("nickname", nickname);
		pms.put("headurl", headurl);
		execute(callback);
	}

	@Override
	public void parseResponse(String data) {
		UserEntity ue = JSON.parseObject(data, UserEntity.class);
		int result = ue.getResult();
		if (result == 1) {
			UserBean user = ue.getUser();
			UserStore.saveUser(context, user);
			UserStore.setLogin(context, true);
			UserStore.setThirdLogin(context, true);
			notifyResult(result, user);
		} else if (result == 2) {
			UserLogout.logout(context);
			notifyResult(result, (Object) "");
		} else {
			notifyResult(result, (Object) "");
		}
	}

	/**
	 * The host activity must forward its onActivityResult here so that SSO authorization
	 * completes. Request codes with no registered handler are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
