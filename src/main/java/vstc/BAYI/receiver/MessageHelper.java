/*
 * Builds the notifications used for push events and maps a camera UID to the name stored in the
 * local camera database. Both notification builders create a fresh MNotification each time and
 * return it without posting it; the caller must hand it to a NotificationManager. The name lookup
 * opens its own DatabaseUtil for each call and closes it before returning.
 */
package vstc.BAYI.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import vstc.BAYI.bean.results.PushBean;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MNotification;

public class MessageHelper {

	public MessageHelper() {

	}

	/**
	 * Builds the notice shown when the account is signed in elsewhere. The ticker joins the app
	 * name and the offline text, and the body uses the other-login string.
	 */
	public static MNotification getMNotification(Context context) {

		MNotification notification = new MNotification();

		notification.icon = R.drawable.eye4;
		notification.tickerText = context.getString(R.string.app_name)
				+ context.getString(R.string.message_notify_offlinenotify);
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_ALL;
		String MSG = context.getString(R.string.message_notify_other_login);

		// Tapping the notice starts BSplashActivity in a new task, or brings its task forward. The
		// class is looked up by name, so if it cannot be loaded the intent keeps only its action,
		// and the stack trace is printed.
		Intent AccountsHome = new Intent("android.intent.action.MAIN");
		AccountsHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		try {
			AccountsHome.setClass(context,
					Class.forName("vstc.BAYI.activity.BSplashActivity"));
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		// Request code 0 with FLAG_CANCEL_CURRENT means each new notice cancels the pending intent
		// from the one before it.
		notification.setLatestEventInfo(context, "Eye4", MSG, PendingIntent
				.getActivity(context, 0, AccountsHome,
						PendingIntent.FLAG_CANCEL_CURRENT));
		return notification;
	}
	
	/**
	 * Fills in only the icon, the time, the lights default and a ticker made of the bean's uid, a
	 * space and its alert body. No content intent or title is set here.
	 */
	public static MNotification getMNotification(Context context,PushBean bean) {
		MNotification notification = new MNotification();
		LogTools.print("====1=======");
		String bodyString = bean.getAlert_body();
		int icon = R.drawable.eye4;
		long when = System.currentTimeMillis();
		
		notification.icon = icon;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.tickerText = bean.getUid() + " " +bodyString;
		notification.when = when;
		LogTools.LogWe("====ISEXIT======"+MySharedPreferenceUtil.getBoolean(context,"isexit",false));
		return notification;
	}


	// 根据设备UID获取设备名称
	public static String getDeviceNameForUid(Context context, String uid) {

		// A null or empty uid skips the database and returns the fixed fallback label, the same
		// label used when no row matches.
		if (uid == null || uid.equals(""))
			return "您的摄像机设备";
		DatabaseUtil mDatabase = new DatabaseUtil(context);
		mDatabase.open();
		Cursor cursor = mDatabase.fetchAllCameras();
		if (cursor != null) {
			// Reads column 2 as the UID and column 1 as the name. The first row whose UID equals
			// the argument exactly (case-sensitive) wins, and the cursor and database are closed
			// before that early return.
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				String uid_temp = cursor.getString(2);
				String user = cursor.getString(3);
				String pwd = cursor.getString(4);

				if (uid_temp != null && !uid_temp.isEmpty() && uid.equals(uid_temp)) {
					cursor.close();
					mDatabase.close();
					return name;
				}
			}
			cursor.close();
		}
		mDatabase.close();
		return "您的摄像机设备";
	}


}
