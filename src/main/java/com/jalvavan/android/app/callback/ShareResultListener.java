package com.jalvavan.android.app.callback;

import com.jalvavan.android.y.entity.ShareEntity;

/**
 * Bridges the invite request result into ShareLauncher. onFinish fires for every result, but only
 * CODE_OK with a ShareEntity starts the share; any other code or data ends the flow with no error
 * passed on.
 */
class ShareResultListener implements ResultListener {
	final ShareLauncher owner;
	ShareResultListener(ShareLauncher owner){
		this.owner = owner;
	}
	
	@Override
	public void onStatus(int status) {
		
	}

	@Override
	public void onResult(int code, Object data) {
		if(owner.callback != null){
			owner.callback.onFinish();
		}
		ShareLauncher.logger.info("onBizResult : " + code +  ", " + data);
		if(code == CODE_OK && data instanceof ShareEntity){
			
			ShareEntity se = (ShareEntity)data;
			owner.share(se.getTitle(), se.getContent(), se.getUrl(), se.getIcon());
		}
	}
	
}
