/*
 * Requests a payment for an amount; fillAmount must run before execute. parseResponse reports the
 * entity's retcode as the result code, so listeners compare against those values rather than
 * CODE_OK.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.WxPayEntity;

import java.util.Map;

/**
 * 微信充值
 */
public class WxPayRequest extends BaseRequest {
	public WxPayRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/weixin/pay";
	}
	
	public void fillAmount(int amount){
		Map<String, String> pms = getParams();
		pms.put("idCode", UserStore.getIdCode(context));
		// Sent as a decimal string, so 100 becomes "100".
		pms.put("amount", amount + "");
	}

	@Override
	public void parseResponse(String data) {
		WxPayEntity entity = JSON.parseObject(data, WxPayEntity.class);
		notifyResult(entity.getRetcode(), entity);
	}
}
