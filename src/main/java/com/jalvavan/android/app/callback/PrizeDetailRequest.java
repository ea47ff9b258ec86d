/*
 * Loads the details of one prize; fillPiId must run before execute. parseResponse copies the first
 * picture into the single pic field, then reports according to the server result and logs the user
 * out on 2.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.entity.PrizeDetailEntity;

import java.util.List;
import java.util.Map;

/**
 * 夺宝详情
 */
public class PrizeDetailRequest extends BaseRequest {
	public PrizeDetailRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/prize/detail";
	}

	public void fillPiId(String id) {
		Map<String, String> pms = getParams();
		pms.put("idCode", UserStore.getIdCode(context));
		pms.put("piId", id);
	}

	@Override
	public void parseResponse(String data) {
		// A malformed body makes fastjson throw, which BaseRequestCallback turns into code 257.
		PrizeDetailEntity entity = JSON.parseObject(data, PrizeDetailEntity.class);
		Prize prize = entity.getPrize();
		// Example: picList ["a","b"] sets pic to "a"; a null or empty list leaves pic as parsed.
		if (prize != null) {
			List<String> picList = prize.getPicList();
			if (picList != null && picList.size() > 0) {
				prize.setPic(picList.get(0));
			}
		}
		int result = entity.getResult();
		if (result == 1) {
			notifyResult(result, entity);
		} else if (result == 2) {
			// 登录过期
			UserLogout.logout(context);
			notifyResult(result, "not access");
		} else {
			// Any other result, say 5, is reported as 0 with an empty string rather than with its
			// own code.
			notifyResult(0, "");
		}
	}
}
