/*
 * Fetches the menu configuration for the stored idCode. The body is a bare JSON array of ExtMenu,
 * so parseResponse wraps it in its own ExtMenuEntity and sets the result from whether parsing
 * produced a list.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.ExtMenu;
import com.jalvavan.android.y.entity.ExtMenuEntity;

import java.util.List;

/**
 * 获取菜单配置
 */
public class MenuRequest extends BaseRequest {
	
	public MenuRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/sys/menuConf";
		getParams().put("idCode", UserStore.getIdCode(this.context));
	}

	@Override
	public void parseResponse(String data) {
		List<ExtMenu> menus = JSON.parseArray(data, ExtMenu.class);
		ExtMenuEntity entity = new ExtMenuEntity();
		// Example: "[]" parses to an empty list, giving result 1 with no menus; the result is
		// decided here, not read from the server.
		if(menus != null){
			entity.setResult(1);
			entity.setError("");
		}else{
			entity.setResult(0);
			entity.setError("menu list null");
		}
		entity.setData(menus);
		int code = entity.getResult();
		if (code == 1) {
			notifyResult(code, entity);
		}else if (code == 2) {
			// 登录过期
			UserLogout.logout(context);
			notifyResult(code, "not access");
		}else {
			// Failure passes an empty string; the "menu list null" text stays on the entity and is
			// not sent.
			notifyResult(code, "");
		}
	}

}
