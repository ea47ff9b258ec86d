/*
 * Handles the social SDK's profile fetch for a ThirdLoginRequest. With status 200 and a map, it
 * takes the nickname and avatar link from platform-specific keys and hands them, with a
 * per-platform number, to host.onLoginInfo. Any other status, or a null map, reports 259 to the
 * host callback instead.
 */
package com.jalvavan.android.app.callback;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.jalvavan.android.util.Logger;

import java.util.Map;

class UserInfoListener implements SocializeListeners.UMDataListener {
	final ThirdLoginRequest host;
	final SHARE_MEDIA media;
	UserInfoListener(ThirdLoginRequest host, SHARE_MEDIA media){
		this.host = host;
		this.media = media;
	}
	@Override
	public void onStart() {
		ThirdLoginRequest.logger.info("getPlatformInfo - onStart");
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		ThirdLoginRequest.logger.info("getPlatformInfo - onComplete");
		ThirdLoginRequest.logger.info("status : " + status);
		if(info != null){
			// 只记录键名，避免把 access_token 写进日志
			ThirdLoginRequest.logger.info("info : " + info.keySet());
		}
		if(status != 200 || info == null){
			if(host.callback != null){
				host.callback.onResult(259, "获取用户信息失败...");
			}
			return;
		}
		// Fills the token only when the authorization step left it null.
		if(host.accessToken == null){
			host.accessToken = host.getStringValue(info, "access_token");
		}
		String nickname = "";
		String headUrl = "";
		int gender = 0;
		// The whole map is dumped only when Logger.DEBUG is set.
		if(Logger.DEBUG){
			host.logMap(info);
		}
		// The value passed as gender is fixed per platform rather than read from info: 2 for
		// WEIXIN, 1 for QQ, 3 for SINA, and 0 with empty strings for any other media.
		if (media == SHARE_MEDIA.WEIXIN) {
			nickname = host.getStringValue(info, "nickname");
			headUrl = host.getStringValue(info, "headimgurl");
			gender = 2;
		}else if(media == SHARE_MEDIA.QQ){
			// QQ and SINA use the same keys, while WEIXIN uses nickname and headimgurl.
			nickname = host.getStringValue(info, "screen_name");
    		headUrl = host.getStringValue(info, "profile_image_url");
    		gender = 1;
		}else if(media == SHARE_MEDIA.SINA){
			nickname = host.getStringValue(info, "screen_name");
			headUrl = host.getStringValue(info, "profile_image_url");
			gender = 3;
		}
		host.onLoginInfo(nickname, gender, headUrl);
	}
	
}
