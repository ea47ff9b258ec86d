package com.jalvavan.android.y;

/**
 * 晒单回调 of the upload with base64 pictures: the same answer as the multipart upload's.
 */
class WinnerShowCallback extends UploadCallback {

	WinnerShowCallback(UploadShaiDanActivity activity) {
		super(activity);
	}
}
