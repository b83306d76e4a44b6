/*
 * Receives camera events and data through its public callback methods and passes each one on to
 * whichever screens, DAOs or static listener slots are set at that moment, skipping any that are
 * null. Screens attach in two ways: through setters, or through request methods that store the
 * caller in a field and then call NativeCaller.PPPPGetSystemParams, so the matching reply comes
 * back to that caller. They detach through unbindSetNull or the static ...ToNull setters. Sensor
 * alarms are posted to Handlers that show a popup at the top of the screen, and camera alarms
 * become status-bar notifications with a ringtone. A snapshot requested after an alarm is saved
 * under external storage and recorded in the database. The service also shows a dialog when the
 * account is logged in elsewhere and clears the stored login data on sign-out.
 */
package vstc.BAYI.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.able.ConstantDividerDao;
import vstc.BAYI.activity.ATwoDimensionCodeScanActivity;
import vstc.BAYI.activity.BLoginByVstarcam;
import vstc.BAYI.activity.BLoginByVstarcamActivity;
import vstc.BAYI.activity.BStartActivity;
import vstc.BAYI.activity.CDeviceWeakPwdSettingActivity;
import vstc.BAYI.activity.CFirmWareUpgradeActivity;
import vstc.BAYI.activity.EnvironmentDetailsActivity;
import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.activity.IFourPlayActivity;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.activity.ISDVideoPlayActivity;
import vstc.BAYI.activity.ISceneModeActivity;
import vstc.BAYI.activity.ITFPlayActivity;
import vstc.BAYI.activity.NMessageNotifyActivity;
import vstc.BAYI.activity.SAlarmSettingActivity;
import vstc.BAYI.activity.SCameraSettingMainActivity;
import vstc.BAYI.activity.SFirmWareUpgradeActivity;
import vstc.BAYI.activity.SStorageSettingActivity;
import vstc.BAYI.activity.STimingDefenseActivity;
import vstc.BAYI.activity.SWifiSettingActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.client.camerset.AlarmLogActivity;
import vstc.BAYI.client.camerset.OneUpgradeFirmwareActivity;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.WebData;
import vstc.BAYI.net.common.NewApi;
import vstc.BAYI.push.BabyAlarmActivity;
import vstc.BAYI.push.PushMessage;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.MyStringUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.ErrResultAllInterface;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.RingtonePlayUtil;
import vstc.BAYI.utilss.RingtoneUtil;
import vstc.BAYI.utilss.SettingData;

import object.p2pipcam.utils.StopPlayBroadcast;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;
import vstc2.nativecaller.dao.CameraSettingDao;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * The class implements ErrResultAllInterface, RegisPushInterface and OnTimeOutListener so that
 * WebData, NewApi, IHomeMainActivity and CustomProgressDialog can call back into the running
 * service. onCreate hands this instance to those classes as their listener, and lastLoginInfo,
 * regisPush and onTimeOut are the methods they reach.
 */
