// Stand-in for the Umeng socialize SDK (not served by any registry): sign-in, user info and share on the
// social platforms. Listeners get onStart at once; the answer (see UMServiceFactory) is posted on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		entity.shareContent = content;
	}

	public void setShareTitle(String title) {
		entity.shareTitle = title;
	}

	public void setTargetUrl(String url) {
		entity.targetUrl = url;
	}

	public void setShareImage(UMImage image) {
		entity.shareImage = image;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final String uid;
		final Map<String, Object> info;
		// The context is ignored and no sign-in screen opens here: the answer is whatever uid and
		// info a test stored through signInAs, whereas the real SDK signs in through the platform.
		synchronized (UMServiceFactory.class) {
			uid = UMServiceFactory.signedInUids.get(platform);
			info = UMServiceFactory.signedInInfos.get(platform);
		}
		Log.d(TAG, "doOauthVerify " + platform + (uid == null ? " cancelled" : " signed in"));
		post(new Runnable() {
			public void run() {
				if (uid == null) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				Object token = info.get("access_token");
				if (token != null) {
					value.putString("access_token", token.toString());
				}
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		final Map<String, Object> info;
		synchronized (UMServiceFactory.class) {
			info = UMServiceFactory.signedInInfos.get(platform);
		}
		post(new Runnable() {
			public void run() {
				if (info == null) {
					listener.onComplete(40000, null);
				} else {
					listener.onComplete(200, new HashMap<String, Object>(info));
				}
			}
		});
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		final int code;
		// Nothing is sent to any platform; each share answers the code last set by answerShare.
		synchronized (UMServiceFactory.class) {
			code = UMServiceFactory.shareAnswer;
		}
		Log.d(TAG, "postShare " + platform + " " + entity + " : " + code);
		post(new Runnable() {
			public void run() {
				listener.onComplete(platform, code, entity);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
