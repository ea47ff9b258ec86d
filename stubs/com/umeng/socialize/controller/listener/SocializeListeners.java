// Stand-in for the Umeng socialize SDK (not served by any registry): the sign-in, user-info and share
// listeners.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException error, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);

		/** value holds "uid" and, when known, "access_token". */
		void onComplete(Bundle value, SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 shared, 40000 cancelled. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
