/*
 * Result callback that the requests in this package notify; CODE_OK is 1.
 */
package com.jalvavan.android.app.callback;

/**
 * 请求结果回调
 */
public interface ResultListener {
	int CODE_OK = 1;
	int CODE_FAIL = 2;
	
	void onStatus(int status);
	void onResult(int code, Object data);
	
}
