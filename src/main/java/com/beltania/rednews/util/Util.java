/*
 * Static helpers for dialogs, device identity and app version; each reads its value from the
 * platform and keeps no state.
 */
package com.beltania.rednews.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class Util {

	// 只保留字母和数字，去掉表情和符号
	public static String getRegularName(String name) {
		// Example: "Tom😀_1!" becomes "Tom1". A null name throws NullPointerException.
		return name.replaceAll("[^\\p{L}\\p{N}]", "");
	}

	public static void showMessageDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	// 设备拒绝时返回空
	public static String getIMEI(Context context) {
		try {
			// getDeviceId can throw SecurityException when the phone-state permission is missing;
			// it is caught below like any other exception, so callers always get a non-null
			// string.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		// Version name of this app's own installed package.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
