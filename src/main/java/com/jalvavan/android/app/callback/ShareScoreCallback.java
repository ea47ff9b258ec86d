package com.jalvavan.android.app.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Ends the add-score POST started by ShareScoreManager. Each outcome calls onFinish and then
 * onScoreResult: 1 for any HTTP success, whatever the body holds, and 0 for a failure. Nothing is
 * reported when the manager has no callback.
 */
class ShareScoreCallback extends RequestCallBack<String> {
	final ShareScoreManager owner;
	ShareScoreCallback(ShareScoreManager owner){
		this.owner = owner;
	}
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		ShareScoreManager.logger.info("requestAddShareScore onSuccess : " + response.result);
		if (owner.callback != null) {
			owner.callback.onFinish();
			owner.callback.onScoreResult(1);
		}
	}
	@Override
	public void onFailure(HttpException error, String msg) {
		ShareScoreManager.logger.info("requestAddShareScore onFailure : " + msg);
		if (owner.callback != null) {
			owner.callback.onFinish();
			owner.callback.onScoreResult(0);
		}
	}
	
}
