/*
 * Turns push messages into alarm screens, notifications and text labels for this app.
 * getXGPushNotification is the entry point: it sets a "news" flag, broadcasts it, rewrites the
 * alert time, and picks a path by message kind. Those paths are the show*Diolog methods and
 * startD1, which look up camera user and password in the local database and then either update an
 * alarm activity already on top or start one in a new task. Static state carries across calls: the
 * manager and notification built by BeginDownNotification are reused by the baby-cry fallback, the
 * dialog from showTopDiolog is dismissed when the next one appears, and a registered
 * StopLockAlarmInterface receives "cancel" pushes. getDZ and getType map numeric codes to
 * localized labels.
 */
package vstc.BAYI.receiver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

import org.json.JSONObject;

import vstc.BAYI.activity.BSplashActivity;
import vstc.BAYI.bean.affair.AlarmAffiar;
import vstc.BAYI.bean.affair.DorrBellAffiar;
import vstc.BAYI.client.R;
import vstc.BAYI.dialog.PushTipDialog;
import vstc.BAYI.push.BabyAlarmActivity;
import vstc.BAYI.push.DoorBellAlarmActivity;
import vstc.BAYI.push.LockAlarmActivity;
import vstc.BAYI.push.TakePicDoorBellPushActivity;
import vstc.BAYI.utils.DateUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MNotification;

public class MessageReceiverNew {

	public final static String LogTag = "TPushReceiver";
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	private int pushID = 0;

	/**
	 * Set by BeginDownNotification and by both push entry points, and used to post the baby-cry
	 * fallback notification.
	 */
	private static NotificationManager newsMessageMgr;
	/**
	 * Built only in BeginDownNotification; the system-notification branch of showBabyWindowDiolog
	 * reuses and re-posts it, so BeginDownNotification must have run before that branch is
	 * reached.
	 */
	private static MNotification notification;

	/**
	 * Set by the alarm screen; a "cancel" push calls stopAlarm on it, but only while a lock or
	 * doorbell alarm activity is on top.
	 */
	public static StopLockAlarmInterface mStopLockAlarmInterface;

	public static void setStopLockAlarmInterface(StopLockAlarmInterface s) {
		mStopLockAlarmInterface = s;
	}

	public static void setStopLockAlarmInterfaceToNull() {
		mStopLockAlarmInterface = null;
	}

	public interface StopLockAlarmInterface {
		public void stopAlarm();
	}

	/**
	 * Decimal "21" to "23" are matched as text first. Every other code is parsed as decimal and
	 * compared in hex, so "10" becomes "a" (doorbell) and "20" becomes "14" (also doorbell).
	 * Unmatched codes return "0", and non-numeric text throws NumberFormatException from parseInt.
	 */
	public static String getDZ(Context context, String dz) {
		Log.e("getDZ*******", dz);
		if (dz.equals("21"))
			return context.getResources().getString(
					R.string.c_device_hyperthermia);
		else if (dz.equals("22"))
			return context.getResources().getString(
					R.string.c_device_lowtemperature);
		else if (dz.equals("23"))
			return context.getResources().getString(
					R.string.c_device_lowvoltage);
		// the remaining codes are compared in their hexadecimal form
		int intD = Integer.parseInt(dz);
		dz = Integer.toHexString(intD);
		if (dz.equals("0"))
			return context.getResources().getString(R.string.m0);
		else if (dz.equals("1"))
			return context.getResources().getString(
					R.string.sensor_Alarm);
		else if (dz.equals("2"))
			return context.getResources().getString(
					R.string.sensor_Lowbattery);
		else if (dz.equals("5"))
			return context.getResources().getString(
					R.string.sensor_list_Arming);
		else if (dz.equals("6"))
			return context.getResources().getString(
					R.string.sensor_list_disArming);
		else if (dz.equals("7"))
			return context.getResources().getString(R.string.sensor_sos);
		else if (dz.equals("8"))
			return context.getResources().getString(R.string.sensor_code);
		else if (dz.equals("10"))
			return context.getResources().getString(
					R.string.sensor_Delete_all_sensors);
		else if (dz.equals("11"))
			return context.getResources().getString(
					R.string.sensor_stop_code);
		else if (dz.equals("12"))
			return context.getResources().getString(
					R.string.alerm_motion_alarm);
		else if (dz.equals("13"))
			return context.getResources().getString(
					R.string.sdcard_video_gpio);
		else if (dz.equals("a"))
			return context.getResources().getString(
					R.string.sensor_Doorbell);
		else if (dz.equals("b"))
			return context.getResources().getString(R.string.sensor_open);
		else if (dz.equals("c"))
			return context.getResources().getString(
					R.string.alerm_motion_alarm);
		else if (dz.equals("d"))
			return context.getResources().getString(
					R.string.sensor_CameraGroups);
		else if (dz.equals("e"))
			return context.getResources().getString(
					R.string.sensor_cancel_alarm);
		else if (dz.equals("14"))
			return context.getResources().getString(
					R.string.sensor_Doorbell);
		else if (dz.equals("18"))
			return context.getResources().getString(
					R.string.sensor_babycry);

		return "0";
	}

