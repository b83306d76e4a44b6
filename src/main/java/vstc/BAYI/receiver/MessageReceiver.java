/*
 * Handles incoming push messages for the app. getXGPushNotification is the entry point: it turns
 * the time into a readable form and announces the new message by broadcast. It then uses the
 * message's extra tag to decide whether to show a top dialog, start or refresh an alarm, doorbell,
 * baby-cry or D1 screen, stop an alarm, or post a system notification. Foreground checks compare
 * the top activity of the running task with known screen class names. A screen already on top gets
 * its static updateEvent called; otherwise a new activity is started with the event data. Static
 * fields hold the notification manager, the one reusable MNotification, the current top dialog and
 * the stop-alarm listener across calls. The sensor and type helpers turn numeric codes into
 * localized strings.
 */
package vstc.BAYI.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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

public class MessageReceiver{

	public static final String LogTag = "TPushReceiver";
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	/**
	 * Set by both BeginDownNotification and getXGPushNotification. The non-window branch of
	 * showBabyWindowDiolog posts through it.
	 */
	private static NotificationManager newsMessageMgr;
	/**
	 * Only BeginDownNotification creates this object. showBabyWindowDiolog reuses it for the
	 * baby-cry system notice, so it is null until that method has run.
	 */
	private static MNotification notification;
	private int pushID = 0 ;
	private static Handler handler;
	/**
	 * The dialog now shown by showTopDiolog. setParams reads it, so it must be set before
	 * setParams is called.
	 */
	private static Dialog local;
	/**
	 * A single listener held statically. A "cancel" push calls it only when a lock or doorbell
	 * alarm screen is on top; the setters replace it or clear it.
	 */
	public static StopLockAlarmInterface mStopLockAlarmInterface;
	public static void setStopLockAlarmInterface(StopLockAlarmInterface inter){
		mStopLockAlarmInterface = inter;
	}
	public static void setStopLockAlarmInterfaceToNull(){
		mStopLockAlarmInterface = null;
	}
	/**
	 * 定制设备推送传感器状态
	 */
	public static String getDZ(Context mContext,String flieName){
		// Codes "21", "22" and "23" are matched as decimal text before any conversion. Every other
		// code is parsed as a decimal int and compared in hex form: "18" becomes "12", the motion
		// alarm, and "10" becomes "a", the doorbell. Text that is not a number throws
		// NumberFormatException, and a code with no match returns the literal "0".
		Log.e("getDZ*******",flieName);
		if(flieName.equals("21"))
			return mContext.getResources().getString(R.string.c_device_hyperthermia);
		else if(flieName.equals("22"))
			return mContext.getResources().getString(R.string.c_device_lowtemperature);
		else if(flieName.equals("23"))
			return mContext.getResources().getString(R.string.c_device_lowvoltage);
		
		// Example: the "0" that showWindowDiolog receives from getXGPushNotification maps to hex
		// "0", so R.string.m0 is returned.
		String i=Integer.toHexString(Integer.parseInt(flieName));
		String s="0";
		if(i.equals("0")){
			s=mContext.getResources().getString(R.string.m0);
		}
		else if(i.equals("1")){
			s=mContext.getResources().getString(R.string.sensor_Alarm);
		}
		else if(i.equals("2")){
			s=mContext.getResources().getString(R.string.sensor_Lowbattery);
		}
		else if(i.equals("5")){
			s=mContext.getResources().getString(R.string.sensor_list_Arming);
		}
		else if(i.equals("6")){
			s=mContext.getResources().getString(R.string.sensor_list_disArming);
		}
		else if(i.equals("7")){
			s=mContext.getResources().getString(R.string.sensor_sos);
		}
		else if(i.equals("8")){
			s=mContext.getResources().getString(R.string.sensor_code);
		}
		else if(i.equals("10")){
			s=mContext.getResources().getString(R.string.sensor_Delete_all_sensors);
		}
		else if(i.equals("11")){
			s=mContext.getResources().getString(R.string.sensor_stop_code);
		}
		else if(i.equals("12")){
			s=mContext.getResources().getString(R.string.alerm_motion_alarm);
		}
		else if(i.equals("13")){
			s=mContext.getResources().getString(R.string.sdcard_video_gpio);
		}
		else if(i.equals("a")){
			s=mContext.getResources().getString(R.string.sensor_Doorbell);
		}
		else if(i.equals("b")){
			s=mContext.getResources().getString(R.string.sensor_open);
		}		
		else if(i.equals("c")){		
			s=mContext.getResources().getString(R.string.alerm_motion_alarm);
		}	
		else if(i.equals("d")){		
			s=mContext.getResources().getString(R.string.sensor_CameraGroups);
		}
		else if(i.equals("e")){		
			s=mContext.getResources().getString(R.string.sensor_cancel_alarm);
		}
		else if(i.equals("14")){		
			s=mContext.getResources().getString(R.string.sensor_Doorbell);
		}
		else if(i.equals("18")){		
			s=mContext.getResources().getString(R.string.sensor_babycry);
		}
		
		return s;
		
	}
	/**
	 * 定制设备传感器类型
	 */
	
