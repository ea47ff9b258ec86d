// Stand-in for the Umeng socialize SDK (not served by any registry): the share content of one
// UMSocialService, handed back with the share result.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
	public final String descriptor;
	public String shareContent;
	public String shareTitle;
	public String targetUrl;
	public UMImage shareImage;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public String toString() {
		return "SocializeEntity[" + descriptor + ", " + shareTitle + ", " + targetUrl + ", " + shareImage + "]";
	}
}
