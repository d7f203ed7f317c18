/*
 * Reads one value from the app's private preferences file, picking the typed getter that matches
 * the default's runtime type.
 */
package com.beltania.rednews.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	// 按默认值的类型读取 Constants.SHARED_FILE 中的数据
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE);
		if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		// String and null defaults end here; any other default type, such as Float, fails this
		// cast.
		return sp.getString(key, (String) defValue);
	}
}
