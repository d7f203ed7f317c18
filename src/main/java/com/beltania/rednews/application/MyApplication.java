/*
 * Holds process-wide login state in static fields. onCreate, which Android runs before any
 * activity, records the device's ANDROID_ID and registers the WeChat API with Constants.APP_ID.
 * checkIndexUrl rebuilds openId and indexUrl from the saved preferences, and MainActivity reads
 * them to choose between the login form and the index page.
 */
package com.beltania.rednews.application;

import android.app.Application;
import android.provider.Settings;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltania.rednews.util.Constants;
import com.beltania.rednews.util.MyAsyncHttp;
import com.beltania.rednews.util.SharedPreferencesUtil;

public class MyApplication extends Application {
	public static String inviteId = "";
	public static String deviceId;
	public static String openId;
	public static String indexUrl = "";
	public static IWXAPI WXapi;
	private static MyApplication sharedApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		sharedApplication = this;
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		WXapi = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		WXapi.registerApp(Constants.APP_ID);
	}

	public static MyApplication getSharedApplication() {
		return sharedApplication;
	}

	// 已登录用户的首页地址；未登录时为空
	public void checkIndexUrl() {
		openId = (String) SharedPreferencesUtil.getData(this, "openid", "");
		// Example: a saved openid o_wx_1 gives BASE_URL + "index?openid=o_wx_1"; when no openid is
		// saved the result is "", the logged-out state.
		indexUrl = openId.length() > 0 ? MyAsyncHttp.BASE_URL + "index?openid=" + openId : "";
	}
}
