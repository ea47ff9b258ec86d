/*
 * Adapts xUtils request events to the ResultListener held by the owning HttpRequest. It relays
 * success bodies, errors mapped to codes 0, 256 or 258, progress, start and cancel. Every relay
 * checks the listener for null, so a request without a listener still runs and only logs.
 */
package com.jalvavan.android.y.net;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class HttpRequestCallback extends RequestCallBack<String> {
    final HttpRequest request;

    HttpRequestCallback(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(ResponseInfo<String> httpResponse) {
        // Both lines log at debug level, and the second one logs the full body.
        HttpRequest.logger.debug("respone code : " + httpResponse.statusCode);
        HttpRequest.logger.debug("success : " + httpResponse.result);
        String response = httpResponse.result;
        // The body is passed on only when httpResponse.statusCode is 200 and the body is not null. A null
        // body gives code 0 and any other status gives 258.
        if (httpResponse.statusCode == 200) {
            if (response != null) {
                if (request.listener != null) {
                    request.listener.onSuccess(response);
                }
            } else {
                if (request.listener != null) {
                    request.listener.onFailure(0, "response result null");
                }
            }
        } else {
            if (request.listener != null) {
                request.listener.onFailure(258, "status code error : " + httpResponse.statusCode);
            }
        }
    }

    @Override
    public void onFailure(HttpException httpException, String msg) {
        // The URL is logged first so that the failure line that follows can be matched to its
        // request.
        HttpRequest.logger.info("url : " + request.url);
        String info = "response failed : " + httpException.getMessage() + ", " + msg;
        HttpRequest.logger.info(info);
        if (request.listener != null) {
            // Listeners get 256 and msg only; the exception message is just logged.
            request.listener.onFailure(256, "onFailure : " + msg);
        }
    }

    /**
     * total and current are passed through unchanged; isUploading tells whether they count sent or
     * received bytes.
     */
    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        if (request.listener != null) {
            request.listener.onProgress(total, current, isUploading);
        }
    }

    @Override
    public void onStart() {
        if (request.listener != null) {
            request.listener.onStart();
        }
    }

    /**
     * Cancellation is the only event relayed as onFinish. The success and failure paths here never
     * call it.
     */
    @Override
    public void onCancelled() {
        if (request.listener != null) {
            request.listener.onFinish();
        }
    }
}
