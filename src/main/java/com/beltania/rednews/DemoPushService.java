/*
 * Started-only service that does nothing itself; onBind returns null, so it refuses binding.
 */
package com.beltania.rednews;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// 个推SDK运行所在的服务
public class DemoPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
