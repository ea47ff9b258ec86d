// Stand-in for the Umeng socialize SDK (not served by any registry): a sign-in or share error.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
