package com.jalvavan.android.app.callback;

/**
 * 处理网页中指向应用的链接
 */
public interface UrlHandler {
	/**
	 * @return true when the url was an app action and was handled here
	 */
	boolean handleUrl(String url);
}
