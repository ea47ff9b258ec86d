/*
 * Configures a WebView and loads pages into it. init turns on JavaScript and DOM storage and
 * installs the "duobao" script bridge and the page clients; it must run before loadUrl. loadUrl
 * sends addresses ending in html as cache-less GETs and all others as POSTs carrying the idCode.
 * The controller passes itself to the client objects it builds, and release cancels the 20-second
 * timeout timer.
 */
package com.jalvavan.android.app.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.util.IntervalTimer;
import com.jalvavan.android.util.Logger;

public class WebViewController {
	private static final String ERROR_PAGE = "file:///android_asset/weberror.html";
	static Logger logger = Logger.create(WebViewController.class.getSimpleName());
	private String url = "";
	private boolean firstLoad = true;
	private Activity activity;
	private Context context;
	WebView webView;
	boolean loadFailed = false;

	/**
	 * Counts down 20,000 ms with a 1,000 ms tick; release must be called to cancel it.
	 */
	IntervalTimer timeoutTimer = new CountdownTimerImpl(this, 20 * 1000L, 1000L);

	public WebViewController(Fragment fragment, WebView webView) {
		this.fragment = fragment;
		// The fragment must be attached, since a null activity throws on the next line.
		this.activity = fragment.getActivity();
		this.context = activity.getApplicationContext();
		this.webView = webView;
	}

	public void init(WebCallback callback) {
		this.callback = callback;

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBlockNetworkImage(false);
		ws.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 19) {
			// Below API 19 the WebView keeps its default cache mode.
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webView.addJavascriptInterface(new JsBridge(), "duobao");
		webView.setOnLongClickListener(new WebLongClickListener(this));
		webView.setWebChromeClient(new ChromeClient(this));
		webView.setWebViewClient(new PageClient(this));
	}


	public void loadUrl(String url) {
		this.url = url;
		// The address is stored even when nothing loads, so reload can retry it later.
		if (!TextUtils.isEmpty(this.url) && !activity.isFinishing()) {
			// Example: an address ending in index.html is loaded by GET with LOAD_NO_CACHE, which
			// then stays set on this WebView for later loads; any other address is POSTed with the
			// body idCode=<stored id>.
			if (url.endsWith("html")) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.loadUrl(url);
			} else {
				String param = "idCode=" + UserStore.getIdCode(context);
				webView.postUrl(url, param.getBytes());
			}
		}
	}
	
	public void reload(){
		loadUrl(url);
	}
	
	final void showErrorPage() {
		// Loads through the WebView directly, so url keeps the failed address and reload goes back
		// to it.
		webView.loadUrl(ERROR_PAGE);
	}

	private void reloadOnUi() {
		if (activity != null) {
			// Script bridge methods run off the UI thread, so the reload is posted to the UI
			// thread.
			activity.runOnUiThread(new ReloadRunnable(this));
		}
	}
	
	
	// 回调接口
	public interface WebCallback {
		void onProgressChanged(int progress);

		void onPageStarted(String url);

		void onPageFinished(String url);

		void onTitleReceived(String title);

		void onReceivedError(String description);
	}

	WebCallback callback;
	UrlHandler urlHandler;

	public void setUrlHandler(UrlHandler urlHandler) {
		this.urlHandler = urlHandler;
	}

	/**
	 * Exposed to page scripts under the name duobao; a page calls reloadWebPage to reload the
	 * current address.
	 */
	public class JsBridge {
		@JavascriptInterface
		public void reloadWebPage() {
			reloadOnUi();
		}
	}

	public void release() {
		timeoutTimer.cancel();
	}

	private Fragment fragment;

}
