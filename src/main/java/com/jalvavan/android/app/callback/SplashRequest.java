/*
 * Asks the server for the current splash image. On result 1 it starts a SplashDownloadTask thread,
 * but only when the url is non-empty and differs from the one stored. notifyResult runs at once
 * and does not wait for the download. Other codes notify with an empty payload.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.util.Logger;

/**
 * 启动页广告图
 */
public class SplashRequest extends BaseRequest {
	/**
	 * Package-visible so that SplashDownloadTask can log through it.
	 */
	static Logger logger = Logger.create(SplashRequest.class.getSimpleName());

	public SplashRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/sys/splash";
	}

	@Override
	public void parseResponse(String data) {
		JSONObject json = JSON.parseObject(data);
		int result = json.getIntValue("result");
		if (result == 1) {
			String imgUrl = json.getString("url");
			String time = json.getString("time");
			// 图片有变化才下载
			if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals(SettingStore.getUrl(context))) {
				new Thread(new SplashDownloadTask(context, imgUrl, time)).start();
			}
			notifyResult(result, json);
		} else {
			notifyResult(result, (Object) "");
		}
	}
}
