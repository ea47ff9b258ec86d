// Stand-in for xUtils 2 (not served by any registry): one request, run on a background thread with
// HttpURLConnection. Form body url-encoded, multipart/form-data when a File was added; UTF-8 throughout.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * Runs one HTTP request on the pool thread that calls run(), serves GET answers that have not
 * expired from a process-wide cache keyed by the full URL, and posts every callback to the main
 * looper.
 */
public class HttpHandler<T> implements Runnable {
	public static final long DEFAULT_EXPIRY = 60 * 1000L;
	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 15 * 1000;
	/** GET url -> {expiry time (Long), body (String)} */
	private static final Map<String, Object[]> GET_CACHE = new HashMap<String, Object[]>();

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final long expiry;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler(HttpMethod method, String url, RequestParams params, long expiry, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.expiry = expiry;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		// Once started, the request runs to its end: nothing here calls onCancelled, while xUtils'
		// HttpHandler can be cancelled and then reports onCancelled.
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		List<NameValuePair> query = new ArrayList<NameValuePair>(params.queryParams);
		if (method == HttpMethod.GET) {
			query.addAll(params.bodyParams);
		}
		String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + urlEncode(query);
		if (method == HttpMethod.GET && expiry > 0) {
			String cached = cachedBody(fullUrl);
			if (cached != null) {
				success(cached, 200);
				return;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				writeBody(conn);
			}
			final int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			final String body = in == null ? null : readAll(in);
			if (status / 100 == 2) {
				if (method == HttpMethod.GET && expiry > 0 && body != null) {
					synchronized (GET_CACHE) {
						GET_CACHE.put(fullUrl, new Object[] { System.currentTimeMillis() + expiry, body });
					}
				}
				success(body, status);
			} else {
				failure(new HttpException(status, conn.getResponseMessage()), body);
			}
		} catch (IOException e) {
			// An IOException goes straight to onFailure, whereas xUtils by default retries a
			// failed request before it reports failure.
			failure(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void writeBody(HttpURLConnection conn) throws IOException {
		byte[] body;
		String contentType;
		if (params.fileParams.isEmpty()) {
			body = urlEncode(params.bodyParams).getBytes(CHARSET);
			contentType = "application/x-www-form-urlencoded; charset=" + CHARSET;
		} else {
			String boundary = UUID.randomUUID().toString().replace("-", "");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (NameValuePair pair : params.bodyParams) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
						+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
				out.write(valueOf(pair).getBytes(CHARSET));
				out.write("\r\n".getBytes(CHARSET));
			}
			for (Map.Entry<String, File> file : params.fileParams.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
				InputStream in = new FileInputStream(file.getValue());
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(CHARSET));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			body = out.toByteArray();
			contentType = "multipart/form-data; boundary=" + boundary;
		}
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
		} finally {
			os.close();
		}
		final long length = body.length;
		// Progress is posted once for each direction, after all bytes have moved, with current
		// equal to total, whereas xUtils reports progress in steps during the transfer.
		post(new Runnable() {
			public void run() {
				callBack.onLoading(length, length, true);
			}
		});
	}

	private String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		final long length = out.size();
		post(new Runnable() {
			public void run() {
				callBack.onLoading(length, length, false);
			}
		});
		return out.toString(CHARSET);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static String cachedBody(String fullUrl) {
		synchronized (GET_CACHE) {
			Object[] entry = GET_CACHE.get(fullUrl);
			if (entry == null || (Long) entry[0] < System.currentTimeMillis()) {
				GET_CACHE.remove(fullUrl);
				return null;
			}
			return (String) entry[1];
		}
	}

	private static String urlEncode(List<NameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=')
						.append(URLEncoder.encode(valueOf(pair), CHARSET));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** A null value is sent as an empty string. */
	private static String valueOf(NameValuePair pair) {
		return pair.getValue() == null ? "" : pair.getValue();
	}

	@SuppressWarnings("unchecked")
	private void success(String body, final int status) {
		final T result = (T) body;
		post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result, status));
			}
		});
	}

	private void failure(final HttpException error, final String msg) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
