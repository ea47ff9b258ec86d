/*
 * Requests the invite share content, sent with the stored user idCode. A result of 1 passes the
 * parsed ShareEntity on, and any other result passes an empty string, so the type of the data
 * depends on the result.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.ShareEntity;

/**
 * 邀请好友的分享内容
 */
public class InviteRequest extends BaseRequest {
	public InviteRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/center/invite";
		getParams().put("idCode", UserStore.getIdCode(this.context));
	}

	@Override
	public void parseResponse(String data) {
		ShareEntity entity = JSON.parseObject(data, ShareEntity.class);
		int result = entity.getResult();
		if (result == 1) {
			notifyResult(result, entity);
		} else {
			notifyResult(result, (Object) "");
		}
	}
}
