/*
 * Base class for POST requests, each subclass pointing at one endpoint. The subclass sets url and
 * fills params, and execute hands both to HttpRequest along with a BaseRequestCallback bound to
 * this request. That callback sends the raw body to the subclass's parseResponse, or sends a
 * failure straight to notifyResult. Results reach whichever ResultListener the latest execute call
 * supplied.
 */
package com.jalvavan.android.app.callback;

import android.content.Context;

import com.jalvavan.android.y.net.HttpRequest;
import com.jalvavan.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 一些http请求基类
 */
public abstract class BaseRequest {
	private static Logger logger = Logger.create(BaseRequest.class.getSimpleName());
	
	private ResultListener listener;
	protected String url;
	protected Context context;
	protected Map<String, String> params;
	protected boolean useCache = true;
	
	protected BaseRequest(Context context, String url,
			ResultListener listener){
		// Keeps the application context, so a request that outlives an Activity does not hold on
		// to that Activity; a null context throws here.
		this.context = context.getApplicationContext();
		this.url = url;
		this.listener = listener;
	}
	
	protected BaseRequest(Context context){
		// Leaves url and listener null: subclass constructors assign url, and execute supplies the
		// listener.
		this(context, null, null);
	}
	
	protected void setUrl(String url){
		this.url = url;
	}
	
	/**
	 * Created on first use, so constructors and fill methods can put entries without checking; if
	 * neither this nor setParams ran, execute passes null params.
	 */
	public Map<String, String> getParams(){
		if(params == null){
			params = new HashMap<String, String>();
		}
		return params;
	}
	
	public void setParams(Map<String, String> params){
		this.params = params;
	}
	
	public void setUseCache(boolean useCache){
		this.useCache = useCache;
	}
	
	public void execute(ResultListener listener){
		// Replaces any listener given to the constructor.
		this.listener = listener;
		HttpRequest hr = new HttpRequest(url, callback);
		// Every request is a POST; the cache flag only sets whether an answer may be cached.
		if (!useCache) {
			hr.setCacheExpiry(0L);
		}
		hr.setPost(true);
		hr.request(params);
	}
	
	/**
	 * Field initializers run before the constructor body, so every request owns one callback tied
	 * to it from the start.
	 */
	private com.jalvavan.android.y.net.ResultListener callback = new BaseRequestCallback(this);
	
	public abstract void parseResponse(String data);
	
	/**
	 * A null listener drops the result silently. Both overloads end in the same onResult call;
	 * callers cast "" to Object to pick this one.
	 */
	protected void notifyResult(int code, Object data){
		if(listener != null){
			listener.onResult(code, data);
		}
	}
	
	protected void notifyResult(int code, String desc){
		if(listener != null){
			listener.onResult(code, desc);
		}
	}
}
