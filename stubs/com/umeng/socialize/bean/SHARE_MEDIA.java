// Stand-in for the Umeng socialize SDK (not served by any registry): the share / sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, QQ, SMS, EMAIL, GENERIC
}
