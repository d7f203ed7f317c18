/*
 * Background IntentService that only logs each intent it is handed, on a worker thread named after
 * TAG.
 */
package com.beltania.rednews;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

// 接收个推SDK的事件
public class DemoIntentService extends IntentService {
	protected static final String TAG = "DemoIntentService";

	public DemoIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent:" + intent);
	}
}
