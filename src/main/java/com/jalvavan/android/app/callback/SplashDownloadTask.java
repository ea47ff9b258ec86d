/*
 * Runs on the background thread that SplashRequest starts. It downloads the splash image into a
 * new cache file, and only after the file is fully written does it record the url, time and local
 * path in SettingStore. Because the url is written last, a download that fails leaves the old url
 * in place, so SplashRequest's comparison starts a new attempt next time. An exception deletes the
 * file, and the connection is disconnected in the finally block whenever it was opened.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.util.BitmapUtils;
import com.jalvavan.android.util.ImageCacheDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载启动图到图片缓存目录，成功后保存设置
 */
class SplashDownloadTask implements Runnable {
	final Context context;
	final String imgUrl;
	final String time;

	SplashDownloadTask(Context context, String imgUrl, String time) {
		this.context = context;
		this.imgUrl = imgUrl;
		this.time = time;
	}

	@Override
	public void run() {
		File file = ImageCacheDir.createCacheImageFile(context);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A non-200 status returns before any setting is written.
			if (conn.getResponseCode() != 200) {
				SplashRequest.logger.info("download failed : " + conn.getResponseCode());
				return;
			}
			byte[] data = BitmapUtils.readStream(conn.getInputStream());
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			SettingStore.setUrl(context, imgUrl);
			SettingStore.setTime(context, time);
			SettingStore.setLocalBg(context, file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			ImageCacheDir.deleteFile(file);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