	public static String getType(Context mContext,String flieName){
		// Codes are parsed as decimal and matched in hex. So "10" gives "a", a camera, and "17"
		// gives "11", a curtain. The "21" to "23" branches here need decimal 33 to 35, unlike
		// getDZ, which checks those codes before converting. An unmatched code returns "0".
		LogTools.LogWe("tpye:"+flieName);
		String i=Integer.toHexString(Integer.parseInt(flieName));
		
		String s="0";
		if(i.equals("1")){
			s=mContext.getResources().getString(R.string.sensor_type_door);
		}
		else if(i.equals("2")){
			s=mContext.getResources().getString(R.string.sensor_type_infrared);
		}
		else if(i.equals("3")){
			s=mContext.getResources().getString(R.string.sensor_type_smoke);
		}
		else if(i.equals("4")){
			s=mContext.getResources().getString(R.string.sensor_type_gas);
		}
		else if(i.equals("7")){
			s=mContext.getResources().getString(R.string.sensor_type_remote);
		}
		else if(i.equals("8")){
			s=mContext.getResources().getString(R.string.sensor_type_siren);
		}
		else if(i.equals("9")){
			s=mContext.getResources().getString(R.string.sensor_type_shock);
		}
		else if(i.equals("10")){
			s=mContext.getResources().getString(R.string.sensor_type_camera);
		}
		else if(i.equals("11")){
			s=mContext.getResources().getString(R.string.sensor_type_curtain);
		}
		else if(i.equals("a")){
			s=mContext.getResources().getString(R.string.sensor_type_camera);
		}
		else if(i.equals("21")){
			s=mContext.getResources().getString(R.string.c_device_hyperthermia);
		}
		
		else if(i.equals("22")){
			s=mContext.getResources().getString(R.string.c_device_lowtemperature);
		}
		else if(i.equals("23")){
			s=mContext.getResources().getString(R.string.c_device_lowvoltage);
		}
				
		else if(i.equals("b")){
			s=mContext.getResources().getString(R.string.sensor_type_curtain);
		}
		
		return s;
		
	}
	/**
	 * 判断报警界面是否运行在前台，用于切换报警事件的方式，如果在前台则调用接口去刷新界面，如果不在前台再重新生成activity
	 * @param context 上下文环境
	 * @return 报警界面是否运行在前台
	 */
	private static boolean isRunningForeground(Context context) {
		// Only the top activity of the most recent task is checked. get(0) throws if the system
		// returns an empty list. The result is true for either the lock alarm screen or the
		// doorbell alarm screen, so callers cannot tell which one is showing.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
		String className = componentInfo.getClassName();
		
		return !TextUtils.isEmpty(className) && (className.equals("vstc.BAYI.push.LockAlarmActivity") || className.equals("vstc.BAYI.push.DoorBellAlarmActivity"));
	}
	
