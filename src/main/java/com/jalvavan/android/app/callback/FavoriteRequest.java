/*
 * Requests the favorites for a set of ids; fillPiIds must run before execute so that the
 * parameters exist. Every parsed body is reported as CODE_OK with its FavoriteEntity, and no
 * result field is checked.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.FavoriteEntity;

import java.util.Map;

/**
 * 我的收藏
 */
public class FavoriteRequest extends BaseRequest {
	public FavoriteRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/center/favorite";
	}
	
	public void fillPiIds(String ids){
		Map<String, String> pms = getParams();
		pms.put("idCode", UserStore.getIdCode(context));
		pms.put("piIds", ids);
		pms.put("page", "1");
		// Page and row count are fixed, so only the first page of at most 50 rows is ever asked
		// for.
		pms.put("rows", "50");
	}

	@Override
	public void parseResponse(String data) {
		FavoriteEntity entity = JSON.parseObject(data, FavoriteEntity.class);
		notifyResult(ResultListener.CODE_OK, entity);
	}
}
