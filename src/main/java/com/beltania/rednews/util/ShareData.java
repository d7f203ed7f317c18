/*
 * Reports a share of the given type to the server. It reads the saved openid, stamps the request
 * with the current Unix time in seconds, signs the parameters with MD5 and posts them to
 * app/share/report. It only logs the reply or the failure.
 */
package com.beltania.rednews.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class ShareData {
	private static final String TAG = "ShareData";
	public static int shareType;
	public static long lastInviteTime;

	// 向服务器上报用户的分享
	public static void shareReport(Context context, int type) {
		String openid = (String) SharedPreferencesUtil.getData(context, "openid", "");
		Long tsLong = System.currentTimeMillis() / 1000;

		RequestParams params = new RequestParams();
		params.put("account", Constants.ACCOUNT);
		params.put("openid", openid);
		params.put("timestamp", tsLong);
		params.put("type", type);

		// Names are joined in alphabetical order. The sign is the MD5 of this string plus "&key="
		// and Constants.SIGN_KEY, so any change to the parameters above must be made here too.
		String paramStr = "account=" + Constants.ACCOUNT + "&openid=" + openid
				+ "&timestamp=" + tsLong + "&type=" + type;
		params.put("sign", MD5.sign(paramStr + "&key=" + Constants.SIGN_KEY));

		MyAsyncHttp.post("app/share/report", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d(TAG, "shareReport:" + new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d(TAG, "shareReport onFailure");
			}
		});
	}
}
