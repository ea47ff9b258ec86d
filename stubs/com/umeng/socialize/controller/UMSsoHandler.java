// Stand-in for the Umeng socialize SDK (not served by any registry): a single-sign-on handler that takes the
// activity result of its request code.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract int getRequestCode();

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