@SuppressLint("NewApi")
public class BridgeService extends Service implements ConstantDividerDao,
		ErrResultAllInterface, IHomeMainActivity.RegisPushInterface,
		CustomProgressDialog.OnTimeOutListener {

	private String TAG = BridgeService.class.getSimpleName();

	/**
	 * Pixel offset from the top of the screen for every local alarm popup. It is copied into
	 * params.y each time a popup is built. Because it is public and static, other code can change
	 * it, and the new value applies to the next popup.
	 */
	public static int ALL_TOP_HEIGHT = 50;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
	 * next start builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Each screen field holds a plain reference to a screen that registered itself or made a
	 * request. The callback methods forward to a screen only while its field is non-null.
	 * unbindSetNull clears a field by class name, so a screen that never calls it stays referenced
	 * and keeps receiving callbacks.
	 */
	private SAlarmSettingActivity alermActivity;
	private SFirmWareUpgradeActivity othersSettingActivity;
	private CFirmWareUpgradeActivity camerListViewActivity;
	private OneUpgradeFirmwareActivity oneUpgradeFirmwareActivity;
	private IHomeMainActivity homeMainActivity;
	private ICameraPlayActivity cameraPlayActivity;
	private IFourPlayActivity fourPlayActivity;
	private CDeviceWeakPwdSettingActivity cameraSetCameraPasswordActivity;
	private SStorageSettingActivity storageSettingActivity;
	/**
	 * The three DAOs are set through their setters. They receive video frames, P2P status messages
	 * and command replies alongside the screens.
	 */
	private CameraSettingStatusDao cameraSettingStatusDao;
	private CameraMainDao cameraMainDao;
	private CameraSettingDao cameraSettingDao;
	private NMessageNotifyActivity messagenNotificationActivity;
	private STimingDefenseActivity sTimingDefenseActivity;
	private ISceneModeActivity sceneModeActivity;
	private SWifiSettingActivity cameraSetWifiActivity;
	private SCameraSettingMainActivity cameraSettingMainActivity;
	private EnvironmentDetailsActivity environmentDetailsActivity;
	private ATwoDimensionCodeScanActivity captureActivityPortrait;
	/**
	 * Obtained in onCreate. getNotification posts alarm notifications through it with the id
	 * R.drawable.eye4, and onDestroy cancels that same id.
	 */
	private NotificationManager mCustomMgr;
	/**
	 * Holds the most recently built alarm notification; each call to getNotification replaces it.
	 */
	private Notification mNotify2;
	private static Notification notification;
	/**
	 * Listener told about the outcome of push-user updates. CallBackTransferMessage calls onFinish
	 * or onFailed on it for every message once it is set.
	 */
	public static UpdatePushUser mUpdatePushUser;

	// 摄像机本地报警弹出框
	private Dialog local;
	/**
	 * These view fields belong to the outer service but are filled in by
	 * LocalAlarmDialogNormal.onCreate, so they always point at the views of the most recently
	 * created normal popup.
	 */
	private TextView tvDz, tvLn, tvSj;
	private ImageView ivPopIcon;
	private ImageView ivSosIcon;
	private RelativeLayout llWatch;

	/**
	 * These are filled in by LocalAlarmDialogSOS.onCreate in the same way, and they refer to the
	 * last SOS popup that was created.
	 */
	private TextView tvSosDz, tvSosSensor, tvSosTime, tvCameraName;
	private TextView tvStopAlarm;
	/**
	 * The login-conflict dialog. resultErrHandler dismisses any dialog still showing before it
	 * replaces this one, and the cancel button of the dialog dismisses it through this field.
	 */
	private ResultErrAllDialog dialog;
	private TextView tvTitle, tvContent, tvUid;
	private LoginTokenDB loginDB;
	private Button btnOK, btnCancel;
	private String loginResultNew;

	private boolean isMainSearchCamera = false;
	/**
	 * One shared database helper, created in onCreate. Every use wraps its queries in open() and
	 * close(), so a caller must not leave it open across another method that also opens it.
	 */
	private DatabaseUtil dbUtil = null;

	/**
	 * Filled by CallBackTransCMDString and cleared before each reply is parsed, so a key missing
	 * from the current reply returns null.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Action set on the intent that targets StopPlayBroadcast, which the stop button in the alarm
	 * notification fires.
	 */
	private static final String STOP_PLAY_BROADCAST_ACTION = "android.broadcast.stopplay";

	/**
	 * Created in onCreate. getNotification reads alertWay and ringtonePath from it to choose how
	 * the alarm sound plays.
	 */
	public static SettingData settingData;
	/**
	 * A shared player taken from RingtonePlayUtil.getInstance. It loops or plays once depending on
	 * the settings, and onDestroy releases it.
	 */
	public static RingtonePlayUtil ringTonePlayUtil;
	private RingtoneUtil ru;
	private static int newsPushID = R.string.app_name;

	private int count = 0;

	/**
	 * Handler bound to the thread that created the service. CallBackAlermMessage posts a camera id
	 * here when selfCmd is 2, and the handler asks that camera for a snapshot through
	 * getCameraPwd.
	 */
	private Handler alramHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String camera id. Any other type makes this cast throw.
			String msgg = (String) msg.obj;
			getCameraPwd(msgg);
		}

	};

	// 本地传感器报警弹出框
	private Handler localHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs the sensor-alarm popup on the handler's thread, because the dialog must be
			// created and shown there. CallBackAlermMessage posts here only for cameras whose
			// stored push version is above 1. It fills the bundle with the camera id under "uid",
			// the action under "type", and the sensor type and three sensor ids.
			super.handleMessage(msg);
			Bundle b = (Bundle) msg.obj;
			String uid = b.getString("uid");
			String type = b.getString("type");
			int sensorType = b.getInt("sensortype");
			// CallBackAlermMessage stores the action as the text of an int, so it is parsed back
			// here. For example, "5" becomes 5.
			int alrmType = Integer.parseInt("" + type);
			int id1 = b.getInt("sensorid1");
			int id2 = b.getInt("sensorid2");
			int id3 = b.getInt("sensorid3");
			LogTools.LogWe("alrmtype:" + alrmType);
			LogTools.e("alrmtype:" + alrmType);
			// Action 0 produces no popup at all and leaves any popup that is already showing in
			// place.
			if (alrmType == 0) {
				return;
			}
			// Actions that are not listed keep this unknown-status text. For example, action 3 or
			// 4 shows the text for pppp_status_unknown.
			String s6type = getString(R.string.pppp_status_unknown);
			switch (alrmType) {
			case 1:
				s6type = getString(R.string.sensor_Alarm);
				break;
			case 2:
				s6type = getString(R.string.sensor_Lowbattery);
				break;
			case 5:
				s6type = getString(R.string.sensor_list_Arming);
				break;
			case 6:
				s6type = getString(R.string.sensor_list_disArming);
				break;
			case 7:
				s6type = getString(R.string.sensor_sos);
				break;
			case 8:
				s6type = getString(R.string.sensor_code);
				break;
			case 10:
				s6type = getString(R.string.sensor_Doorbell);
				break;
			case 11:
				s6type = getString(R.string.sensor_open);
				break;
			case 12:
				s6type = getString(R.string.sensor_close);
				break;
			case 13:
				s6type = getString(R.string.sensor_CameraGroups);
				break;
			case 14:
				s6type = getString(R.string.sensor_cancel_alarm);
				break;
			case 15:
				s6type = getString(R.string.sensor_Saved);
				break;
			case 16:
				s6type = getString(R.string.sensor_Delete_all_sensors);
				break;
			case 17:
				s6type = getString(R.string.sensor_stop_code);
				break;
			case 20:
				s6type = getString(R.string.sensor_Doorbell);
				break;
			default:
				break;
			}
			// Sensor types with no case here, such as 5 or 8, leave sensorName null. A null name
			// shows as an empty title in the popup.
			String sensorName;
			if (sensorType == 1) {
				sensorName = getString(R.string.sensor_type_door);
			} else if (sensorType == 2) {
				sensorName = getString(R.string.sensor_type_infrared);
			} else if (sensorType == 3) {
				sensorName = getString(R.string.sensor_type_smoke);
			} else if (sensorType == 4) {
				sensorName = getString(R.string.sensor_type_gas);
			} else if (sensorType == 7) {
				sensorName = getString(R.string.sensor_type_remote);
			} else if (sensorType == 10) {
				sensorName = getString(R.string.sensor_type_camera);
			} else if (sensorType == 11) {
				sensorName = getString(R.string.sensor_type_curtain);
			} else {
				sensorName = null;
			}
			// If the camera id is empty, the sensor type name takes its place. This value becomes
			// the dialog's did, which LocalCameraData.getCameraName then looks up.
			if (uid == null || uid.equals("")) {
				uid = sensorName;
			}
			LogTools.LogWe("开始探弹出卡片");
			LogTools.e("开始探弹出卡片" + alrmType);
			// getDBSensorList returns "^" when no stored sensor matches all three ids. Here the
			// result is only logged, and every call opens and closes the database again.
			if (!getDBSensorList(BridgeService.this, id1, id2, id3).equals("^")) {
				LogTools.e("开始" + getDBSensorList(BridgeService.this, id1, id2, id3));
			}
			// Actions 1, 7 and 20 always get a popup. The other actions first dismiss any popup
			// that is showing, but only 2, 5, 6 and 10 build a new one. For example, action 11
			// (open) just closes the current popup and shows nothing.
			if (alrmType != 1 && alrmType != 7 && alrmType != 20) {
				if (local != null && local.isShowing()) {
					local.dismiss();
				}
				// The popup text is the stored sensor label followed by the action text, or the
				// action text alone when the lookup returned "^". For example, a label "Hall" with
				// action 1 gives "Hall" plus the sensor_Alarm string.
				String info = getDBSensorList(BridgeService.this, id1, id2, id3).equals("^") ? s6type
						: getDBSensorList(BridgeService.this, id1, id2, id3) + s6type;
				if (alrmType == 2 || alrmType == 5 || alrmType == 6 || alrmType == 10) {
					local = new LocalAlarmDialogNormal(BridgeService.this, R.style.MyDialog,
							alrmType, sensorName, info, uid);
					// A Service has no activity window token, so the popup uses the TYPE_TOAST
					// system window type in order to be shown from this context.
					local.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
					WindowManager.LayoutParams params = local.getWindow().getAttributes();
					local.getWindow().setGravity(Gravity.TOP);
					LogTools.LogWe("ALL_TOP_HEIGHT:" + ALL_TOP_HEIGHT);
					// With gravity set to TOP, y is the distance from the top edge, so the popup
					// sits ALL_TOP_HEIGHT pixels down.
					params.y = ALL_TOP_HEIGHT;
					// setParams changes this same params object to use the full display width
					// before show() is called.
					setParams(params);
					local.show();
				}
			} else {
				// Alarm, SOS and action 20 always replace the current popup. They use the same
				// normal dialog class, which picks its icon from the action code.
				if (local != null && local.isShowing()) {
					local.dismiss();
				}
				String info = getDBSensorList(BridgeService.this, id1, id2, id3).equals("^") ? s6type
						: getDBSensorList(BridgeService.this, id1, id2, id3) + s6type;
				local = new LocalAlarmDialogNormal(BridgeService.this, R.style.MyDialog,
						alrmType, sensorName, info, uid);
				local.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				WindowManager.LayoutParams params = local.getWindow().getAttributes();
				local.getWindow().setGravity(Gravity.TOP);
				LogTools.LogWe("ALL_TOP_HEIGHT:" + ALL_TOP_HEIGHT);
				params.y = ALL_TOP_HEIGHT;
				setParams(params);
				local.show();
			}
		}

	};

	/**
	 * Receives the "info" text and the camera id from CallBack_AlarmNotify, and builds a camera
	 * notification only when LocalCameraData.getCameraIsLink reports false for that id.
	 */
	public Handler AlarmNotifyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String info = data.getString("info");
			String did = data.getString("did");
			if (!LocalCameraData.getCameraIsLink(did)) {
				getNotification(info, did, true);
			}
		}

	};

	private StopPlayBroadcast stopPlayBroadcast = new StopPlayBroadcast();

	/**
	 * Every bind returns a new ControllerBinder. Clients call getBridgeService on it to reach this
	 * service object directly.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new ControllerBinder();
	}

	@Override
	public void onCreate() {

		super.onCreate();
		Log.d("info", "service onCreate()");
		mCustomMgr = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		dbUtil = new DatabaseUtil(BridgeService.this);
		loginDB = new LoginTokenDB(getApplicationContext());
		settingData = new SettingData(BridgeService.this);
		ru = new RingtoneUtil(this);
		ringTonePlayUtil = RingtonePlayUtil.getInstance(this);
		WebData.setErrResultAllInterface(this);
		IHomeMainActivity.setRegisPushInterface(this);
		// Hands this service to NativeCaller as its callback context. The public callback methods
		// below receive the camera data that comes back through it.
		NativeCaller.PPPPSetCallbackContext(BridgeService.this);
		// Starts a visitor login with KFAPIs. onDestroy ends it again with KFAPIs.Logout.
		KFAPIs.visitorLogin(BridgeService.this);

		NewApi.setErrResultAllInterface(this);
		LogTools.logW("NativeCaller.PPPPSetCallbackContext");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("info", "service onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogTools.LogWe("BridgeService onDestroy()");
		ringTonePlayUtil.releasePlayRingtone();
		mCustomMgr.cancel(R.drawable.eye4);

		KFAPIs.Logout(this);
	}

	public class ControllerBinder extends Binder {

		public BridgeService getBridgeService() {
			return BridgeService.this;
		}

	}

	public void setCameraMainDao(CameraMainDao cameraMainDao) {
		this.cameraMainDao = cameraMainDao;
	}

	public void setCameraSettingDao(CameraSettingDao cameraSettingDao) {
		this.cameraSettingDao = cameraSettingDao;
	}

	public void setCameraSettingStatusDao(
			CameraSettingStatusDao cameraSettingStatusDao) {
		this.cameraSettingStatusDao = cameraSettingStatusDao;
	}

	/**
	 * Matches the simple class name passed in and nulls only that screen's field.
	 * "SettingWifiActivity" clears nothing, and fields such as messagenNotificationActivity have
	 * no branch at all, so they stay set until they are overwritten.
	 */
	public void unbindSetNull(String cls) {
		if ("SettingWifiActivity".equals(cls)) {

		} else if ("CDeviceWeakPwdSettingActivity".equals(cls)) {
			cameraSetCameraPasswordActivity = null;
		} else if ("SAlarmSettingActivity".equals(cls)) {
			alermActivity = null;
		} else if ("SStorageSettingActivity".equals(cls)) {
			storageSettingActivity = null;
		} else if ("IHomeMainActivity".equals(cls)) {
			homeMainActivity = null;
		} else if ("SFirmWareUpgradeActivity".equals(cls)) {
			othersSettingActivity = null;
		} else if ("ICameraPlayActivity".equals(cls)) {
			cameraPlayActivity = null;
		} else if ("OneUpgradeFirmwareActivity".equals(cls)) {
			oneUpgradeFirmwareActivity = null;
		} else if ("SCameraSettingMainActivity".equals(cls)) {
			cameraSettingMainActivity = null;
		} else if ("SWifiSettingActivity".equals(cls)) {
			cameraSetWifiActivity = null;
		} else if ("IFourPlayActivity".equals(cls)) {
			fourPlayActivity = null;
		} else if ("STimingDefenseActivity".equals(cls)) {
			sTimingDefenseActivity = null;
		} else if ("ISceneModeActivity".equals(cls)) {
			sceneModeActivity = null;
		} else if ("EnvironmentDetailsActivity".equals(cls)) {
			environmentDetailsActivity = null;
		} else if ("CFirmWareUpgradeActivity".equals(cls)) {
			camerListViewActivity = null;
		} else if ("ISDVideoPlayActivity".equals(cls)) {
			playBackActivity = null;
		} else if ("ITFPlayActivity".equals(cls)) {
			tfPlayActivity = null;

		} else if ("ATwoDimensionCodeScanActivity".equals(cls)) {
			captureActivityPortrait = null;

		}

	}

	public void setPlayFourMyActivity(IFourPlayActivity myPlay) {
		this.fourPlayActivity = myPlay;
	}

	public void setSceneModeActivity(ISceneModeActivity myPlay) {
		this.sceneModeActivity = myPlay;
	}

	public void setEnvironmentDetailsActivity(EnvironmentDetailsActivity myPlay) {
		this.environmentDetailsActivity = myPlay;
	}

	public void setCameraPlayActivity(ICameraPlayActivity myPlay) {
		this.cameraPlayActivity = myPlay;
	}

	public void setCameraSettingMainActivity(
			SCameraSettingMainActivity cameraSetting) {
		this.cameraSettingMainActivity = cameraSetting;
	}

	public void setCaptureActivityPortrait(
			ATwoDimensionCodeScanActivity captureActivity) {
		this.captureActivityPortrait = captureActivity;
	}

	/**
	 * The play screen is stored before the stream starts, so the first frames passed to VideoData
	 * and CallBack_H264Data already have a receiver. The native start result is returned
	 * unchanged.
	 */
	public int startPPPPLivestream(ICameraPlayActivity icpa ,String did , int channel,  int audio ) {

		this.cameraPlayActivity = icpa;
		return NativeCaller.StartPPPPLivestream(did, channel, audio);
	}

	/**
	 * Runs the LAN search on its own thread so the caller is not blocked. Each camera that is
	 * found arrives later through SearchResult.
	 */
	class SearchThread implements Runnable {
		@Override
		public void run() {
			NativeCaller.StartSearch();
		}
	}

	/**
	 * The flag is only stored. Every call starts a new search thread, even while an earlier search
	 * may still be running.
	 */
	public void startSearch(boolean isMainSearchCamera) {
		this.isMainSearchCamera = isMainSearchCamera;
		new Thread(new SearchThread()).start();
	}

	public void CamerGridActivityInit(IHomeMainActivity cartact) {
		this.homeMainActivity = cartact;
	}

	/**
	 * Same as CamerGridActivityInit, but it also tells the home screen straight away that the
	 * service connection succeeded.
	 */
	public void CamerGridActivityInitNativeCaller(IHomeMainActivity cartact) {
		this.homeMainActivity = cartact;
		this.homeMainActivity.ConnectionServiceSuccess();

	}

	/**
	 * All four getCameraSystemData overloads store the caller in a separate field and then send
	 * the same native request. CallBack_CameraStatusParams forwards the reply to only one of the
	 * upgrade screens, chosen in a fixed order, so a stale field earlier in that order can take a
	 * reply that was meant for a later one.
	 */
	public void getCameraSystemData(CFirmWareUpgradeActivity cl, String did,
			int paramType) {
		this.camerListViewActivity = cl;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	public void getCameraSystemData(OneUpgradeFirmwareActivity cl, String did,
			int paramType) {
		this.oneUpgradeFirmwareActivity = cl;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	/**
	 * This overload stores the message screen, but none of the callback methods in this class
	 * forward anything to messagenNotificationActivity.
	 */
	public void getCameraSystemData(NMessageNotifyActivity cl, String did,
			int paramType) {
		this.messagenNotificationActivity = cl;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	public void getCameraSystemData(SFirmWareUpgradeActivity cl, String did,
			int paramType) {
		this.othersSettingActivity = cl;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	/**
	 * The reply and any scan results reach the wifi screen through CallBack_WifiParams and
	 * CallBack_WifiScanResult.
	 */
	public void getWifiParams(SWifiSettingActivity sn, String did, int paramType) {
		this.cameraSetWifiActivity = sn;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	/**
	 * No receiver is stored here. Scan results go to whatever wifi screen is registered at that
	 * moment, and they are dropped if none is.
	 */
	public void getScanWifiParams(String did, int paramType) {
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	public void getUserParams(CDeviceWeakPwdSettingActivity sn, String did,
			int paramType) {
		this.cameraSetCameraPasswordActivity = sn;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	/**
	 * The reply comes back through CallBack_AlarmParams. Set results come back through
	 * CallBack_SetSystemParamsResult with paramType 18.
	 */
	public void getAlermParams(SAlarmSettingActivity sn, String did,
			int paramType) {
		this.alermActivity = sn;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	public void getSDParams(SStorageSettingActivity sn, String did,
			int paramType) {
		this.storageSettingActivity = sn;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	public void getDefenseParams(STimingDefenseActivity sn, String did,
			int paramType) {
		this.sTimingDefenseActivity = sn;
		NativeCaller.PPPPGetSystemParams(did, paramType);
	}

	private ISDVideoPlayActivity playBackActivity;

	/**
	 * Both getPlayBackVideo overloads only register the playback screen. Playback frames and frame
	 * lengths then reach it through CallBack_PlaybackVideoData and CallBackOriFramLen.
	 */
	public void getPlayBackVideo(ISDVideoPlayActivity playBackActivity) {
		this.playBackActivity = playBackActivity;
	}
	
	private ITFPlayActivity tfPlayActivity;

	public void getPlayBackVideo(ITFPlayActivity tfPlayActivity) {
		this.tfPlayActivity = tfPlayActivity;
	}

	public void onTransCMDString(String did, byte[] resultbuf, int resultbuflen) {

	}

	/**
	 * One decoded frame is passed to up to four receivers in a fixed order. The four-view screen
	 * gets only the basic size and rate arguments, without count and imgWidthHeight, and
	 * mClientSession and onelen are not passed to any receiver.
	 */
	public void VideoData(String did, byte[] videobuf, int h264Data, int len,
			int width, int height, int frameRate, short imgWidthHeight, int mClientSession, int onelen, int count) {

		if (cameraMainDao != null) {
			cameraMainDao.setVideoData(did, videobuf, h264Data, len, width,
					height, frameRate, count, imgWidthHeight);

		}

		if (cameraSettingDao != null) {
			cameraSettingDao.setVideoData(did, videobuf, h264Data, len, width,
					height, frameRate, count, imgWidthHeight);

		}
		if (cameraPlayActivity != null) {
			cameraPlayActivity.setVideoData(did, videobuf, h264Data, len,
					width, height, frameRate, count, imgWidthHeight);
		}

		if (fourPlayActivity != null) {
			fourPlayActivity.setVideoData(did, videobuf, h264Data, len, width,
					height, frameRate);
		}

	}

	/**
	 * The frame is copied into a new array before it is handed on. The play screen keeps its own
	 * bytes, so any later change to the array passed in cannot affect what it received.
	 */
	public void CallBack_H264Data(String did, byte[] h264Frame ,int type,int size,int timestamp,short milistamp, int sessid,int version ) {
		LogTools.logW( "H264 数据返回:" + did + "," + h264Frame.length + ",type:"
				+ type + ",size:" + size + ",time:" + timestamp+",did:"+did+",sessid:"+sessid+",version:"+version+",milistamp: "+ milistamp);
		byte[] h264FrameNew = new byte[h264Frame.length];
		System.arraycopy(h264Frame, 0, h264FrameNew, 0, h264Frame.length);
		if (cameraPlayActivity != null) {
			cameraPlayActivity.callBackH264Data(did, h264FrameNew, type, size, sessid, version, timestamp, milistamp);
		}
	}

	void Test() {
		NativeCaller.PPPPGetSystemParams("OBJ-000165-PBKMW", 4);
		NativeCaller.PPPPGetSystemParams("OBJ-000165-PBKMW", 14);
		NativeCaller.PPPPGetSystemParams("OBJ-000165-PBKMW", 20);
		NativeCaller.PPPPGetSystemParams("OBJ-000165-PBKMW", 2);
	}
	/**
	 * Called from CallBackAlermMessage when a cancel-alarm action (type 14) arrives while a lock
	 * or doorbell alarm screen is on top and the camera is stored in the database.
	 */
	public static StopP2pLockAlarmInterface mStopP2pLockAlarmInterface;
	/**
	 * Status type 0 records the latest param for the camera in statusLists before any forwarding
	 * happens. Unlike PPPPMsgNotify, this method also informs the SD and TF playback screens and
	 * the code-scan screen.
	 */
	public void MessageNotify(String did, int msgType, int param) {
		LogTools.logW("MessageNotify did: " + did + " msgType: "
				+ msgType + " param: " + param);
		if (msgType == 0) {
			statusLists.put(did, param);
		}
		if (cameraMainDao != null) {
			cameraMainDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (cameraSettingDao != null) {
			cameraSettingDao.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (cameraSettingStatusDao != null) {
			cameraSettingStatusDao.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (homeMainActivity != null) {
			homeMainActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (alermActivity != null) {
			alermActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (storageSettingActivity != null) {
			storageSettingActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (cameraSetCameraPasswordActivity != null) {
			cameraSetCameraPasswordActivity.setPPPPMsgNotifyData(did, msgType,
					param);
		}

		if (cameraSetWifiActivity != null) {
			cameraSetWifiActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (fourPlayActivity != null) {
			fourPlayActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (cameraPlayActivity != null) {
			cameraPlayActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (oneUpgradePPPPNotifyInterface != null) {
			oneUpgradePPPPNotifyInterface.upgradePPPP(did, msgType, param);
		}
		if (sceneModeActivity!=null) {
			sceneModeActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
		
		if (playBackActivity!=null) {
			playBackActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
		
		if (tfPlayActivity!=null) {
			tfPlayActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
		
		if (captureActivityPortrait!=null) {
			captureActivityPortrait.setPPPPMsgNotifyData(did, msgType, param);
		}
	}

	/**
	 * Audio goes only to the single-camera play screen. While that screen is not registered, the
	 * PCM data is dropped.
	 */
	public void AudioData(byte[] pcm, int len) {
		LogTools.logW("AudioData: len :+ " + len);
		if (cameraPlayActivity != null) {
			cameraPlayActivity.setAudioData(pcm, len);
		}
	}

	/**
	 * Each static listener slot holds one receiver at a time, and a new set replaces the previous
	 * one. Because the slots are static, screens can register without binding to the service, and
	 * a slot stays set until its owner replaces it or sets it to null.
	 */
	public static BabyInterface mBabyInterface;

	public static void setBabyInterface(BabyInterface mBabyInterface) {
		BridgeService.mBabyInterface = mBabyInterface;
	}

	public static BabyCallBackData mBabyCallBack;

	public static void setBabyCallBackData(BabyCallBackData mBabyCallBack) {
		BridgeService.mBabyCallBack = mBabyCallBack;
	}

	public static BabyCallInterface mBabyCallInterface;

	public static void setBabyCallInterface(BabyCallInterface mBabyCallInterface) {
		BridgeService.mBabyCallInterface = mBabyCallInterface;
	}

	public static StudyInterface mStudyInterface;

	public static void setStudyInterface(StudyInterface mStudyInterface) {
		BridgeService.mStudyInterface = mStudyInterface;
	}

	public static SetWifiInterface mSetWifiInterface;

	public static void setSetWifiInterface(SetWifiInterface mSetWifiInterface) {
		BridgeService.mSetWifiInterface = mSetWifiInterface;
	}

	public static TimingInterface mTimingInterface;

	public static void setTimingInterface(TimingInterface mTimingInterface) {
		BridgeService.mTimingInterface = mTimingInterface;
	}

	public static PushTimingInterface mPushTimingInterface;

	public static void setPushTimingInterface(
			PushTimingInterface mPushTimingInterface) {
		BridgeService.mPushTimingInterface = mPushTimingInterface;
	}

	public static VideoTimingInterface mVideoTimingInterface;

	public static void setVideoTimingInterface(
			VideoTimingInterface mVideoTimingInterface) {
		BridgeService.mVideoTimingInterface = mVideoTimingInterface;
	}

	public static ZigbeeInterface mZigbeeInterface;

	public static void setZigbeeInterface(ZigbeeInterface mZigbeeInterface) {
		BridgeService.mZigbeeInterface = mZigbeeInterface;
	}

	public static IpcOpenInterface mIpcOpenInterface;

	public static void setIpcOpenInterface(IpcOpenInterface mIpcOpenInterface) {
		BridgeService.mIpcOpenInterface = mIpcOpenInterface;
	}

	public static SenceInterface mSenceInterface;

	public static void setSenceInterface(SenceInterface mSenceInterface) {
		BridgeService.mSenceInterface = mSenceInterface;
	}
	public static void setStopP2pLockAlarmInterface(StopP2pLockAlarmInterface mStopP2pLockAlarmInterface) {
		BridgeService.mStopP2pLockAlarmInterface = mStopP2pLockAlarmInterface;
	}
	public static void setStopP2pLockAlarmInterfaceToNull() {
		BridgeService.mStopP2pLockAlarmInterface = null;
	}
	/**
	 * Receives every status message from both MessageNotify and PPPPMsgNotify while it is set.
	 * setOneUpgradePPPPNotifyInterfaceToNull stops that.
	 */
	public static OneUpgradePPPPNotifyInterface oneUpgradePPPPNotifyInterface;
	
	public static void setOneUpgradePPPPNotifyInterface(
			OneUpgradePPPPNotifyInterface oneUpgradePPPPNotifyInterface) {
		BridgeService.oneUpgradePPPPNotifyInterface = oneUpgradePPPPNotifyInterface;
	}
	public static void setOneUpgradePPPPNotifyInterfaceToNull(){
		BridgeService.oneUpgradePPPPNotifyInterface = null;
	}
	/**
	 * Records status type 0 in statusLists and forwards it in the same way as MessageNotify, but
	 * it leaves out the playback, TF and code-scan screens.
	 */
	public void PPPPMsgNotify(String did, int msgType, int param) {

		LogTools.LogWe("service p2p status:did:" + did
				+ " type:" + msgType + " param:" + param);
		if (msgType == 0) {
			statusLists.put(did, param);
		}
		if (cameraMainDao != null) {
			cameraMainDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (cameraSettingDao != null) {
			cameraSettingDao.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (cameraSettingStatusDao != null) {
			cameraSettingStatusDao.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (homeMainActivity != null) {
			homeMainActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (alermActivity != null) {
			alermActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (storageSettingActivity != null) {
			storageSettingActivity.setPPPPMsgNotifyData(did, msgType, param);
		}

		if (fourPlayActivity != null) {
			fourPlayActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (cameraSetCameraPasswordActivity != null) {
			cameraSetCameraPasswordActivity.setPPPPMsgNotifyData(did, msgType,
					param);
		}

		if (cameraPlayActivity != null) {
			cameraPlayActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (oneUpgradePPPPNotifyInterface != null) {
			oneUpgradePPPPNotifyInterface.upgradePPPP(did, msgType, param);
		}
		if (cameraSetWifiActivity != null) {
			cameraSetWifiActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (sceneModeActivity!=null) {
			sceneModeActivity.setPPPPMsgNotifyData(did, msgType, param);
		}
	}


	/**
	 * The arguments are passed on in a different order. onlineNum moves from the fourth position
	 * to the last in the nvsCameraListback call.
	 */
	public void CallBackTransferCamList(String did, String camId,
			int port, int onlineNum, String factoryName, String name,
			String pass) {
		LogTools.logW("CallBackTransferCamList:" + did + ",camName:" + camId
				+ ",camNum:" + port + ",camDid:" + factoryName
				+ ",camUser:" + name);
		if (nvslist != null) {
			nvslist.nvsCameraListback(did, camId, port, factoryName, name, pass,onlineNum);
		}
	}

	public static NVSCameraListInterface nvslist;

	public static void setNVSCameraListInterface(NVSCameraListInterface nvslist) {
		BridgeService.nvslist = nvslist;
	}



	/**
	 * Only log entries with cmdId 0x60b5 (24757) reach the listener. Entries with any other
	 * command are logged and dropped.
	 */
	public void CallBackAlermLogList(String did, String alarmDvsName, int cmdId,
			int armType, int dvsType, int actionType, int msgId, int totalNum,
			int index) {
		LogTools.logW("CallBackAlermLogList--shix  did:" + did
				+ "  alarmdvsname:" + alarmDvsName + "  cmd:" + cmdId
				+ "  armtype:" + armType + "  dvstype:" + dvsType
				+ "  actiontype:" + actionType + "  time:" + msgId
				+ "  nowCount:" + totalNum + "  nCount:" + index);
		if (alrmInterface != null && cmdId == 0x60b5) {
			alrmInterface.AlrmLogBack(did, alarmDvsName, cmdId, armType,
					dvsType, actionType, msgId, totalNum, index);
		}

	}

	/**
	 * Handles a sensor event from a camera. It first reads the camera's stored push version, then
	 * queues a popup and notifies the home screen depending on selfCmd and the action in type.
	 * After that, an if/else chain on type and selfCmd performs at most one more step.
	 */
	public void CallBackAlermMessage(String did, String div, int headCmd,
			int selfCmd, int method, int sensoryType, int type, int no,
			int appendId1, int appendId2, int appendId3) {
		LogTools.LogWe("CallBackAlermMessage=====shix name:"
				+ div + "  headcmd:" + headCmd
				+ "  selfcmd:" + selfCmd + "  linkpreset:" + method
				+ "  sensortype:" + sensoryType + "   sensoraction:" + type
				+ "   channel:" + no + "  sensorid1:" + appendId1
				+ "  sensorid2:" + appendId2 + "  sensorid3:" + appendId3);

		// fetchAllCamerasPush1 must return a numeric string. If it does not, parseInt throws and
		// the rest of this callback does not run.
		dbUtil.open();
		String push = dbUtil.fetchAllCamerasPush1(did);
		dbUtil.close();
		int pushVersion = Integer.parseInt(push);
		LogTools.LogWe("pushVersion:" + pushVersion);
		boolean isSupportNewPush = false;
		// A version above 1 counts as new push. For example, "2" enables the popup path, while "1"
		// or "0" do not.
		if (pushVersion > 1) {
			isSupportNewPush = true;
		} else {
			isSupportNewPush = false;
		}

		// selfCmd 1 and 3 are sensor events. For cameras with new push they are posted to
		// localHandler, because the popup has to be built on that handler's thread.
		if (selfCmd == 1 || selfCmd == 3 ) {
			LogTools.LogWe("headcmd:" + headCmd + "--selfcmd:" + selfCmd);
			Intent senosr = new Intent();
			senosr.setAction("com.intent.sensoralrmtype");

			if (isSupportNewPush) {
				Bundle b = new Bundle();
				// The keys are crossed over. "did" holds div and "uid" holds the camera id, and
				// localHandler reads "uid" as the camera to show in the popup.
				b.putString("did", div);
				b.putString("uid", did);
				b.putString("type", "" + type);
				b.putInt("sensortype", sensoryType);
				b.putInt("sensorid1", appendId1);
				b.putInt("sensorid2", appendId2);
				b.putInt("sensorid3", appendId3);
				Message msg = localHandler.obtainMessage();
				msg.obj = b;
				msg.sendToTarget();
			}
			// Door sensors (type 1) also update the door status on the home screen, whether or not
			// the camera supports new push.
			if (sensoryType == 1 && homeMainActivity != null) {
				homeMainActivity.CallBackDoorStatusMessage(did, div, headCmd,
						selfCmd, method, sensoryType, type, no, appendId1,
						appendId2, appendId3);
			}

		} else if (selfCmd == 2) {
			// 报警抓图
			Message msg = new Message();
			// selfCmd 2 sends the camera id to alramHandler, which looks up the stored password
			// and requests a snapshot.
			msg.obj = did;
			alramHandler.sendMessage(msg);
		}

		if (type == 5 && homeMainActivity != null && selfCmd == 3) {
			LogTools.logW("service 布防返回");
			// Arming (5) or disarming (6) with selfCmd 3 updates the home screen's sensor status
			// and ends the callback.
			homeMainActivity.changeCameraSensorStatus(did, type,
					isSupportNewPush);
			return;
		}
		else if (type == 6 && homeMainActivity != null && selfCmd == 3) {
			LogTools.logW("service 撤防返回");
			homeMainActivity.changeCameraSensorStatus(did, type,
					isSupportNewPush);
			return;
		}
		else if ((type == 1 || type == 7 || type == 20) && homeMainActivity != null && selfCmd == 1) {
			// Alarm, SOS and action 20 with selfCmd 1 are only logged at this point. Their popup
			// was already queued above when the camera supports new push.
			LogTools.logW("service 报警返回--------------------");
			Log.e("vst", "CallBackAlermMessage报警返回---------sensortype+" + sensoryType);
			LogTools.e("报警=====shix name:"
					+ div + "  headcmd:" + headCmd
					+ "  selfcmd:" + selfCmd + "  linkpreset:" + method
					+ "  sensortype:" + sensoryType + "   sensoraction:" + type
					+ "   channel:" + no + "  sensorid1:" + appendId1
					+ "  sensorid2:" + appendId2 + "  sensorid3:" + appendId3);
		} else if (type == 2 && homeMainActivity != null) {
			// 电量低
			homeMainActivity
					.changetCameraLowbatStatus(did, div, headCmd, selfCmd,
							method, sensoryType, type, no, appendId1,
							appendId2, appendId3, isSupportNewPush);
		} else if (type == 14 && homeMainActivity != null) {
			// Cancel-alarm (14) acts only while a lock or doorbell alarm screen is on top. It then
			// calls the stop listener if the camera id is found among the stored cameras. The loop
			// does not stop early, so the last matching row wins.
			LogTools.logW("service 取消报警" + isSupportNewPush);
			if (isRunningForeground(this)) {
				dbUtil.open();
				Cursor cameras = dbUtil.fetchAllCameras();
				String name = null;

				if (cameras != null) {
					while (cameras.moveToNext()) {
						String n = cameras.getString(1);
						String i = cameras.getString(2);
						String us = cameras.getString(3);
						String pw = cameras.getString(4);
						if (did.equals(i)) {
							name = n;
						} 
					}
				}
				cameras.close();
				dbUtil.close();
				if (name!=null) {
					if (mStopP2pLockAlarmInterface != null) {
						mStopP2pLockAlarmInterface.stopP2pAlarm();
					}
				}
				
			}

		}
		else if (type == 24) {
			// Action 24 uses the baby alarm screen. If that screen is already on top, it receives
			// the doorbell event; otherwise it is started with the event in its extras.
			Log.e("vst", "p2p action18");
			if (isBabyRunningForeground(this)) {
				dbUtil.open();
				Cursor cameras = dbUtil.fetchAllCameras();
				String name = null;
				String user = null;
				String pwd = null;
				if (cameras != null) {
					while (cameras.moveToNext()) {
						String n = cameras.getString(1);
						String i = cameras.getString(2);
						String us = cameras.getString(3);
						String pw = cameras.getString(4);

						// name comes only from a row whose id matches did ignoring case, but user
						// and pwd are overwritten on every row. After the loop they hold the last
						// row's values.
						if (did.equalsIgnoreCase(i)) {
							name = n;
						}
						user = us;
						pwd = pw;
					}
				}
				cameras.close();
				dbUtil.close();

				// When no stored camera matches, the fixed name "IPCam" is used in place of the
				// camera name.
				if (name != null) {
					BabyAlarmActivity.updateEvent(did,user,pwd,name, getResources().getString(R.string.sensor_Doorbell), "00");
				}

				else {
					BabyAlarmActivity.updateEvent(did,user,pwd ,"IPCam",getResources().getString(R.string.sensor_Doorbell), "00");

				}
			} else {

				dbUtil.open();
				Cursor cameras = dbUtil.fetchAllCameras();
				String user = null;

				String pwd = null;
				if (cameras != null) {
					while (cameras.moveToNext()) {
						// This branch keeps only the last row's user and pwd, and it always passes
						// the fixed name "IPCam".
						user = cameras.getString(3);
						pwd = cameras.getString(4);
					}
				}
				cameras.close();
				dbUtil.close();

				Intent intent = new Intent(this, BabyAlarmActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("user", user);
				intent.putExtra("pwd", pwd);
				intent.putExtra("data", "00");
				intent.putExtra("name", "IPCam");
				intent.putExtra("event", getResources().getString(R.string.sensor_Doorbell));
				// The activity is started from a Service context, which has no task of its own, so
				// the intent needs FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		} else if (selfCmd == 1 && type == 8 && setCodeInterface != null) {
			setCodeInterface.CallBackReCodeMessage(did, div, headCmd, selfCmd,
					method, sensoryType, type, no, appendId1, appendId2,
					appendId3);
		}
	}

	/**
	 * Sets the width of the current popup's layout params to the full display width in pixels. It
	 * reads local, so local must already hold the new dialog when this is called.
	 */
	private void setParams(ViewGroup.LayoutParams params) {
		DisplayMetrics metric = new DisplayMetrics();
		local.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		Rect rect = new Rect();
		View v = local.getWindow().getDecorView();

		v.getWindowVisibleDisplayFrame(rect);
		params.width = metric.widthPixels;
	}

	/**
	 * Finds the camera's stored password, then sends the snapshot CGI with the password
	 * URL-encoded in both credential fields. It sets isTakepic so the next CallBack_Snapshot is
	 * saved as an alarm picture. If no row matches, no request is sent and the flag is not
	 * changed.
	 */
	private void getCameraPwd(String did) {
		dbUtil.open();
		Cursor pwdcursor = dbUtil.getPwdCamera();
		if (pwdcursor != null) {
			while (pwdcursor.moveToNext()) {
				String cameraId = pwdcursor.getString(0);
				String cameraPwd = pwdcursor.getString(1);
				if (did.equals(cameraId)) {
					isTakepic = true;
					NativeCaller.TransferMessage(did,
							"snapshot.cgi?&loginuse=admin&loginpas="
									+ Uri.encode(cameraPwd) + "&user=admin&pwd="
									+ Uri.encode(cameraPwd), 1);

				}
			}

		}
		pwdcursor.close();
		dbUtil.close();
	}

	/**
	 * decodeByteArray returns null for bytes that are not a readable image. In that case nothing
	 * is saved and isTakepic stays true.
	 */
	private void getSensorAlrmPic(String did, byte[] pBuf, int len) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(pBuf, 0,
				len);
		if (bitmap == null) {
			Log.e("info", "报警抓图失败!");

		} else {
			takePicture(bitmap, did);
		}
	}

	/**
	 * Set by getCameraPwd and cleared only after a picture has been saved. While it is true, every
	 * snapshot from any camera goes through getSensorAlrmPic.
	 */
	private boolean isTakepic = false;

	/**
	 * Compressing the image and writing the file happen on a new thread each time, so the callback
	 * thread is not held up by file I/O.
	 */
	private void takePicture(final Bitmap bmp, final String did) {
		new Thread() {

			@Override
			public void run() {
				savePicToSDcard(bmp, did);
			}
		}.start();

	}

	/**
	 * Synchronized so that two saves cannot read the same count and pick the same file name. The
	 * number is the count of pictures already stored for this camera and minute stamp, plus one.
	 * For example, with two rows already stored it writes stamp_3 followed by the camera id and
	 * ".jpg".
	 */
	private synchronized void savePicToSDcard(Bitmap photo, String did) {
		String data = this.getStrDate();
		dbUtil.open();
		Cursor count = dbUtil.querySensorPictureByDate(did, data, "picture");
		int num = count.getCount() + 1;
		count.close();
		dbUtil.close();
		FileOutputStream fos = null;

		try {
			File path = new File(Environment.getExternalStorageDirectory(),
					"eye4/sensoralrm_pic");

			// The folder eye4/sensoralrm_pic under external storage is created on the first save.
			if (!path.exists()) {

				path.mkdirs();

			}

			File file = new File(path, data + "_" + num + did + ".jpg");

			fos = new FileOutputStream(file);

			// The picture is recorded in the database and the flag is cleared only when JPEG
			// compression succeeds. If compression fails or an exception occurs, nothing is
			// recorded and isTakepic stays true.
			if (photo.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				dbUtil.open();
				dbUtil.createSensorPic(did, file.getAbsolutePath(), "picture",
						data);
				dbUtil.close();
				isTakepic = false;

			}
		} catch (Exception e) {
			Log.d("tag", "exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stamp in the pattern yyyy-MM-dd_HH_mm with minute resolution. It is used both in the file
	 * name and as the database query key, so the picture numbering starts again each minute.
	 */
	private String getStrDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	private static SensorSetCodeInterface setCodeInterface;

	public static void setCodeInterface(SensorSetCodeInterface setCodeInterface) {
		BridgeService.setCodeInterface = setCodeInterface;
	}

	/**
	 * Routes command replies by cmd, and a single code can reach several listeners. For example,
	 * 24754 goes to the home screen and to the sensor-status listener. The sensorType parameter
	 * carries the reply text. Every listener gets it first and the camera id second, except the
	 * home screen's CallBackGetStatus and CallBackGetCameraPam.
	 */
	public void CallBackTransferMessage(String did, String sensorType, int cmd,
			int channel, int nPresetID, int nIndex, int nType,
			int alarmLinkType, int alermVoice, int nResult) {
		LogTools.print("Service CallBackTransferMessage---resultPbuf:" + sensorType+"--did:"+did+"---cmd:"+cmd+",id1="+channel+",id2="+nPresetID+",id3="+nIndex+",sensortype="+nType+",sensortatus="+alarmLinkType+",presetid="+alermVoice+",index:"+nResult);
		if (cmd == 24754 && homeMainActivity != null) {
			homeMainActivity.setSensorStatus(did, sensorType);
		}
		if (cmd == 24756 && setSensorName != null) {
			setSensorName.CallBackMessages(did, sensorType, cmd);
		}
		if (cmd == 24755 && setSensorName != null) {
			setSensorName.CallBackMessages(did, sensorType, cmd);
		}
		if (cmd == 24759 && setSensorName != null) {
			setSensorName.CallBackMessages(did, sensorType, cmd);
		}
		if (cmd == 24760 && whileList != null) {
			whileList.CallBackMessages(did, sensorType, cmd);
		}
		if (cmd == 24761 && presetInter != null) {
			presetInter.CallPresetBackMessages(did, sensorType, cmd);
		}
		if (cmd == 24577 && homeMainActivity != null) {
			homeMainActivity.CallBackGetStatus(did, sensorType, cmd);
		}
		if (cmd == 24754
				&& sensorstatusInterface != null) {
			sensorstatusInterface.CallBackSensorStatus(did, sensorType, cmd);
		}
		if (cmd == 24585 && homeMainActivity != null) {
			homeMainActivity.CallBackGetCameraPam(did, sensorType, cmd);
		}
		// The sensor list listener gets every reply whose cmd is not in this exclusion list. That
		// includes 24579, 24585 and 24760, even though those also go to their own listeners above.
		if (sensorListInterfece != null) {
			if (cmd != 24759
					&& cmd != 24755
					&& cmd != 24759
					&& cmd != 24753
					&& cmd != 24577
					&& cmd != 24761
					&& cmd != 24756
					&& cmd != 24754) {
				sensorListInterfece.CallBackMessage(did, sensorType, cmd,
						channel, nPresetID, nIndex, nType, alarmLinkType,
						alermVoice, nResult);
			}
		}
		if (cameraparamsInterface != null
				&& cmd == 24579) {
			cameraparamsInterface.camraInfoBack(did, sensorType, cmd);

		}
		if (cameraSettingDao != null && cmd == 24579) {
			cameraSettingDao.camraInfoBack(did, sensorType, cmd);
		}

		// onFinish is called only for cmd 24754 when the reply text contains "ok". Every other
		// message, whatever its cmd, calls onFailed while the listener is set.
		if (cmd == 24754 && sensorType.contains("ok")) {
			if (mUpdatePushUser != null) {
				mUpdatePushUser.onFinish();
			}

		} else if (mUpdatePushUser != null) {
			mUpdatePushUser.onFailed();
		}
	}

	/**
	 * Receives the raw JSON text from both CallBackTransJson overloads, without the camera id.
	 */
	private static CallBackJsonInterface jsonInterface;

	public static void setCallBackJsonInterface(CallBackJsonInterface jsonInterface) {
		BridgeService.jsonInterface = jsonInterface;
	}

	public static CameraSensorStatusInterface sensorstatusInterface;

	public static void setCameraSensorStatusInterface(
			CameraSensorStatusInterface sensorstatusInterface) {
		BridgeService.sensorstatusInterface = sensorstatusInterface;
	}
	public static void setCameraSensorStatusInterfaceToNull() {
		BridgeService.sensorstatusInterface = null;
	}

	public static CameraPresetInterface presetInter;

	public static void setCameraPresetInterface(
			CameraPresetInterface presetInter) {
		BridgeService.presetInter = presetInter;
	}

	public static CameraWhileListInterface whileList;

	public static void setCameraWhileListInterface(
			CameraWhileListInterface whileList) {
		BridgeService.whileList = whileList;
	}

	private static SensorListActivityInterface setSensorName;

	public static void setSensornameInterface(
			SensorListActivityInterface setSensorname) {
		BridgeService.setSensorName = setSensorname;
	}

	private static SensorListActivityAllDataInterface sensorListInterfece;

	public static void setSensorListInterface(
			SensorListActivityAllDataInterface sensorListInterface) {
		BridgeService.sensorListInterfece = sensorListInterface;
	}

	private static SensorAlrmLogBackInterface alrmInterface;

	public static void setAlrmInfoInterface(SensorAlrmLogBackInterface alrmInfo) {
		BridgeService.alrmInterface = alrmInfo;
	}

	private static CameraparamsInterface cameraparamsInterface;

	public static void setCameraparamsInterface(
			CameraparamsInterface cameraparamsInterface) {
		BridgeService.cameraparamsInterface = cameraparamsInterface;
	}

	/**
	 * Search results with an empty camera id are ignored. Every other result is recorded in
	 * LANCamera with its MAC and version before the listener is told about it. The listener
	 * receives only strName, ip and did.
	 */
	public void SearchResult(String mac, String name, String strName,
			String ip, String did, String strmac, int version) {
		if (did.length() == 0) {
			return;
		}
		LANCamera.add(did);
		LANCamera.addIp(did, strmac, version);

		if (searchResult != null) {
			searchResult.CallBackSearchResult(strName, ip, did);
		}
	}

	public void SearchResult(int cameratype, String did, String strName,
			String ip, String port, int version) {
	}

	public static SearchResultface searchResult;

	public static void setsearchResultInterface(
			SearchResultface searchResultInterface) {
		BridgeService.searchResult = searchResultInterface;
	}

	/**
	 * Routes the result of a set request by paramType. Types 12, 17 and 28 go to the SD card
	 * listener, and 18 goes to the alarm, storage and timing screens. Any other type is dropped.
	 */
	public void CallBack_SetSystemParamsResult(String did, int paramType,
			int resultCode) {

		switch (paramType) {
		case 11:
			if (cameraSetWifiActivity != null) {
				cameraSetWifiActivity.CallBack_SetSystemParamsResult(did,
						paramType, resultCode);
			}
			// Because case 11 falls into case 10, a wifi result (11) also reaches the password
			// screen, while a password result (10) reaches only the password screen.
			if (mSetWifiInterface != null) {
				mSetWifiInterface.SetWifiCallBack(did, paramType, resultCode);
			}
			// fall through
		case 10:
			if (cameraSetCameraPasswordActivity != null) {
				cameraSetCameraPasswordActivity.CallBack_SetSystemParamsResult(
						did, paramType, resultCode);
			}
			break;
		case 18:
			LogTools.LogWe("setalarm ParamsResult:" + paramType +","+ resultCode);
			if (alermActivity != null) {
				alermActivity.CallBackSetSystemParamsResult(did, paramType,
						resultCode);
			}
			if (storageSettingActivity != null) {
				storageSettingActivity.CallBackSetParamsResult(did, paramType,
						resultCode);
			}
			if (sTimingDefenseActivity != null) {
				LogTools.LogWe("CallBack_SetSystemParamsResult:" + paramType +","+ resultCode);
				sTimingDefenseActivity.CallBack_SetSystemParamsResult(did,
						paramType, resultCode);
			}
			break;
		case 12:
		case 17:
		case 28:
			if (sCardInterface != null) {
				sCardInterface.callBackSetSystemParamsResult(did, paramType,
						resultCode);
			}
			break;
		default:
			break;
		}
	}
	

	private static PictureInterface pictureInterface;

	public static void setPictureInterface(
			PictureInterface pictureInterfaces) {
		BridgeService.pictureInterface = pictureInterfaces;
	}

	private static VideoInterface videoInterface;

	public static void setVideoInterface(
			VideoInterface videoInterfaces) {
		BridgeService.videoInterface = videoInterfaces;
	}
	
	/**
	 * Receives each recorded file found during a search, one call per file, through
	 * CallBack_RecordFileSearchResult.
	 */
	private static PlayBackTFInterface playBackTFInterface;

	public static void setPlayBackTFInterface(
			PlayBackTFInterface playBackTFInterfaces) {
		BridgeService.playBackTFInterface = playBackTFInterfaces;
	}

	/**
	 * Handles a text reply made of key=value pairs separated by semicolons. The cmd value, and for
	 * some commands the type value, decides which listener gets it. Replies that none of the
	 * specific branches catch fall through to the generic parse at the end.
	 */
	public void CallBackTransCMDString(String did, String resultPbuf) {
		Log.e("vstcallback_CGI++++++++", resultPbuf);

		LogTools.e( resultPbuf);
		Log.d("ppppp", resultPbuf);
		// 原始数据示例:
		// result=0;cmd=2000;cry_state=0;current_temp=25;current_voltage=0;volume=80;nightLight=100;playstate=0;fileNO=4;version=1419204730
		String oldout = MyStringUtils.spitValue(resultPbuf, "cmd=");
		String newout = MyStringUtils.spitValue(resultPbuf, "type=");

		// Every listener call in these branches sits inside a try block. If a listener slot is
		// null, the NullPointerException is caught, and the reply is dropped without reaching any
		// other branch.
		if (oldout.equals("2001")) {
			try {
				mBabyCallInterface.babyCallInterface(did, resultPbuf);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (oldout.equals("2005") && newout.equals("3")) {// 学习

			LogTools.e("callback_CGI---2005");
			String command = MyStringUtils.spitValue(resultPbuf, "command=");
			String status = MyStringUtils.spitValue(resultPbuf, "status=");
			String type = newout;
			String  json = MyStringUtils.spitValue(resultPbuf, "json=");
			try {
				mStudyInterface.StudyCallback(did, type, command, status, json);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (oldout.equals("2005")) {// zigbee

			String command = MyStringUtils.spitValue(resultPbuf, "command=");
			String status = MyStringUtils.spitValue(resultPbuf, "status=");
			String type = newout;
			String  json = MyStringUtils.spitValue(resultPbuf, "json=");
			try {
				mZigbeeInterface.ZigbeeCallback(did, type, command, status, json);
			} catch (Exception e) {
			}
			

		}else if (oldout.equals("2006")) {// scene

			LogTools.e("callback_CGI---2005");
			String command = MyStringUtils.spitValue(resultPbuf, "command=");
			String sceneIndex = MyStringUtils.spitValue(resultPbuf, "sceneIndex=");
			String status = MyStringUtils.spitValue(resultPbuf, "status=");
			String  json = MyStringUtils.spitValue(resultPbuf, "json=");
			try {
				mSenceInterface.senceCallback(did, command,sceneIndex, status, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

		}else if (oldout.equals("2008")) {// opencrt

			try {
				mIpcOpenInterface.ipcOpenCallback(did, resultPbuf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

		}else if (oldout.equals("2017")&&newout.equals("3")) {// 得到视频录像计划

			// A recording-plan reply carries 21 plan slots plus an enable flag. Each value is
			// pulled out by its exact key name, and the values are passed on in slot order.
			String command = MyStringUtils.spitValue(resultPbuf, "command=");
			String mask = MyStringUtils.spitValue(resultPbuf, "mask=");
			String record_plan1 = MyStringUtils.spitValue(resultPbuf, "record_plan1=");
			String record_plan2 = MyStringUtils.spitValue(resultPbuf, "record_plan2=");
			String record_plan3 = MyStringUtils.spitValue(resultPbuf, "record_plan3=");
			String record_plan4 = MyStringUtils.spitValue(resultPbuf, "record_plan4=");
			String record_plan5 = MyStringUtils.spitValue(resultPbuf, "record_plan5=");
			String record_plan6 = MyStringUtils.spitValue(resultPbuf, "record_plan6=");
			String record_plan7 = MyStringUtils.spitValue(resultPbuf, "record_plan7=");
			String record_plan8 = MyStringUtils.spitValue(resultPbuf, "record_plan8=");
			String record_plan9 = MyStringUtils.spitValue(resultPbuf, "record_plan9=");
			String record_plan10 = MyStringUtils.spitValue(resultPbuf, "record_plan10=");
			String record_plan11 = MyStringUtils.spitValue(resultPbuf, "record_plan11=");
			String record_plan12 = MyStringUtils.spitValue(resultPbuf, "record_plan12=");
			String record_plan13 = MyStringUtils.spitValue(resultPbuf, "record_plan13=");
			String record_plan14 = MyStringUtils.spitValue(resultPbuf, "record_plan14=");
			String record_plan15 = MyStringUtils.spitValue(resultPbuf, "record_plan15=");
			String record_plan16 = MyStringUtils.spitValue(resultPbuf, "record_plan16=");
			String record_plan17 = MyStringUtils.spitValue(resultPbuf, "record_plan17=");
			String record_plan18 = MyStringUtils.spitValue(resultPbuf, "record_plan18=");
			String record_plan19 = MyStringUtils.spitValue(resultPbuf, "record_plan19=");
			String record_plan20 = MyStringUtils.spitValue(resultPbuf, "record_plan20=");
			String record_plan21 = MyStringUtils.spitValue(resultPbuf, "record_plan21=");
			String record_plan_enable = MyStringUtils.spitValue(resultPbuf, "record_plan_enable=");
			


			try {
				mTimingInterface.TimingCallback(did, command, mask, record_plan1 ,record_plan2,
						record_plan3 ,record_plan4 ,record_plan5 ,record_plan6 ,
						record_plan7 ,record_plan8 ,record_plan9 ,record_plan10,
						record_plan11 ,record_plan12 ,record_plan13 ,
						record_plan14 ,record_plan15 ,record_plan16 ,record_plan17 ,
						record_plan18 ,record_plan19 ,record_plan20 ,record_plan21,record_plan_enable
						);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}else if (oldout.equals("2017")&&newout.equals("2")) {// 得到推送录像计划
			

			String command = MyStringUtils.spitValue(resultPbuf, "command=");
			String mask = MyStringUtils.spitValue(resultPbuf, "mask=");
			String motion_push_plan1 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan1=");
			String motion_push_plan2 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan2=");
			String motion_push_plan3 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan3=");
			String motion_push_plan4 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan4=");
			String motion_push_plan5 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan5=");
			String motion_push_plan6 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan6=");
			String motion_push_plan7 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan7=");
			String motion_push_plan8 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan8=");
			String motion_push_plan9 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan9=");
			String motion_push_plan10 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan10=");
			String motion_push_plan11 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan11=");
			String motion_push_plan12 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan12=");
			String motion_push_plan13 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan13=");
			String motion_push_plan14 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan14=");
			String motion_push_plan15 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan15=");
			String motion_push_plan16 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan16=");
			String motion_push_plan17 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan17=");
			String motion_push_plan18 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan18=");
			String motion_push_plan19 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan19=");
			String motion_push_plan20 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan20=");
			String motion_push_plan21 = MyStringUtils.spitValue(resultPbuf, "motion_push_plan21=");
			String motion_push_enable= MyStringUtils.spitValue(resultPbuf, "motion_push_enable=");
			

			try {
				mPushTimingInterface.PushTimingCallback(did, command, mask, motion_push_plan1 ,motion_push_plan2,
						motion_push_plan3 ,motion_push_plan4 ,motion_push_plan5 ,motion_push_plan6 ,
						motion_push_plan7 ,motion_push_plan8 ,motion_push_plan9 ,motion_push_plan10,
						motion_push_plan11 ,motion_push_plan12 ,motion_push_plan13 ,
						motion_push_plan14 ,motion_push_plan15 ,motion_push_plan16 ,motion_push_plan17 ,
						motion_push_plan18 ,motion_push_plan19 ,motion_push_plan20 ,motion_push_plan21,motion_push_enable
						);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (oldout.equals("2017")&&newout.equals("1")) {// 得到录像计划
			

			String command = MyStringUtils.spitValue(resultPbuf, "command=");
			String mask = MyStringUtils.spitValue(resultPbuf, "mask=");
			String motion_record_plan1 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan1=");
			String motion_record_plan2 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan2=");
			String motion_record_plan3 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan3=");
			String motion_record_plan4 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan4=");
			String motion_record_plan5 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan5=");
			String motion_record_plan6 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan6=");
			String motion_record_plan7 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan7=");
			String motion_record_plan8 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan8=");
			String motion_record_plan9 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan9=");
			String motion_record_plan10 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan10=");
			String motion_record_plan11 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan11=");
			String motion_record_plan12 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan12=");
			String motion_record_plan13 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan13=");
			String motion_record_plan14 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan14=");
			String motion_record_plan15 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan15=");
			String motion_record_plan16 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan16=");
			String motion_record_plan17 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan17=");
			String motion_record_plan18 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan18=");
			String motion_record_plan19 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan19=");
			String motion_record_plan20 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan20=");
			String motion_record_plan21 = MyStringUtils.spitValue(resultPbuf, "motion_record_plan21=");
			String motion_record_enable= MyStringUtils.spitValue(resultPbuf, "motion_record_enable=");
			

			try {
				mVideoTimingInterface.VideoTimingCallback(did, command, mask, motion_record_plan1 ,motion_record_plan2,
						motion_record_plan3 ,motion_record_plan4 ,motion_record_plan5 ,motion_record_plan6 ,
						motion_record_plan7 ,motion_record_plan8 ,motion_record_plan9 ,motion_record_plan10,
						motion_record_plan11 ,motion_record_plan12 ,motion_record_plan13 ,
						motion_record_plan14 ,motion_record_plan15 ,motion_record_plan16 ,motion_record_plan17 ,
						motion_record_plan18 ,motion_record_plan19 ,motion_record_plan20 ,motion_record_plan21,motion_record_enable
						);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		else if (resultPbuf != null) {
			// Line breaks, every "var " prefix and every space are removed, and the result is
			// split on semicolons. For example, "var cmd=2000;\r\nvolume=80;" becomes
			// "cmd=2000;volume=80;", which splits into "cmd=2000" and "volume=80".
			String newStr = resultPbuf.replaceAll("[\n\r]", "").replace("var ",
					"").replace(" ", "");
			String[] split = newStr.split(";");
			map.clear();
			Log.e("baby", "******"+split);
			try {
				for (int i = 0; i < split.length; i++) {
					String str = split[i];
					// Each piece is cut at its last '=', so "a=b=c" stores key "a=b" with value
					// "c". A piece with no '=' is skipped.
					if (str.lastIndexOf("=") < 0) {
						continue;
					}
					map.put(
							str.substring(0, str.lastIndexOf("=")).toString(),
							str.substring(str.lastIndexOf("=") + 1).toString());
				}
				// The baby data listener needs both cmd and uid to be present. Keys missing from
				// this reply are passed as null, because map was cleared before parsing.
				if (map.get("cmd")!=null&&map.get("uid")!=null) {
					if (map.get("cmd").equals("2001")) {
						if (mBabyCallBack!=null) {
							mBabyCallBack.babyCallbacktodata(map.get("result"), map.get("uid"), map.get("cmd"), map.get("volume"), map.get("playstate"), map.get("nightLight"), map.get("fileNO"), map.get("current_temp"),map.get("current_rh"),map.get("current_power"),map.get("current_charge"));
						}
						
					}
					
				}
				
				
			} catch (Exception e) {

			}
			// Replies with cmd 2000 or 2001 that carry cry_state and uid go to cameraMainDao and
			// to the baby listener. The baby listener gets the normalised string rather than the
			// map.
			if (map.get("cmd") != null) {
				if (map.get("cmd").equals("2001")
						|| map.get("cmd").equals("2000")) {
					LogTools.e("2001-2000");

					if (map.get("cry_state") != null
							&& map.get("uid") != null) {

						if (cameraMainDao != null) {
							cameraMainDao.setCallBackTransCMDString(
									map.get("result"), map.get("uid"),
									map.get("cmd"), map.get("volume"),
									map.get("playstate"),
									map.get("nightLight"),
									map.get("fileNO"),
									map.get("current_temp"),
									map.get("current_rh"),
									map.get("current_power"),
									map.get("current_charge"));
						}
						if (mBabyInterface != null) {
							mBabyInterface.babyCallback( did, newStr);
						}
					}

				}

			}
			LogTools.e(""+map.get("result") + "<-->"
					+ map.get("cmd") + "<-->"
					+ map.get("volume") + "<-->"
					+ map.get("playstate") + "<-->"
					+ map.get("nightLight") + "<-->"
					+ map.get("fileNO") + "<-->"
					+ map.get("current_temp"));
			// Every reply that reaches this branch is passed to cameraMainDao here, including one
			// already passed in the block above, so the DAO must tolerate receiving it twice.
			if (cameraMainDao != null) {
				cameraMainDao.setCallBackTransCMDString(
						map.get("result"), map.get("uid"),
						map.get("cmd"), map.get("volume"),
						map.get("playstate"),
						map.get("nightLight"), map.get("fileNO"),
						map.get("current_temp"),
						map.get("current_rh"),
						map.get("current_power"),
						map.get("current_charge"));
			}
		}
	}

	/**
	 * Image parameters go to the play screen and to the settings DAO with the same arguments.
	 */
	public void CallBack_CameraParams(String did, int resolution, int brightness,
			int contrast, int mode, int flip, int ircutcontrol,
			int openBluetoothFlag, int netSpeed) {

		if (cameraPlayActivity != null) {
			cameraPlayActivity.setCameraParamNotify(did, resolution,
					brightness, contrast, mode, flip, ircutcontrol, openBluetoothFlag, netSpeed);
		}
		if (cameraSettingDao != null) {
			cameraSettingDao.setCameraParamNotify(did, resolution,
					brightness, contrast, mode, flip, ircutcontrol, openBluetoothFlag, netSpeed);
		}
	}

	/**
	 * The full wifi configuration, including keys and wpa_psk, goes only to the registered wifi
	 * screen.
	 */
	public void CallBack_WifiParams(String did, int status, String ssid,
			int channel, int mode, int security, int authtype, int keyformat,
			int defkey, String key1, String key2, String key3, String key4,
			int key1_bits, int key2_bits, int key3_bits, int key4_bits,
			String wpa_psk) {
		Log.e("did", "****"+did+"ssid****"+ssid+"channel***"+channel);
		if (cameraSetWifiActivity != null) {
			cameraSetWifiActivity.CallBack_WifiParams(did, status, ssid,
					channel, mode, security, authtype, keyformat, defkey, key1,
					key2, key3, key4, key1_bits, key2_bits, key3_bits, key4_bits,
					wpa_psk);
		}
	}

	/**
	 * All three user and password pairs go only to the password screen.
	 */
	public void CallBack_UserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {

		if (cameraSetCameraPasswordActivity != null) {
			cameraSetCameraPasswordActivity.CallBack_UserParams(did, user1,
					pwd1, user2, pwd2, user3, pwd3);
		}
	}

	/**
	 * Time settings go to both the play screen and the home screen when they are registered.
	 */
	public void CallBack_DatetimeParams(String did, int ntp_enable,
			int ntp_timezone, int daylightEnable, String ntp_svr) {

		if (cameraPlayActivity != null) {
			cameraPlayActivity.CallBack_DatetimeParams(did, ntp_enable,
					ntp_timezone, daylightEnable, ntp_svr);
		}

		if (homeMainActivity != null) {
			homeMainActivity.CallBack_DatetimeParams(did, ntp_enable,
					ntp_timezone, daylightEnable, ntp_svr);
		}

	}

	public void PPPPSnapshotNotify1(String did, byte[] bImage, int len) {

		homeMainActivity.setPPPPSnapshotNotify(did, bImage, len);
	}

	public void PPPPSnapshotNotify(String did, byte[] bImage, int len) {
	}

	/**
	 * Every snapshot goes to the home screen, to the alarm-picture saver while isTakepic is set,
	 * and to the doorbell listener, each one independently of the others.
	 */
	public void CallBack_Snapshot(String did, byte[] bImage, int len) {
		LogTools.e("CallBack_Snapshot--- did =" + did + "***" + bImage.length
				+ "***" + len);

		if (homeMainActivity != null) {
			homeMainActivity.setPPPPSnapshotNotify(did, bImage, len);
		}
		if (isTakepic) {
			getSensorAlrmPic(did, bImage, len);
		}
		if (doorbellInterface!=null) {
			Log.i("info", "门铃抓图!"+did);
			doorbellInterface.getDoorBellData(did, bImage, len);
		}

		
	}
	
	/**
	 * Receives every snapshot while it is set. setDoorBellToNull stops that.
	 */
	public static DoorBellCallBackInterface doorbellInterface;
	
	public static void setDoorBell(DoorBellCallBackInterface DoorBellCallBackInterface){
		BridgeService.doorbellInterface = DoorBellCallBackInterface;
	}
	public static void setDoorBellToNull(){
		Log.i("info", "service setDoorBellToNull");
		BridgeService.doorbellInterface = null;
	}

	/**
	 * cameraMainDao always receives the status. After that only the first registered screen in the
	 * order othersSetting, camera list, one-step upgrade receives it, and the first of these gets
	 * fewer fields than the other two.
	 */
	public void CallBack_CameraStatusParams(String did, String modelName,
			String sysVer, String contactId, String activeUser,
			String activePwd, int netWork, int battery, int signal,
			int sdcardStatus) {

		LogTools.logW("CallBack_CameraStatusParams" +sysVer + "==sysver:"+modelName+"==devid:"+contactId+"==appver:"+activeUser+"===oemid:"+activePwd	);

		if (cameraMainDao != null) {
			cameraMainDao.CallBack_CameraStatusParams(did, modelName,
					activeUser, activePwd);
		}

		if (othersSettingActivity != null) {
			Log.i("info", "othersSettingActivity");
			othersSettingActivity.CallBack_CameraStatusParams(did, modelName,
					activeUser, activePwd);
		} else if (camerListViewActivity != null) {
			camerListViewActivity.CallBack_CameraStatusParams(did, modelName,
					sysVer, contactId, activeUser, activePwd, netWork, battery,
					signal, sdcardStatus);
		} else if (oneUpgradeFirmwareActivity != null) {
			oneUpgradeFirmwareActivity.CallBack_CameraStatusParams(did,
					modelName, sysVer, contactId, activeUser, activePwd,
					netWork, battery, signal, sdcardStatus);
		}

	}

	/**
	 * Scan results arrive one access point per call, with its index, and only the wifi screen
	 * receives them.
	 */
	public void CallBack_WifiScanResult(String did, String ssid, String mac,
			int security, int dbm0, int mode, int dbm1, int channel, int index) {
		Log.e("ddd", "CallBack_WifiScanResult");
		if (cameraSetWifiActivity != null) {
			cameraSetWifiActivity.CallBack_WifiScanResult(did, ssid, mac,
					security, dbm0, mode, dbm1, channel, index);
		}

	}

	/**
	 * The same alarm settings go to up to four receivers. alarm_audio is only logged and is not
	 * forwarded to any of them.
	 */
	public void CallBack_AlarmParams(String did, int onoff, int motion_armed,
			int motion_sensitivity, int input_armed, int ioin_level,
			int alarmpresetsit, int iolinkage, int ioout_level,
			int mail, int snap, int record, int record_tm, int schedule_enable,
			int schedule_sun_0, int schedule_sun_1, int schedule_sun_2,
			int schedule_mon_0, int schedule_mon_1, int schedule_mon_2,
			int schedule_tue_0, int schedule_tue_1, int schedule_tue_2,
			int schedule_wed_0, int schedule_wed_1, int schedule_wed_2,
			int schedule_thu_0, int schedule_thu_1, int schedule_thu_2,
			int schedule_fri_0, int schedule_fri_1, int schedule_fri_2,
			int schedule_sat_0, int schedule_sat_1, int schedule_sat_2, 
			int defense_plan1 ,
			int defense_plan2 ,
			int defense_plan3 ,
			int defense_plan4 ,
			int defense_plan5 ,
			int defense_plan6 ,
			int defense_plan7 ,
			int defense_plan8 ,
			int defense_plan9 ,
			int defense_plan10 ,
			int defense_plan11 ,
			int defense_plan12 ,
			int defense_plan13 ,
			int defense_plan14 ,
			int defense_plan15 ,
			int defense_plan16 ,
			int defense_plan17 ,
			int defense_plan18 ,
			int defense_plan19 ,
			int defense_plan20 ,
			int defense_plan21 ,
			int alarm_audio
			
			) {

		LogTools.LogWe("CallBack_AlarmParams"+"alarm_audio:"+onoff+",defense_plan1:"+defense_plan1+
				"defense_plan2:"+defense_plan2+"defense_plan3:"+defense_plan3+"defense_plan4:"+defense_plan4+"defense_plan5:"+defense_plan5+"defense_plan6:"+
				defense_plan6+"defense_plan7:"+defense_plan7+"defense_plan8:"+defense_plan8+"defense_plan9:"+defense_plan9+"defense_plan10:"+defense_plan10+"defense_plan11:"+
				defense_plan11+"defense_plan12:"+defense_plan12+"defense_plan13:"+defense_plan13+"defense_plan14:"+defense_plan14+"defense_plan15:"+defense_plan15+"defense_plan16:"+
				defense_plan16+"defense_plan17:"+defense_plan17+"defense_plan18:"+defense_plan18+"defense_plan19:"+defense_plan19+"defense_plan20:"+defense_plan20+"defense_plan21:"+
				defense_plan21+",alarm_audio:"+onoff
				);

		if (alermActivity != null) {
			alermActivity.CallBack_AlarmParams(did, onoff, motion_armed,
					motion_sensitivity, input_armed, ioin_level, alarmpresetsit,
					iolinkage, ioout_level, mail, snap, record, record_tm,
					schedule_enable,
					schedule_sun_0, schedule_sun_1, schedule_sun_2,
					schedule_mon_0, schedule_mon_1, schedule_mon_2,
					schedule_tue_0, schedule_tue_1, schedule_tue_2,
					schedule_wed_0, schedule_wed_1, schedule_wed_2,
					schedule_thu_0, schedule_thu_1, schedule_thu_2,
					schedule_fri_0, schedule_fri_1, schedule_fri_2,
					schedule_sat_0, schedule_sat_1, schedule_sat_2,
					
					defense_plan1,
					defense_plan2,
					defense_plan3,
					defense_plan4,
					defense_plan5,
					defense_plan6,
					defense_plan7,
					defense_plan8,
					defense_plan9,
					defense_plan10,
					defense_plan11,
					defense_plan12,
					defense_plan13,
					defense_plan14,
					defense_plan15,
					defense_plan16,
					defense_plan17,
					defense_plan18,
					defense_plan19,
					defense_plan20,
					defense_plan21
					
					);
		}

		if (storageSettingActivity != null) {
			storageSettingActivity.CallBack_AlarmParams(did, onoff,
					motion_armed, motion_sensitivity, input_armed, ioin_level,
					alarmpresetsit, iolinkage, ioout_level, mail, snap, record,
					record_tm, schedule_enable, schedule_sun_0, schedule_sun_1,
					schedule_sun_2, schedule_mon_0, schedule_mon_1,
					schedule_mon_2, schedule_tue_0, schedule_tue_1,
					schedule_tue_2, schedule_wed_0, schedule_wed_1,
					schedule_wed_2, schedule_thu_0, schedule_thu_1,
					schedule_thu_2, schedule_fri_0, schedule_fri_1,
					schedule_fri_2, schedule_sat_0, schedule_sat_1,
					schedule_sat_2,
					defense_plan1,
					defense_plan2,
					defense_plan3,
					defense_plan4,
					defense_plan5,
					defense_plan6,
					defense_plan7,
					defense_plan8,
					defense_plan9,
					defense_plan10,
					defense_plan11,
					defense_plan12,
					defense_plan13,
					defense_plan14,
					defense_plan15,
					defense_plan16,
					defense_plan17,
					defense_plan18,
					defense_plan19,
					defense_plan20,
					defense_plan21
					
					);
		}
		
		if (sTimingDefenseActivity != null) {
			sTimingDefenseActivity.CallBack_AlarmParams(did, onoff,
					motion_armed, motion_sensitivity, input_armed, ioin_level,
					alarmpresetsit, iolinkage, ioout_level, mail, snap, record,
					record_tm, schedule_enable, schedule_sun_0, schedule_sun_1,
					schedule_sun_2, schedule_mon_0, schedule_mon_1,
					schedule_mon_2, schedule_tue_0, schedule_tue_1,
					schedule_tue_2, schedule_wed_0, schedule_wed_1,
					schedule_wed_2, schedule_thu_0, schedule_thu_1,
					schedule_thu_2, schedule_fri_0, schedule_fri_1,
					schedule_fri_2, schedule_sat_0, schedule_sat_1,
					schedule_sat_2,
					defense_plan1,
					defense_plan2,
					defense_plan3,
					defense_plan4,
					defense_plan5,
					defense_plan6,
					defense_plan7,
					defense_plan8,
					defense_plan9,
					defense_plan10,
					defense_plan11,
					defense_plan12,
					defense_plan13,
					defense_plan14,
					defense_plan15,
					defense_plan16,
					defense_plan17,
					defense_plan18,
					defense_plan19,
					defense_plan20,
					defense_plan21
					
					);
		}
		if (alarmParamsInterface != null) {
			alarmParamsInterface.CallBack_AlarmParams(did, onoff,
					motion_armed, motion_sensitivity, input_armed, ioin_level,
					alarmpresetsit, iolinkage, ioout_level, mail, snap, record,
					record_tm, schedule_enable, schedule_sun_0, schedule_sun_1,
					schedule_sun_2, schedule_mon_0, schedule_mon_1,
					schedule_mon_2, schedule_tue_0, schedule_tue_1,
					schedule_tue_2, schedule_wed_0, schedule_wed_1,
					schedule_wed_2, schedule_thu_0, schedule_thu_1,
					schedule_thu_2, schedule_fri_0, schedule_fri_1,
					schedule_fri_2, schedule_sat_0, schedule_sat_1,
					schedule_sat_2,
					defense_plan1,
					defense_plan2,
					defense_plan3,
					defense_plan4,
					defense_plan5,
					defense_plan6,
					defense_plan7,
					defense_plan8,
					defense_plan9,
					defense_plan10,
					defense_plan11,
					defense_plan12,
					defense_plan13,
					defense_plan14,
					defense_plan15,
					defense_plan16,
					defense_plan17,
					defense_plan18,
					defense_plan19,
					defense_plan20,
					defense_plan21
					
					);
		}
	}

	/**
	 * Receives the alarm settings in the same form as the screens above.
	 * setCallBack_AlarmParamsInterfaceToNull stops that.
	 */
	private static CallBack_AlarmParamsInterface alarmParamsInterface;

	public static void setCallBack_AlarmParamsInterface(
			CallBack_AlarmParamsInterface callBack_AlarmParamsInterface) {
		BridgeService.alarmParamsInterface = callBack_AlarmParamsInterface;
	}
	public static void setCallBack_AlarmParamsInterfaceToNull() {
		BridgeService.alarmParamsInterface = null;
	}

	/**
	 * param 1 is sent with the alerm_motion_alarm text and param 2 with the alerm_gpio_alarm text,
	 * both posted to AlarmNotifyHandler so the notification is built on its thread. Param 24 and
	 * any other value are only logged.
	 */
	public void CallBack_AlarmNotify(String did, int param) {

		LogTools.LogWe("callBack_AlarmNotify did:" + did + " alarmtype:" + param);
		LogTools.e("callBack_AlarmNotify did:" + did + " alarmtype:" + param);
		
		switch (param) {
		case 1:
			String alerm_motion = getResources().getString(
					R.string.alerm_motion_alarm);

			Message motionmessage = new Message();
			Bundle b = new Bundle();
			b.putString("info", alerm_motion);
			b.putString("did", did);
			motionmessage.setData(b);
			AlarmNotifyHandler.sendMessage(motionmessage);
			break;

		case 2:
			String alerm_gpio = getResources().getString(
					R.string.alerm_gpio_alarm);

			Message messag8 = new Message();
			Bundle b1 = new Bundle();
			b1.putString("info", alerm_gpio);
			b1.putString("did", did);
			messag8.setData(b1);
			AlarmNotifyHandler.sendMessage(messag8);
			break;
		case 24:
			Log.e("vst", "CallBack_AlarmNotify action18");
			break;
		default:
			Log.d("tag", "other 报警");

			break;
		}
	}

	/**
	 * Receives set results for paramType 12, 17 and 28, and recording schedules from
	 * CallBack_RecordSchParams.
	 */
	private static SDCardInterface sCardInterface;

	public static void setSDCardInterface(SDCardInterface sDCardInterface) {
		BridgeService.sCardInterface = sDCardInterface;
	}

	public void CallBack_RecordFileSearchResult(String did, String filename, int timeStart, int duration, int size, int type, int quality, int index){
		Log.d("B_TAG","CallBack_RecordFileSearchResult - "+filename);
		if (playBackTFInterface!=null) {
			playBackTFInterface.callBackRecordFileSearchResult( did,  filename,  timeStart,  duration,  size,  type,  quality,  index);
		}
	}
	

	/**
	 * Playback frames go to both playback screens when both are registered, with the same
	 * arguments.
	 */
	public void CallBack_PlaybackVideoData(String did, byte[] videodata,
			int h264Data, int len, int gwidth, int gheight,
			int timeStamp, int frameCount, int block, int offset) {
		if (playBackActivity!=null) {
			playBackActivity.CallBack_PlaybackVideoData(did, videodata, h264Data, len, gwidth,
					gheight, timeStamp,  frameCount,  block,  offset);
		}
		
		if (tfPlayActivity!=null) {
			tfPlayActivity.CallBack_PlaybackVideoData(did, videodata, h264Data, len, gwidth,
					gheight, timeStamp,  frameCount,  block,  offset);
		}

	}

	public void CallBackOriFramLen(String did, int len) {
		if (playBackActivity != null) {
			playBackActivity.CallBackOriFramLen(did, len);
		}
		if (tfPlayActivity != null) {
			tfPlayActivity.CallBackOriFramLen(did, len);
		}
	}

	public void CallBack_TFCardRecord(String did, float used, int total) {
	}

	public void CallBack_TFCardPlayback(String did, byte[] buf, int h264,int len, int width, int height, int framrate, float position,float totaltime) {
	}

	/**
	 * The SD card listener receives every schedule value, while the play screen receives only
	 * record_mon_2, record_tue_0 and record_tue_1.
	 */
	public void CallBack_RecordSchParams(String did, int offet_sun_0,
			int offet_sun_1, int offet_sun_2, int offet_mon_0, int offet_mon_1,
			int offet_mon_2, int offet_tue_0, int offet_tue_1, int offet_tue_2,
			int offet_wed_0, int offet_wed_1, int offet_wed_2, int offet_thu_0,
			int offet_thu_1, int offet_thu_2, int offet_fri_0, int offet_fri_1,
			int offet_fri_2, int offet_sat_0, int offet_sat_1, int offet_sat_2,
			int record_sun_0, int record_sun_1, int record_sun_2,
			int record_mon_0, int record_mon_1, int record_mon_2,
			int record_tue_0, int record_tue_1, int record_tue_2) {

		if (sCardInterface != null) {
			sCardInterface.callBackRecordSchParams(did, offet_sun_0, offet_sun_1,
					offet_sun_2, offet_mon_0, offet_mon_1, offet_mon_2,
					offet_tue_0, offet_tue_1, offet_tue_2, offet_wed_0,
					offet_wed_1, offet_wed_2, offet_thu_0, offet_thu_1,
					offet_thu_2, offet_fri_0, offet_fri_1, offet_fri_2,
					offet_sat_0, offet_sat_1, offet_sat_2, record_sun_0,
					record_sun_1, record_sun_2, record_mon_0, record_mon_1,
					record_mon_2, record_tue_0, record_tue_1, record_tue_2);
		}

		if (cameraPlayActivity != null) {
			cameraPlayActivity.callBack_RecordSchParams(did, record_mon_2,
					record_tue_0, record_tue_1);
		}
	}

	/**
	 * Builds and posts an alarm notification, or returns null. For a camera, an id that is not
	 * stored returns null without logging anything. A stored camera gets an alarm-log row first,
	 * and then returns null if push is switched off. A posted notification replaces the previous
	 * one, because the id R.drawable.eye4 never changes.
	 */
	private Notification getNotification(String info, String did,
			boolean isCamera) {

		Date date = new Date();
		String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

		Intent notificationItent;
		String ticker;
		String camera_name;

		if (isCamera) {
			dbUtil.open();
			Cursor c = dbUtil.fetchAllCameras();
			boolean ishas = false;
			camera_name = "";
			if (c != null) {
				// The loop stops after the first row whose id equals did, so the first matching
				// camera name is used.
				while (c.moveToNext() && !ishas) {
					String nam = c.getString(1);
					String iD = c.getString(2);
					String user = c.getString(3);
					String pwd = c.getString(4);
					if (did.equals(iD)) {
						camera_name = nam;
						ishas = true;
					}
				}
			}
			if (!ishas) {
				if (c != null) {
					c.close();
				}
				dbUtil.close();
				return null;
			}

			// The alarm is logged while the database is still open from the query above, and
			// before the push setting is checked. A camera with push switched off still builds up
			// its alarm log.
			dbUtil.insertAlarmLogToDB(did, info, data);
			c.close();
			dbUtil.close();
			if (!getPushStatus()) {
				return null;
			}

			ticker = camera_name + " " + info;
			Intent mIntent = new Intent();
			mIntent.setAction("com.intent.ALARM");
			mIntent.putExtra("camera_name", camera_name);
			mIntent.putExtra("content", info);
			// Broadcasts com.intent.ALARM with the camera name and the alarm text before the
			// notification is built.
			this.sendBroadcast(mIntent);
			notificationItent = new Intent(this, AlarmLogActivity.class);
			notificationItent.putExtra("cameraid", did);
			notificationItent.putExtra("camera_name", camera_name);
			notificationItent.putExtra("log_content", info);

		} else {
			ticker = getResources().getString(R.string.app_name) + " " + info;
			camera_name = getResources().getString(R.string.app_name);
			// Alarms that are not tied to a camera open the start activity through the launcher
			// action and category.
			notificationItent = new Intent("android.intent.action.MAIN");
			notificationItent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationItent.setClass(this, BStartActivity.class);
		}
		mNotify2 = new Notification(R.drawable.eye4, ticker,
				System.currentTimeMillis());
		mNotify2.flags = Notification.FLAG_AUTO_CANCEL;

		// The request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so tapping an older
		// notification opens the extras of the latest alarm.
		PendingIntent contentItent = PendingIntent.getActivity(this,
				R.drawable.eye4, notificationItent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews contentv = new RemoteViews(this.getPackageName(),
				R.layout.notification_layout);
		mNotify2.contentIntent = contentItent;

		RemoteViews contentview = new RemoteViews(getPackageName(),
				R.layout.alarm_ring_notification);
		Intent intentPlay = new Intent(this, StopPlayBroadcast.class);
		intentPlay.setAction(STOP_PLAY_BROADCAST_ACTION);
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
				BridgeService.this, 0, intentPlay,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentview.setOnClickPendingIntent(R.id.stopCurrentAlert,
				stopPendingIntent);
		// The custom layout carries a stop button that fires the broadcast to StopPlayBroadcast,
		// together with the camera name, the alarm text, the time and the icon.
		mNotify2.contentView = contentview;
		mNotify2.contentView.setTextViewText(R.id.no_title, camera_name);
		// The motion alarm text is swapped for the shorter motionalarm string before it is shown.
		if (info.equals(getResources().getString(R.string.alerm_motion_alarm))) {
			info = (String) getText(R.string.motionalarm);
		}
		info = info == null ? " " : info;
		mNotify2.contentView.setTextViewText(R.id.no_content, info);
		mNotify2.contentView.setTextViewText(R.id.no_time, data);
		mNotify2.contentView.setImageViewResource(R.id.no_img, R.drawable.eye4);
		mNotify2.defaults = Notification.DEFAULT_SOUND;
		// 设置为默认通知选项（震动，声音等要结合权限）
		if (isCamera) {
			// alertWay is compared with the first two entries of alertWayArrayName. The first
			// plays the ringtone in a loop with mode 0, the second in a loop with mode 1, and any
			// other value plays it once with mode 3. Non-camera alarms use only the default sound.
			if (settingData.alertWay.equals(settingData.alertWayArrayName[0])) {
				// 默认铃声（loop=true,setLooing,用一首铃声设置无限循环响铃）

				ringTonePlayUtil.setLoop(true);
				ringTonePlayUtil.playRingtone(settingData.ringtonePath, 0);
			} else if (settingData.alertWay
					.equals(settingData.alertWayArrayName[1])) {
				ringTonePlayUtil.setLoop(true);// 设置循环播放
				ringTonePlayUtil.playRingtone(settingData.ringtonePath, 1);
			} else {
				ringTonePlayUtil.setLoop(false);
				ringTonePlayUtil.playRingtone(settingData.ringtonePath, 3);
			}

		}

		mCustomMgr.notify(R.drawable.eye4, mNotify2);
		return mNotify2;
	}

	/**
	 * Push notifications count as enabled until "open" in the "startPush" preferences has been
	 * written as false.
	 */
	private boolean getPushStatus() {
		SharedPreferences sp = BridgeService.this.getSharedPreferences(
				"startPush", MODE_PRIVATE);
		return sp.getBoolean("open", true);
	}

	/**
	 * The layout and views are set up in onCreate, which runs on the first show(). The found views
	 * are stored in the outer service's fields. The icon comes from alrmtype, and actions other
	 * than 1, 2, 5, 6, 7 and 10 keep the layout's default icon.
	 */
	public class LocalAlarmDialogNormal extends Dialog {
		private Context ctxt;
		private int alrmtype;
		private String sensorAlrmType;
		private String sensorinfo, did;

		public LocalAlarmDialogNormal(Context activity, int theme,
				int alrmtype, String sensoralrmtype, String sensorinfo,
				String did) {
			super(activity, theme);
			this.ctxt = activity;
			this.sensorAlrmType = sensoralrmtype;
			this.sensorinfo = sensorinfo;
			this.did = did;
			this.alrmtype = alrmtype;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.localalarm_popup_normal);

			ivPopIcon = (ImageView) findViewById(R.id.iv_localalarm_icon);
			tvDz = (TextView) findViewById(R.id.tv_title);
			tvLn = (TextView) findViewById(R.id.tv_content);
			tvSj = (TextView) findViewById(R.id.tv_date);
			this.getWindow().setWindowAnimations(
					R.style.mypopwindow_anim_style);
			LogTools.e("sensorAlrmType***" + sensorAlrmType + "alrmtype***"
					+ alrmtype + "sensorinfo***" + sensorinfo);

			tvDz.setText(sensorAlrmType);
			Date date = new Date();
			// The pattern uses hh, a 12-hour clock with no AM/PM marker, so 3 PM and 3 AM both
			// show as 03.
			String data = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
					.format(date);
			
			// did here is the "uid" value from localHandler, that is the camera id, or the sensor
			// type name when the id was empty.
			String camername = LocalCameraData.getCameraName(did);
			tvSj.setText(data);
			tvLn.setText(sensorinfo + "(" + camername + ")");
			switch (alrmtype) {
			case 1:// 报警
				ivPopIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_alarm));
				break;
			case 2:// 低电压报警
				ivPopIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_low));
				break;
			case 5:// 布防
				ivPopIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_arming));
				break;
			case 6:// 撤防
				ivPopIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_disarming));
				break;
			case 7:// sos
				ivPopIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_sos));
				break;
			case 10:// 门铃
				ivPopIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_doow));
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Popup with a stop button. Pressing it sends set_sensorstatus with cmd=9 to the camera, using
	 * the camera's stored password, and then dismisses whatever dialog local holds.
	 */
	public class LocalAlarmDialogSOS extends Dialog {
		private Context ctxt;
		private int alrmtype;
		private String sensorAlrmType, sensorinfo, did;

		public LocalAlarmDialogSOS(Context activity, int theme, int alrmType,
				String sensoralrmtype, String sensorinfo, String did) {
			super(activity, theme);
			this.ctxt = activity;
			this.sensorAlrmType = sensoralrmtype;
			this.sensorinfo = sensorinfo;
			this.did = did;
			this.alrmtype = alrmType;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.localalarm_popup);

			ivSosIcon = (ImageView) findViewById(R.id.iv_local_sos_back);
			tvSosDz = (TextView) findViewById(R.id.tv_local_sos_type);
			tvSosSensor = (TextView) findViewById(R.id.iv_local_sos_sensor);
			tvSosTime = (TextView) findViewById(R.id.tv_local_sos_time);
			tvStopAlarm = (TextView) findViewById(R.id.tv_local_sos_stop);
			tvCameraName = (TextView) findViewById(R.id.iv_local_sos_cameraname);
			this.getWindow().setWindowAnimations(
					R.style.mypopwindow_anim_style);

			Date date = new Date();
			String data = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
					.format(date);

			tvSosDz.setText(sensorAlrmType);
			String camername = LocalCameraData.getCameraName(did);
			tvCameraName.setText("(" + camername + ")");
			tvSosSensor.setText(sensorinfo);

			tvStopAlarm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String cameraPwd = LocalCameraData
							.getCameraPwd(LocalAlarmDialogSOS.this.did);
					NativeCaller.TransferMessage(
							LocalAlarmDialogSOS.this.did,
							"set_sensorstatus.cgi?cmd=9&loginuse=admin&loginpas="
									+ Uri.encode(cameraPwd) + "&user=admin&pwd="
									+ Uri.encode(cameraPwd), 1);

					if (local != null) {
						local.dismiss();
					}
				}
			});
			tvSosTime.setText(getResources().getString(R.string.alarmtime)
					+ data);

			switch (alrmtype) {
			case 1:// 报警
				ivSosIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_alarm));
				break;

			case 7:// sos
				ivSosIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.local_alarm_sos));
				break;

			default:
				break;
			}

		}

	}

	// 全角字符转半角
	public static String ToDBC(String input) {
		// Converts full-width characters to their ASCII forms. The ideographic space (12288)
		// becomes a plain space, and characters 65281 to 65374 move down by 65248. For example,
		// the full-width '１' (65297) becomes '1' (49).
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);

	}

	/**
	 * Clears the social-login preference files and blanks the stored password. This is a subset of
	 * what SignOut clears.
	 */
	private void clearLoginInfo() {
		SharedPreferences sp = getSharedPreferences("sinaInfo", 0);
		sp.edit().clear().commit();

		sp = getSharedPreferences("qq_username", 0);
		sp.edit().clear().commit();

		sp = getSharedPreferences("userinfo", 0);
		sp.edit().putString("userpwd", "").commit();
	}

	// 注销
	public static void SignOut(Context c, boolean isRelogin) {
		// Resets every stored account key, the login type, the social-login files and the saved
		// password, then clears the push data. With isRelogin set, it starts a login screen and
		// then exits the application.
		MySharedPreferenceUtil.putInt(c, "upgrade_count", 0);
		MySharedPreferenceUtil.putString(c, "lock_pwd", null);
		MySharedPreferenceUtil.putBoolean(c, "start_home", false);
		MySharedPreferenceUtil.putString(c, "linkname", null);
		MySharedPreferenceUtil.putString(c, "account", null);
		MySharedPreferenceUtil.putString(c, "phonebound", null);
		MySharedPreferenceUtil.putString(c, "mailbound", null);
		MySharedPreferenceUtil.putBoolean(c, "changeuser", false);
		MySharedPreferenceUtil.putBoolean(c, "thridQQ", false);
		MySharedPreferenceUtil.putBoolean(c, "thridSINA", false);
		MySharedPreferenceUtil.putString(c, "accountname", null);
		// 清空相关信息
		SharedPreferences settings = c.getSharedPreferences(
				"login_type", 0);
		settings.edit().putString("login_type", "").commit();// 用户登陆类型
		settings = c.getSharedPreferences("sinaInfo",
				MODE_PRIVATE);
		settings.edit().clear().commit();

		// 清空 登录用户信息
		settings = c.getSharedPreferences("qq_username",
				MODE_PRIVATE);
		settings.edit().clear().commit();

		settings = c.getSharedPreferences("userinfo",
				BridgeService.MODE_PRIVATE);
		settings.edit().putString("userpwd", "").commit();// 用户密码
		PushMessage.clearDate();
		MySharedPreferenceUtil.getString(c, "accountname", "-1");

		if (isRelogin) {
			Intent iLogin = null;
			// An oemid equal to "vstc", ignoring case, selects one login activity, and any other
			// value selects the other. In both cases the screen gets the extra "isLogin" = "1".
			if (Custom.oemid.equalsIgnoreCase("vstc")) {
				iLogin = new Intent(c, BLoginByVstarcamActivity.class);
			} else {
				iLogin = new Intent(c, BLoginByVstarcam.class);
			}

			// The Context passed in may be a Service, so the login intent needs
			// FLAG_ACTIVITY_NEW_TASK to start.
			iLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			iLogin.putExtra("isLogin", "1");

			c.startActivity(iLogin);
			BaseApplication.getInstance().exit();
		}

	}

	/**
	 * Clears the same account keys as SignOut, but leaves the login type, the password and the
	 * push data in place.
	 */
	public void clearLocationUserinfo() {
		MySharedPreferenceUtil.putString(BridgeService.this, "linkname", null);
		MySharedPreferenceUtil
				.putString(BridgeService.this, "account", null);
		MySharedPreferenceUtil.putString(BridgeService.this, "phonebound", null);
		MySharedPreferenceUtil.putString(BridgeService.this, "mailbound", null);
		MySharedPreferenceUtil.putBoolean(BridgeService.this, "changeuser",
				false);
		MySharedPreferenceUtil.putBoolean(BridgeService.this, "thridQQ", false);
		MySharedPreferenceUtil.putBoolean(BridgeService.this, "thridSINA",
				false);

	}

	// 保存登陆方式
	private void saveLoginType(String type) {

		SharedPreferences settings = getSharedPreferences("login_type",
				MODE_PRIVATE);
		settings.edit().putString("login_type", type).commit();
	}

	/** 处理登陆返回值 **/
	Handler accHandler = new Handler() {
		// Every message sent to this handler shows the account-mismatch toast, whatever its what
		// or obj.
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getText(
							R.string.login_account_account_nomatch),
					Toast.LENGTH_LONG).show();
		};
	};

	@Override
	public void regisPush() {
		// Hands the work to regisXGpush, which starts a background thread to bind the push alias.
		regisXGpush.sendEmptyMessage(1);
	}

	private Handler regisXGpush = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			new Thread(new Runnable() {

				@Override
				public void run() {
					// "-1" is the default when no account name is stored. In that case no alias is
					// bound.
					String name = MySharedPreferenceUtil.getString(
							BridgeService.this, "accountname", "-1");
					if (!name.equals("-1")) {
						PushManager.getInstance().bindAlias(
								BridgeService.this, name);
					}
				}
			}).start();

		};
	};

	/** 处理自动登陆返回值 **/
	Handler resultErrHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what 1 builds the login-conflict dialog, and what 2 shows the dialog that is already
			// built. Any dialog still showing is dismissed first, so only the latest one is on
			// screen.
			switch (msg.what) {
			case 1:// 其他人在另一地登录
				Bundle data = (Bundle) msg.obj;
				String time = data.getString("time");
				int clientType = data.getInt("type");
				String clientName = data.getString("name");

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				dialog = new ResultErrAllDialog(BridgeService.this,
						R.style.ResultErrDialog, time, clientType, clientName);
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_TOAST); // type必须是系统窗口（比如Toast）
				// While "start_home" is true, a background thread checks it every 2 seconds and
				// sends what 2 once it turns false. The dialog therefore waits until that flag
				// clears.
				if (MySharedPreferenceUtil.getBoolean(BridgeService.this,
						"start_home", false)) {

					new Thread(new Runnable() {

						@Override
						public void run() {

							while (MySharedPreferenceUtil.getBoolean(
									BridgeService.this, "start_home", false)) {

								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							resultErrHandler.sendEmptyMessage(2);
						}

					}).start();

				} else {
					if (dialog != null) {
						dialog.show();
					}

				}

				break;

			case 2:// 显示提示框
				if (dialog != null) {
					dialog.show();
				}
				break;

			}

		}
	};

	/**
	 * Packs the three values under the keys resultErrHandler reads. The "time" key receives
	 * ipaddress, so the dialog shows that value where its text expects the time.
	 */
	@Override
	public void lastLoginInfo(String ipaddress, int ostype, String geo) {

		Message msg = resultErrHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("time", ipaddress);
		data.putInt("type", ostype);
		data.putString("name", geo);
		msg.obj = data;
		msg.what = 1;
		msg.sendToTarget();

	}

	/**
	 * Reuses the existing dialog if there is one. The timeout listener is this service, whose
	 * onTimeOut does nothing.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(BridgeService.this, 0, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The dialog width is 88% of screenWidth, truncated. For example, 1080 gives 950. The dialog
	 * cannot be cancelled, so only the dia_cancel view closes it.
	 */
	public void showAddNoteDialog(int screenWidth) {
		final Dialog addCameraNote = new Dialog(this, R.style.WrongPwdDialog);
		addCameraNote.setContentView(R.layout.addcamera_shownote_dialog);
		Window window = addCameraNote.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (screenWidth * 0.88);
		window.setAttributes(lp);
		addCameraNote.setCancelable(false);
		addCameraNote.getWindow().setType(
				WindowManager.LayoutParams.TYPE_TOAST);
		addCameraNote.show();
		TextView title = (TextView) addCameraNote.findViewById(R.id.dia_title);
		((TextView) addCameraNote.findViewById(R.id.dia_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (addCameraNote.isShowing()) {
							addCameraNote.dismiss();
						}
					}
				});
	}

	protected Window getWindow() {
		return null;
	}

	@Override
	public void onTimeOut(Dialog dialog) {
	}

	/**
	 * Shows the logged-in-elsewhere message built from the time and client name. The cancel button
	 * dismisses the outer dialog field and signs out with relogin.
	 */
	public class ResultErrAllDialog extends Dialog {
		private int clientType;
		private Context ctxt;
		private String time, clientName;

		public ResultErrAllDialog(Context context, int theme, String time,
				int clientType, String clientName) {
			super(context, theme);
			this.ctxt = context;
			this.clientName = clientName;
			this.time = time;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.smssdk_send_msg_dialog);

			new Thread(new Runnable() {
				@Override
				public void run() {

				}
			}).start();

			MySharedPreferenceUtil.getString(
					BridgeService.this, "accountname", "-1");

			setCanceledOnTouchOutside(false);
			tvTitle = (TextView) findViewById(R.id.tv_dilaog_title);
			tvContent = (TextView) findViewById(R.id.tv_dialog_hint);

			btnOK = (Button) findViewById(R.id.btn_dialog_ok);
			btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
			getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
			tvTitle.setText(getString(R.string.message_notify_offlinenotify));
			StringBuffer sbf = new StringBuffer();
			sbf.append(getString(R.string.message_notify_offline_tips1));
			sbf.append(time);
			sbf.append(getString(R.string.message_notify_offline_tips2));
			sbf.append(clientName + getString(R.string.message_notify_offline_tips3));
			sbf.append(getString(R.string.message_notify_offline_tips4));
			// The assembled message is passed through ToDBC, so any full-width characters in the
			// string resources or values appear in their ASCII forms.
			tvContent.setText(BridgeService.ToDBC(sbf.toString()));

			btnOK.setText(getString(R.string.message_notify_offline_tips5));
			btnCancel.setText(getString(R.string.message_notify_offline_tips6));

			btnOK.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// This uses the outer dialog field. That field points at this dialog because
					// resultErrHandler assigns it before the dialog is shown.
					dialog.dismiss();

					SignOut(BridgeService.this, true);
				}
			});

		}

	}

	/**
	 * Both CallBackTransJson overloads pass only the JSON text to the listener. The camera id is
	 * not passed on.
	 */
	public void CallBackTransJson(String did, String resultPbuf) {
		LogTools.LogWe("service callback json:"+resultPbuf);
		if (jsonInterface!=null) {
			jsonInterface.callBackJsonInterface(resultPbuf);
		}
	}

	public void CallBackTransJson(String resultPbuf) {
		LogTools.LogWe("service callback json:"+resultPbuf);
		if (jsonInterface!=null) {
			jsonInterface.callBackJsonInterface(resultPbuf);
		}
		
	}

	public void CallBack_DDNSParams(String did, int enable, String user,
			String pwd, String host, String proxySvr, int ddnsPort, int proxyPort) {
	}

	public void CallBack_FtpParams(String did, String svr, String user,
			String pwd, String dir, int port, int mode, int upload_interval) {
	}

	public void CallBack_LowpowerDevMag(String did, int param) {
	}

	public void CallBack_MailParams(String did, String svr, int port,
			String user, String pwd, int ssl, String sender, String receiver1,
			String receiver2, String receiver3, String receiver4) {
	}

	public void CallBack_NetworkParams(String did, String ipaddr, String netmask,
			String gateway, String dns1, String dns2, int dhcp, int port,
			int rtspport) {
	}

	public void CallBack_PTZParams(String did, int led_mod, int ptz_center_onstart,
			int ptz_run_times, int ptz_patrol_rate, int ptz_patrul_up_rate,
			int ptz_patrol_down_rate, int ptz_patrol_left_rate,
			int ptz_patrol_right_rate, int disable_preset) {
	}

	public void P2PRawDataNotify(String did, byte[] data, int len, int type) {
	}

	public void P2PRawDataSendStatusNotify(String did, int status, int param) {
	}
	
	public interface CallBackJsonInterface {
		
		void callBackJsonInterface(String json);
		
	}
	
	public  interface SensorSetCodeInterface{
		public void CallBackReCodeMessage(String csionType, String dev, int headCmd,
				int selfCmd, int linkPreset, int sensorType, int sensorAction,
				int no, int id1, int id2, int id3);
	}
	/**
	 * CallBackTransferMessage calls this with the camera id first and the reply text second, for
	 * cmd 24754.
	 */
	public interface CameraSensorStatusInterface{
		public void  CallBackSensorStatus(String resultPbuf, String did, int cmd);
	}
	
	public interface CameraWhileListInterface{
		public void CallBackMessages( String resultPbuf , String did , int cmd);
	}
	public interface CameraPresetInterface{
		public void CallPresetBackMessages( String resultPbuf , String did , int cmd);
	}
	
	public   interface SearchResultface{
		public void CallBackSearchResult(String cameratype, String did, String strName);
	}
	
	public   interface PictureInterface{
		public void  BSMsgNotifyData(String did, int msgType, int param);
	}
	
	public   interface VideoInterface{
		public void  BSMsgNotifyData(String did, int msgType, int param);
	}
	
	
	public   interface PlayBackTFInterface{
		public void  callBackRecordFileSearchResult( final String did, final String filename, final int timeStart, int duration,
				int size, int type, int quality, int index);
	}
	/**
	 * Called only for log entries with cmdId 0x60b5. It receives the camera id first and the alarm
	 * device name second.
	 */
	public interface SensorAlrmLogBackInterface{
		public void  AlrmLogBack(String resultPbuf, String did, int cmd, int alarmType, int dvsType, int actionType, int msgId, int totalNum,
				int index);
		
	}
	
	public  interface SDCardInterface{
		public void callBackSetSystemParamsResult(String did , int paramType ,int resultCode);
		public void  callBackRecordSchParams(String did, int offet_sun_0,
			int offet_sun_1, int offet_sun_2, int offet_mon_0, int offet_mon_1,
			int offet_mon_2, int offet_tue_0, int offet_tue_1, int offet_tue_2,
			int offet_wed_0, int offet_wed_1, int offet_wed_2, int offet_thu_0,
			int offet_thu_1, int offet_thu_2, int offet_fri_0, int offet_fri_1,
			int offet_fri_2, int offet_sat_0, int offet_sat_1, int offet_sat_2,
			int record_sun_0, int record_sun_1, int record_sun_2,
			int record_mon_0, int record_mon_1, int record_mon_2,
			int record_tue_0, int record_tue_1, int record_tue_2);
	}

	public interface CallBack_AlarmParamsInterface {
		void CallBack_AlarmParams(String did, int onoff, int motion_armed,
				int motion_sensitivity, int input_armed, int ioin_level,
				int alarmpresetsit, int iolinkage, int ioout_level,
				int mail, int snap, int record, int record_tm, int schedule_enable,
				int schedule_sun_0, int schedule_sun_1, int schedule_sun_2,
				int schedule_mon_0, int schedule_mon_1, int schedule_mon_2,
				int schedule_tue_0, int schedule_tue_1, int schedule_tue_2,
				int schedule_wed_0, int schedule_wed_1, int schedule_wed_2,
				int schedule_thu_0, int schedule_thu_1, int schedule_thu_2,
				int schedule_fri_0, int schedule_fri_1, int schedule_fri_2,
				int schedule_sat_0, int schedule_sat_1, int schedule_sat_2,
				int defense_plan1, int defense_plan2, int defense_plan3,
				int defense_plan4, int defense_plan5, int defense_plan6,
				int defense_plan7, int defense_plan8, int defense_plan9,
				int defense_plan10, int defense_plan11, int defense_plan12,
				int defense_plan13, int defense_plan14, int defense_plan15,
				int defense_plan16, int defense_plan17, int defense_plan18,
				int defense_plan19, int defense_plan20, int defense_plan21);
	}
	
	public  interface StopP2pLockAlarmInterface  {
		public void  stopP2pAlarm();
	}
	public interface SenceInterface{
		void senceCallback(String did, String command,String sceneIndex, String status, String json);
	}
	
public interface IpcOpenInterface{
		void ipcOpenCallback(String did, String json);
	}

public interface PushTimingInterface{
	void  PushTimingCallback( String did,String command , String mask,String push_plan1 ,
			String push_plan2 ,
			String push_plan3 ,
			String push_plan4 ,
			String push_plan5 ,
			String push_plan6 ,
			String push_plan7 ,
			String push_plan8 ,
			String push_plan9 ,
			String push_plan10 ,
			String push_plan11 ,
			String push_plan12 ,
			String push_plan13 ,
			String push_plan14 ,
			String push_plan15 ,
			String push_plan16 ,
			String push_plan17 ,
			String push_plan18 ,
			String push_plan19 ,
			String push_plan20 ,
			String push_plan21,String push_plan_enable );
}
public interface VideoTimingInterface{
	void  VideoTimingCallback( String did,String command , String mask,String push_plan1 ,
			  String push_plan2 ,
			  String push_plan3 ,
			  String push_plan4 ,
			  String push_plan5 ,
			  String push_plan6 ,
			  String push_plan7 ,
			  String push_plan8 ,
			  String push_plan9 ,
			  String push_plan10 ,
			  String push_plan11 ,
			  String push_plan12 ,
			  String push_plan13 ,
			  String push_plan14 ,
			  String push_plan15 ,
			  String push_plan16 ,
			  String push_plan17 ,
			  String push_plan18 ,
			  String push_plan19 ,
			  String push_plan20 ,
			  String push_plan21 ,String push_plan_enable);
}
public interface TimingInterface{
void  TimingCallback(String did, String command , String mask,String push_plan1 ,
		  String push_plan2 ,
		  String push_plan3 ,
		  String push_plan4 ,
		  String push_plan5 ,
		  String push_plan6 ,
		  String push_plan7 ,
		  String push_plan8 ,
		  String push_plan9 ,
		  String push_plan10 ,
		  String push_plan11 ,
		  String push_plan12 ,
		  String push_plan13 ,
		  String push_plan14 ,
		  String push_plan15 ,
		  String push_plan16 ,
		  String push_plan17 ,
		  String push_plan18 ,
		  String push_plan19 ,
		  String push_plan20 ,
		  String push_plan21 ,String push_plan_enable);

}
	
/**
 * Receives every status message from both notify methods, so an implementation must filter by did
 * itself.
 */
public interface OneUpgradePPPPNotifyInterface {
	void upgradePPPP(String did, int msgType,int param);
}

public interface BabyInterface {
	void babyCallback(String did, String json);
}
public interface BabyCallBackData {
	void babyCallbacktodata(String json, String did, String command,  String volumeback, String playStatic, String ligthingback, String sound,String currentTemp, String currentHmi, String currentPower, String currentBattery);
}


public interface BabyCallInterface {
	void babyCallInterface(String did, String json);
}
public interface StudyInterface {
	void StudyCallback(String did, String type,String command , String status, String json);
}

public interface SetWifiInterface {
	void SetWifiCallBack(String csionType, int cmd, int result);
}

/**
 * onFinish means a 24754 reply containing "ok" arrived. onFailed fires for every other transfer
 * message while this listener is set.
 */
public interface UpdatePushUser {
	public void onFinish();

	public void onFailed();
}

private boolean isRunningForeground(Context context){

	// Reads the top activity of the most recent task and compares its fully qualified class name
	// with two fixed names. Renaming or moving either alarm activity would make this return false.
	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

	ActivityManager.RunningTaskInfo currentTaskInfo= am.getRunningTasks(1).get(0);

	String currentActivityName = currentTaskInfo.topActivity.getClassName();
	
	if (TextUtils.isEmpty(currentActivityName)) {
		return false;
	}
	
	return currentActivityName.equals("vstc.BAYI.client.LockAlarmActivity")||currentActivityName.equals("vstc.BAYI.client.DoorBellAlarmActivity");
}

private static boolean isBabyRunningForeground(Context context) {
	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	// Same check as isRunningForeground, against the baby alarm activity's fully qualified name.
	ActivityManager.RunningTaskInfo currentTaskInfo = am.getRunningTasks(1).get(0);
	String currentActivityName = currentTaskInfo.topActivity.getClassName(); 
	if (TextUtils.isEmpty(currentActivityName)) {
		return false;
	}
	return currentActivityName.equals("vstc.BAYI.client.BabyAlarmActivity");
}



public static String getType(Context context,String number){
	// Maps a sensor type code string to its display name. For example, "3" gives the smoke text,
	// and "8" gives the siren name, which localHandler does not map. Any unlisted code returns the
	// string "0".
	LogTools.LogWe("tpye:"+number);
	if (number.equals("1")) {
		return  context.getResources().getString(R.string.sensor_type_door);
	}else if (number.equals("2")) {
		return  context.getResources().getString(R.string.sensor_type_infrared);
	}else if (number.equals("3")) {
		return  context.getResources().getString(R.string.sensor_type_smoke);
	}else if (number.equals("4")) {
		return  context.getResources().getString(R.string.sensor_type_gas);
	}else if (number.equals("7")) {
		return  context.getResources().getString(R.string.sensor_type_remote);
	}else if (number.equals("8")) {
		return  context.getResources().getString(R.string.sensor_type_siren);
	}
	
	else if (number.equals("10")) {
		return  context.getResources().getString(R.string.sensor_type_camera);
	}else if (number.equals("11")) {
		return  context.getResources().getString(R.string.sensor_type_curtain);
	}else {
		return  "0" ;
	}
	
}


public static String getDBSensorList(Context context,int channel,int nPresetID,int nIndex){

	DatabaseUtil dbUtil = new DatabaseUtil(context);
	dbUtil.open();
	
	Cursor sensorcursor = dbUtil.getAllNVSSensorFromDb();
	if (sensorcursor!=null) {
		while (sensorcursor.moveToNext()) {
			
			String sensorName = sensorcursor.getString(0);
			int sensorID = sensorcursor.getInt(1);
			
			String dir = sensorcursor.getString(2);
			
			int sensorType = sensorcursor.getInt(3);
			
			int id1 = sensorcursor.getInt(4);
			int id2 = sensorcursor.getInt(5);
			int id3 = sensorcursor.getInt(6);
			LogTools.e("db query sensorlist:"+sensorName+",id:"+sensorID+",name:"+dir+",type:"+sensorType);
			if (id1==channel&&id2==nPresetID&&id3==nIndex) {
				sensorcursor.close();
				dbUtil.close();
				return dir;
			}
		}
		
		
	}
	
	if (sensorcursor!=null) {
		sensorcursor.close();
	}
	dbUtil.close();
	return "^";
	
	
}
public static void setmUpdatePushUser(UpdatePushUser mUpdatePushUser) {
	BridgeService.mUpdatePushUser=mUpdatePushUser;
}

public static supportCloudStorage isSupportListenner;

public static void setIsSupportListenner(supportCloudStorage mIssupport1){
	isSupportListenner = mIssupport1;
}

public  interface supportCloudStorage{
	public void isSupport();
}

}
