package com.welvatro.wcpc_driver.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的用户服务, passed to PushManager.initialize; it only has to exist and stay alive. Messages
 * arrive in GeTuiIntentService.
 */
public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