	/**
	 * Every comparison uses the hex form: "10" parses to 10, becomes "a" and yields the camera
	 * label. The "21" to "23" branches match only decimal 33 to 35. Unmatched codes return "0",
	 * and non-numeric text throws NumberFormatException.
	 */
	public static String getType(Context context, String ty) {
		LogTools.LogWe("tpye:" + ty);
		// the type is compared in its hexadecimal form
		int intT = Integer.parseInt(ty);
		ty = Integer.toHexString(intT);
		if (ty.equals("1"))
			return context.getResources().getString(R.string.sensor_type_door);
		else if (ty.equals("2"))
			return context.getResources().getString(R.string.sensor_type_infrared);
		else if (ty.equals("3"))
			return context.getResources().getString(R.string.sensor_type_smoke);
		else if (ty.equals("4"))
			return context.getResources().getString(R.string.sensor_type_gas);
		else if (ty.equals("7"))
			return context.getResources().getString(R.string.sensor_type_remote);
		else if (ty.equals("8"))
			return context.getResources().getString(R.string.sensor_type_siren);
		else if (ty.equals("9"))
			return context.getResources().getString(R.string.sensor_type_shock);
		else if (ty.equals("10"))
			return context.getResources().getString(R.string.sensor_type_camera);
		else if (ty.equals("11"))
			return context.getResources().getString(R.string.sensor_type_curtain);
		else if (ty.equals("a"))
			return context.getResources().getString(R.string.sensor_type_camera);
		else if (ty.equals("21"))
			return context.getResources().getString(R.string.c_device_hyperthermia);
		else if (ty.equals("22"))
			return context.getResources().getString(R.string.c_device_lowtemperature);
		else if (ty.equals("23"))
			return context.getResources().getString(R.string.c_device_lowvoltage);
		else if (ty.equals("b"))
			return context.getResources().getString(R.string.sensor_type_curtain);

		return "0";
	}

