// Stand-in for xUtils 2 (not served by any registry): the callback of HttpUtils.send, called on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Hook: the request is about to be sent. */
	public void onStart() {
	}

	/** Hook: the request was cancelled. */
	public void onCancelled() {
	}

	/** Hook: bytes sent (isUploading) or received so far. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
