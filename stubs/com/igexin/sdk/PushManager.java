// Stand-in for the Getui push SDK, which is not served: it only starts the services the app hands it.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Starts the service only; the real SDK also connects to Getui.
	 */
	public void initialize(Context context, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}

	public void registerPushIntentService(Context context, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}
}
