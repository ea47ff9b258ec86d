/*
 * Receives the social SDK's authorization callbacks for a ThirdLoginRequest. A completed
 * authorization with a uid stores uid and access token on the host and moves on to
 * fetchPlatformInfo. An error or a missing uid reports 259, and a cancel reports status 2. Each
 * report is skipped when the host has no callback.
 */
package com.jalvavan.android.app.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class OauthListener implements SocializeListeners.UMAuthListener {
	final ThirdLoginRequest host;
	OauthListener(ThirdLoginRequest host){
		this.host = host;
	}

	@Override
	public void onStart(SHARE_MEDIA media) {
		ThirdLoginRequest.logger.info("doOauthVerify - onStart");
	}
	
	@Override
	public void onError(SocializeException error, SHARE_MEDIA media) {
		ThirdLoginRequest.logger.info("doOauthVerify - onError" + error.getMessage());
		if(host.callback != null){
			host.callback.onResult(259, "授权失败...");
		}
	}
	
	@Override
	public void onCancel(SHARE_MEDIA media) {
		ThirdLoginRequest.logger.info("doOauthVerify - onCancel");
		if(host.callback != null){
			host.callback.onStatus(2);
		}
	}
	
	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA media) {
		if(bundle != null){
			// 只记录键名，避免把 access_token 写进日志
			ThirdLoginRequest.logger.info("doOauthVerify - onComplete :" + bundle.keySet());
		}
		// An empty uid counts as failure, the same as a missing bundle.
		if(bundle == null || TextUtils.isEmpty(bundle.getString("uid"))){
			if(host.callback != null){
				host.callback.onResult(259, "授权失败...");
			}
			return;
		}
		host.uid = bundle.getString("uid");
		// May stay null when the bundle has no access_token; UserInfoListener fills a null token
		// from the profile map.
		host.accessToken = bundle.getString("access_token");
		host.fetchPlatformInfo(media);
	}
	
}
