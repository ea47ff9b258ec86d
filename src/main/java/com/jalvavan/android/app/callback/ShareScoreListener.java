package com.jalvavan.android.app.callback;

import com.jalvavan.android.y.entity.ShareEntity;

/**
 * Handles the ShareToRequest result for ShareScoreManager. onFinish fires first for every result.
 * A CODE_OK ShareEntity then starts the share, and anything else, such as a failure code or a
 * non-entity payload, ends the flow with onScoreResult(0).
 */
class ShareScoreListener implements ResultListener {
	final ShareScoreManager owner;
	ShareScoreListener(ShareScoreManager owner){
		this.owner = owner;
	}
	@Override
	public void onStatus(int status) {
		
	}
	@Override
	public void onResult(int code, Object data) {
		ShareScoreManager.logger.debug("onBizResult : " + code +  ", " + data);
		if(owner.callback != null){
			owner.callback.onFinish();
		}
		if(code == CODE_OK && data instanceof ShareEntity){
			ShareEntity se = (ShareEntity)data;
			owner.share(se.getTitle(), se.getContent(), se.getUrl(), se.getIcon());
		} else {
			if (owner.callback!=null) {
				owner.callback.onScoreResult(0);
			}
		}
	}
	
}