	/**
	 * True only when the top activity of the most recent task is the lock-alarm or doorbell-alarm
	 * screen; the dialog methods use this to choose between updating that screen and starting a
	 * new one.
	 */
	private static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)) {
			if (currentPackageName.equals(LockAlarmActivity.class.getName())
					|| currentPackageName
							.equals(DoorBellAlarmActivity.class.getName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same test as isRunningForeground, but only for the baby-cry screen.
	 */
	private static boolean isBabyRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)) {
			if (currentPackageName
					.equals(BabyAlarmActivity.class.getName())) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Same top-activity test for TakePicDoorBellPushActivity; startD1 uses it to choose between
	 * updating the screen and starting it.
	 */
	private static boolean isD1RunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
    	String currentPackageName = cn.getClassName();
    	if(!TextUtils.isEmpty(currentPackageName)){
    		if(currentPackageName.equals(TakePicDoorBellPushActivity.class.getName())){
    			return true;
    		}
    	}
    	
    	return false;
	}
	
	/**
	 * Compares package names rather than classes, so any activity of this app on top of the most
	 * recent task counts.
	 */
	public static boolean AppisRunningTop(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String currentPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
        if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }

	}

	/**
	 * Scans at most 30 running services for an exact class-name match; an empty list returns false
	 * at once.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {

			if (serviceList.get(i).service.getClassName()
					.equals(className)) {
				isRunning = true;

				break;
			}
		}
		return isRunning;

	}

	/**
	 * Returns null when the package lookup fails, after printing the stack trace.
	 */
	public static String getVersionName(Context context) {
		String mVersionName = null;
		PackageManager mPackageManager = context.getPackageManager();
		try {
			mVersionName = mPackageManager.getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mVersionName;
	}

	/**
	 * Reads the screen metrics through the dialog held in local, so local must already be set.
	 * Only the width changes, to the full screen width in pixels.
	 */
	public static void setParams(ViewGroup.LayoutParams params) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		local.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		Rect r = new Rect();
		local.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		params.width = displayMetrics.widthPixels;
	}

	/**
	 * The push tip dialog currently shown, if any; showTopDiolog dismisses it before creating the
	 * next one, and setParams reads its window.
	 */
	private static Dialog local;

	/**
	 * Creates the shared manager and notification and posts an update tip under id
	 * R.string.app_name. Every notification in this class uses that id, so each post replaces the
	 * previous one.
	 */
	public static void BeginDownNotification(Context context) {
		newsMessageMgr = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = context.getString(R.string.backupdatetip);
		long when = System.currentTimeMillis();
		notification.when = when;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Each assignment replaces the one before, so defaults ends as DEFAULT_ALL.
		notification.defaults = Notification.DEFAULT_SOUND;

		notification.defaults = Notification.DEFAULT_VIBRATE;

		notification.defaults = Notification.DEFAULT_SOUND;

		notification.defaults = Notification.DEFAULT_ALL;

		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = context
				.getString(R.string.backupdatetip);
		Intent notificationIntent = new Intent();
		PendingIntent contentItent = PendingIntent
				.getActivity(context, 0, notificationIntent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentItent);

		newsMessageMgr.notify(R.string.app_name, notification);

	}

	/**
	 * Returns the name of the first sensor whose key matches i, or "0" when none matches or the
	 * query returns null. The key is channel*10000 + code*100, tried alone and then plus rf:
	 * channel 1, code 2 and rf 3 give 10200, then 10203.
	 */
	public static String getDBSensorList(Context context, int i) {
		String sname = "0";
		DatabaseUtil dbHelper = new DatabaseUtil(context);
		dbHelper.open();
		String sensorkey;
		int id;
		int sensortype;
		String sensorname;
		Cursor cursor = dbHelper.getAllNVSSensorFromDb();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				sensorkey = cursor.getString(0);
				id = cursor.getInt(1);
				sensorname = cursor.getString(2);
				sensortype = cursor.getInt(3);
				int channel = cursor.getInt(4);
				int code = cursor.getInt(5);
				int rf = cursor.getInt(6);
				LogTools.e("db query sensorlist:" + sensorkey + ",id:" + id + ",name:" + sensorname + ",type:" + sensortype);
				// sensor key is built from channel and code, optionally plus rf
				int dz = channel*10000+code*100; 
				if(dz == i){
					sname = sensorname;
					break;
				}else if(dz+rf == i){
					sname = sensorname;
					break;
				}
			}
		}
		// The cursor is closed before the helper, and both are closed even when no row matched.
		if (cursor != null)
			cursor.close();
		dbHelper.close();
		return sname;
	}

	/**
	 * Recreated on each showTopDiolog call, always bound to the main looper.
	 */
	private static Handler handler;

	/**
	 * Posts to the main thread so the dialog is built and shown there, whichever thread the push
	 * arrives on. A dialog still showing is dismissed first, so only one is on screen.
	 */
	public static void showTopDiolog(final Context context,
			final String title, final String msg) {
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (local != null && local.isShowing())
					local.dismiss();
				local = new PushTipDialog(context, R.style.MyDialog, title, msg);
				local.getWindow().setType(
						android.view.WindowManager.LayoutParams.TYPE_TOAST);
				WindowManager.LayoutParams mParams = local.getWindow()
						.getAttributes();
				// This second setType replaces the first, so the window is shown as
				// TYPE_SYSTEM_ALERT.
				local.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				local.getWindow().setGravity(Gravity.TOP);
				// With Gravity.TOP, y moves the dialog 50 pixels down from the top edge.
				mParams.y = 50;
				// setParams depends on local, which was assigned just above.
				setParams(mParams);
				local.show();
			}

		});

	}

	/**
	 * The credentials come from the camera row whose uid matches did, ignoring case, or from the
	 * last row when none does. The type code goes through getDZ for the on-screen update but is
	 * passed raw to AlarmAffiar.
	 */
	public static void showWindowDiolog(Context context, String did,
			String type, String name, String time, String data, int pushID) {
		DatabaseUtil dbHelper = new DatabaseUtil(context);
		String contact_user;
		String contact_pwd;
		dbHelper.open();
		Cursor mCursor = dbHelper.fetchAllCameras();
		String did2;
		String contact_grp;
		contact_user = null;
		contact_pwd = null;
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				did2 = mCursor.getString(1);
				contact_grp = mCursor.getString(2);
				contact_user = mCursor.getString(3);
				contact_pwd = mCursor.getString(4);
				if (did.equalsIgnoreCase(contact_grp)) {
					break;
				}
			}
		}
		mCursor.close();
		dbHelper.close();
		// When the alarm screen is already on top and time is null, nothing is updated.
		if (isRunningForeground(context)) {
			if (time != null)
				LockAlarmActivity.updateEvent(did, contact_user,
						contact_pwd, time, getDZ(context, type), data);
		} else {
			Intent intent = new Intent(context, LockAlarmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The raw type code goes into the parcel. FLAG_ACTIVITY_NEW_TASK lets the start work
			// from a context that is not an activity.
			intent.putExtra("alarm", new AlarmAffiar(did, contact_user,
					contact_pwd, data, time, type));
			context.startActivity(intent);
		}
	}

	/**
	 * Both branches read user and password from the camera row whose uid matches did, ignoring
	 * case, or from the last row when none does. A null time returns after the database is
	 * closed, with no update and no new screen.
	 */
	public static void showDoorWindowDiolog(Context context, String did,
			String time, String data) {
		DatabaseUtil dbHelper = new DatabaseUtil(context);
		if (isRunningForeground(context)) {
			String contact_user = null;
			String contact_pwd = null;
			dbHelper.open();
			Cursor mCursor = dbHelper.fetchAllCameras();
			String did2;
			String contact_grp = null;
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					did2 = mCursor.getString(1);
					contact_grp = mCursor.getString(2);
					contact_user = mCursor.getString(3);
					contact_pwd = mCursor.getString(4);
					if (did.equalsIgnoreCase(contact_grp)) {

						break;
					}
				}
			}
			mCursor.close();
			dbHelper.close();
			if (time == null)
				return;
			// The event label is always the doorbell string, whatever the push carried.
			DoorBellAlarmActivity.updateEvent(did, contact_user, contact_pwd,
					time, context.getResources()
							.getString(R.string.sensor_Doorbell), data);
		} else {
			String contact_user = null;
			String contact_pwd = null;
			dbHelper.open();
			Cursor mCursor = dbHelper.fetchAllCameras();
			String did2;
			String contact_grp = null;
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					did2 = mCursor.getString(1);
					contact_grp = mCursor.getString(2);
					contact_user = mCursor.getString(3);
					contact_pwd = mCursor.getString(4);
					if (did.equalsIgnoreCase(contact_grp)) {

						break;
					}
				}
			}
			mCursor.close();
			dbHelper.close();
			if (time == null)
				return;
			Intent intent = new Intent(context, DoorBellAlarmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("doorbell", new DorrBellAffiar(did, contact_user,
					contact_pwd, data, time, context.getResources().getString(
							R.string.sensor_Doorbell)));
			context.startActivity(intent);
		}
	}

	/**
	 * The per-device preference "<did>_baby_push_type" chooses between the baby-cry alarm screen
	 * (true) and a plain system notification (false, the default).
	 */
	public static void showBabyWindowDiolog(Context context, String did,
			String time, String data) {
		boolean isTest = MySharedPreferenceUtil.getBoolean(context, did
				+ "_baby_push_type", false);
		if (isTest) {
			LogTools.e("window");
			DatabaseUtil dbHelper = new DatabaseUtil(context);
			if (isBabyRunningForeground(context)) {
				String contact_user = null;
				String contact_pwd = null;
				dbHelper.open();
				Cursor mCursor = dbHelper.fetchAllCameras();
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						contact_user = mCursor.getString(3);
						contact_pwd = mCursor.getString(4);
						// Reads the uid column directly, but the match rule matches the other
						// dialog methods: credentials come from the matching row, or from the last
						// row when none matches.
						if (did.equalsIgnoreCase(mCursor.getString(2))) {
							break;
						}
					}
				}
				mCursor.close();
				dbHelper.close();
				if (time == null)
					return;
				BabyAlarmActivity.updateEvent(did, contact_user, contact_pwd,
						time, context.getResources().getString(
								R.string.sensor_babycry), data);
			} else {
				String contact_user = null;
				String contact_pwd = null;
				dbHelper.open();
				Cursor mCursor = dbHelper.fetchAllCameras();
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						contact_user = mCursor.getString(3);
						contact_pwd = mCursor.getString(4);
						if (did.equalsIgnoreCase(mCursor.getString(2))) {
							break;
						}
					}
				}
				mCursor.close();
				dbHelper.close();
				if (time == null)
					return;
				Intent intent = new Intent(context, BabyAlarmActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("user", contact_user);
				intent.putExtra("pwd", contact_pwd);
				intent.putExtra("data", data);
				// The time value goes under the "name" key, alongside user, password and data.
				intent.putExtra("name", time);
				intent.putExtra("event", context.getResources().getString(
						R.string.sensor_babycry));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			LogTools.e("syste");
			// Adds sound to the defaults of the shared notification and resets its flags to
			// auto-cancel alone. Time serves as both title and text.
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent contentItent = new Intent(context, BSplashActivity.class);
			contentItent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			contentItent.putExtra("isNotifiy", "isNotifiy");
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					contentItent, Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setLatestEventInfo(context, time, time, intent);
			newsMessageMgr.notify(R.string.app_name, notification);
		}
	}

	/**
	 * Sets the "news" preference and announces it with a "com.message.news" broadcast before
	 * looking at the alert time format.
	 */
	@SuppressWarnings("static-access")
	public static void getXGPushNotificationForNewWays(final Context context,
			String s, String type, String title, String alert) {
		newsMessageMgr = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		MySharedPreferenceUtil.putBoolean(context, "news", true);
		Intent intent = new Intent();
		intent.setAction("com.message.news");
		context.sendBroadcast(intent);
		if (alert.startsWith("20")) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(alert.substring(0, 4)).append("-")
					.append(alert.substring(4, 6)).append("-")
					.append(alert.substring(6, 8)).append(" ")
					.append(alert.substring(8, 10)).append(":")
					.append(alert.substring(10, 12));
			stringBuffer.toString();
		} else if (alert.startsWith("14") || alert.startsWith("15")
				|| alert.startsWith("16")) {
			DateUtils.getUnixToNormal(alert);
		}

	}

	/**
	 * msgID is JSON text holding at least "uid", msg names the event kind, and title is passed on
	 * as the event time for alarm, doorbell and baby-cry. Every call first sets "news" and sends
	 * "com.message.news", even when msgID is null.
	 */
	public static void getXGPushNotification(Context context, String msgID,
			String msg, String title, String alert) {
		newsMessageMgr = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		MySharedPreferenceUtil.putBoolean(context, "news", true);
		Intent intent = new Intent();
		intent.setAction("com.message.news");
		context.sendBroadcast(intent);
		// "yyyyMMddHHmm..." is formatted directly, Unix timestamps are converted
		if (alert.startsWith("20")) {
			StringBuffer stringBuffer = new StringBuffer();
			// Needs at least 12 characters: the first 12 are split 4-2-2-2-2 and joined with "-",
			// "-", " " and ":". A shorter alert throws StringIndexOutOfBoundsException.
			stringBuffer.append(alert.substring(0, 4)).append("-")
					.append(alert.substring(4, 6)).append("-")
					.append(alert.substring(6, 8)).append(" ")
					.append(alert.substring(8, 10)).append(":")
					.append(alert.substring(10, 12));
			alert = stringBuffer.toString();
		} else if (alert.startsWith("14") || alert.startsWith("15")
				|| alert.startsWith("16") || alert.startsWith("17")) {
			alert = DateUtils.getUnixToNormal(alert);
		}
		
        LogTools.print("getui  content:" + msgID);
		// A null msgID ends here, with no item broadcast and no screen.
		if (msgID != null) {
			context.sendBroadcast(new Intent("com.message.add.items"));
			LogTools.LogWe("====ISEXIT======"+MySharedPreferenceUtil.getBoolean(context, "isexit", false));
			try {
				// When "isexit" is set, this app is on top and the lock screen is not up, D1 kinds
				// still go to startD1. Every other kind only gets a notification with an empty
				// intent, and the method returns before the dispatch below.
				if (MySharedPreferenceUtil.getBoolean(context,
						"isexit", false) && AppisRunningTop(context) && !getScreenState(context)) {
					if (msg.equals("D1") || msg.equals("D1-alarm")) {
						startD1(context, msgID, alert, msg, title);
					} else {
						Intent contentItent = new Intent();
						NotificationUtils.getInstances().showNotificationH(
								context, title, alert, contentItent, true);
					}
					return;
				}
				// Each branch below parses msgID again. Malformed JSON or a missing "uid" is
				// caught and printed, so that push shows nothing.
				if (msg.equals("alarm")) {
							try {
								JSONObject myJson = new JSONObject(msgID);
								String did = myJson.getString("uid");
								// Only did and title come from the push; type, name and data are
								// passed as "0".
								showWindowDiolog(context, did, "0", "0", title,
										"0", 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
					
				} else if (msg.equals("notice")) {
					Intent intent2 = new Intent(context, BSplashActivity.class);
					intent2.putExtra("openMsg", true);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					PendingIntent contentItent = PendingIntent.getActivity(
							context, 0, intent2, Intent.FLAG_ACTIVITY_NEW_TASK);
					// intent2, carrying openMsg=true and the new-task flags, is the intent
					// NotificationUtils receives.
					NotificationUtils.getInstances().showNotificationH(
							context, title, alert, intent2, true);
					
				} else if (msg.equals("doorbell")) {
					try {
						JSONObject myJson = new JSONObject(msgID);
						String did = myJson.getString("uid");
						showDoorWindowDiolog(context, did, title, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.equals("cancel")) {
					// Needs both a lock or doorbell alarm screen on top and a registered callback;
					// otherwise the cancel is dropped.
					if (isRunningForeground(context)
							&& mStopLockAlarmInterface != null)
						mStopLockAlarmInterface.stopAlarm();
				} else if (msg.equals("babyCry")) {
					try {
						JSONObject myJson = new JSONObject(msgID);
						String did = myJson.getString("uid");
						showBabyWindowDiolog(context, did, title, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.equals("D1")) {
						startD1(context, msgID, alert, msg, title);
				} else if (msg.equals("D1-alarm")) {
					startD1(context, msgID, alert, msg, title);
				} else if (msg.equals("lock")) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads "uid" and "imgurl" from msgID. A screen already on top gets an update; otherwise a new
	 * one starts with time, image url, event kind, uid and title as extras. A missing key throws
	 * JSONException, which the update branch drops silently and the start branch prints.
	 */
	private static void startD1(Context context, String msgID, String alert,
			String msg, String title) {
		if (isD1RunningForeground(context)) {
			try {
				JSONObject myJson = new JSONObject(msgID);
				String did = myJson.getString("uid");
				String contact_name = myJson.getString("imgurl");
				LogTools.d("api", "d1 updateEvent");
				TakePicDoorBellPushActivity.updateEvent(did, alert,contact_name, title, msg);
			} catch (Exception e) {
			}
		} else {
			try {
				JSONObject myJson = new JSONObject(msgID);
				String did = myJson.getString("uid");
				String contact_name = myJson.getString("imgurl");
				Intent intent =new Intent(context, TakePicDoorBellPushActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("time", alert);
				intent.putExtra("imgurl", contact_name);
				intent.putExtra("event", msg);
				intent.putExtra("uid", did);
				intent.putExtra("alert", title);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * True when the keyguard restricts input, that is, the lock screen is showing;
	 * getXGPushNotification treats false as the user being able to use the app.
	 */
	private static boolean getScreenState(Context context) {
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		boolean flag = km.inKeyguardRestrictedInputMode();

		return flag;

	}

}
