/*
 * Only the url is reassigned after the InviteRequest constructor, and all other behaviour is
 * inherited.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

/**
 * 分享得积分的分享内容: 与邀请同样的参数和应答, 只是地址不同
 */
public class ShareToRequest extends InviteRequest {
	public ShareToRequest(Context context) {
		super(context);
		url = "http://api.app.example/yi/center/shareTo";
	}
}
