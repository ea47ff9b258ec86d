/*
 * Wraps an xUtils HttpUtils client for one URL. request turns a string map into name-value pairs,
 * execute sends them as body parameters with the chosen method, and an HttpRequestCallback relays
 * the reply to the ResultListener. The method and cache expiry are set on this instance and used
 * by later sends.
 */
package com.jalvavan.android.y.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvavan.android.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest {
    static Logger logger = Logger.create(HttpRequest.class.getSimpleName());

    protected HttpUtils client;

    protected ResultListener listener;

    protected String url;

    protected HttpMethod method;

    public HttpRequest(String url, ResultListener listener) {
        this.url = url;
        this.listener = listener;
        client = new HttpUtils();
        // Defaults to POST. setPost and setCacheExpiry must come before request(), because the method
        // is read when execute runs.
        method = HttpMethod.POST;

        logger.info("url : " + this.url);
    }

    public void setCacheExpiry(long expiry) {
        client.configCurrentHttpCacheExpiry(expiry);
    }

    public void setPost(boolean post) {
        method = post ? HttpMethod.POST : HttpMethod.GET;
    }

    public void request(Map<String, String> params) {
        // A null map leaves this list null, and that null is passed on to addBodyParameter.
        List<NameValuePair> list = null;

        if (params != null) {
            list = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                NameValuePair valuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                list.add(valuePair);

                // 只记录参数名,不记录参数值
                logger.debug("" + entry.getKey());
            }
        }

        execute(list);
    }

    /**
     * Can be called directly with a prepared pair list. Each call builds new RequestParams and a
     * new callback bound to this request.
     */
    public void execute(List<NameValuePair> entity) {
        RequestParams params = new RequestParams();
        params.addBodyParameter(entity);

        client.send(method, url, params,
                new HttpRequestCallback(this));
    }
}
