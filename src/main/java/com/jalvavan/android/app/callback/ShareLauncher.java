/*
 * Runs a share in two steps. startShare signals onStart and executes an InviteRequest, whose
 * ShareResultListener signals onFinish; given a ShareEntity, that listener calls share, which
 * opens a ShareHelper with the returned title, text, link and image. The host Activity's
 * onActivityResult must be forwarded through this class to that helper. Completion of the share
 * itself is ignored by EmptyShareListener.
 */
package com.jalvavan.android.app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.jalvavan.android.app.pay.ShareHelper;
import com.jalvavan.android.util.Logger;

public class ShareLauncher {
	static Logger logger = Logger.create(ShareLauncher.class.getSimpleName());
	/**
	 * Kept because ShareHelper.init takes the Activity; the invite request gets the application
	 * context instead.
	 */
	private Activity activity;
	private Context context;
	
	private final int loginType = 1;
	private final int shareType = 2;
	private ShareHelper shareHelper;
	
	public interface ShareCallback {
		void onStart();
		void onFinish();
	}
	ShareCallback callback;
	SocializeListeners.SnsPostListener postListener;
	
	public ShareLauncher(Activity launcher, ShareCallback callback) {
		context = launcher.getApplicationContext();
		this.activity = launcher;
		this.callback = callback;
	}
	
	/**
	 * Read only when share runs, so it must be set before the invite result arrives to take
	 * effect.
	 */
	public void setPostListener(SocializeListeners.SnsPostListener postListener) {
		this.postListener = postListener;
	}

	public void startShare() {
		if (callback!=null) {
			callback.onStart();
		}
		new InviteRequest(context).execute(new ShareResultListener(this));
	}
	
	final void share(String title, String content, String tvUrl, String imgUrl) {
		// A new helper on each share replaces the one onActivityResult forwards to.
		shareHelper = new ShareHelper();
		shareHelper.init(activity, new EmptyShareListener(shareType));
		shareHelper.setPostListener(postListener);
		shareHelper.share(title, content, tvUrl, imgUrl);
	}
	
	private class EmptyShareListener implements ShareHelper.ShareListener {
		private int mode;
		public EmptyShareListener(int mode) {
			this.mode = mode;
		}
		@Override
		public void onComplete(int status, SHARE_MEDIA media) {
			
		}
		
		@Override
		public void onStart() {
			
		}

	}
	
	/**
	 * Before any share has started there is no helper, and the call does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
