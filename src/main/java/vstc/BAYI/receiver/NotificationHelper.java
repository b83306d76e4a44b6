/*
 * Posts a single auto-cancelling notification with every default (sound, vibration, lights)
 * through one lazily created shared instance; each post replaces the previous one with the same
 * id.
 */
package vstc.BAYI.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import vstc.BAYI.client.R;

public class NotificationHelper {

	public static NotificationHelper  instances;
	
	/**
	 * Creates the instance on first use, with a second null check inside a lock on the class so
	 * that concurrent first calls build only one.
	 */
	static public NotificationHelper getInstances(){
		if (instances==null) {
			synchronized (NotificationHelper.class) {
				if (instances==null) {
					instances = new NotificationHelper();
				}
			}
		}
		return instances;
	}
	
	/**
	 * Uses alert as both ticker and text, under title. The PendingIntent has request code 0 and no
	 * flags, and id R.string.app_name is also used by MessageReceiverNew, so a post from either
	 * class replaces the last.
	 */
	public void showNotification(Context context,String title ,String alert,Intent intent){
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.eye4,title, when);
		
		// The notification constructed above is replaced here, so title never becomes the ticker.
		notification = new Notification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = alert;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Only the last of these assignments stays: defaults ends as DEFAULT_ALL.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_SOUND;
		
		notification.defaults = Notification.DEFAULT_ALL;
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				intent, 0 );
		notification.setLatestEventInfo(context, title, alert, contentItent);
		NotificationManager nMarm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nMarm.notify(R.string.app_name, notification);
	}
	
}
