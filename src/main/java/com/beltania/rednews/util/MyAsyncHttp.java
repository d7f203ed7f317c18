/*
 * Shares one AsyncHttpClient for every request. post prefixes BASE_URL to a relative path, while
 * doGet takes a full URL. Both return at once and deliver the response to the handler later.
 */
package com.beltania.rednews.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyAsyncHttp {
	// 服务器地址：本机上的服务
	public static final String BASE_URL = "http://localhost:8092/";
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void doGet(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		// BASE_URL ends in '/', so a path is given without a leading slash, for example
		// "app/share/report".
		client.post(BASE_URL + path, params, handler);
	}
}
