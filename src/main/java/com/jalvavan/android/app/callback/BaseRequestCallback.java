/*
 * Adapts the network layer's ResultListener to a BaseRequest. A body goes to parseResponse, and
 * any exception thrown there, including one from a listener called during parsing, is reported as
 * code 257 with its message.
 */
package com.jalvavan.android.app.callback;

class BaseRequestCallback extends com.jalvavan.android.y.net.ResultListener {
	final BaseRequest owner;
	BaseRequestCallback(BaseRequest owner){
		this.owner = owner;
	}
	@Override
	public void onSuccess(String data) {
		try {
			owner.parseResponse(data);
		} catch (Exception e) {
			e.printStackTrace();
			// 257: 响应解析异常
			owner.notifyResult(257, e.getMessage());
		}
	}
	@Override
	public void onFailure(int code, String desc) {
		// Network failure codes and descriptions pass through unchanged.
		owner.notifyResult(code, desc);
	}
	
}
