// Stand-in for the old WeChat SDK (not served by any registry): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[type=" + getType() + ", errCode=" + errCode + ", errStr=" + errStr + "]";
	}
}
