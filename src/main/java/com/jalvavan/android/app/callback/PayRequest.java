/*
 * Fetches the payment settings and, on result 1, stores the Alipay subject, content and optional
 * config JSON in SettingStore, where AlipayHelper later reads them to build an order. On any other
 * code nothing is stored and the listener gets an empty payload.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvavan.android.app.account.SettingStore;

/**
 * 支付配置
 */
public class PayRequest extends BaseRequest {
	public PayRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/sys/payConf";
	}

	@Override
	public void parseResponse(String data) {
		JSONObject json = JSON.parseObject(data);
		int result = json.getIntValue("result");
		if (result == 1) {
			SettingStore.setAlipaySubject(context, json.getString("subject"));
			SettingStore.setAlipayContent(context, json.getString("content"));
			JSONObject config = json.getJSONObject("config");
			// A reply without a config object leaves the config stored earlier in place.
			if (config != null) {
				SettingStore.putValue(context, SettingStore.alipayConfigKey, config.toJSONString());
			}
			notifyResult(result, json);
		} else {
			notifyResult(result, (Object) "");
		}
	}
}
