/*
 * Runs a share that earns score. startScoreFlow fetches share content with ShareToRequest, and
 * ShareScoreListener passes it to share; the ShareHelper then reports completion to
 * ScoreShareListener, where status 200 triggers requestAddScore. ShareScoreCallback reports the
 * final 1 or 0. On the success path ScoreCallback sees onStart and onFinish twice, once around the
 * content request and once around the score request, then onScoreResult once. The Activity's
 * onActivityResult must be forwarded here for the ShareHelper.
 */
package com.jalvavan.android.app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.pay.ShareHelper;
import com.jalvavan.android.util.DesEncryptor;
import com.jalvavan.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareScoreManager {
	static Logger logger = Logger.create(ShareScoreManager.class.getSimpleName());
	private Activity activity;
	private Context context;
	
	private final int loginType = 1;
	private final int shareType = 2;
	private ShareHelper shareHelper;
	
	public interface ScoreCallback {
		void onStart();
		void onScoreResult(int result);
		void onFinish();
	}
	ScoreCallback callback;
	
	public ShareScoreManager(Activity launcher, ScoreCallback callback) {
		context = launcher.getApplicationContext();
		this.activity = launcher;
		this.callback = callback;
	}
	
	public void startScoreFlow() {
		if (callback!=null) {
			callback.onStart();
		}
		new ShareToRequest(context).execute(new ShareScoreListener(this));
	}
	
	final void share(String title, String content, String tvUrl, String imgUrl) {
		shareHelper = new ShareHelper();
		// Always passes loginType, so in onComplete the status of 200 alone decides whether score
		// is requested.
		shareHelper.init(activity, new ScoreShareListener(loginType));
		shareHelper.share(title, content, tvUrl, imgUrl);
	}
	
	private class ScoreShareListener implements ShareHelper.ShareListener {
		private int mode;
		public ScoreShareListener(int mode) {
			this.mode = mode;
		}
		@Override
		public void onStart() {
			
		}
		@Override
		public void onComplete(int status, SHARE_MEDIA media) {
			if (status==200 && mode==loginType) {
				String platform = mediaCode(media);// 分享平台编号
				requestAddScore(platform);
			} else if (callback!=null) {
				// A non-200 status reports 0 without sending any score request.
				callback.onScoreResult(0);
			}
		}
	}
	
	private String mediaCode(SHARE_MEDIA media){
		// Example: SHARE_MEDIA.QZONE maps to 3, so the method returns "3"; any platform not listed
		// gives "0".
		int code = 
				media == SHARE_MEDIA.WEIXIN? 1
				: media == SHARE_MEDIA.WEIXIN_CIRCLE? 2
				: media == SHARE_MEDIA.QZONE? 3
				: media == SHARE_MEDIA.SINA? 4
				: media == SHARE_MEDIA.QQ? 5
				: 0;
		return code + "";
	}
	
	/**
	 * 请求添加分享分数
	 */
	private void requestAddScore(String ptCode) {
		// Second onStart of the flow; ShareScoreCallback sends the matching onFinish.
		if (callback!=null) {
			callback.onStart();
		}
		
		logger.info("requestAddShareScore : " + ptCode);
		HttpUtils req = new HttpUtils();
		// An expiry of 0 keeps this score request from being answered out of the HTTP cache.
		req.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> valueList = new ArrayList<NameValuePair>();
		valueList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(context)));
		String param = null;
		try {
			// If encryption throws, param stays null and the request still goes out with a null
			// platform value.
			param = DesEncryptor.encrypt(ptCode, "YOUR_KEY");
			logger.info("param ecode :" + param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		valueList.add(new BasicNameValuePair("platform", param));
		params.addBodyParameter(valueList);
		// The answer arrives on ShareScoreCallback, which reports to this manager's callback.
		req.send(HttpRequest.HttpMethod.POST, "http://api.app.example/yi/center/addShareScore", params , new ShareScoreCallback(this));
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
