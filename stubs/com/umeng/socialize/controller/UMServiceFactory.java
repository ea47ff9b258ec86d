// Stand-in for the Umeng socialize SDK (not served by any registry): hands out one UMSocialService per
// descriptor. No platform app exists here: sign-in answers cancelled and share answers 40000 (cancelled)
// unless a test sets another answer with signInAs / answerShare.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();
	static final Map<SHARE_MEDIA, String> signedInUids = new HashMap<SHARE_MEDIA, String>();
	static final Map<SHARE_MEDIA, Map<String, Object>> signedInInfos = new HashMap<SHARE_MEDIA, Map<String, Object>>();
	static int shareAnswer = 40000;

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	/** Test hook: sign-ins on platform succeed as uid with this user info; a null uid signs out again. */
	public static synchronized void signInAs(SHARE_MEDIA platform, String uid, Map<String, Object> info) {
		if (uid == null) {
			signedInUids.remove(platform);
			signedInInfos.remove(platform);
		} else {
			signedInUids.put(platform, uid);
			signedInInfos.put(platform, info == null ? new HashMap<String, Object>() : new HashMap<String, Object>(info));
		}
	}

	/** Test hook: the eCode later shares answer with (200 shared, 40000 cancelled). */
	public static synchronized void answerShare(int code) {
		shareAnswer = code;
	}
}
