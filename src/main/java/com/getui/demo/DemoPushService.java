package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vstc.BAYI.receiver.MessageReceiver;

/**
 * The app's push service, handed to PushManager.initialize by BSplashActivity; the push SDK keeps
 * it running in the background. Starting it sets up the app's shared push notification
 * (MessageReceiver.BeginDownNotification), which the baby-cry notifications reuse.
 */
public class DemoPushService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		MessageReceiver.BeginDownNotification(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