	/**
	 * 判断婴儿啼哭报警界面是否运行在前台，用于切换报警事件的方式，如果在前台则调用接口去刷新界面，如果不在前台再重新生成activity
	 * @param context 上下文环境
	 * @return 报警界面是否运行在前台
	 */
	private static boolean isBabyRunningForeground(Context context) {
		// Same top-activity check, true only when the baby-cry alarm screen is in front.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
		String className = componentInfo.getClassName();
		
		return !TextUtils.isEmpty(className) && (className.equals("vstc.BAYI.push.BabyAlarmActivity"));
	}
	
	/**
	 * 判断D1推送界面是否运行在前台，用于切换报警事件的方式，如果在前台则调用接口去刷新界面，如果不在前台再重新生成activity
	 * @param context 上下文环境
	 * @return 推送界面是否运行在前台
	 */
	private static boolean isD1RunningForeground(Context context) {
		// Same top-activity check, true only when the D1 picture doorbell screen is in front.
		// startD1 uses it to choose between refreshing and launching.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
		String className = componentInfo.getClassName();
		
		return !TextUtils.isEmpty(className) && (className.equals("vstc.BAYI.push.TakePicDoorBellPushActivity"));
	}
	
	public static boolean AppisRunningTop(Context mContext){
        // True when the package of the top activity in the newest task is this app's package. Any
        // screen of the app counts, not only the alarm screens.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if(currentPackageName !=null && currentPackageName.equals(mContext.getPackageName())) { 
           return true; 
        }  
        return false;
    }

	/**
	 * 判断一个服务是否正运行
	 * @param context
	 * @param className
	 * @return 是否正在运行
	 */
	public static boolean isServiceRunning(Context context,String className) {
        // Looks at no more than 30 running services and compares each one's class name exactly. An
        // empty list returns false straight away.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List <ActivityManager.RunningServiceInfo> serviceList
                 = activityManager.getRunningServices(30);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
   }
	
    /**
     * Sets the given params' width to the full display width measured through the current top
     * dialog's window. Only the width is changed; the height and the y offset are left as they
     * are.
     */
    public static void setParams(android.view.ViewGroup.LayoutParams params)
    {
        DisplayMetrics dm2 = new DisplayMetrics();
        local.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm2);
        
        Rect frame = new Rect();
        local.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        params.width = dm2.widthPixels;
    }
	
	/**
	 * Returns null when the package lookup fails, after printing the stack trace.
	 */
	public static String getVersionName(Context mContext){
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = null;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
			version = packInfo.versionName;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	

	/**
	 * Posts a notice with the backup-update tip. The id R.string.app_name is shared with the
	 * baby-cry notice, so each post replaces the one before. The content intent is empty, so
	 * tapping it only dismisses it. This method also creates the shared notification object that
	 * showBabyWindowDiolog reuses later.
	 */
	public static void BeginDownNotification(Context mContext){
		newsMessageMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = mContext.getString(R.string.backupdatetip);
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_ALL;

		String AppName = mContext.getString(R.string.app_name);
		String MSG =mContext.getString(R.string.backupdatetip);

		Intent AccountsHome =  new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				AccountsHome,PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(mContext, AppName, MSG, pendingIntent);
		newsMessageMgr.notify(R.string.app_name, notification);
	}
	
	// 根据传感器ID获取传感器名称
	public static String getDBSensorList(Context context, int srId) {
		
		// Returns the literal "0" when no sensor row matches or the cursor is null.
		String sensorName="0";
		DatabaseUtil mDatabase = new DatabaseUtil(context);
		mDatabase.open();
		Cursor cursor = mDatabase.getAllNVSSensorFromDb();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String uid = cursor.getString(0);
				int id = cursor.getInt(1);
				String name = cursor.getString(2);
				int type = cursor.getInt(3);
				int zone = cursor.getInt(4);
				int sub = cursor.getInt(5);
				int value = cursor.getInt(6);
				
				LogTools.e("db query sensorlist:" + uid + ",id:" +id+ ",name:" + name + ",type:" + type);
				// A sensor id is zone*10000 + sub*100, optionally plus the row's value. For zone
				// 2, sub 3, value 5, the id 20300 and the id 20305 both give that row's name. The
				// first matching row wins.
				int tem_srid = zone*10000 + sub*100;
				if (tem_srid == srId) {
					sensorName = name;
					cursor.close();
					mDatabase.close();
					return sensorName;
				}else {
					if ((tem_srid +value)==srId) {
						sensorName = name;
						cursor.close();
						mDatabase.close();
						return sensorName;	
					}
				}
			}
			cursor.close();
		}
		mDatabase.close();
		return sensorName;
	}
	
	
	/**
	 * Runs on the main looper, so it can be called from a background push thread. A dialog that is
	 * still showing is dismissed first, so at most one top tip is on screen.
	 */
	public static void showTopDiolog(final Context context,final String contentTitle,final String time){
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(null != local && local.isShowing()){
					local.dismiss();
				}
				local = new PushTipDialog(context, R.style.MyDialog, contentTitle,time);
				// The window type is set twice and the second call, TYPE_SYSTEM_ALERT, is the one
				// in force. The dialog is pinned to the top, 50 pixels down, at full screen width
				// by way of setParams.
				local.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				WindowManager.LayoutParams lp = local.getWindow().getAttributes();
				local.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				local.getWindow().setGravity(Gravity.TOP);
				lp.y = 50;
				setParams(lp);
				local.show();
			}
		});

	}
	
	
	
		/**
		 * Here "name" is matched against the camera UID column, ignoring case. The last matching
		 * row supplies the username and password, and both stay null if nothing matches. The "uid"
		 * argument is passed to getDZ as an event code, not as a device id.
		 */
		public static void showWindowDiolog(Context mContext,String name,String uid,String channel,String mes_head,String strDate,final int key){
			String device_name = null;
			String username = null;
			String device_pwd = null;
			DatabaseUtil mDatabase = new DatabaseUtil(mContext);
			mDatabase.open();
			Cursor cursor = mDatabase.fetchAllCameras();			
			if (cursor != null) {				
				while (cursor.moveToNext()) {
					device_name = cursor.getString(1);
					String nuid = cursor.getString(2);
					if(!name.equalsIgnoreCase(nuid)){
						continue;
					}
					username = cursor.getString(3);
					device_pwd = cursor.getString(4);						
				}
			}
			cursor.close();
			mDatabase.close();
			
			// When a lock or doorbell alarm screen is on top, it is refreshed in place, and
			// nothing happens if mes_head is null. Otherwise LockAlarmActivity is started in a new
			// task with an AlarmAffiar built from the same values.
			if(isRunningForeground(mContext)){//如果报警界面在前台，就调用接口刷新内容
				if(mes_head != null){
					LockAlarmActivity.updateEvent(name,username,device_pwd,mes_head, getDZ(mContext,uid),strDate);
				}
			}else{
				Intent intent = new Intent(mContext,LockAlarmActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("alarm", new AlarmAffiar(name,username,device_pwd,strDate,mes_head,uid));
				mContext.startActivity(intent);
			}
		}
		
		/**
		 * The camera lookup is the same in both branches: the last case-insensitive UID match sets
		 * the username and password. A null mes_head means no screen is started or refreshed.
		 */
		public static void showDoorWindowDiolog(Context mContext,String name,String mes_head,String strDate){
			String device_name = null;
			String username = null;
			String device_pwd = null;
			DatabaseUtil mDatabase = new DatabaseUtil(mContext);

			// isRunningForeground is also true when the lock alarm screen is on top. In that case
			// the doorbell event is sent to DoorBellAlarmActivity.updateEvent and no new screen is
			// started.
			if(!isRunningForeground(mContext)){
				mDatabase.open();
				Cursor cursor = mDatabase.fetchAllCameras();			
				if (cursor != null) {				
					while (cursor.moveToNext()) {
						device_name = cursor.getString(1);
						String nuid = cursor.getString(2);
						if(name.equalsIgnoreCase(nuid)){
							username = cursor.getString(3);
							device_pwd = cursor.getString(4);		
						}
					}
				}
				cursor.close();
				mDatabase.close();
				if(mes_head != null){
					Intent intent = new Intent(mContext,DoorBellAlarmActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("doorbell", new DorrBellAffiar(name,username,device_pwd,strDate,mes_head,mContext.getResources().getString(R.string.sensor_Doorbell)));
					mContext.startActivity(intent);
				}	
			}else{//如果报警界面在前台，就调用接口刷新内容			
				mDatabase.open();
				Cursor cursor = mDatabase.fetchAllCameras();			
				if (cursor != null) {				
					while (cursor.moveToNext()) {
						device_name = cursor.getString(1);
						String nuid = cursor.getString(2);
						if(name.equalsIgnoreCase(nuid)){
							username = cursor.getString(3);
							device_pwd = cursor.getString(4);		
						}
					}
				}
				cursor.close();
				mDatabase.close();
				if(mes_head != null){
					DoorBellAlarmActivity.updateEvent(name,username,device_pwd,mes_head, mContext.getResources().getString(R.string.sensor_Doorbell),strDate);
				}
				
			}
		}
		
		//婴儿啼哭推送
				public static void showBabyWindowDiolog(Context mContext,String name,String mes_head,String strDate){
					// Reads a per-device preference "<uid>_baby_push_type", which defaults to
					// false. When it is true the baby-cry alarm screen is shown or refreshed. When
					// it is false a system notification is posted instead.
					String username = null;
					String device_pwd = null;
					boolean isRequestBabyPush=MySharedPreferenceUtil.getBoolean(mContext,name+"_baby_push_type",false);
					if(isRequestBabyPush){
						LogTools.e("window");				
						DatabaseUtil mDatabase = new DatabaseUtil(mContext);
						if(!isBabyRunningForeground(mContext)){
							mDatabase.open();
							Cursor cursor = mDatabase.fetchAllCameras();			
							if (cursor != null) {				
								while (cursor.moveToNext()) {
									String nuid = cursor.getString(2);
									if(!name.equalsIgnoreCase(nuid)){
										continue;
									}
									username = cursor.getString(3);
									device_pwd = cursor.getString(4);		
								}
							}
							cursor.close();
							mDatabase.close();
							if(mes_head != null){
								// The device credentials and event text go in as separate extras
								// here, not as a bundled affair object as in the lock and doorbell
								// paths.
								Intent intent = new Intent(mContext,BabyAlarmActivity.class);
								intent.putExtra("did", name);
								intent.putExtra("user", username);
								intent.putExtra("pwd", device_pwd);
								intent.putExtra("data", strDate);
								intent.putExtra("name", mes_head);
								intent.putExtra("event", mContext.getResources().getString(R.string.sensor_babycry));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}	
						}else{//如果报警界面在前台，就调用接口刷新内容			
							mDatabase.open();
							Cursor cursor = mDatabase.fetchAllCameras();			
							if (cursor != null) {	
								while (cursor.moveToNext()) {
									String nuid = cursor.getString(2);
									if(!name.equalsIgnoreCase(nuid)){
										continue;
									}
									username = cursor.getString(3);
									device_pwd = cursor.getString(4);	
									
								}
							}
							cursor.close();
							mDatabase.close();
							if(mes_head != null){
								BabyAlarmActivity.updateEvent(name,username,device_pwd,mes_head, mContext.getResources().getString(R.string.sensor_babycry),strDate);
							}
							
						}
					}else{
						LogTools.e("syste");
						// Uses the static notification and manager, so BeginDownNotification must
						// have run before this. The flags are replaced rather than combined, which
						// leaves only auto-cancel. Posting with the app_name id replaces any
						// earlier notice that uses the same id.
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						Intent AccountsHome = new Intent(mContext, BSplashActivity.class);
						AccountsHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						// The "isNotifiy" extra tells the splash screen that the app was opened
						// from this notice. The title and the body both show mes_head.
						AccountsHome.putExtra("isNotifiy", "isNotifiy");
						PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
								AccountsHome,PendingIntent.FLAG_CANCEL_CURRENT);
						notification.setLatestEventInfo(mContext, mes_head, mes_head, pendingIntent);
						newsMessageMgr.notify(R.string.app_name, notification);
					}

				}
		
		
	/**
	 * 处理信鸽推送消息
	 */
	public static void getXGPushNotification(Context mContext,String body,String extra,String TitleString,String timestr) {
		// Every push first sets the "news" flag and broadcasts "com.message.news", even when body
		// is null.
		newsMessageMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		MySharedPreferenceUtil.putBoolean(mContext, "news", true);
		Intent intent = new Intent();
		intent.setAction("com.message.news");
		mContext.sendBroadcast(intent);
		
		//20150217100308
		if(timestr.startsWith("20")){
			// "20150217100308" becomes "2015-02-17 10:03"; seconds are dropped. Values starting
			// with 14, 15, 16 or 17 go through DateUtils.getUnixToNormal instead.
			StringBuffer sBuffer = new StringBuffer();
			// A value starting with "20" must have at least 12 characters. This runs before the
			// try block, so a shorter value, or a null timestr, throws to the caller.
			sBuffer.append(timestr.substring(0, 4));
			sBuffer.append("-");
			sBuffer.append(timestr.substring(4, 6));
			sBuffer.append("-");
			sBuffer.append(timestr.substring(6, 8));
			sBuffer.append(" ");
			sBuffer.append(timestr.substring(8, 10));
			sBuffer.append(":");
			sBuffer.append(timestr.substring(10, 12));
			timestr = sBuffer.toString();
		}else if(timestr.startsWith("14") || timestr.startsWith("15") || timestr.startsWith("16") || timestr.startsWith("17")){
			timestr = DateUtils.getUnixToNormal(timestr);
		}
		final String strDate =timestr;
		LogTools.print("getui  content:"+body);
		if(body != null){	
			// Tells listeners to add an entry to the message list before the message is sent on to
			// a screen.
			Intent intent6 = new Intent();
			intent6.setAction("com.message.add.items");
			mContext.sendBroadcast(intent6);//通知添加消息列表项信息
			LogTools.LogWe("====ISEXIT======"+MySharedPreferenceUtil.getBoolean(mContext,"isexit",false));
			
			try {
				// A top dialog or a D1 screen is shown only when three things hold: the "isexit"
				// preference is true, this app owns the top activity, and the keyguard is not
				// locking input. In every other case the message is sent on by its extra tag.
				if(MySharedPreferenceUtil.getBoolean(mContext,"isexit",false) && AppisRunningTop(mContext) && !getScreenState(mContext)){
					if(extra.equals("D1") || extra.equals("D1-alarm")){
						startD1(mContext,body,strDate,extra,TitleString);
					}else{
						showTopDiolog(mContext,TitleString,strDate);
					}
				}else{
					// The "alarm" check stands apart from the chain below it. The chain never
					// matches "alarm", so an alarm push triggers only showWindowDiolog, with "0"
					// as the event code and the date.
					if(extra.equals("alarm")){
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(body);
							String name = jsonObject.getString("uid");
							showWindowDiolog(mContext, name, "0", "0", TitleString, "0", 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			       // A cancel push stops the alarm through the registered listener, but only while
			       // a lock or doorbell alarm screen is in front.
			       if(extra.equals("cancel")){
			    	   boolean b=isRunningForeground(mContext);
			    	   if(b){
				    	   if(mStopLockAlarmInterface!=null){
				    			mStopLockAlarmInterface.stopAlarm();
				    		}
			    	   }
			       }else if(extra.equals("babyCry")){
			    		try {
			    			JSONObject jsonObject;
			    			jsonObject = new JSONObject(body);
			    			String name = jsonObject.getString("uid");
			    			showBabyWindowDiolog(mContext, name, TitleString,"0");
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}			    		
			    	}else if(extra.equals("D1")){
			    		startD1(mContext,body,strDate,extra,TitleString);
			    	}else if(extra.equals("D1-alarm")){
			    		startD1(mContext,body,strDate,extra,TitleString);
			    	}else if(extra.equals("lock")){//锁推送
			    		
			    	}else if(extra.equals("notice")){
			    		// The notice opens the splash screen with "openMsg" set. The intent is
			    		// passed to NotificationHelper, which shows it with TitleString and an
			    		// empty body.
			    		Intent it = new Intent(mContext,BSplashActivity.class);
						it.putExtra("openMsg", true);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						PendingIntent.getActivity(mContext, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
        				NotificationHelper.getInstances().showNotification(mContext, TitleString, "", it);
			    	}else if(extra.equals("doorbell")){
			    		//1,报警界面在前台就直接调用接口刷新数据
			    		//2.如果界面这面找不到，就根据数据生成一个新的activity
			    		JSONObject jsonObject;
			    		// Doorbell, alarm and baby-cry pushes all read the device id from the
			    		// "uid" field of the JSON body and pass "0" as the date. A body that is
			    		// not valid JSON is logged and ignored.
			    		try {
			    			jsonObject = new JSONObject(body);
			    			String name = jsonObject.getString("uid");
			    			showDoorWindowDiolog(mContext,name,TitleString,"0");
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}			    		
			    	}
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}	
		}
	}

	/**
	 * The body must be JSON with "uid" and "imgurl". If the D1 screen is on top, it is refreshed
	 * in place, and parse errors there are dropped without a log. Otherwise the screen is started
	 * in a new task, with the time, image URL, event tag, uid and alert text as extras.
	 */
	private static void startD1(Context mContext, String body, String strDate,
			String extra, String TitleString) {
		if(isD1RunningForeground(mContext)){
			
			try {
				JSONObject jsonObject = new JSONObject(body);
				String uid = jsonObject.getString("uid");
				String url = jsonObject.getString("imgurl");
				LogTools.d("api", "d1 updateEvent");
				TakePicDoorBellPushActivity.updateEvent(uid,strDate,url,TitleString,extra);
				 
			} catch (Exception e1) {
			}
		}else{
			try {
				JSONObject jsonObject = new JSONObject(body);
				String uid = jsonObject.getString("uid");
				String url = jsonObject.getString("imgurl");
				Intent intent = new Intent(mContext,TakePicDoorBellPushActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("time", strDate);
				intent.putExtra("imgurl", url);
				intent.putExtra("event", extra);
				intent.putExtra("uid", uid);
				intent.putExtra("alert",TitleString);
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true while the keyguard is restricting input, that is, while the screen is locked.
	 */
	private static boolean getScreenState(Context mContext){
		KeyguardManager km= (KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE);
		boolean blsScreenLocked= km.inKeyguardRestrictedInputMode();
		if(blsScreenLocked)
			return true;
		else
			return false;
	}


	/**
	 * Used by a lock alarm screen to hear cancel pushes. Register it with
	 * setStopLockAlarmInterface and clear it with setStopLockAlarmInterfaceToNull.
	 */
	public interface StopLockAlarmInterface{
		
		public void stopAlarm();
	}
}
