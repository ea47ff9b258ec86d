package com.jalvavan.android.y.net;

/**
 * Subclasses must handle success and failure; start, finish and progress do nothing by default.
 */
public abstract class ResultListener {
    public abstract void onSuccess(String response);

    public abstract void onFailure(int code, String message);

    public void onStart() {

    }

    public void onFinish() {

    }

    public void onProgress(long total, long current, boolean isUploading) {

    }
}
