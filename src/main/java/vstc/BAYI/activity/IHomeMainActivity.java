/*
 * Runs the signed-in home screen: a side drawer that switches a four-page pager, and the work that
 * keeps cameras, smart devices, the local database and the cloud account in step. onCreate picks
 * the per-account database, binds BridgeService and AutoService, and loads the stored cameras.
 * Once BridgeService connects, getData logs in and fetches the server device list, which
 * ComparativeData, getDeviceListAgain and requestCallback2 reconcile with local data. Native and
 * service callbacks become Messages for handlers created on the main thread; these update
 * LocalCameraData and the database and notify the visible page through mRefreshDevice.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.adapter.MenuAdapter;
import vstc.BAYI.content.Custom;
import vstc.BAYI.db.ACTOneByOneDB;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.receiver.AlarmInfoBroadCastReceiver;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.MyChangeLogIconInterface;
import vstc.BAYI.utilss.UserInfo;
import vstc.BAYI.widgets.CircleImageView;
import vstc.BAYI.widgets.NoScrollViewPager;
import vstc2.nativecaller.dao.CameraMainDao;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;
import com.igexin.sdk.PushManager;
import elle.home.hal.UdpCheckNewThread;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import vstc.BAYI.bean.Device;
import vstc.BAYI.bean.Sensor;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.net.WebData;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.AppUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.AlarmStartSharedPreferenceUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import object.p2pipcam.utils.SystemVer;
import vstc.BAYI.widgets.ForcedLogoutDialog;
import vstc.BAYI.widgets.SwitchOperateDialog;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import android.content.IntentFilter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.utils.FileUtils;
import vstc.BAYI.utils.NetUtils;
import vstc.BAYI.utilss.DisplayStatusUtil;
import vstc.BAYI.utilss.NetWorkUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import elle.home.database.HelperBenond;
import vstc.BAYI.fragment.MenuIndexFragment;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import elle.home.shake.ShakeService;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import vstc.BAYI.bean.CameraParamsBean;
import vstc.BAYI.bean.affair.PushAffair;
import vstc.BAYI.data.SensorDoorData;
import vstc.BAYI.data.SharedFlowData;
import vstc.BAYI.net.common.NewApi;
import vstc.BAYI.push.DoorBellAlarmActivity;
import vstc.BAYI.push.LockAlarmActivity;
import vstc.BAYI.push.TakePicDoorBellPushActivity;
import vstc.BAYI.utils.SmartHomeUtils;
import vstc.BAYI.utilss.HomeWatcher;
import vstc.BAYI.utilss.LoadRemoteLib;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import vstc.BAYI.data.UpDataInfo;
import vstc.BAYI.utils.LinkCameraSound;
import vstc.BAYI.utils.MyStringUtils;
import android.view.Gravity;
import vstc.BAYI.bean.db.IsSupportCloudStroage;
import vstc.BAYI.fragment.MenuMoreFragment;
import vstc.BAYI.fragment.MenuSafeFragment;
import vstc.BAYI.fragment.MeuAllAlamMessageFragment;
import vstc.BAYI.utilss.CharacterUtils;
import vstc.BAYI.utilss.DuoVstcSharedPreferenceUtil;
import vstc.BAYI.widgets.StatusBarUtil;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import android.view.Display;
import android.view.Window;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import vstc.BAYI.smart.AddDevHintActivity;
import vstc.BAYI.smart.TAddTakePicDoorBellActivity;
import vstc.BAYI.smart.bellshare.TakePicDoorBellCodeShareHintActivity;

/**
 * 主要功能：主Activity
 */

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener,
        DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface,
        UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener, CameraMainDao {

    //侧滑菜单控件和适配器
    // Static so other classes can close the drawer. It holds a view of this activity.
    public static DrawerLayout am_drawerlayout;//滑动菜单
    // The drawer's NavigationView. initViews inflates the menu layout into it before looking up
    // the amm_ menu views, so those lookups only succeed after that inflate.
    private NavigationView am_navigation;
    // Avatar in the drawer header. onStart and getUserInfo fill it through loaderImage, and a tap
    // on it opens UserSettingActivity.
    private CircleImageView amm_user_head;
    // getUserInfo decides the text: the stored account name for third-party logins, the server's
    // realname for all others.
    private TextView amm_nickname;
    private MenuAdapter menuAdapter;

    //侧边栏
    private LinearLayout amm_index_linear,amm_message_linear,amm_safe_linear,amm_more_linear;
    // Each menu entry has a background and an arrow. setBackgroundGone shows the first view passed
    // and hides the other three, so only one entry looks selected after a page switch.
    private ImageView amm_index_bg,amm_message_bg,amm_safe_bg,amm_more_bg;
    private ImageView amm_index_arrow_iv,amm_message_arrow_iv,amm_safe_arrow_iv,amm_more_arrow_iv;
    // setLeftImageResource gives each left icon its normal or pressed drawable; false there marks
    // the selected entry.
    private ImageView amm_index_left_iv,amm_message_left_iv,amm_safe_left_iv,amm_more_left_iv;
    // Red dot on the safety entry. safeRedControl shows it only while the "upgrade_count"
    // preference is above 0 and the caller asks for it; upgradeInit resets both.
    private ImageView amm_safe_red_iv;

    //apk下载地址
    private static final String uriUpdate = Custom.apkupdate;

    private static final String UPDATE_SAVENAME = "update.apk";

    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";


    // These match the literal codes rHandler handles: 12 shows the spinner dialog and 11 dismisses
    // it. uploadToService and onActivityResult send the literals.
    private static final int SHOW_PROGRESS = 12;
    private static final int HIDE_PROGRESS = 11;
    // Same action string that the delete receiver registers for in onStart and that
    // getDeviceListAgain broadcasts.
    private static final String DEL_ACTION = "com.setting.del";


    //定义Fragment集合
    private ArrayList<Fragment> fragList = new ArrayList<Fragment>();

    // Read once from the launch extra "login_isauto". With 0, autoLogin and onStart reuse the
    // authkey already held in LoginData; with any other value (default -1), autoLogin logs in
    // again with the stored token.
    private int IsAutoLogin = -1;
	// Uid of a camera whose add request the server accepted. PPPPMsgHandler clears it the first
	// time that camera reports online and, if SystemVer says its firmware needs an upgrade, offers
	// the upgrade screen.
	private String addUid = "";
	// Insertion-ordered uids known in this session. getCameraList and the add branch of
	// CameraInfoReceiver add to it, ComparativeData clears it and rebuilds it from the server
	// list, and the delete receiver removes the deleted uid.
	private Set<String> tags = new LinkedHashSet<String>();
    private static final String TAG = "IHomeMainActivity";

    //定义版本数据
    private String hSver, hUid;
	// Version offered by the last update check. The update dialog shows it, and saveUpdateVer
	// stores it as declined when the user says no.
	private String ver = null;
    // Package URL from the update check. downLoad reads it when the user taps update, so
    // checkUpdateFormJson must have set it first.
    private String downloadurl = null;

    // Avatar URL read from preferences in onStart for the account login type; the two fields below
    // serve the other login types.
    private String normalImageUrl;
    private String qqImageUrl;
    private String sinaImageUrl;

	private final int FLOAT_SHOW = 102;
	private final int DELETE_REFRESH = 91;
	private final int MODIFY_PWD = 92;
	private final int MODIFY_CAMERA_PWD = 94;
	private final int CLICK_SETTING_CALLBACK = 96;
	private final int ERROR_RELATIONSHIP = 100;
	// Nothing in this class assigns it, so every getCameraStatus run reports -1.
	// cameraP2PStatusHandler treats that as not online and maps it to service status 6.
	private int serverStatus=-1;

	// Maps a status report onto LocalCameraData's service status: arg1 0 becomes 2 and any other
	// value becomes 6. obj must carry the camera uid.
	private Handler cameraP2PStatusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String did = (String) msg.obj;
			int status = msg.arg1;//0--在线   1--不在线
			if(status == 0){
				LocalCameraData.UpdataCameraServiceStatus(did, 2);
			}else{
				LocalCameraData.UpdataCameraServiceStatus(did, 6);
			}
		}
	};

    //自定义的弹出框标题、内容、取消按钮、确定按钮
    private TextView tvTitle, tvContent;
    private Button btnCancel, btnOK;

    private Dialog infoDialog;

    public Dialog dia;

    //未设置告警中心提示
    private Dialog mNotAlarmDialogSOS;

    private AudioManager mAudioManager;
    private int currentVolume;
    //本地保存的摄像机UID
    private String[] localCameraUid;

	private String[] serviceCameraUid = null;

	private ArrayList<String> setviceCameraTempLists = new ArrayList<String>();
	private ArrayList<String> deleteCameraLists = new ArrayList<String>();


    //本地保存的摄像机插座Mac
    private String[] localSmartMac;
	private ArrayList<String> deleteSmartMac = new ArrayList<String>();

    //需要上传给服务器的摄像机插座所在的Mac,
    private String[] serviceUploadSmartMac;

    private String[] localUploadSmartMac;
	private ArrayList<String> uploadSmartMac = new ArrayList<String>();


    private String smartType;

    private String loginResultNew;
    private String[] serviceSmartMac;
	private ArrayList<String> serviceSmartUidLists = new ArrayList<String>();
	private ArrayList<String> serviceUploadSmartUidLists = new ArrayList<String>();



	// Shared singleton client for the account API calls made from this screen.
	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
	// Uids of ordinary cameras that getCameraList loaded from the database. ComparativeData
	// removes each uid the server also returns, so the uids left afterwards belong to cameras
	// known only locally, and it deletes those.
	private Set dbCameraUID = new HashSet<String>();
	// Set once a camera has been added through CameraInfoReceiver. While it is true, the first
	// online report of a camera still marked new removes that mark.
	private boolean isAddNewCamera = false;
	private UserInfo userInfo = null;
	// Callback for the token-based auto-login. A 200 reply carries the new authkey, the server's
	// device mark and whether a push token is on record. The code uploads the push token when
	// needed and refetches the device list when the mark changed. It then loads the user profile
	// and tells rHandler that the login succeeded.
	private BaseCallback requestCallback1 = new BaseCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
			LogTools.d("api","自动登录 --  onFailure");
			rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
		}

		@Override
		public void onResponse(int code, String json) {
			LogTools.d("api","自动登录--code:"+code);
			switch (code){
				case 200:
					try {
						// getString and getBoolean throw JSONException when a key is missing. The
						// catch below only prints the error, and AUTO_LOGIN_SUCCESS is still sent
						// afterwards.
						JSONObject object = new JSONObject(json);
						loginResultNew = object.getString("authkey");
						String deviceMark = object.getString("device_mark");
						boolean pushTokenState =  object.getBoolean("pushTokenState");
						// Client id of the push SDK for this install; it is sent to the server
						// together with the new authkey.
						String token = PushManager.getInstance().getClientid(mContext);
						LogTools.d("authkey", "点击直接进入(获取用户信息)");
						// A saved push token of "0" means none was uploaded yet from this install.
						// The token is posted and, on any response, saved, so later logins skip
						// this step.
						if (MySharedPreferenceUtil.getGTToken(IHomeMainActivity.this).equals("0")) {
							final String tToken = token;
							String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid, Custom.oemid, token);
							LogTools.d("api", "push token tParams");
							OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",
									tParams, new BaseCallback() {

										@Override
										public void onFailure(Request request, Exception e) {
											LogTools.d("api", "push token tParams fail");
										}

										@Override
										public void onResponse(int code, String body) {
											LogTools.d("api", "push token tParams" + code + body);
											MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, tToken);
										}
									});
						}

						// The server reports no push token on record, so the token is posted
						// again; this path does not change the saved token.
						if (!pushTokenState) {
							String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid, Custom.oemid, token);
							LogTools.d("api", "push token tParams");
							OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",
									tParams, new BaseCallback() {

										@Override
										public void onFailure(Request request, Exception e) {
											LogTools.d("api", "push token tParams fail");
										}

										@Override
										public void onResponse(int code, String json) {
											LogTools.d("api", "push token tParams" + code + json);
										}
									});
						}
						LogTools.d("mark","本地保存的mark："+ MySharedPreferenceUtil.getDeviceMark(mContext,userid)+",刚刚获取的mark："+deviceMark);
						// If the device mark differs from the one saved for this user,
						// getDeviceListAgain runs and deletes local devices missing from the
						// server list. The new mark is saved right after in either case.
						if(!MySharedPreferenceUtil.getDeviceMark(mContext,userid).equals(deviceMark)){
							LogTools.d("mark", "更新------------------------------------");
							getDeviceListAgain(loginResultNew, userid);
						}else{
							LogTools.d("mark", "不更新=====================================");
						}
						MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, deviceMark);
						// Makes the next showCamera call getPartDate for RZI hosts.
						isGetPartDate = true;
						LogTools.d("authkey","自动登录成功后获取的authkey  -- 去获取用户信息");
						getUserInfo(loginResultNew);
					} catch (Exception e) {
						e.printStackTrace();
					}
					rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
					break;
				// A 500 reply only shows a toast. rHandler gets no message, so none of the
				// post-login steps run.
				case 500:
					ToastUtils.showToast(mContext,"Cache Server Error");
					break;
				// A 401 reply carries the other client's name and last login time, which
				// ForcedLogoutDialog shows.
				case 401:
					try {
						JSONObject object = new JSONObject(json);
						String  client = object.getString("client_name");
						String last_time = object.getString("last_time");
						LogTools.d("api","被迫下线：client_name："+client+",last_time:"+last_time);
						new ForcedLogoutDialog(mContext).showDialog(last_time, client);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Code 601 shows SwitchOperateDialog type 1. Confirming it wipes every stored
				// OneDev and signs out through BridgeService.
				case 601:
					new SwitchOperateDialog(mContext).showDialog(1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new OneDev().delFromDatabaseAll(mContext);
							BridgeService.SignOut(mContext,true);
						}
					});
					break;
				// Any other code shows the network failure toast through rHandler.
				default:
					rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
					break;
			}

		}
	};
	// Callback for the device list that autoLogin fetches when IsAutoLogin is 0. Cameras (dev_type
	// "0") go into LocalCameraData's server list and smart items into the OneDev database. Local
	// smart devices the server does not list are then uploaded to the account.
	private BaseCallback requestCallback2 = new BaseCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
			LogTools.d("api","获取设备列表 -- onFailure");
		}

		@Override
		public void onResponse(int code, String json) {
			LogTools.d("api","获取设备列表："+"onResponse--code:"+code);
			// Counts only dev_type "0" entries; the count drives the toolbar icons below.
			int cameraCount = 0;
			switch (code) {
				case 200:
					try {
						JSONArray jsonArray = new JSONArray(json);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							if(obj.optString("dev_type").equals("0")){
								cameraCount++;
								Device device = new Device();
								device.setName(obj.optString("nickname"));
								device.setDevPwd(obj.optString("password"));
								device.setId(obj.optString("uid"));
								device.setStatus(1);
								device.setPush(obj.optString("push"));
								//存入告警状态
								if(!StringUtils.isEmpty(obj.optString("alarm_center_id"))){
									MySharedPreferenceUtil.saveAlarmStatue(mContext, obj.optString("uid"), Integer.parseInt(obj.optString("alarm_center_id")));
								}else {
									MySharedPreferenceUtil.saveAlarmStatue(mContext, obj.optString("uid"), -1);
								}
								MySharedPreferenceUtil.saveActivationTime(mContext, obj.optString("uid"), obj.optString("activation_time"));

								String name = device.getName().trim();
								String pwd = device.getDevPwd().trim();
								String did = device.getId().trim();
								int type = device.getStatus();
								String  push = device.getPush();
								// trim() has already run, so this check only drops blank uids.
								if (did != null && !did.equals("")) {
									LocalCameraData.AddServiceCamera(name, did, "admin", pwd, type, push);
									isHaveCameraFromNet = true;
								}

							}else if(obj.optString("dev_type").equals("C1") || obj.optString("dev_type").equals("S1")
									|| obj.optString("dev_type").equals("B1") || obj.optString("dev_type").equals("D1")){
								String uid = obj.optString("uid");
								// The uid packs a mac, a type and a version, which StringUtils
								// splits out. The mac is kept as a decimal string so it can be
								// compared with the local OneDev macs below.
								long mac = StringUtils.convertUidMac(uid);
								byte tempType = (byte) StringUtils.convertUidType(uid);
								byte ver = (byte) StringUtils.convertUidVer(uid);
								LogTools.d("gridDevItems", "mac:" + mac + ",type:" + tempType + ",ver:" + ver);
								String devname = obj.optString("nickname");
								String from_user = obj.optString("from_user");
								serviceUploadSmartUidLists.add(""+mac);//当前用户下的所有单品集合
								OneDev truName = new OneDev();
								truName.mac = mac;
								truName.type = tempType;
								truName.ver = ver;
								truName.devname = devname;
								// The sharing user is stored in preferences with the device uid as
								// key.
								MySharedPreferenceUtil.putString(mContext, uid, from_user);
								truName.addToDatabase(mContext);
								LogTools.d("takepic","oneDev:" + truName);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogTools.d("api", "直接登录进入后的摄像机个数：" + cameraCount );
					// Same toolbar rule as setAddOrLayoutButton: the rotate icon needs at least
					// two cameras and the add icon at least one. The filter icon stays hidden in
					// both cases.
					if(cameraCount !=0 && cameraCount!=1){
						ihmtb_rotate_iv.setVisibility(View.VISIBLE);
					}else{
						ihmtb_rotate_iv.setVisibility(View.GONE);
					}
					if(cameraCount == 0){
						ihmtb_add_iv.setVisibility(View.GONE);
						iv_message_filtrate.setVisibility(View.GONE);
					}else{
						ihmtb_add_iv.setVisibility(View.VISIBLE);
						iv_message_filtrate.setVisibility(View.GONE);
					}
					// showCamera only compares with the server data once getWebDataSucess is true.
					// autoLogin sets that flag and isGetPartDate after posting this request.
					showCamera();
					locatInfo = new DevLocationInfo(mContext);
					oneDevs = locatInfo.getAllDev(mContext);
					if (oneDevs == null || oneDevs.size() < 0) {
						return;
					}
					LogTools.d("upload", "本地oneDevs：" + oneDevs.size());
					// Builds arrays of server macs and local macs for the comparison that decides
					// what to upload.
					serviceUploadSmartMac = new String[serviceUploadSmartUidLists.size()];
					for (int i = 0; i < serviceUploadSmartUidLists.size(); i++) {
						serviceUploadSmartMac[i] = serviceUploadSmartUidLists.get(i);
					}
					localUploadSmartMac = new String[oneDevs.size()];
					for (int i = 0; i < oneDevs.size(); i++) {
						localUploadSmartMac[i] = "" + oneDevs.get(i).mac;
					}
					for (int i = 0; i < localUploadSmartMac.length; i++) {
						LogTools.d("upload", "本地smart数组：" + localUploadSmartMac.length + "," + localUploadSmartMac[i]);
					}
					for (int i = 0; i < serviceUploadSmartMac.length; i++) {
						LogTools.d("upload", "服务器smart数组：" + serviceUploadSmartMac.length + "," + serviceUploadSmartMac[i]);
					}
					// Collects the local macs the server did not list. For each local mac the
					// server macs are scanned: a mismatch adds it, and a later match removes it
					// again and ends the scan. Example: local A with server [B, A] adds A at B and
					// removes it at A, so nothing is uploaded. Local C with server [B] is
					// uploaded. With an empty server list every local mac is uploaded.
					for (int i = 0; i < localUploadSmartMac.length; i++) {
						if (serviceUploadSmartMac.length > 0) {
							for (int j = 0; j < serviceUploadSmartMac.length; j++) {
								if (localUploadSmartMac[i].equals(serviceUploadSmartMac[j])) {
									if (uploadSmartMac.contains(serviceUploadSmartMac[j])) {
										uploadSmartMac.remove(serviceUploadSmartMac[j]);
									}
									break;
								} else {
									if (!uploadSmartMac.contains(localUploadSmartMac[i])) {
										uploadSmartMac.add(localUploadSmartMac[i]);
									}
								}
							}
						} else {
							uploadSmartMac.add(localUploadSmartMac[i]);
						}
					}
					for (int k = 0; k < uploadSmartMac.size(); k++) {
						LogTools.d("upload", "要上传的smart数组：" + uploadSmartMac.size() + "," + uploadSmartMac.get(k));
					}
					// The upload uses the token stored in loginDB for accountName, not the authkey
					// just returned.
					if (uploadSmartMac.size() > 0) {
						loginDB.open();
						authkey = loginDB.getLastLoginToken("vstarcam", accountName);
						loginDB.close();
						String userId = MySharedPreferenceUtil.getString(mContext, "userid", "");
						for (int i = 0; i < uploadSmartMac.size(); i++) {
							LogTools.d("upload", "要上传的单品数据mac：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
							for (int j = 0; j < oneDevs.size(); j++) {
								if (uploadSmartMac.get(i).equals("" + oneDevs.get(j).mac)) {
									// Sent as "mac#type#ver", the same form that autoLogin and
									// uploadToService send.
									String mac = "" + oneDevs.get(j).mac;
									String nickName = oneDevs.get(j).devname;
									byte tempy = oneDevs.get(j).type;
									String verIsion = "" + oneDevs.get(j).ver;
									String tempping = mac + "#" + tempy + "#" + verIsion;
									// Type byte 0x20 is sent as B1, 0x10 as S1 and 0x50 as C1. Any
									// other type returns from the whole callback, so the remaining
									// uploads in this loop are not sent.
									if (tempy == 0x20) {
										smartType = "B1";
									} else if (oneDevs.get(j).type == 0x10) {
										smartType = "S1";
									} else if (oneDevs.get(j).type == 0x50) {
										smartType = "C1";
									} else {
										LogTools.d("upload", "门铃 - return了");
										return;
									}
									String uploadParams = ParamsForm.getAddDeviceParams(authkey, userId, nickName, tempping, "abcdef", smartType);
									LogTools.d("upload", "添加单品  -- uploadParams");
									OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", uploadParams, new BaseCallback() {

										@Override
										public void onFailure(Request request, Exception e) {
											LogTools.d("upload", "onFailure");
										}

										@Override
										public void onResponse(int code, String json) {
											LogTools.d("upload", "添加单品 flag  -- code:" + code + ",json:" + json);
										}
									});
								}
							}
						}
					} else {
						LogTools.d("upload", "没有要上传的");
					}
					break;
				default:
					rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
					break;
			}

		}
	};
	// Message codes for rHandler. The first shows the network failure toast; the second runs the
	// post-login steps.
	private final int AUTO_LOGIN_FAILURE = 1000;
	private final int AUTO_LOGIN_SUCCESS = 1001;

    private String ali_push_token;

    /** 用户名、用户ID */
    private String accountName;


	// Set when at least one camera with a non-blank uid came back in the server list.
	private boolean isHaveCameraFromNet = false;
	private boolean isnvs = false;

    //更新设备在线状态接口
    // Static callbacks set by the pages. Every use here checks for null.
    // Static listener told to refresh after a device is deleted.
    public static RefreshDeviceInterface mRefreshDevice;//设备刷新

    // Pages implement this to redraw. The meaning of the int flag belongs to the implementer. This
    // class sends several values, for example 3 after most status or list changes, and 5 or 6 for
    // an empty or non-empty list.
    public interface RefreshDeviceInterface {
        void refreshStatus(int DataFlag);
    }

    // SensorStatusHandler calls this with the camera uid and the arming value taken from the
    // camera (1, 0 or -1).
    public interface RefreshProtectInterface {
        void refreshProtectStatus(String uid, int status);
    }

    public static RefreshProtectInterface mRefreshProtectInterface;//设置布撤防回调

    //进度条
    private CustomProgressDialog cProgressDialog;

	// Rebuilt before each download. downLoad shows it, and downhandler and down() update and close
	// it, so those must not run before it is set.
	private ProgressDialog progressDialog = null;

    private RelativeLayout detail_ll2;
    private TextView detail_info;
    private ImageButton show_updateinfo;
    private RelativeLayout update_rl;
    private TextView updatebutton;
    private TextView know;
    // Package size in bytes as the server reports it. It is zero or negative when the length is
    // unknown, and then no percentage is computed.
    private int fileLength;

	// Download progress in percent, 0 to 100. The download thread writes it and downhandler reads
	// it.
	private int downlaodLength = 0;

	private CameraInfoReceiver receiver = null;
	// Set only on the IsAutoLogin 0 path of autoLogin; showCamera runs ComparativeData only once
	// it is true.
	private boolean getWebDataSucess=false;

	private DatabaseUtil dbUtil = null;
	private ACTOneByOneDB actDB = null;
	private MyDelBroadReciver delreceiver = null;
	// Marks an NVS camera batch in progress. The first entry of a batch loads the stored camera
	// uids for that NVS once; the end of the batch clears the flag and both sets.
	public boolean isNeedGetData = false;
	// Carries list changes to the main thread, with what choosing the action. 0 and 1 ask pages to
	// refresh; 3 and 4 write a changed or new server camera to the database; 5 and 8 delete a
	// camera; 7 processes one entry of an NVS camera list.
	private Handler upDateDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Sends flag 90 when cameras exist and 5 when the list is empty; nothing is
					// sent while listItems is null.
					if(LocalCameraData.listItems!=null){
						if (LocalCameraData.listItems.size() > 0) {
							if (mRefreshDevice != null) {
								mRefreshDevice.refreshStatus(90);
							}
						}else{
							if (mRefreshDevice != null) {
								mRefreshDevice.refreshStatus(5);
							}
						}
					}

					break;
				case 1:
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				case 2:
					Toast.makeText(mContext, getResources().getText(R.string.login_faile_wrongpwd), 5000).show();
					break;
				case 3:
					// ComparativeData sends this when the server name or password differs. The new
					// name, password and push values go into the stored row for that camera.
					Bundle bundle1 = msg.getData();
					String did1 = bundle1.getString("cameraid");
					String name1 = bundle1.getString("camera_name");
					String pwd1 = bundle1.getString("camera_pwd");
					String getPush1 = bundle1.getString("camera_push1");
					String getPush2 = bundle1.getString("camera_push2");
					String getdoorPush1 = bundle1.getString("door_push");
					dbUtil.open();
					dbUtil.updateCamera(did1, name1, did1, "admin", pwd1,getPush1,getPush2,getdoorPush1);
					dbUtil.close();
					break;
				case 4: {
					// The local names do not follow the bundle keys: "camera_name" goes into did
					// and "cameraid" into name. They are swapped back into newname and newdid, so
					// createCamera receives the name first and the id second.
					Bundle bundle = msg.getData();
					String did = bundle.getString("camera_name");
					String name = bundle.getString("cameraid");
					String pwd = bundle.getString("camera_pwd");
					String getPush = bundle.getString("camera_push1");
					String getPush4 = bundle.getString("camera_push2");
					String getdoorPush = bundle.getString("door_push");
					final String newname = did ;
					final String newdid = name;
					final String newpwd = pwd;
					final String newpush1 = getPush;
					final String newpush2 = getPush4;
					final String doorPush = getdoorPush;
					// The insert and the connection start run on a new thread. The refresh below
					// is sent at once and does not wait for them.
					new Thread() {
						@Override
						public void run() {
							dbUtil.open();
							dbUtil.createCamera(newname, newdid, "admin", newpwd, "0",newpush1,newpush2,doorPush,"-1");
							dbUtil.close();
							startPPPP(newdid,"admin",newpwd);
						}
					}.start();
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				}
				case 5:
					// Stops the connection first, then drops the camera from memory and from the
					// database. ComparativeData sends this for cameras the server no longer lists.
					String did2 = (String) msg.obj;
					NativeCaller.StopPPPP(did2);
					LocalCameraData.delCamera(did2);
					dbUtil.open();
					dbUtil.deleteCamera(did2);
					dbUtil.close();
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				case 7:
					// One camera reported inside an NVS. isEnd is 1 on the last entry of a list
					// and 2 for a list with no cameras.
					Bundle bundle2 = msg.getData();
					String did3 = bundle2.getString("cameraid");
					String name2 = bundle2.getString("camera_name");
					String pwd2 = bundle2.getString("camera_pwd");
					String nvsuid = bundle2.getString("nvsid");
					int isEnd = bundle2.getInt("isEnd", -1);
					// Runs once per batch and fills nvsLocalCameraMap with the camera uids stored
					// for this NVS.
					if(!isNeedGetData){
						isNeedGetData = true;
						dbUtil.open();
						Cursor cursor = dbUtil.getCameraByNVSUID(nvsuid);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String temp = cursor.getString(0);
								if (temp != null) {
									nvsLocalCameraMap.add(temp);
								}
							}
						}
						cursor.close();
						dbUtil.close();
					}
					// An NVS that reports no cameras loses every stored camera. Each one is
					// disconnected and removed from the database and from memory, and the batch
					// state is reset.
					if(isEnd == 2){
						for(String dev:nvsLocalCameraMap){
							System.out.println("nvs没有摄像机返回删除本地:"+dev);
							NativeCaller.StopPPPP(dev);
							dbUtil.open();
							dbUtil.deleteNVSCamera(dev);
							dbUtil.close();
							LocalCameraData.delCamera(dev);
						}
						if (mRefreshDevice != null) {
							mRefreshDevice.refreshStatus(3);
						}
						nvsCallBackCameraMap.clear();
						nvsLocalCameraMap.clear();
						isNeedGetData = false;
						return;
					}

					// sourceIsFromNVS picks the branch. 1 updates the stored row. 2 adds the
					// camera to memory, connects it and stores it under the NVS. 0 restarts its
					// connection and updates the stored row.
					int inDb = LocalCameraData.sourceIsFromNVS(did3, name2, pwd2);
					if (inDb == 1) {
						dbUtil.open();
						//本地存在 --更新密码
						dbUtil.updateNVSDBCamera(name2, did3, "admin", pwd2);
						dbUtil.close();
					}else if (inDb == 2) {
						LocalCameraData.AddCamera(name2,  did3, "admin", pwd2, "0", "1");
						startPPPP(did3, "admin", pwd2);
						dbUtil.open();
						dbUtil.addNVSCameraToDb(nvsuid, did3, name2, "admin", pwd2);
						dbUtil.close();
					} else if(inDb == 0){
						NativeCaller.StopPPPP(did3);
						startPPPP(did3,"admin",pwd2);
						dbUtil.open();
						dbUtil.updateNVSDBCamera(name2, did3, "admin", pwd2);
						dbUtil.close();
					}
					nvsCallBackCameraMap.add(did3);
					// On the last entry, stored cameras of this NVS that were not reported in the
					// batch are deleted. Example: with stored {A, B, C} and entries A, then C with
					// isEnd 1, B is disconnected and removed.
					if(isEnd == 1){
						for(String dev:nvsLocalCameraMap){
							System.out.println("s1:"+dev);
							if(!nvsCallBackCameraMap.contains(dev)){
								System.out.println("删除本地多余:"+dev);
								NativeCaller.StopPPPP(dev);
								dbUtil.open();
								dbUtil.deleteNVSCamera(dev);
								dbUtil.close();
								LocalCameraData.delCamera(dev);
							}
						}
						nvsCallBackCameraMap.clear();
						nvsLocalCameraMap.clear();
						isNeedGetData = false;
					}
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				case 8:
					// Deletes one NVS camera the same way as case 5, but through the NVS table.
					String did4 = (String) msg.obj;
					NativeCaller.StopPPPP(did4);
					LocalCameraData.delCamera(did4);
					dbUtil.open();
					dbUtil.deleteNVSCamera(did4);
					dbUtil.close();
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				default:
					break;
			}
		}
	};
	// Tracks whether the update notes panel is expanded; onClick flips it.
	private boolean isHideInfo = false;

    public static LinearLayout ahm_toolbar_linear;

    // requestCallback2, autoLogin and getDeviceListAgain each reassign this before they read
    // oneDevs.
    private DevLocationInfo locatInfo;

    private List<OneDev> oneDevs;


    //xml文件中的可点击控件
    // 节点 TextView
    private TextView amt_index_tv;

    // Toolbar icons. Their visibility follows the camera count (see setAddOrLayoutButton) and the
    // selected page.
    public ImageView ihmtb_add_iv;

    public ImageView iv_message_filtrate;

    public ImageView ihmtb_rotate_iv;

    // Pages 0 to 3 hold the device, safety, message and more fragments, in the order initValues
    // adds them.
    private NoScrollViewPager am_viewpager;

    private ImageView amt_main_toggle_iv;

    public static MyChangeLogIconInterface logIconInterface;


    //设置推送接口
    public static RegisPushInterface regisPush;

    // regisXGpush calls the implementation, so setRegisPushInterface must be called before
    // autoLogin or a successful login sends that handler a message.
    public interface RegisPushInterface {
        void regisPush();
    }

    // Set when AutoService connects through connection. goAddDevActivity reads location data from
    // it, so the binding must have completed before that runs.
    private AutoService.AutoBinder autoBinder;

    // Both mConn and firmwareConn write this; toggleSBind clears it when unbinding.
    private BridgeService mBridgeService;

    private Context mContext;
	// Read from the "isThirdLogin" extra. With 0, onStart takes the account name and password from
	// the launch intent.
	private int isThirdLogin = -1;
	// Camera uids reported in the current NVS batch; compared with nvsLocalCameraMap when the
	// batch ends.
	public Set<String> nvsCallBackCameraMap = new HashSet<String>();
	public Set<String> nvsLocalCameraMap = new HashSet<String>();


	// Calls the registered push hook on the main thread. regisPush is used without a null check,
	// so it must be set first.
	private Handler regisXGpush = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			regisPush.regisPush();
		};
	};
	// Primary keys of the NVS camera rows that getCameraList loaded.
	private Set dbNVSUID = new HashSet<String>();
	// Both login paths set it; it makes showCamera call getPartDate.
	private boolean isGetPartDate = false;

    private String authkey;

    // Opened and closed around each use. Several methods reach it, both from the main thread and
    // from callbacks.
    private LoginTokenDB loginDB;

	// Uids that had no connection mark for the current network when getStartPPPPIntType looked.
	// saveCameraConnectionMode inserts the first mark for such a uid and removes it from this set.
	private Set<String> networkMarkNewCamera = new HashSet<String>();

	private HashMap<String,Boolean> isNetAddCamera = new HashMap<String,Boolean>();


    private NetWorkErrDialog dialogErrNetWork;


    // Filled when sConnection connects. getAutoBinder hands it out, and initValues passes it to
    // the device page fragment as it is at that moment.
    private AutoService.AutoBinder dpBinder;


    private String userid;

    // Token stored for the account. "0" means none is saved; rHandler uses that to choose between
    // saving a first token and updating the old one.
    private String lastToken;
	// Only the first camera that comes online in this activity instance is asked for its time
	// parameters.
	private boolean ipcDateTime = true;
	// Five worker threads for getCameraStatus tasks; onDestroy calls shutdownNow on the pool.
	private ExecutorService pool = Executors.newFixedThreadPool(5);
	// Makes the intent parsing and receiver registration in onStart run only once per instance.
	boolean isFristLogin = true;
	// A PPPPMsgHandler message code whose only effect is a page refresh.
	private final int SNAPSHOT = 200;

	// Account name and password passed in the launch intent when isThirdLogin is 0. accname is
	// also the key for the stored token in autoLogin.
	private String accname = "";
	private String accpwd = "";
	// Binding made in onCreate. On connect, this activity becomes the native caller's callback
	// target and getData starts, so login and the device list fetch wait until BridgeService is
	// bound.
	private ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
			mBridgeService = binder.getBridgeService();
			mBridgeService.CamerGridActivityInitNativeCaller(IHomeMainActivity.this);
			getData();
		}
	};
	// Starts a connection for each camera in listItems. Each camera gets its own three-thread pool
	// running one task. Calling shutdown right after execute still lets that task finish, then
	// frees the pool.
	private	Handler ConnectHandler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			int size = LocalCameraData.listItems.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> camera = LocalCameraData.listItems.get(i);
				final String cameradid = (String) camera.get("cameraid");
				final String camerauser = (String) camera.get("camera_user");

				final String camerapwd = (String) camera.get("camera_pwd");
				ExecutorService pool = Executors.newFixedThreadPool(3);
				pool.execute(new Runnable() {
					public void run() {
						startPPPP(cameradid, camerauser, camerapwd);
					}
				});
				pool.shutdown();
			}
		};
	};

    // Static, so its value outlives this instance and every later instance sees it. It starts
    // false.
    // Static, so shared by all instances; cleared in onDestroy.
    public static boolean isNeed = false;

    // Latest result from AutoService's LAN scan listener; passed on to AddDevHintActivity.
    private boolean isNewDeviceFound;
	private MessageShow messageshow = null;
	private exitAppBroadcast broadcast = null;
	private AlarmInfoBroadCastReceiver alarmreceiver = null;

	// Only message 6 has an effect: it switches to the message page, and onStart sends it for
	// launches with openMsg. The 0, 1 and 4 that the AutoService connection sends fall through to
	// default.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 6:
					switchToMsg();
					break;
				default:
					break;
			}
		}
	};


    // Param of the latest connection status callback; setPPPPMsgNotifyData sets it together with
    // hUid.
    private int hParms;

	// Overrides dispatchMessage rather than handleMessage, so every message is handled by this
	// switch on its what value. Messages from CameraInfoReceiver carry a code and json bundle with
	// what 0, so they land in default.
	protected Handler rHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case AUTO_LOGIN_FAILURE:
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
					break;
				case AUTO_LOGIN_SUCCESS:
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(2);
					}
					// Uses loginResultNew from the auto-login reply. The authkey is published in
					// LoginData, and the account name and user id are stored. The token is saved
					// as new when lastToken is "0" and updated otherwise, before push registration
					// and showCamera run.
					if (loginResultNew.length() > 0) {
						LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
						if (mContext != null) {
							MySharedPreferenceUtil.putString(mContext, "accountname", accname);
							MySharedPreferenceUtil.putString(mContext, "userid", userid);
						}
						LoginData.LOGIN_SUCESS_USERNAME = accname;
						loginDB.open();
						if (lastToken.equals("0")) {
							loginDB.saveFristLoginToken("vstarcam", accname, loginResultNew);
							LogTools.d("IHomeMainActivity", "自动登录成功后 保存authkey");
						} else {
							loginDB.updateLastLoginToken("vstarcam", accname, loginResultNew);
							LogTools.d("IHomeMainActivity", "自动登录成功后 更新authkey");
						}
						loginDB.close();

						// 注册推送
						regisXGpush.sendEmptyMessage(1);
						showCamera();
						// 显示 外界推送进入
						if (getIntent().getBooleanExtra("openMsg", false)) {
							switchToMsg();
						}
					}
					break;
				case 11:          // 关闭圈圈控件
					stopProgressDialog();
					break;
				case 12:          // 开启圈圈控件
					startProgressDialog();
					break;
				// getUserInfo sends this for a 500 reply.
				case 100:
					ToastUtils.showToast(mContext, "Abnormal binding relationship");
					break;
				default:
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
					break;
			}
		}
	};


	// Passes a decoded snapshot to saveBitmapThread, so the file write happens off the main
	// thread.
	private Handler saveBmpHandler = new Handler() {

		public void handleMessage(Message msg) {
			String did = msg.getData().getString("did");
			Bitmap bitmap = (Bitmap) msg.obj;
			saveBitmapThread(did, bitmap);

		}

	};

	// Handles native connection events posted by setPPPPMsgNotifyData: what is the event type,
	// msgparam its value and did the camera. After the switch it also checks whether the camera
	// saved in the alarm preference has come online.
	private Handler PPPPMsgHandler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle bd = msg.getData();
			int param = bd.getInt("msgparam");
			int ret = msg.what;
			String did = bd.getString("did");
			switch (ret) {

				case 0:
					// Type 0 is a connection status; it is stored in memory before any branch
					// runs.
					LocalCameraData.upDateCameraStatus(did, param);
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					// Param 2 is stored as database status "2" and marks the camera online. It
					// triggers the follow-up requests: status and sensor parameters, pending
					// push-user updates, factory parameters and, once per instance, time
					// parameters.
					if(param == 2){
						LocalCameraData.addOnlineCamera(did);
						Message waitMessage = new Message();
						waitMessage.obj = did;
						// getSensorParamHandler sends get_status at once, and the sensor and
						// zigbee requests a second later.
						getSensorParamHandler.sendMessage(waitMessage);

						if (isAddNewCamera && LocalCameraData.queryIsNewCamera(did)) {
							LocalCameraData.removeNewAddCamera(did);
						}
						String pwd2 = LocalCameraData.getCameraParams(did).getPwd();

						// With isOpenUp false, upCameraUserList sends nothing.
						upCameraUserList(did, pwd2, false);

						dbUtil.open();
						dbUtil.updateCameraStatus(did, "2");
						dbUtil.close();

						actDB.open();
						// A stored change-check row for this camera means its push user must be
						// sent again; the row is deleted once the command is sent.
						Cursor checkCursor = actDB.getChangeCheck(did);

						if (checkCursor.getCount()>0) {
							NativeCaller.TransferMessage(did,"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+Uri.encode(pwd2)+"&user="+"admin"+"&pwd="+Uri.encode(pwd2),1);
							actDB.deleteChangeClientCheck(did);
						}
						checkCursor.close();
						actDB.close();

						loginDB.open();
						loginDB.checkSuporrtInfo(did).intValue();
						loginDB.close();
						//获取版本类型
						NativeCaller.TransferMessage(did,"get_factory_param.cgi?loginuse="+"admin"+"&loginpas="+Uri.encode(pwd2)+"&user="+"admin"+"&pwd="+Uri.encode(pwd2),1);
						if (ipcDateTime) {
							NativeCaller.TransferMessage(did,"get_params.cgi?loginuse="+"admin"+"&loginpas="+Uri.encode(pwd2)+"&user="+"admin"+"&pwd="+Uri.encode(pwd2),1);//获取时区、开机时间
							ipcDateTime = false;
						}

						// The per-camera "<uid>_getsnapshot" flag requests one snapshot and is
						// then cleared.
						boolean isGetImage = MySharedPreferenceUtil.getBoolean(mContext, did+"_getsnapshot", false);
						if (isGetImage) {
							NativeCaller.TransferMessage(did,"snapshot.cgi?&res=1&loginuse="+"admin"+"&loginpas="+Uri.encode(pwd2)+"&user="+"admin"+"&pwd="+Uri.encode(pwd2),1);
							MySharedPreferenceUtil.putBoolean(mContext, did+"_getsnapshot", false);
						}
						// Firmware version stored for addUid, with quotes removed. getSystemVer
						// returns "0" when none is stored.
						String getVer = getSystemVer(addUid);
						getVer = getVer.replace("\"", "");
						if (addUid != null) {
							// hUid is the uid of the latest status callback, so this matches when
							// the camera just added is the one that came online. addUid is cleared
							// so the check runs only once.
							if (addUid.equals(hUid)) {
								addUid = "";
								if (SystemVer.isUpgradeCamera(hUid,getVer)) {
									new SwitchOperateDialog(mContext).showDialog(7,new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent upgrade_camera_firmware_intent = new Intent(mContext,SFirmWareUpgradeActivity.class);
											upgrade_camera_firmware_intent.putExtra("cameraid", hUid);
											startActivity(upgrade_camera_firmware_intent);
										}
									});
								}
							}
						}
						// For a camera that SystemVer.isBaByVer accepts, one thread per listed
						// camera sends command 2001 to this did, each using the user from its own
						// list entry. The 20-second sleep after the send only delays the thread's
						// end.
						if (SystemVer.isBaByVer(did, getSystemVer(did))) {
							int number = LocalCameraData.listItems.size();
							for (int i = 0;i<number;i++) {
								final String camera_user = (String) LocalCameraData.listItems.get(i).get("camera_user");

								new Thread(new Runnable() {

									@Override
									public void run() {
										NativeCaller.TransferMessage(did,"trans_cmd_string.cgi?cmd=2001&command=0&loginuse="+camera_user+"&loginpas="+Uri.encode(pwd2),1);
										try {
											Thread.sleep(20000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}

					} else if(param == 6 || param == 7 || param ==5||param == 3 ){
						String status="6";
						if(param ==5)
							status="5";
						else
							status="6";
						dbUtil.open();
						dbUtil.updateCameraStatus(did,status);
						dbUtil.close();
					}
					// Param 7 also restarts the connection with the stored password.
					if(param == 7){
						String pwd = LocalCameraData.getCameraPwd(did);
						startPPPP(did,"admin",pwd);
					}
					if(param == 5 || param == 3 || param ==6 || param == 8 || param == 9 || param == 10){
						Log.i("IHomeMainActivity","NativeCaller.StopPPPP:"+did);
					}
					break;
				// Type 1 reports the connection mode. It is stored in memory and, through
				// saveCameraConnectionMode, in the per-network mark table; any error there is
				// ignored.
				case 1:

					LocalCameraData.UpdataCameraType(did, param);
					try {
						saveCameraConnectionMode(did, param);
					}catch (Exception e) {
					}
					break;
				case SNAPSHOT:
					Log.i("IHomeMainActivity","SNAPSHOT---------------");
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				default:
					break;
			}
			// Runs after every event. If the camera saved as the alarm target now has pppp_status
			// 2, the saved uid is reset to "0" and the player opens at that list position with
			// callState 1, so this happens only once.
			for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
				Map<String, Object> map = LocalCameraData.listItems.get(i);
				if (((String) map.get("cameraid")).equalsIgnoreCase(AlarmStartSharedPreferenceUtil.getAlarmDID(mContext))) {
					if (((Integer) map.get("pppp_status")).intValue() == 2) {
						AlarmStartSharedPreferenceUtil.putAlarmDID(mContext, "0");
						goPlayActivity(i, 1);
					}
				}
			}

		}

	};

	// Follow-up requests for a camera that just came online. waitHandler sends get_status right
	// away. Two threads each wait one second, then ask for sensor parameters and, for
	// zigbee-capable firmware, the zigbee device list.
	private Handler getSensorParamHandler = new Handler(){
		public void handleMessage(Message msg){
			final String did = (String) msg.obj;
			Message waitMessage = new Message();
			waitMessage.obj = did;
			waitHandler.sendMessage(waitMessage);
			//获取传感器参数
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						getSensorParam(did);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						String pwd = LocalCameraData.getCameraParams(did).getPwd();
						if(SystemVer.isSupportRzi_zigbee(did,getSystemVer(did))){
							Native_CGI.getZigbeeDevList(did,pwd,"0");
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	};

	// Sends the get_status command with the stored password; the reply comes back through
	// CallBackGetStatus.
	private Handler waitHandler = new Handler(){
		public void handleMessage(Message msg){
			String did8 = (String) msg.obj;
			String pwd = LocalCameraData.getCameraParams(did8).getPwd();
			NativeCaller.TransferMessage(did8,"get_status.cgi?loginuse="+"admin"+"&loginpas="+Uri.encode(pwd)+"&user="+"admin"+"&pwd="+Uri.encode(pwd),1);
		}

	};

	// Result codes of the add and rename requests: 0 added, 1 already exists, 2 not supported, 5
	// shows the alarm-center hint dialog, 6 network failure. Any other code shows the generic add
	// failure.
	private Handler AddCameraResult = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamer_sucess));
					break;
				case 1:
					ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_isexists));
					break;
				case 2:
					ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_notsupported));
					break;
				case 5:
					mNotAlarmDialogSOS = new NotAlarmDialogSOS(IHomeMainActivity.this,R.style.ResultErrDialog);
					// Sets the dialog window's type to TYPE_TOAST.
					mNotAlarmDialogSOS.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
					mNotAlarmDialogSOS.show();
					break;
				case 6:
					ToastUtils.showToast(mContext, getResources().getString(R.string.net_connetcion_falie));
					break;
				default:
					ToastUtils.showToast(mContext, getResources().getString(R.string.add_camera_fail));
					break;
			}

		}

	};

	// 0 shows the first push failure toast and the re-login dialog; 1 shows the second toast only.
	private Handler TextPushHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 0:

					Toast.makeText(mContext, getResources().getText(R.string.push_fail), 3000).show();
					showExitLoginDialog();
					break;
				case 1:
					Toast.makeText(mContext, getResources().getText(R.string.push_fail1), 3000).show();
					break;
			}

		};
	};

	// 333 is a timeout, 0 and 1 report a profile edit result and 4 a sensor edit failure. 2 and 5
	// together apply a camera password change.
	private Handler TextHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 333:
					Toast.makeText(mContext,getResources().getString(R.string.netoperation_timeout), Toast.LENGTH_LONG).show();
					showExitLoginDialog();
					break;
				case 0:
					Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_ok), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_false), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					//修改密码
					Bundle bd = (Bundle) msg.obj;

					// Bundle from CameraInfoReceiver. Without "oldPwd" the push user is sent with
					// the new password as login; with it, the old password is used. One second
					// later, message 5 restarts the connection.
					if (bd.getString("oldPwd")==null) {
						NativeCaller.TransferMessage(bd.getString("did"),"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+Uri.encode(bd.getString("pwd"))+"&user="+"admin"+"&pwd="+Uri.encode(bd.getString("pwd")),1);

					} else {
						NativeCaller.TransferMessage(bd.getString("did"),"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+Uri.encode(bd.getString("oldPwd"))+"&user="+"admin"+"&pwd="+Uri.encode(bd.getString("oldPwd")),1);

					}


					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message message = TextHandler.obtainMessage();
							message.obj = bd;
							message.what = 5;
							message.sendToTarget();
						}
					}).start();
					break;

				case 4:
					Toast.makeText(mContext, getResources().getString(R.string.sensor_edit_falie), 1).show();
					break;
				case 5:
					// 进行刷新操作
					Bundle tBundle = (Bundle) msg.obj;
					// Stops the connection and starts it again with the bundle's did, user and
					// password.
					NativeCaller.StopPPPP(tBundle.getString("did"));
					startPPPP(tBundle.getString("did"), tBundle.getString("user"), tBundle.getString("pwd"));
					break;
			}

		};
	};

	// Time of the last back press that showed the exit hint; onKeyDown compares against it.
	private long firstime = 0;

	// Update prompts driven by checkUpdateFormJson and showUpdateNotice. 0 says there is no
	// update, 1 offers an optional update, 2 forces one, and 3 shows the inline notice panel with
	// the notes from "tip".
	@SuppressLint("SdCardPath")
	private Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					AlertDialog.Builder noupdate = new AlertDialog.Builder(mContext);
					noupdate.setTitle(getResources().getText(R.string.update_result));
					noupdate.setMessage(getResources().getText(R.string.updateversion));
					noupdate.setPositiveButton(getResources().getText(R.string.str_ok), new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
					break;
				case 1:
					// 判断当前语言环境
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(getResources().getText(R.string.update_result));
					// When LanguageUtil.isLunarSetting() is true the text pieces are joined
					// without spaces; otherwise spaces separate them.
					if (LanguageUtil.isLunarSetting()) {
						builder.setMessage(getResources().getText(R.string.updates)+ AppUtils.getVersionName(mContext)+ ","+ getText(R.string.updatess) + ver);
					}else{
						builder.setMessage(getResources().getText(R.string.updates) + " "+ AppUtils.getVersionName(mContext)+ ","+getText(R.string.updatess) + " " + ver);
					}
					builder.setPositiveButton(getResources().getText(R.string.str_update),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The download only starts when external storage is mounted;
									// otherwise the tap does nothing.
									if (isSDCardValid()) {
										try {
											progressDialog = new ProgressDialog(mContext);
											progressDialog.setTitle(getResources().getText(R.string.downloading));
											progressDialog.setMessage(getResources().getText(R.string.downwait));
											progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											downLoad(downloadurl);
										} catch (Exception E) {
											E.printStackTrace();
										}
									}
								}
							});
					builder.setNegativeButton(getResources().getText(R.string.str_noupdate),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Saves the offered version as declined, so
									// checkUpdateFormJson only notifies again for a newer one.
									saveUpdateVer(ver);
								}
							});
					builder.create().show();
					break;
				case 2:
					//读取版本强制升级提示信息
					Bundle bundle = msg.getData();
					String message = bundle.getString("tip");
					AlertDialog.Builder builderdialog = new AlertDialog.Builder(mContext);
					// Forced update: the back key finishes the activity through
					// DialogOnKeyListener, and the negative button exits.
					builderdialog.setTitle("您需要升级新版本才能正常使用，新版本更新内容如下");
					builderdialog.setMessage(message);
					builderdialog.setOnKeyListener(new DialogOnKeyListener());

					builderdialog.setPositiveButton(getResources().getText(R.string.str_update),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (isSDCardValid()) {
										try {
											progressDialog = new ProgressDialog(mContext);
											progressDialog.setTitle(getResources().getText(R.string.downloading));
											progressDialog.setCanceledOnTouchOutside(false);
											// The back key is swallowed while the forced download
											// runs.
											progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

												@Override
												public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
													// 屏蔽返回键
													if (arg1 == KeyEvent.KEYCODE_BACK) {
														return true;
													}
													return false;
												}
											});
											progressDialog.setMessage(getResources().getText(R.string.downwait));
											progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											downLoad(downloadurl);
										} catch (Exception E) {
											E.printStackTrace();
										}
									}
								}
							});
					builderdialog.setNegativeButton(getResources().getText(R.string.exit),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					builderdialog.create().show();
					break;

				case 3:

					//提示有可用新的版本，同时显示“新版本描述信息”详情按钮
					update_rl.setVisibility(View.VISIBLE);

					Bundle bundle1 = msg.getData();
					String text = bundle1.getString("tip");
					detail_info.setText(text);

					break;
			}
		}
	};
	// Download progress on the main thread. 0 sets the bar maximum in whole megabytes (integer
	// division, so 5,500,000 bytes gives 5). 1 shows the percentage, 2 dismisses the dialog and 3
	// logs a failure. downLoad posts these through send().
	@SuppressLint("HandlerLeak")
	Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case 0:
						progressDialog.setMax(fileLength/1024/1024);
						break;
					case 1:
						progressDialog.setMessage(getResources().getText(R.string.alreadydown) + "" + downlaodLength + "%");
						break;
					case 2:
						progressDialog.dismiss();
						Log.d("IHomeMainActivity", "下载完成");
						break;
					case 3:
						Log.d("IHomeMainActivity", "下载失败");
						break;
				}

			}
			super.handleMessage(msg);
		}
	};


	// Stores a camera's arming state and passes it to the protect-status page when one is
	// registered.
	private Handler SensorStatusHandler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			String did = bundle.getString("did");
			int sta = bundle.getInt("isArming");

			LocalCameraData.UpdataSensorStatus(did, sta);
			Log.d("bufang", "执行了 - HomeMainActivity");
			if (mRefreshProtectInterface != null) {
				//监控布撤防界面通知更改
				mRefreshProtectInterface.refreshProtectStatus(did,sta);
			}

		}

	};

	/**
	 * 告警音播放器
	 */
	MediaPlayer sensorMediaPlayer = null;

	// what 1 starts the looped alarm sound and 2 stops it (see sensorAlarmSound).
	public Handler MediaPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			sensorAlarmSound(what);
		}
	};

	// Queues one getCameraStatus task per camera on the five-thread pool.
	private Handler getdateHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (LocalCameraData.listItems != null) {
				if (LocalCameraData.listItems.size() > 0) {
					for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
						String did = (String) LocalCameraData.listItems.get(i).get("cameraid");
						pool.execute(new getCameraStatus(did));
					}
				}
			}

		}
	};

	// Requests a snapshot through getCameraPwd for the uid in obj.
	private Handler alramHandler = new Handler() {
		public void handleMessage(Message msg) {
			String did = (String) msg.obj;
			getCameraPwd(did);
		}
	};

	// Applies the capabilities parsed by CallBackGetStatus. Link type and zoom go to memory, and
	// together with the mac and defense plan to the database. type_link "1" also asks the camera
	// for its sensor list.
	@SuppressLint("HandlerLeak")
	private Handler DeviceTypeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();

			final String did = data.getString("did");
			final String type_link = data.getString("type_link");
			final int type_zoom= data.getInt("type_zoom");
			final String mac = data.getString("mac");
			String btype_denfense = data.getString("type_denfense");
			// Integer.valueOf throws for a non-number; CallBackGetStatus only sends "0" or "1".
			int type = Integer.valueOf(type_link);
			int denfense  =  0;
			// A missing or "-1" defense plan is stored as 0.
			if(btype_denfense!= null && !btype_denfense.equals("-1"))
			{
				denfense = Integer.valueOf(btype_denfense);
			}
			LocalCameraData.upDateCameraDeviceTypeLink(did, type_link);
			LocalCameraData.UpdataCameraDeviceType(did, type_link, type_zoom);
			dbUtil.open();
			dbUtil.updateCameraInfo(did,type_link,mac,denfense,type_zoom);
			dbUtil.close();
			if (type == 1)
			{
				String pswd  =	LocalCameraData.getCameraParams(did).getPwd();
				NativeCaller.TransferMessage(did, "get_sensorlist.cgi?loginuse=admin&loginpas="+Uri.encode(pswd)+"&user=admin&pwd="+Uri.encode(pswd) , 1);
			}
		}
	};


	// Stops the connection for the uid in obj. The delete receiver sends this one second after its
	// push-user command.
	Handler stopppppHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					NativeCaller.StopPPPP((String)msg.obj);
					break;
			}
		};
	};

	// For message 1, sends the push user with the password from the bundle.
	Handler changePushHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					//修改密码
					Bundle bd = (Bundle) msg.obj;
					String did = bd.getString("did");
					String pwd = bd.getString("pwd");
					NativeCaller.TransferMessage(bd.getString("did"),"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+Uri.encode(bd.getString("pwd"))+"&user="+"admin"+"&pwd="+Uri.encode(bd.getString("pwd")),1);
			}
		}
	};

	// Stores one sensor that CallBackMessage built.
	Handler nvssensorHandler =  new Handler(){
		public void handleMessage(Message msg) {
			Sensor sor = (Sensor) msg.obj;
			String bindDevice = sor.getBinddevice();
			int id = sor.getId();
			String name = sor.getName();
			int type = sor.getType();
			int localid1 = sor.getSensorid1();
			int localid2 = sor.getSensorid2();
			int localid3 = sor.getSensorid3();
			dbUtil.open();
			dbUtil.addSensorToDb(bindDevice, id, name, type, localid1, localid2, localid3);
			dbUtil.close();

		}
	};

	// Broadcasts camera_option 7 for the uid. CameraInfoReceiver in this class has no branch for
	// 7, so only other receivers of that action act on it.
	private Handler updateSensorHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String did = (String) msg.obj;
			Intent intent2 = new Intent();
			intent2.setAction("object.ipcam.client.camerainforeceiver");// action与接收器相同
			intent2.putExtra("camera_option", 7);
			intent2.putExtra("cameraid", did);
			if (mContext != null) {
				mContext.sendBroadcast(intent2);
			}
		}
	};

	// Page switch for the drawer entries: 200 to 203 select pages 0 to 3. Each case stores the
	// add-icon and scroll-to-top flags the pages read, closes the drawer, marks the entry and sets
	// the title. It also decides the red dot, which is hidden only on the safety page.
	Handler menuUpdateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/*****
			 * 显示设备页
			 */
				case 200:
					MySharedPreferenceUtil.putBoolean(mContext,"add_icon_hide", true);// 控制添加按钮
					MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
					am_drawerlayout.closeDrawers();
					// The device page restores the toolbar icons from the camera count.
					setAddOrLayoutButton(LocalCameraData.listItems.size());

					setBackgroundGone(amm_index_bg, amm_safe_bg, amm_message_bg, amm_more_bg);
					setBackgroundGone(amm_index_arrow_iv, amm_safe_arrow_iv, amm_message_arrow_iv,
							amm_more_arrow_iv);
					setLeftImageResource(false, true, true, true);
					am_viewpager.setCurrentItem(0);
					amt_index_tv.setText(getString(R.string.login_vstarcam_back));
					safeRedControl(true);

					break;
				/**
				 * 显示安防页
				 */
				case 201:
					MySharedPreferenceUtil.putBoolean(mContext,"add_icon_hide", false);// 控制添加按钮
					MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
					am_drawerlayout.closeDrawers();
					setBackgroundGone(amm_safe_bg, amm_index_bg, amm_message_bg, amm_more_bg);
					setBackgroundGone(amm_safe_arrow_iv, amm_index_arrow_iv, amm_message_arrow_iv,
							amm_more_arrow_iv);
					setLeftImageResource(true, false, true, true);
					am_viewpager.setCurrentItem(1);
					amt_index_tv.setText(getString(R.string.safety_center));
					safeRedControl(false);

					break;
				/**
				 * 显示消息页
				 */
				case 202:
					MySharedPreferenceUtil.putBoolean(mContext,"add_icon_hide", false);//控制添加按钮
					MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
					am_drawerlayout.closeDrawers();// 关闭滑动
					setBackgroundGone(amm_message_bg, amm_index_bg, amm_safe_bg, amm_more_bg);
					setBackgroundGone(amm_message_arrow_iv, amm_safe_arrow_iv, amm_index_arrow_iv,
							amm_more_arrow_iv);
					setLeftImageResource(true, true, false, true);
					am_viewpager.setCurrentItem(2);
					amt_index_tv.setText(getString(R.string.msg_centure_alarm));

					ihmtb_rotate_iv.setVisibility(View.GONE);
					ihmtb_add_iv.setVisibility(View.GONE);
					
					safeRedControl(true);

					break;
				/**
				 * 显示更多页
				 */
				case 203:
					MySharedPreferenceUtil.putBoolean(mContext,"add_icon_hide", false);// 控制添加按钮
					MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
					am_drawerlayout.closeDrawers();
					ihmtb_add_iv.setVisibility(View.GONE);
					iv_message_filtrate.setVisibility(View.GONE);
					ihmtb_rotate_iv.setVisibility(View.GONE);
					setBackgroundGone(amm_more_bg, amm_index_bg, amm_message_bg, amm_safe_bg);
					setBackgroundGone(amm_more_arrow_iv, amm_safe_arrow_iv, amm_message_arrow_iv,
							amm_index_arrow_iv);
					setLeftImageResource(true, true, true, false);
					am_viewpager.setCurrentItem(3);
					amt_index_tv.setText(getString(R.string.more_activity_title));
					safeRedControl(true);

					break;
				default:
					break;
			}
		}
	};

	// AutoService binding made in onCreate. The LAN scan listener records whether a new device was
	// found, which goAddDevActivity passes on later.
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;
			Message connectedMessage = new Message();
			connectedMessage.what = 4;
			handler.sendMessage(connectedMessage);
			// 监听局域网内是否发现新设备
			autoBinder.getUdpCheckNew().setListener(new UdpCheckNewThread.OnNewDevNow() {

				@Override
				public void onnonew() {
					isNewDeviceFound = false;
					Message noNewMessage = new Message();
					noNewMessage.what = 1;
					handler.sendMessage(noNewMessage);
				}

				@Override
				public void onnewdev() {
					isNewDeviceFound = true;
					Message newDevMessage = new Message();
					newDevMessage.what = 0;
					handler.sendMessage(newDevMessage);
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	// Second BridgeService binding, made by toggleSBind. It registers this activity as
	// CameraMainDao, so firmware status callbacks reach CallBack_CameraStatusParams.
	private ServiceConnection firmwareConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
			mBridgeService = binder.getBridgeService();
			mBridgeService.setCameraMainDao(IHomeMainActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	// 查询固件是否有新版本，有则显示红点提示
	private Handler upgradeHander = new Handler() {
		// Asks the server, on a new thread, which firmware it offers for this version. A non-empty
		// name that differs from the current version sets "upgrade_count" to 1 and shows the red
		// dot on the main thread.
		public void handleMessage(Message msg) {
			final String currentVersion = msg.getData().getString("currentVersion");
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = WebData.sendHttpMessge("firmware", "firmware", currentVersion, Locale.getDefault().getCountry());
					if (result != null && !result.equals("")) {
						try {
							String newVersion = new JSONObject(result).optString("name");
							LogTools.d("IHomeMainActivity", "当前版本：" + currentVersion + ",要升级的版本：" + newVersion);
							if (newVersion.trim().length() == 0) {
								return;
							}
							if (!currentVersion.equals(newVersion)) {
								MySharedPreferenceUtil.putInt(mContext, "upgrade_count", 1);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										safeRedControl(true);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	};

    // Shows the message filter icon when "com.message.show" arrives.
    public class MessageShow extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_message_filtrate.setVisibility(View.VISIBLE);
        }
    }

    // Calls the application-level exit first, then finishes this activity itself.
    // Listens for "com.eye4.exit" (registered in onCreate). It closes every activity tracked by
    // BaseApplication and then this one.
    class exitAppBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.getInstance().exit();
            finish();
        }
    }

    private RelativeLayout rlTop;
    // Index into AutoService's location list. setDataVib sets it to 0 and goAddDevActivity reads
    // it.
    private int currentLocatViewId;

	// Third binding, to AutoService, made by dpBindService in onCreate; it supplies dpBinder.
	private ServiceConnection sConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			dpBinder = (AutoService.AutoBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	// False makes toggleSBind bind firmwareConn; true makes it unbind. Only onDestroy sets it to
	// true, right before calling toggleSBind.
	protected boolean isBindCService = false;

    // Each static setter stores a single listener; a later call replaces the earlier one.
    public static void setMyChangeLogIconInterface(MyChangeLogIconInterface myinterface) {
        logIconInterface = myinterface;
    }

    public static void setRegisPushInterface(RegisPushInterface _regisPush) {
        regisPush = _regisPush;

    }

    /**
     * 设置刷新设备的回调
     */
    public static void setRefreshDeviceInterface(RefreshDeviceInterface mRefreshDevice1) {
        mRefreshDevice = mRefreshDevice1;

    }

    public static void setRefreshProtectInterface(RefreshProtectInterface mRefresh) {
        mRefreshProtectInterface = mRefresh;
    }


    // Called when the service connection is ready; ConnectHandler then connects every listed
    // camera.
    public void ConnectionServiceSuccess() {
        ConnectHandler.sendEmptyMessage(0);
    }

    /**
     * 根据摄像头的 uid， 连接方式确定调用的播放方式
     */
    private void startPPPP(String uid, String psw, String defaultConnectionFlag) {
        // Unless the uid is in the LAN camera set, getStartPPPPIntType runs first and updates its
        // per-network counter and first-seen set. DisplayStatusUtil.connectByService then starts
        // the connection with the uid and the third argument.
        if (!LANCamera.localCameraset.contains(uid)) {//如果局域网摄像机列表中不包含当前的uid
            getStartPPPPIntType(uid);//根据网络改变，改变连接方式
        }
        String username = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        String userpwd = MySharedPreferenceUtil.getString(mContext, "userid", "");
        DisplayStatusUtil.connectByService(uid, defaultConnectionFlag, mContext);

    }

    /**
     * 根据当前的网络类型及摄像机的uid，获取一个连接类型
     *
     * @param uid
     * @return
     */
    private int getStartPPPPIntType(String uid) {//取出在对应网络下记录的连接方式
        // Network key: the Wi-Fi SSID for type 1, "wap_2" for 2 and "net_3" for 3; with no network
        // it returns 1 at once. A uid with no row is remembered as new and gets 1. Otherwise the
        // counter goes up by one and the stored type is returned. At 10 the counter resets to 0
        // and 1 is returned instead. Example: counter 4 becomes 5 and the stored type comes back.
        int typenet = NetUtils.getAPNType(mContext);
        String net = "";
        int connectionFlag= 1;
        if (typenet == 1) {
            net = NetWorkUtil.getWifissid(mContext);
        } else if (typenet == 2) {
            net = "wap_2";
        } else if (typenet == 3) {
            net = "net_3";
        } else {
            return connectionFlag;
        }
        dbUtil.open();
        Cursor c = dbUtil.queryNetMarkDB(uid, net);//根据网络及uid，获取一个连接方式
        if (c.getCount() == 0) {//首次连接
            networkMarkNewCamera.add(uid);//记录下首次添加到该网络环境下的摄像机列表；
            c.close();
            dbUtil.close();
            return connectionFlag;
        } else {
            if (c != null) {
                while (c.moveToNext()) {
                    int type = c.getInt(1);//nType
                    int sum = c.getInt(2);//sum
                    if (sum == 10) {
                        dbUtil.updateNetMarkSum(uid, net, 0);//连接次数归零
                        c.close();
                        dbUtil.close();
                        return connectionFlag;
                    }
                    dbUtil.updateNetMarkSum(uid, net,sum+1);//此处更新数据对应的连接次数
                    c.close();
                    dbUtil.close();
                    return type;
                }
            }
            dbUtil.close();
        }
        return connectionFlag;
    }

    /**
     * 初始化对应网络对应摄像机的连接方式
     *
     * @param uid
     * @param connectionFlag
     */
    private void saveCameraConnectionMode(String uid, int connectionFlag) {
        // Records how a camera connected on the current network: mode 2 is stored as 30, any other
        // mode as 1. A camera first seen by getStartPPPPIntType gets a new row with counter 1. For
        // other cameras the type is only overwritten when the counter was just reset to 0, so the
        // stored mode changes at most once per counting cycle.
        if (LANCamera.localCameraset.contains(uid)) {//如果列表包含 uid
            return;
        }
        int typenet = NetUtils.getAPNType(mContext);
        // "default_net" is the key when the network type is unknown.
        String net = "default_net";
        if (typenet == 1) {
            net = NetWorkUtil.getWifissid(mContext);
        } else if (typenet == 2) {
            net = "wap_2";
        } else if (typenet == 3) {
            net = "net_3";
        }
        int mark=connectionFlag;
        if(mark!=2){
            mark=1;
        }
        if (networkMarkNewCamera.contains(uid)) {//首次连接
            if(2==mark){
                mark=30;//连接方式2记为30
            }else{
                mark=1;
            }
            dbUtil.open();
            dbUtil.addNetWorkMark(uid, net, mark, 1);
            dbUtil.close();
            networkMarkNewCamera.remove(uid);//用一次就从记录列表中删除
        }else{
            if(2==mark){
                mark=30;//连接方式2记为30
            }else{
                mark=1;
            }
            dbUtil.open();
            Cursor c = dbUtil.queryNetMarkDB(uid, net);
            if (c != null) {
                while (c.moveToNext()) {
                    int marktime = c.getInt(2);//marktime  连接次数
                    if(marktime == 0){	  //连接次数归零后更新连接方式
                        dbUtil.updateNetMarkType(uid, net, mark);
                    }
                }
                c.close();
            }
            dbUtil.close();

        }
    }
    // isBindCService stays false until onDestroy, so every onStart binds firmwareConn. The first
    // call also reads the login extras and registers the four receivers. Every call reloads the
    // avatar and hooks the profile-change and zigbee callbacks.
    @Override
    public void onStart() {
        super.onStart();
        LogTools.d("IHomeMainActivity","onStart");

        toggleSBind();
        if (isFristLogin) {
            isFristLogin = false;

            Intent intent = getIntent();
            IsAutoLogin=intent.getIntExtra("login_isauto", -1);
            isThirdLogin=intent.getIntExtra("isThirdLogin", -1);
            if(isThirdLogin==0){
                accname=intent.getStringExtra("accname");
                accpwd=intent.getStringExtra("accpwd");
                try {
                    if (accname != null) {
                        TestinAgent.setUserInfo(accname);
                    }

                } catch (Exception e) {

                }
            }else {

                try {
                    if (!LoginData.LOGIN_SUCESS_USERNAME.equals("-1")) {
                        TestinAgent.setUserInfo(LoginData.LOGIN_SUCESS_USERNAME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /**
                 * 从消息打开时，延迟发送消息 6
                 */
                if (getIntent().getBooleanExtra("openMsg", false)) {
                    // A launch that opens a message waits one second, then sends handler message
                    // 6, which switches to the message page.
                    handler.sendEmptyMessageDelayed(6, 1000L);
                }
            }
            // Receivers are registered on mContext, which is this activity; onDestroy unregisters
            // them.
            if (alarmreceiver == null) {
                alarmreceiver = new AlarmInfoBroadCastReceiver();//接收 com.intent.ALARM 广播
                IntentFilter intentFilter = new IntentFilter("com.intent.ALARM");
                mContext.registerReceiver(alarmreceiver, intentFilter);
            }

            if (receiver == null) {
                receiver = new CameraInfoReceiver();
                IntentFilter filter = new IntentFilter("object.ipcam.client.camerainforeceiver");
                mContext.registerReceiver(receiver, filter);
            }
            if (delreceiver == null) {
                delreceiver = new MyDelBroadReciver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.setting.del");
                mContext.registerReceiver(delreceiver, filter);
            }

            if (messageshow == null) {
                messageshow = new MessageShow();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.message.show");
                mContext.registerReceiver(messageshow, filter);
            }
        }
        // After the user uploads an avatar, the cached local file for the account is shown;
        // otherwise the stored URL for the login type is used.
        if (MySharedPreferenceUtil.getBoolean(mContext, "upload_iamgeurl",false)) {
            File uHeadFile = FileUtils.getUserHeadCache(mContext, MySharedPreferenceUtil.getString(mContext, "accountname", ""));
            if (uHeadFile.exists()){
                loaderImage("file://"+uHeadFile.getAbsolutePath());
                LogTools.d("hhhhhh", "uHeadFile");
            }
        }else {
            String loginType = getSharedPreferences("login_type",0).getString("login_type",null);
               if(loginType != null&&loginType.equals("vstarcam")){
                   normalImageUrl = MySharedPreferenceUtil.getString(mContext,"account_imageurl","");

                   if (!StringUtils.isEmpty(normalImageUrl)){
                       loaderImage(normalImageUrl);
                       LogTools.d("hhhhhh", "vstarcam == "+normalImageUrl);
                   }

               }else if (loginType != null&&loginType.equals("qq")) {
                   qqImageUrl = MySharedPreferenceUtil.getString(mContext, "qq_imageurl", "");
                   loaderImage(qqImageUrl);
                   LogTools.d("hhhhhh", "qqImageUrl:"+qqImageUrl);
                   LogTools.d("hhhhhh", "qq");
               }else if (loginType != null&&loginType.equals("sina")){
                   sinaImageUrl = MySharedPreferenceUtil.getString(mContext, "sina_imageurl", "");
                   loaderImage(sinaImageUrl);
                   LogTools.d("hhhhhh", "sinaImageUrl:"+sinaImageUrl);
                   LogTools.d("hhhhhh", "sina");
               }
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                // For an already-authenticated launch, the profile request is made from a new
                // thread.
                if (IsAutoLogin==0){
                    authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                    getUserInfo(authkey);
                }
            }
        }).start();
        // the user settings tell the drawer when the nickname changed: it shows user/show again
        UserSettingActivity.setMyChangeLogIconInterface(new MyChangeLogIconInterface() {
            @Override
            public void changeLog() {
                getUserInfo(LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            }
        });

        // Zigbee replies are delivered to ZigbeeCallback.
        BridgeService.setZigbeeInterface(this);//注册zigbee的设置监听

    }


    // Both image caches are cleared first, so a changed avatar at the same URL is fetched again.
    private void loaderImage(String imageUrl){
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        try {
            ImageLoader.getInstance().displayImage(imageUrl, amm_user_head);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 获取用户信息 **/
    private void getUserInfo(final String authkey) {
        String url = "https://api.camera-cloud.example/user/show";
        String params = ParamsForm.getUserInfoParams(authkey, userid);
        LogTools.d("api", "获取用户信息 -- userid:" + userid);
        okHttpHelper.post(url, params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "获取用户信息：onFailure");

            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "获取用户信息：code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        try {
                            JSONObject obj = new JSONObject(json);
                            //返回用户信息，保存
                            if (MySharedPreferenceUtil.getBoolean(mContext, "login_mark", false)) {
                                LogTools.d("api", "第三方登录，显示昵称：" + accountName);
                                amm_nickname.setText(accountName);
                                LogTools.d("hhhhhh", "shi");
                            }else {
                                LogTools.d("hhhhhh", "no");
                                amm_nickname.setText(obj.optString("realname"));
                                String userImage_url = obj.optString("avatar");
                                loaderImage(userImage_url);
                                LogTools.d("hhhhhh", "getUserInfo");
                                MySharedPreferenceUtil.putString(mContext,"account_imageurl",userImage_url);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 500:
                        rHandler.sendEmptyMessage(100);
                        break;
                }
            }
        });
    }
    // path and fileName are joined as plain strings, so path must end with a separator, and only
    // the last directory level is created. The bitmap is compressed to memory as PNG (the quality
    // value has no effect on PNG) and then written to the file. Any exception returns false.
    public boolean write(Bitmap bitmap, String path, String fileName) {
        boolean result = false;
        File file=new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(path + fileName);
        FileOutputStream fos = null;
        ByteArrayOutputStream baos=null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            baos=new ByteArrayOutputStream();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            fos.write(baos.toByteArray());
            fos.flush();
            result = true;
        } catch (Exception e) {
            // 写入失败时返回 false
        } finally {
            try {
                baos.close();
                fos.close();
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }
    /**
     * 在后台线程中从数据库读取 NVS 设备和摄像机，加入本地摄像机数据，然后通知刷新设备状态
     */
    private void getCameraList() {
        // Runs on a new thread. Each row's insert into LocalCameraData is posted to the main
        // thread, so listItems changes only there, and the final refresh, posted last, runs after
        // all inserts.
        new Thread(new Runnable() {
            @Override
            public void run() {
            /*从 db 数据库中获取数据,添加到缓存列表*/
            dbUtil.open();
            actDB.open();

            /* 获取数据库中属于nvs 的camera 并添加到本地摄像机数据中*/
            Cursor nvscursor = dbUtil.getAllNVSCameraFromDb();
            if (nvscursor != null) {
                while (nvscursor.moveToNext()) {
                    String id = nvscursor.getString(0);//主键
                    String uid = nvscursor.getString(1);
                    String name = nvscursor.getString(2);
                    String username = nvscursor.getString(3);
                    String pwd = nvscursor.getString(4);
                    String OemId = nvscursor.getString(5);//OemId
                    String push = nvscursor.getString(6);
                    // The OEM id defaults to "0" when null. With isNeed set, each camera also gets
                    // a change-check row, so its push user is sent again on its next online
                    // report.
                    if (OemId == null) OemId = "0";
                    if (isNeed)
                        actDB.saveChangeClientCheck(uid, 0);

                    final String fId = id, fUid = uid, fName = name, fUser = username, fPwd = pwd, fOemId = OemId;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LocalCameraData.AddCamera(fName, fUid, fUser, fPwd, fOemId,"1");//nvs 设备以 "1" 添加

                            dbNVSUID.add(fId);
                            tags.add(fUid);
                        }
                    });
                }
            }
            nvscursor.close();

            Cursor cursor = dbUtil.fetchAllCameras();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String uid = cursor.getString(2);
                    String username = cursor.getString(3);
                    String pwd = cursor.getString(4);
                    String OemId = cursor.getString(5);
                    String push = cursor.getString(6);
                    int dev_type = cursor.getInt(7);
                    if (OemId == null) OemId = "0";
                    if (isNeed)
                        actDB.saveChangeClientCheck(uid, 0);

                    final String fUid = uid, fName = name, fUser = username, fPwd = pwd, fOemId = OemId;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LocalCameraData.AddCamera(fName, fUid, fUser, fPwd, fOemId,"0");//摄像机以 "0" 添加

                            dbCameraUID.add(fUid);
                            tags.add(fUid);
                        }
                    });

                }
            }
            cursor.close();

            dbUtil.close();
            actDB.close();
            // The status below goes out before the cameras are read, so it goes again once they are.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(LocalCameraData.listItems.size() > 0 ? 6 : 5);
                }
            });
        }}).start();
            // Runs on the calling thread right after the reader thread starts. It registers for
            // NVS list and sensor callbacks and refreshes with the current list size.
            BridgeService.setNVSCameraListInterface(this);
            BridgeService.setSensorListInterface(this);
            if (LocalCameraData.listItems != null) {
                if (LocalCameraData.listItems.size() > 0) {
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(6);//已有摄像机数据
                } else {
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(5);//没有摄像机数据
                }
            }
            if (mRefreshDevice != null)
                mRefreshDevice.refreshStatus(3);

    }



    /**
     * 获取手机网络,如果网络通畅的化,就先进行登录.
     */
    public void getData() {
        // With no network, pages get flag 0. Otherwise autoLogin runs and, when
        // Custom.isAppAutoUpdata is on, the update check runs on a new thread.
        boolean result = NetUtils.isNetworkAvailable(mContext);
        if (result) {
            autoLogin();
            if (Custom.isAppAutoUpdata) {
                updateNewVersionRunnable updateNewVersionRunnable = new updateNewVersionRunnable();
                new Thread(updateNewVersionRunnable).start();
            }

        } else {
            if (mRefreshDevice != null) {
                Log.e("vst", "isNetworkAvailable == null");
                mRefreshDevice.refreshStatus(0);//显示无网络
            }

        }
    }

    // Runs checkUpdateFormJson off the main thread, since it does network I/O.
    class updateNewVersionRunnable implements Runnable {
        @Override
        public void run() {
            checkUpdateFormJson();
        }
    }
	 
	
	
	// Two paths. IsAutoLogin 0 means the login screen already obtained an authkey, so push
	// registration, the device list and the push token upload happen directly. Otherwise the
	// stored token is used to log in again through requestCallback1, and local smart devices are
	// uploaded once if "install_upload" is false.
	private void autoLogin() {
		Log.d("IHomeMainActivity", "IsAutoLogin:"+IsAutoLogin);
		
		if (IsAutoLogin == 0) {
			
			

			regisXGpush.sendEmptyMessage(1);
			// 获取 device list
			String rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid);
			LogTools.d("api", "获取设备列表 == rParams:" +rParams);
			OkHttpHelper.getInstance().post("https://api.devicecloud.example/device/show", rParams, requestCallback2);	
			
			// 向个推服务器上传token
			final String getui_token = PushManager.getInstance().getClientid(this);
			LogTools.d("api", "getui_token == rParams:" + getui_token);
			// A null or "0" client id means the push SDK has none yet, so nothing is uploaded.
			if (getui_token != null && !"0".equals(getui_token)) {
				String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, Custom.oemid, getui_token);
				LogTools.d("api", "push token tParams"+tParams);
				OkHttpHelper.getInstance().post("https://api.devicecloud.example/push/token", tParams, new BaseCallback(){

					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("api", "push token tParams fail");
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "push token tParams"+code + json);
						MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, getui_token);
					}
					
				});
				
			}

			// Enables ComparativeData and getPartDate for the next showCamera, which
			// requestCallback2 calls.
			getWebDataSucess = true;
			isGetPartDate = true;
		} else {
			
			loginDB.open();
			lastToken = loginDB.getLastLoginToken("vstarcam", accname);
			loginDB.close();
			LogTools.d("api", "自动登录 authkey:"+lastToken +",accname:"+accname);
			// A stored token "a:b" is sent as "b"; any other form, including one with more colons,
			// is sent unchanged.
			if (lastToken.split(":").length == 2) {
				lastToken = lastToken.split(":")[1];
			}
			
			String langu = LoginData.getDeviceUUID(mContext);
			String rParams = ParamsForm.getAutoLoginParams(userid, langu, lastToken, LanguageUtil.getCurrent());
			LogTools.d("api", "自动登陆参数-- rParams" + rParams);
			okHttpHelper.post("https://api.devicecloud.example/login/auto", rParams, requestCallback1);
			
		    // 判断是否已经统一上传过单品数据
			if (!MySharedPreferenceUtil.getBoolean(mContext, "install_upload", false)) {// 如果没有上传过则进行上传
				
				locatInfo = new DevLocationInfo(mContext);
				oneDevs= DevLocationInfo.getAllDev(mContext);
				LogTools.d("api", "获取本地单品数据："+oneDevs.toString());
				if (oneDevs != null) {
					for (int i = 0; i < oneDevs.size(); i++) {
						String accountId = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String info = oneDevs.get(i).mac + "#" + (int) oneDevs.get(i).type + "#" + (int) oneDevs.get(i).ver;
						// Same type mapping as requestCallback2, in decimal: 32 is B1, 16 is S1
						// and 80 is C1. Any other type returns from autoLogin and stops the
						// remaining uploads.
						if (oneDevs.get(i).type == 32) {
							smartType = "B1";
						} else if (oneDevs.get(i).type == 16) {
							smartType = "S1";
						} else if (oneDevs.get(i).type == 80) {
							smartType = "C1";
						} else 
							return;
						rParams = ParamsForm.getAddDeviceParams(lastToken, accountId, oneDevs.get(i).devname, info, "abcdef", smartType);
						LogTools.d("api", "添加单品 flag  -- uploadParams:" + rParams);
						OkHttpHelper.getInstance().post("https://api.devicecloud.example/device/add", rParams, new BaseCallback() {

							@Override
							public void onFailure(Request request, Exception e) {
							}

							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "添加单品 flag  -- code:" + code+",json:" + json);
							}

						});
					}
				}
				
			}
			 
		}

	}
	
	
		
	
	
	
	// Deletes local cameras and smart devices that the server list no longer contains. Only a 200
	// reply acts, and an empty local camera list returns before the smart devices are compared.
	private void getDeviceListAgain(String authkey, String uid) {
		String rParams = ParamsForm.getDeviceListsParams(authkey,uid);
		LogTools.d("mark", "获取设备列表 == rParams:" +rParams );
		OkHttpHelper.getInstance().post("https://api.devicecloud.example/device/show", rParams, new BaseCallback(){

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("mark", "获取设备列表：onResponse--code:"+code+",json:"+json);
				
					if (code == 200) {
						localCameraUid =null;
						setviceCameraTempLists.clear();
						deleteCameraLists.clear();
						serviceCameraUid = null;
						serviceSmartUidLists.clear();
						deleteSmartMac.clear();
						// 对数据采取新旧对比
						int size2 = LocalCameraData.listItems.size();
						if (size2 == 0) {
							return;
						}
						localCameraUid = new String[size2];
						for (int i = 0; i < size2; i++) {
							String uid = (String) LocalCameraData.listItems.get(i).get("cameraid");
							localCameraUid[i] = uid;
						}
						
						try{
							JSONArray jsonArray = new JSONArray(json);
							for (int i=0;i<jsonArray.length();i++){
								JSONObject obj = jsonArray.getJSONObject(i);
								String devType = obj.optString("dev_type");	
								
								if (devType.equals("0")){
									setviceCameraTempLists.add(obj.optString("uid"));
								} else{
									long mmac = StringUtils.convertUidMac(obj.optString("uid"));
									serviceSmartUidLists.add(""+mmac);
									
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						
						serviceCameraUid = new String[setviceCameraTempLists.size()];
						for (int i = 0; i< setviceCameraTempLists.size(); i++){
							serviceCameraUid [i]= setviceCameraTempLists.get(i);
						}
						
						// Collects local uids absent from the server list. A mismatch adds the
						// uid; a later match removes it and ends the scan. Example: local [A, B]
						// with server [A] gives [B]; local [A] with server [X, A] adds A at X and
						// removes it at A.
						for (int i = 0; i < localCameraUid.length; i++) {
							if (serviceCameraUid.length > 0) {
								for (int ii = 0; ii < serviceCameraUid.length; ii++) {
									if (localCameraUid[i].equals(serviceCameraUid[ii])) {
										if (deleteCameraLists.contains(serviceCameraUid[ii])) {
											deleteCameraLists.remove(serviceCameraUid[ii]);
										}
										break;
									}
									if (!deleteCameraLists.contains(localCameraUid[i])) {// 相反、存入本地 uid 与服务器 uid
															// 不相同的UID
										deleteCameraLists.add(localCameraUid[i]);
									}
	
								}
							} else {
	
								deleteCameraLists.add(localCameraUid[i]);
	
							}
	
						}
						
						for (int i = 0; i < deleteCameraLists.size(); i++) {
							LogTools.d("mark", "要删除的摄像机Uid数组：" + deleteCameraLists.size() + "," + deleteCameraLists.get(i));
							// For each removed camera, the cached files are cleared on a thread,
							// its database and check rows are deleted, the device page is told to
							// reload and the push user is sent. Then "com.setting.del" is
							// broadcast, so MyDelBroadReciver removes the camera from memory and
							// stops its connection.
							String cameraUid = null;
							cameraUid = deleteCameraLists.get(i);

							
							// 不在设备列表中的时候，先将该设备从最后登陆表和从预览列表中删除
							new Thread(new MenuIndexFragment.clearFile(cameraUid)).start();

							dbUtil.open();
							dbUtil.deleteCamera(cameraUid);
							dbUtil.close();

							loginDB.open();
							loginDB.deleteCheck(cameraUid);
							loginDB.close();

							if (MenuIndexFragment.upgradeListUpInterface != null) {
								MenuIndexFragment.upgradeListUpInterface.upgradedata();
							}
							
							String cameraPwd = LocalCameraData.getCameraPwd(cameraUid);
							NativeCaller.TransferMessage(cameraUid,"set_update_push_user.cgi?loginuse=admin&loginpas="+Uri.encode(cameraPwd)+"&user=admin&pwd="+Uri.encode(cameraPwd),1);
							
							Intent cameraIntent = new Intent("com.setting.del");  
							cameraIntent.putExtra("DID", cameraUid);
							mContext.sendBroadcast(cameraIntent);

						}
						
						LogTools.d("mark", "=======================  华丽丽的分割线 ==============================");
						
						locatInfo = new DevLocationInfo(mContext);
						oneDevs= DevLocationInfo.getAllDev(mContext);
						// With no local smart devices there is nothing to compare.
						if (oneDevs != null) {
							if (oneDevs.size() == 0) {
								return;
							}
						}
					
						localSmartMac = new String[oneDevs.size()];
						
							for (int i = 0; i < oneDevs.size(); i++) {
								LogTools.d("mark", "本地单品数据:"+oneDevs.get(i).mac+","+oneDevs.get(i).devname);
								
								localSmartMac[i]= oneDevs.get(i).mac+"";
								
							}
							
					
						serviceSmartMac = new String[serviceSmartUidLists.size()];
						for (int i = 0; i< serviceSmartUidLists.size(); i++){
							serviceSmartMac [i]= serviceSmartUidLists.get(i);
						}
						
						// Same comparison as for cameras, applied to macs.
						for (int i = 0; i < localSmartMac.length; i++) {
							if (serviceSmartMac.length > 0) {
								for (int ii = 0; ii < serviceSmartMac.length; ii++) {
									if (localSmartMac[i].equals(serviceSmartMac[ii])) {
										if (deleteSmartMac.contains(serviceSmartMac[ii])) {
											deleteSmartMac.remove(serviceSmartMac[ii]);
										}
										break;
									}
									if (!deleteSmartMac.contains(localSmartMac[i])) {// 相反、存入本地 uid 与服务器 uid
															// 不相同的UID
										deleteSmartMac.add(localSmartMac[i]);
									}
	
								}
							} else {
	
								deleteSmartMac.add(localSmartMac[i]);
	
							}
	
						}
						for (int i=0;i<localSmartMac.length;i++){
							LogTools.d("mark", "本地单品数据mac："+ localSmartMac[i]);
						}
						for (int i=0;i<serviceSmartMac.length;i++){
							LogTools.d("mark", "服务器单品数据mac："+ serviceSmartMac[i]);
						}
						
						for(int i=0;i<deleteSmartMac.size();i++){
							LogTools.d("mark", "要删除的单品数据mac："+deleteSmartMac.size()+"," +deleteSmartMac.get(i) );
							for (int n=0;n<oneDevs.size();n++){
								
								// A removed smart device is deleted through HelperBenond, and its
								// database, named after the device name, is dropped.
								if (deleteSmartMac.get(i).equals(oneDevs.get(n).mac+"")){
									
									String smacDelete = deleteSmartMac.get(i)+"";	
									String devname=oneDevs.get(n).devname;

									 HelperBenond  heBenond=new HelperBenond(mContext);							
									 heBenond.delDev(smacDelete+"", devname);									
									 DbUtils db = DbUtils.create(mContext,devname);
									 try {
										db.dropDb();
									} catch (DbException e) {
										e.printStackTrace();
									}
									 
								}									
							}
							
						}
					}
			}
			
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("mark", "获取设备列表 -- onFailure");
			}
			
		});
		
	}
	
	// Username fallbacks: a null name takes the first social-login name preference, whose default
	// is the value checked next. That value takes the second preference, whose default becomes
	// "test". With neither name stored, the result is "test". The password is used as stored, even
	// when null.
	public void setUserPwd(OneDev one) {
		if (mContext != null) {
			String userName = LoginData.getUserInfoPwdShare(mContext, "username");
			String userPwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");

			

			if (userName == null) {
				userName = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			}

			if (userName.equals("qq")) {
				userName = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			}

			if (userName.equals("sina")) {
				userName = "test";
			}
			one.setCameraUserName(userName);
			one.setCameraPassWord(userPwd);
		}
	}

	// Order: server comparison first (only once the authkey path has set getWebDataSucess and an
	// authkey exists), then the RZI list refresh, then the first-uid flag. Exceptions from the
	// first two are printed and do not stop the next step.
	private void showCamera(){
		 
			if (getWebDataSucess) {
	
				if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
					try {
						ComparativeData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	
			if (isGetPartDate) {
				try {
					getPartDate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		 	getFirstUid();
	
	}

	// True for any language code ending in "zh".
	private boolean isZh() {  
	        Locale locale = getResources().getConfiguration().locale;  
	        String language = locale.getLanguage();  
	        if (language.endsWith("zh"))  
	            return true;  
	        else  
	            return false;  
	    }  
	
	// Looks at the last stored camera row and sets Custom.firstUID to whether its uid contains
	// "russ" or "elso", ignoring case. An empty table leaves the flag unchanged.
	private void getFirstUid(){
		
		dbUtil.open();
		
	     Cursor  cameraLists = dbUtil.fetchAllCameras();
	     String uidd;
	     
			 if (cameraLists != null){
				
				 if (cameraLists.moveToLast()){
					 
					 uidd = cameraLists.getString(2);
					 if ((uidd.toLowerCase().contains("russ")) ||((uidd.toLowerCase().contains("elso"))) ){
									
						 MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID,true);					 
							 
					 }else{
						
						 MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID,false);  
					 }

				 }
				
			}
			 cameraLists.close();
			 dbUtil.close();
	}
    /**
     * 获取精简信息
     */
    public void getPartDate() {
        // For each camera whose firmware SystemVer accepts as RZI or RZI-zigbee, a thread fetches
        // its remote device list. When the reply has ret 1 and errcode 0, the stored rows are
        // replaced and pages are asked to refresh.
        int mCameralistSize = LocalCameraData.listItems.size();
        for (int i = 0; i < mCameralistSize; i++) {
            Map<String, Object> mCamera = LocalCameraData.listItems.get(i);
            final String did = (String) mCamera.get("cameraid");
            String name = (String) mCamera.get("camera_name");
            String password = (String) mCamera.get("camera_pwd");

            /**
             * 如果是 RZI / zigbee 主机
             */
            if ((SystemVer.isSupportRzi(did, getSystemVer(did)) ||
                 SystemVer.isSupportRzi_zigbee(did, getSystemVer(did)))) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String reult = NewApi.partShow2New(did);
                        if (reult != null) {
                            try {
                                JSONObject object = new JSONObject(reult);
                                int ret = object.optInt("ret");   //操作返回状态 1表示成功
                                int errcode = object.optInt("errcode"); //错误码
                                if (ret == 1 && errcode == 0) {
                                    JSONArray array = object.getJSONArray("list");
                                    int size = array.length();
                                    Log.e("vst", "size" + size);
                                    if (size != 0) {
                                        dbUtil.open();  // 最新的列表从网络得来，抛弃本地的列表
                                        removeLocalRziDeviceData(did);
                                        for (int i1 = 0; i1 < size; i1++) {
                                            JSONObject object1 = array.getJSONObject(i1);
                                            String name = object1.optString("name");
                                            String type = object1.optString("type");
                                            String uid = object1.optString("uid");
                                            String mac = object1.optString("mac");
                                            String mum = object1.optString("mum");
                                            String libid = object1.optString("libid");
                                            // An entry with mum "-1" and a real libid is stored as
                                            // "m" and its library is fetched by libid. An entry
                                            // with libid "-1" and a real mum is stored as "p" and
                                            // fetched by mum. Other entries are skipped.
                                            if (mum.equals("-1") && !libid.equals("null") && !libid.equals("-1")) {
                                                String[] remoteDeviceData = {uid, name, type, "null", "m"};
                                                dbUtil.insertRZIData(remoteDeviceData);
                                                String[] split = name.split(":");
                                                // The device name is the second-to-last
                                                // colon-separated part: "a:b:c" gives "b". A name
                                                // without a colon makes the index -1 and throws, and
                                                // the catch ends the loop.
                                                String device_name = split[split.length - 2];
                                                LoadRemoteLib.downLibMy(uid, type, device_name, libid);
                                            } else if (libid.equals("-1") && !mum.equals("-1") && !mum.equals("null")) {
                                                String[] remoteDeviceData = {uid, name, type, "null", "p"};
                                                dbUtil.insertRZIData(remoteDeviceData);
                                                String[] split = name.split(":");
                                                String device_name = split[split.length - 2];
                                                LoadRemoteLib.downLib(uid, type, device_name, mum);
                                            }
                                        }
                                        dbUtil.close();
                                    } else if (size == 0) { //只要与服务器请求到空列表，本地也缓存空列表
                                        // An empty server list also clears the stored rows, except
                                        // names that start with "stu".
                                        removeLocalRziDeviceData(did);
                                    }

                                    upDateDataHandler.sendEmptyMessage(1);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * 网络端获取最新列表，比对本地列表
     */
    public void ComparativeData() {
        // Walks the server camera list from the end. Known uids (in dbCameraUID) are compared by
        // name and password and updated when either differs. Unknown uids are added to memory and,
        // through message 4, to the database with a connection start. Uids left in dbCameraUID are
        // deleted with message 5, and message 0 refreshes at the end.
        int mCameralistSize = LocalCameraData.listItems.size();
        int mServiceCameralistSize = LocalCameraData.serviceData.size();
        // tags is rebuilt from the server list on every run.
        tags.clear();
        for (int i = mServiceCameralistSize - 1; i >= 0; i--) {
            Map<String, Object> mCamera = LocalCameraData.serviceData.get(i);
            String did = (String) mCamera.get("cameraid");
            String name = (String) mCamera.get("camera_name");
            String password = (String) mCamera.get("camera_pwd");
            String deviceToken = (String) mCamera.get("camera_push");
            tags.add(did);
            if (dbCameraUID.contains(did)) {
                dbCameraUID.remove(did);
                //如果从服务器获取的摄像机信息在本地已有，比对其参数
                CameraParamsBean cameraParams = LocalCameraData.getCameraParams(did);
                String old_name = cameraParams.getName();
                String old_password = cameraParams.getPwd();
                // The comparison is skipped when the stored name or password is null.
                if (old_name != null && old_password != null &&
                    (
                            !(old_name.equals(name))
                            || !(old_password.equals(password)))

                        ) {
                    //如果有一个不一样，采用网络端参数，更新本地摄像机信息
                    LocalCameraData.updateCameraInfo(did, name, password);
                    LocalCameraData.UpdateCameraInfoFromNet(did, name, password);

                    Message msg;
                    Bundle bundle;
                    msg = upDateDataHandler.obtainMessage();
                    msg.what = 3;
                    bundle = new Bundle();
                    bundle.putString("cameraid", did);
                    bundle.putString("camera_name", name);
                    bundle.putString("camera_pwd", password);
                    bundle.putString("camera_push1", deviceToken);
                    bundle.putString("camera_push2", deviceToken);
                    bundle.putString("door_push", "-1");
                    msg.setData(bundle);
                    msg.sendToTarget();
                    upDateDataHandler.sendEmptyMessage(1);

                }
            } else {

                //加入数据库，更新状态
                LocalCameraData.AddCamera(name, did, "admin", password, "0", "0");
                loginDB.open();
                loginDB.insertNoInspectDid(did, 0);
                loginDB.close();
                if (isNeed) {
                    actDB.open();
                    actDB.saveChangeClientCheck(did, 0);
                    actDB.close();
                }
                Message msg;
                Bundle bundle;
                msg = upDateDataHandler.obtainMessage();
                msg.what = 4;
                bundle = new Bundle();
                bundle.putString("cameraid", did);
                bundle.putString("camera_name", name);
                bundle.putString("camera_pwd", password);
                bundle.putString("camera_push1", deviceToken);
                bundle.putString("camera_push2", deviceToken);
                bundle.putString("door_push", "-1");
                msg.setData(bundle);
                msg.sendToTarget();
                upDateDataHandler.sendEmptyMessage(1);
            }

        }
        //遍历本地存有而服务器端没有返回的摄像机ID
        if (dbCameraUID.size() != 0) {
            String sb = "";
            Iterator iterator = dbCameraUID.iterator();
            Message msg;
            while (iterator.hasNext()) {
                sb = (String) iterator.next();
                msg = upDateDataHandler.obtainMessage();
                msg.obj = sb;
                msg.what = 5;
                msg.sendToTarget();
            }
        }
        upDateDataHandler.sendEmptyMessage(0);
    }

    //登录类型
    private void saveLoginType(String type) {
        SharedPreferences preferences = mContext.getSharedPreferences("login_type", 0);
        Editor edit = preferences.edit();
        edit.putString("login_type", type).commit();

        SharedPreferences preferencesSina = mContext.getSharedPreferences("sinaInfo", 0);
        Editor editSina = preferencesSina.edit();
        editSina.clear().commit();

        SharedPreferences preferencesQQ = mContext.getSharedPreferences("qq_username", 0);
        Editor editQQ = preferencesQQ.edit();
        editQQ.clear().commit();

        SharedPreferences userinfo = mContext.getSharedPreferences("userinfo", 0);
        Editor editUser = userinfo.edit();
        editUser.putString("userpwd", "").commit();
    }
    // Native status callback. It records the uid and param as the latest (hUid, hParms) and hands
    // the event to PPPPMsgHandler, with the event type as what.
    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        Log.e("状态返回", "setPPPPMsgNotifyData---did:" + did + ",type:" + type + " param:" + param);
        hUid = did;
        hParms = param;
        Message msg = PPPPMsgHandler.obtainMessage();
        Bundle bundle = new Bundle();
        msg.what = type;
        bundle.putInt("msgparam", param);
        bundle.putString("did", did);
        msg.setData(bundle);
        PPPPMsgHandler.sendMessage(msg);
    }
    /**
     * 摄像机截图回调
     *
     * @param buf 图像数据
     * @param len 图像数据长度
     */
    public void setPPPPSnapshotNotify(String did, byte[] buf, int len) {
        // A buffer that does not decode is dropped; otherwise the bitmap goes through
        // saveBmpHandler to a background file write.
        Bitmap pic = BitmapFactory.decodeByteArray(buf, 0, len);
        if (pic == null) {
            return;
        }
        Message msg = saveBmpHandler.obtainMessage();
        msg.obj = pic;
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        msg.setData(bundle);
        msg.sendToTarget();

    }
    private void saveBitmapThread(final String did, final Bitmap bmp) {
        new Thread() {
            @Override
            public void run() {
                saveBmpToSDcard(did, bmp);
            }
        }.start();
    }
    // Writes the thumbnail as "<uid>.jpg" into a folder under external storage at JPEG quality 50,
    // replacing the previous one, then recycles the bitmap.
    private void saveBmpToSDcard(String did, Bitmap bmp) {
        File sdcardDir = new File(Environment.getExternalStorageDirectory(), "eye4/epitome");
        if (!sdcardDir.exists()) {
            sdcardDir.mkdirs();
        }
        try {
            File file = new File(sdcardDir, did + ".jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            String absolutePath = file.getAbsolutePath();
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, fOut)) {
                fOut.flush();
                fOut.close();
            }
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据手机时间设置摄像机时间
     */
    private void setCameraTimeZoneByPhoneTime(String did) {
        // Sends the phone time as seconds since the epoch and the zone offset in seconds with its
        // sign flipped. UTC+8 has a raw offset of 28,800,000 ms, which is sent as -28800.
        TimeZone tz = TimeZone.getDefault();
        int timeoff = -tz.getRawOffset();
        timeoff = timeoff / 1000;

        Calendar c = Calendar.getInstance();
        long tt = c.getTimeInMillis();
        int t = (int) (tt / 1000);
        NativeCaller.PPPPDatetimeSetting(did, t, timeoff, 1, "time.windows.com");
    }


    // Sends the push-user command only when isOpenUp is true.
    public void upCameraUserList(String did, String pwd, boolean isOpenUp) {
        // 打开通知
        if (isOpenUp) {
            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin&loginpas=" + Uri.encode(pwd)
                                              + "&user=admin&pwd=" + Uri.encode(pwd), 1);
        }
    }

    // Firmware version per uid from the "system_firm" preferences, "0" when unknown. mContext is
    // cast to Activity, so it must remain an activity.
    private String getSystemVer(String UID) {
        SharedPreferences preferences = ((Activity) mContext).getSharedPreferences("system_firm", 0);
        String ver = preferences.getString(UID, "0");

        return ver;
    }

    /**
     * 获取传感器模式参数
     *
     * @param did 设备id
     */
    public void getSensorParam(final String did) {

        // A stored version of "0" means unknown, so no request is sent. Otherwise get_sensorstatus
        // goes out only for firmware that SystemVer accepts.
        String pwd = LocalCameraData.getCameraParams(did).getPwd();
        String ver = MySharedPreferenceUtil.getSystemVer(mContext, did);

        if (!ver.equals("0")) {
            if (SystemVer.supportSensorCgi(did, ver)) {
                NativeCaller.TransferMessage(did, "get_sensorstatus.cgi?loginuse=admin&loginpas=" + Uri.encode(pwd)
                                                  + "&user=admin&pwd=" + Uri.encode(pwd), 1);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.obj = did;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Returns what DatabaseUtil.updateCamera reports; CameraInfoReceiver only continues when this
    // is true.
    private boolean UpdataCamera2db(String did, String name, String user, String pwd, String name_mode, String groupid,
                                    String isOpenUp, String type) {
        boolean isupdate = false;
        dbUtil.open();
        isupdate = dbUtil.updateCamera(did, name, user, pwd, name_mode, groupid, isOpenUp, type);
        dbUtil.close();
        return isupdate;
    }

    private void addCamera2db(String did, String name, String user, String pwd, String push1, String push2,
                              String doorPush, String cameraType) {
        dbUtil.open();
        dbUtil.createCamera(did, name, user, pwd, push1, push2, doorPush, cameraType, "-1");
        dbUtil.close();
    }

    // A plain confirmation dialog; both of its buttons just close it.
    private void showExitLoginDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.exitlogin_again));
        builder.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    // On every resume: the lock screen opens if "start_home" is on and a lock password exists, and
    // pages refresh. The launching intent's extras then choose a doorbell photo, doorbell alarm or
    // lock alarm screen, checked in that order.
    @Override
    public void onResume() {
        super.onResume();
        if (MySharedPreferenceUtil.getBoolean(mContext, "start_home", false) && MySharedPreferenceUtil.getString(mContext, "lock_pwd", null) != null) {
            HomeWatcher.startLockActivity(mContext);

        }
        upDateDataHandler.sendEmptyMessage(1);
        //处理来自通知栏的事务
        if (getIntent().getSerializableExtra("affair") != null) {
            LogTools.print("do have affair here");
            PushAffair affair = (PushAffair) getIntent().getSerializableExtra("affair");
            Intent intent = new Intent(IHomeMainActivity.this, TakePicDoorBellPushActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("time", affair.getTime());
            intent.putExtra("imgurl", affair.getImgurl());
            intent.putExtra("uid", affair.getUid());
            startActivity(intent);
        } else if (getIntent().getSerializableExtra("doorbell") != null) {
            Intent intent = new Intent(IHomeMainActivity.this, DoorBellAlarmActivity.class);
            intent.putExtra("doorbell", getIntent().getSerializableExtra("doorbell"));
            startActivity(intent);
        } else if (getIntent().getSerializableExtra("alarm") != null) {
            Intent intent = new Intent(IHomeMainActivity.this, LockAlarmActivity.class);
            intent.putExtra("alarm", getIntent().getSerializableExtra("alarm"));
            startActivity(intent);
        } else {
            LogTools.print("do not get affair here");
        }
    }

    // Tear-down order: firmware binding, helper and AutoService binding, pool, static data,
    // receivers, BridgeService binding and listener, services, native state, then the flow
    // counters. isNeed and the authkey in LoginData are reset for the next start.
    @Override
    public void onDestroy() {
        isBindCService = true;
        toggleSBind();
        SmartHomeUtils.getInstance().destroy();
        mContext.unbindService(sConnection);
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        isNeed = false;
        if (pool != null) {
            pool.shutdownNow();
        }
        SensorDoorData.sensordoorItems.clear();

        LoginData.LOGIN_SUCESS_AUTHKEY_NEW=null;
        if (mContext != null) {
            // The receivers were registered in the first onStart; unregistering them here relies
            // on that onStart having run.
            mContext.unregisterReceiver(delreceiver);
            mContext.unregisterReceiver(alarmreceiver);
            mContext.unregisterReceiver(receiver);
            mContext.unregisterReceiver(messageshow);
            mContext.unbindService(mConn);
        }
        if (mBridgeService != null) {
            mBridgeService.unbindSetNull("IHomeMainActivity");
        }
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);
        stopService(intent);
        stopService(new Intent(mContext, AutoService.class));
        stopService(new Intent(mContext, ShakeService.class));
        FreeJNI();
        MySharedPreferenceUtil.putBoolean(this, "isexit", false);
        SharedFlowData.setSharedPreference3gFlowData(0.0, getApplicationContext());
        SharedFlowData.setSharedPreferencewifiFlowData(0.0, getApplicationContext());
        userUnbindService();
        super.onDestroy();
    }

    // Clears the camera lists before releasing the native library.
    private void FreeJNI() {
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    // Opens the player for listItems[position] with request code 2. pppp_status, camera_type and
    // camera_type_zoom must be Integers in the map, or the unboxing throws.
    public void goPlayActivity(int position, int callState) {
        Map<String, Object> camera = (Map<String, Object>) LocalCameraData.listItems.get(position);
        if (camera == null)
            return;
        int PPPPStatus = (Integer) camera.get("pppp_status");
        String camera_name = (String) camera.get("camera_name");
        String camera_did = (String) camera.get("cameraid");
        String camera_user = (String) camera.get("camera_user");
        String camera_pwd = (String) camera.get("camera_pwd");
        int camera_type = (Integer) camera.get("camera_type");
        int camera_type_zoom = (Integer) camera.get("camera_type_zoom");

        Intent intent = new Intent();
        intent.setClass(mContext, ICameraPlayActivity.class);
        intent.putExtra("camera_name", camera_name);
        intent.putExtra("cameraid", camera_did);
        intent.putExtra("camera_user", camera_user);
        intent.putExtra("camera_pwd", camera_pwd);
        intent.putExtra("isAlarm", callState);
        intent.putExtra("camera_type", camera_type);
        intent.putExtra("enterFlag", "play");
        intent.putExtra("type_zoom", camera_type_zoom);
        intent.putExtra("position", "" + position);
        intent.putExtra("pppp_status", PPPPStatus);
        intent.putExtra("listobj", LocalCameraData.listItems);
        // The whole current list is passed as an extra along with the position.
        startActivityForResult(intent, 2);
    }

    // Request 200 returns a deleted uid to remove, 1003 returns a newly paired smart device, and
    // 101 returns the message filter choice.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null && data.hasExtra("DID")) {
                String did = data.getStringExtra("DID");
                LocalCameraData.delCamera(did);
                NativeCaller.StopPPPP(did);
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(3);
                }
            }
        } else if (requestCode == 1003) {
            // The spinner is shown when the add flow set "add_smart"; uploadToService's reply
            // dismisses it.
            boolean isAddSmartDevices = MySharedPreferenceUtil.getBoolean(mContext, "add_smart", false);
            if (isAddSmartDevices) {
                rHandler.sendEmptyMessage(12);
            }

            if (data != null) {         //添加单品
                final String deviceName = data.getStringExtra("deviceName");
                final long mac = data.getLongExtra("mac", 0);
                final byte type = data.getByteExtra("type", (byte) 0);
                final byte ver = data.getByteExtra("ver", (byte) 0);

                Log.d("smart", "单品返回参数 --IHomeMainActivity : " + ""
                               + ",deviceName:" + deviceName
                               + ",mac:" + mac + ",type：" + type + ",ver：" + ver);
                // Type 67 (0x43) is not uploaded here; other types are uploaded after a
                // four-second wait.
                if (type != 67) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            uploadToService(deviceName, mac, type, ver);
                        }
                    }).start();
                }
            }
        }
        if(requestCode==101){
            if(data!=null){
                String all_dz = data.getStringExtra("AllDz");
                String allUid=data.getStringExtra("AllUid");
                // Both extras equal to "1" mean no filter and select the plain icon. Either way
                // the message page is then told through "com.message.filtrate".
                if(allUid.equals("1")&&all_dz.equals("1")){//不过滤
                    iv_message_filtrate.setImageDrawable(getResources().getDrawable(R.drawable.no_filtrate));
                }else{//过滤
                    iv_message_filtrate.setImageDrawable(getResources().getDrawable(R.drawable.yes_filtrate));
                }
                sendBroadcast(new Intent().setAction("com.message.filtrate"));
            }

        }
    }

    // Uploads "mac#type#ver" with a type name: 0x20 is B1, 0x10 S1, 0x50 C1 and 0x43 D1; any other
    // type keeps the previous smartType. A failure schedules the same upload again after four
    // seconds, with no limit. Every reply sends rHandler 11 to close the spinner, and a 200 reply
    // stores the new device mark.
    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver) {
        final String userId = MySharedPreferenceUtil.getString(mContext, "userid", "");
        String mac_type_ver = mac + "#" + type + "#" + ver;
        if (type == 0x20) {
            smartType = "B1";
        } else if (type == 0x10) {
            smartType = "S1";
        } else if (type == 0x50) {
            smartType = "C1";
        } else if (type == 0x43) {
            smartType ="D1";
        }
        //添加单品的上传参数
        final String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userId, deviceName, mac_type_ver, "abcdef",smartType);

        //添加单品的上传
        Log.d("api", "添加单品参数");
        OkHttpHelper.getInstance().post("https://api.camera.example/device/add", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "添加单品 -- onFailure");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadToService(deviceName, mac, type, ver);
                    }
                }, 4000);

            }

            @Override
            public void onResponse(int status, String result) {
                LogTools.d("api", "添加单品 " + " -- code:" + status + ",json:" + result);
                switch (status) {
                    case 200:
                        try {
                            JSONObject jo = new JSONObject(result);
                            String device_mark = jo.optString("device_mark");
                            MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userId, device_mark);
                        } catch (Exception j) {
                            j.printStackTrace();
                        }
                        rHandler.sendEmptyMessage(11);
                        break;
                    case 400:
                        rHandler.sendEmptyMessage(11);
                        break;
                    default:
                        rHandler.sendEmptyMessage(11);
                        break;
                }
            }
        });
    }

    // Version the user declined; "0" means none.
    private void saveUpdateVer(String Localver){
        mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).edit().putString("ver", Localver).commit();
    }
    private String getUpdateVer(){
        return mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).getString("ver","0");
    }

    // Compares dotted versions segment by segment after removing non-digits and leading zeros. A
    // longer digit string is larger; equal lengths compare as text. Examples: "1.10" vs "1.9" is
    // positive, "1.2" vs "1.2.0" is 0 (both last parts become empty), and "v2" vs "2" is 0.
    private int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            if (p.length() != q.length()) return p.length() - q.length();
            int c = p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }


    // The cameras page's flag 4: the optional update's notice, with the notes of the version offered.
    public void showUpdateNotice() {
        // Takes the notes from UpDataInfo.info under "ms_cn" when isLunarSetting() is true and
        // "ms_en" otherwise, and shows them through getHandler message 3.
        Message msg = getHandler.obtainMessage(3);
        msg.getData().putString("tip", UpDataInfo.info.get(LanguageUtil.isLunarSetting() ? "ms_cn" : "ms_en"));
        msg.sendToTarget();
    }

    // Runs on a background thread. Reads the version, type, URL and notes, keeping "ms_cn" plus
    // one notes text chosen by the device language. Type "0" shows the forced dialog with notes.
    // Type "1" asks pages (flag 4) to show the notice only when the offered version is newer than
    // the installed one and newer than any declined one.
    private void checkUpdateFormJson(){
        String all_json = WebData.update(Custom.apkupdate);
        if(all_json==null){
            return;
        }
        String version_str = null;
        String date_str = null;
        String type_str = null;
        String Download_str = null;
        String hash_str = null;
        String ms_en_str = null;
        String ms_cn_str = null;
        JSONObject jb = null;
        try {
            jb = new JSONObject(all_json);
            version_str = jb.optString("version");
            date_str = jb.optString("date");
            type_str = jb.optString("type");
            Download_str = jb.optString("Download");
            hash_str = jb.optString("hash");
            ms_cn_str = jb.optString("ms_cn");
            ms_cn_str = StringUtils.decodeUnicode(ms_cn_str);
            // The order of these checks decides which key wins; the German and Spanish notes are
            // not passed through decodeUnicode.
            if(LanguageUtil.isKRLanguage()){
                ms_en_str = jb.optString("ms_ko");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else if(LanguageUtil.isRueeLanguage()){
                ms_en_str = jb.optString("ms_ru");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            } else if("fr".equals(Locale.getDefault().getLanguage())){
                ms_en_str = jb.optString("ms_fr");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else  if (LanguageUtil.isDeLanguage()){
                ms_en_str = jb.optString("ms_de");
            }else if (LanguageUtil.isEsLanguage()){
                ms_en_str = jb.optString("ms_es");
            }
            else if (LanguageUtil.isHkLanguage()){
                ms_en_str = jb.optString("ms_hk");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else if (LanguageUtil.isItLanguage()){
                ms_en_str = jb.optString("ms_it");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else if (LanguageUtil.isJaLanguage()){
                ms_en_str = jb.optString("ms_ja");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }
            else if (LanguageUtil.isTWLanguage()){
                ms_en_str = jb.optString("ms_tw");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }
            else{
                ms_en_str = jb.optString("ms_en");
            }
            UpDataInfo.AddDate(version_str, date_str, type_str, Download_str, hash_str,
                    ms_cn_str, ms_en_str);
        } catch (JSONException e) {
            // optString does not throw, so a JSONException comes from parsing the text; type_str
            // then stays null, and neither branch below runs.
            e.printStackTrace();
            if (jb != null) {
                ms_en_str = jb.optString("ms_en");
            }
        }
        if(type_str!=null &&type_str.equals("0")){
            downloadurl = Download_str;
            Message msg = new Message();
            msg.what=2;
            Bundle bundle = new Bundle();
            if(LanguageUtil.isLunarSetting()){
                bundle.putString("tip", ms_cn_str);
            }else{
                bundle.putString("tip", ms_en_str);
            }

            msg.setData(bundle);
            getHandler.sendMessage(msg);
        }
        else if(type_str!=null &&type_str.equals("1")){
            downloadurl = Download_str;
            ver = version_str;
            // Example: installed 1.2 and offered 1.3 with declined "0" shows the notice. With 1.3
            // declined, nothing is shown. A later offer of 1.4 shows the notice again.
            if (compareVersion(version_str, AppUtils.getVersionName(mContext)) > 0) {
                if (getUpdateVer().equals("0")) {
                    if(null != mRefreshDevice){
                        mRefreshDevice.refreshStatus(4);
                    }
                }

                else {
                    if (compareVersion(version_str, getUpdateVer()) > 0) {
                        if(null!=mRefreshDevice){
                            mRefreshDevice.refreshStatus(4);
                        }

                    }
                }
            }
        }
    }

    private boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // Shows the progress dialog, then on a new thread fetches the URL and streams it into
    // "update.apk" at the root of external storage through a 1 MB buffer. Progress goes to
    // downhandler, and a finished file goes to down().
    private void downLoad(final String url) {
        progressDialog.show();

        new Thread() {

            public void run() {

                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    fileLength = (int) entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    try {
                    if (fileLength > 0 || is != null) {

                        File file = new File(
                                Environment.getExternalStorageDirectory()
                                        .getPath(), "update.apk");
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024 * 1024];
                        int ch = -1;
                        long process = 0;
                        downlaodLength = 0;

                        send(0);

                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            process += ch;
                            if (fileLength > 0) {
                                // Example: 2,500,000 of 10,000,000 bytes gives 25.
                                downlaodLength = (int) (process * 100 / fileLength);
                                send(1);
                            }

                            if (length <= 0) {

                            }

                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        down();
                    } else {
                        // Reached only when the length is not positive and no stream came back.
                        send(3);
                    }
                    } finally {
                        if (fileOutputStream != null) {
                            try { fileOutputStream.close(); } catch (IOException e) { }
                        }
                        if (is != null) {
                            try { is.close(); } catch (IOException e) { }
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    // Runs on the main thread through downhandler: closes the progress dialog, shows the install
    // hint and calls update.
    void down() {
        downhandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    if(progressDialog.isShowing()){
                        progressDialog.cancel();
                        Toast.makeText(mContext, getResources().getText(R.string.downloadinstall), Toast.LENGTH_LONG).show();
                    }
                }
                update();
            }
        });
    }
    // Opens the package installer when the file exists and is not empty; otherwise shows the
    // install failure toast. The activity finishes in both cases.
    void update() {
        Log.d("IHomeMainActivity","------------下载完之后安装");
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath(), "update.apk");
        if(file.exists() && file.length()>0){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }else{
            Toast.makeText(mContext, getResources().getText(R.string.install_fail), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    // Sends a bare state code to downhandler.
    private void send(int state) {
        Message msg = new Message();
        msg.what = state;
        downhandler.sendMessage(msg);
    }

    // Reads the value after "armsetstatus=" from the reply; a non-number makes Integer.valueOf
    // throw.
    public void setSensorStatus(String did, String cmdStr) {

        Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:" + cmdStr + "--did======" + did);
        String armsetstatus = MyStringUtils.spitValue(cmdStr, "armsetstatus=");
        int isArming = Integer.valueOf(armsetstatus);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        bundle.putInt("isArming", isArming);
        msg.setData(bundle);
        SensorStatusHandler.sendMessage(msg);
    }

    // Alarm type 5 means arming 1 and 6 means 0; any other type forwards -1. With sound support,
    // PlaySound runs for 1 or 0 and the alarm loop is stopped.
    public void changeCameraSensorStatus(String did, int alarmType, boolean supportSound) {

        int isArming = -1;

        if (alarmType == 5) {
            isArming = 1;
            if (supportSound) {
                PlaySound(1, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }
        } else if (alarmType == 6) {
            isArming = 0;
            if (supportSound) {
                PlaySound(0, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }

        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        bundle.putInt("isArming", isArming);
        msg.setData(bundle);
        SensorStatusHandler.sendMessage(msg);
    }

    // Types 0 and 1 leave soundId at -1 and return without playing; only type 2 plays the sensor
    // alarm through LinkCameraSound.
    private void PlaySound(int type, int isLoop) {
        int soundId = -1;
        switch (type) {
            case 0:
                if (isZh()) {
                    soundId = -1;
                } else {
                    soundId = -1;
                }
                break;
            case 1:
                if (isZh()) {
                    soundId = -1;
                } else {
                    soundId = -1;
                }
                break;
            case 2:
                soundId = R.raw.sensor_alarm;
                break;
        }
        if (soundId == -1) {
            return;
        }
        LinkCameraSound.getInstance().playSound(soundId, isLoop, mContext);
    }

    // 1 starts the looped alarm only if none is playing, first saving the music volume and raising
    // it to the maximum. 2 restores the saved volume and releases the player. Errors while
    // stopping are ignored.
    public void sensorAlarmSound(int isPlaying) {
        if (isPlaying == 1 && sensorMediaPlayer == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            sensorMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_alarm);
            sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            sensorMediaPlayer.setLooping(true);
            sensorMediaPlayer.start();
        }
        try {
            if (isPlaying == 2 && sensorMediaPlayer != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer.stop();
                sensorMediaPlayer.prepareAsync();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    // Scans all stored (uid, password) rows and sends a snapshot request for the row that matches
    // did.
    private void getCameraPwd(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.getPwdCamera();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String mDid = cursor.getString(0);
                String password = cursor.getString(1);
                if (did.equals(mDid)) {
                    String cgi = "snapshot.cgi?&res=1" + "&loginuse=" + "admin" + "&loginpas=" + Uri.encode(password) + "&user=" + "admin" + "&pwd=" + Uri.encode(password);
                    NativeCaller.TransferMessage(did, cgi, 1);
                }
            }
        }
        cursor.close();
        dbUtil.close();
    }

    private void takePicture(final Bitmap btp, final String did) {
        new Thread() {
            public void run() {
                savePicToSDcard(btp, did);
            }
        }.start();
    }

    // Minute resolution, so two pictures of the same camera taken in the same minute get the same
    // file name.
    private String getStrDate() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        String strDate = sf.format(d);
        return strDate;
    }

    // Synchronized, so concurrent saves do not interleave. The database row is added only when
    // compression succeeds, and the stream is closed in every case.
    private synchronized void savePicToSDcard(Bitmap btp, String did) {
        FileOutputStream fo = null;
        String data = getStrDate();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "eye4/sensorDoor_pic");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, data + "_" + did + ".jpg");
            String filename = file.getAbsolutePath();
            fo = new FileOutputStream(file);
            if (btp.compress(Bitmap.CompressFormat.JPEG, 100, fo)) {
                fo.flush();
                dbUtil.open();
                dbUtil.createSensorPic(did, filename, "picture", data);
                dbUtil.close();
            }
        } catch (Exception e) {
            Log.d("IHomeMainActivity", "exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fo != null)
                    fo.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Clears the doorbell callback first, then saves a decodable picture on a new thread.
    @Override
    public void getDoorBellData(String did, byte[] data,int len) {
        BridgeService.setDoorBellToNull();
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
        if (bmp == null) {
            Log.e("IHomeMainActivity", "报警抓图失败!");
        } else {
            takePicture(bmp, did);
        }
    }

    // Only cmd 24577 is handled. The firmware version is saved and drives the capability flags:
    // alarm support gives link type "1" and focus support gives zoom 1. A quoted mac such as
    // "\"AA:BB\"" loses its quotes. DeviceTypeHandler applies the result on the main thread.
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        if(24577==cmd){
            String password = LocalCameraData.getCameraParams(did).getPwd();
            String upnp_status = MyStringUtils.spitValue(resultPbuf, "upnp_status=");
            String sys_ver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");

            MySharedPreferenceUtil.saveSystemVer(mContext, did, sys_ver);

            String mac = MyStringUtils.spitValue(resultPbuf, "mac=");
            String defense_plan = MyStringUtils.spitValue(resultPbuf, "defense_plan=");
            LocalCameraData.upDateCameraSystemFrim(did, sys_ver);
            if (mac.length() > 2) {
                if (mac.startsWith("\"")) {
                    mac = mac.substring(1, mac.length() - 1);
                }
            }
            if (sys_ver != null) {
                    StringUtils.getIsH264(mContext, did, sys_ver);
            }
            String type_link = "0";
            if (SystemVer.supportAlarm(did, sys_ver)) {//报警设置
                type_link = "1";
            }
            int type_zoom = 0;
            if (SystemVer.isSupportFocus(did, sys_ver)) {//是否支持焦距
                type_zoom = 1;
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putString("type_link", type_link);
            bundle.putInt("type_zoom", type_zoom);
            bundle.putString("type_denfense", defense_plan);
            bundle.putString("mac", mac);
            msg.setData(bundle);
            DeviceTypeHandler.sendMessage(msg);

        }
    }

	// Reads capability keys from the parameter text and stores them per camera; the check row for
	// did is deleted along the way.
	public void CallBackGetCameraPam(String did, String resultPbuf, int cmd) {
		
		LogTools.d("CallBackGetCameraPam", "CallBackGetCameraPam -- did:"+did+
				",resultPbuf:"+resultPbuf+",cmd:"+cmd);
		MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
		
		LogTools.print("含有检测设备是否支持云存储信息"+resultPbuf);
		//系统参数中是否含有检测设备是否支持云存储的信息
		if(resultPbuf.contains("support_cloud_storage=")){
			// If the first character after "support_cloud_storage=" is "1" or "2", cloud storage
			// support is recorded for the uid, once.
			if(resultPbuf.split("support_cloud_storage=")[1].substring(0, 1).equals("1")
				|| resultPbuf.split("support_cloud_storage=")[1].substring(0, 1).equals("2")){
				if(dbUtils.findSingleBean(IsSupportCloudStroage.class,
							"uid", did) == null){
						dbUtils.save(
								new IsSupportCloudStroage(did));
					}
			}
		}
		
		loginDB.open();
		loginDB.deleteCheck(did);
		loginDB.close();
		String alarmcenter_conf = MyStringUtils.spitValue(resultPbuf,"alarmcenter_conf");
		MySharedPreferenceUtil.saveAlarmSupport(mContext, did, alarmcenter_conf);
		if(resultPbuf.contains("support_pigeon_push=")){
			// Takes the single character after "support_pigeon_push=", so "support_pigeon_push=3"
			// gives "3". The push server is then written to the camera. Without the key, push1 is
			// stored as "0".
			String support_push = resultPbuf.substring(
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length()+1);
			dbUtil.open();
			dbUtil.updateCameraPush1(did, support_push);
			dbUtil.fetchAllCamerasPush(did);
			dbUtil.close();
			CameraParamsBean cameraParamsBean = LocalCameraData.getCameraParams(did);
			cameraParamsBean.getName();
			String pwd = cameraParamsBean.getPwd();
			NativeCaller.TransferMessage(did,
					"set_factory_param.cgi?alarm_server="+Custom.pushservice+"&loginuse=admin&loginpas="+
					Uri.encode(pwd)+"&user=admin&pwd="+Uri.encode(pwd), 1);
		}else{
			dbUtil.open();
			dbUtil.updateCameraPush1(did, "0");
			dbUtil.close();
		}
		dbUtil.open();
		// Doorbell push is stored as "1" or "0" from the key's value, and as "-1" when the key is
		// absent; any other value leaves the row unchanged.
		if(resultPbuf.contains("support_doorbell_push=1")){
			dbUtil.updateCameraDoorPush(did, "1");
		}
		else if(resultPbuf.contains("support_doorbell_push=0")){
			dbUtil.updateCameraDoorPush(did, "0");
		}else if(!resultPbuf.contains("support_doorbell_push")){
			dbUtil.updateCameraDoorPush(did, "-1");
		}
		dbUtil.close();
		
		if(resultPbuf.contains("support_pigeon_push=")){
			String support_wx_push = resultPbuf.substring(
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length()+1);
			if(support_wx_push != null){
				dbUtil.open();
				// A value above 1 enables the second push flag: "3" stores "1" and "1" stores "0".
				// A non-digit makes parseInt throw.
				if(Integer.parseInt(support_wx_push) > 1){
					dbUtil.updateCameraPushWX(did, "1");
				}else{
					dbUtil.updateCameraPushWX(did, "0");
				}
				dbUtil.close();
			}
			
		}
		//同时获取支持自动校正的标志
		if(resultPbuf.contains("installType=") && resultPbuf.contains("correctModel=")){
			// When both keys are present, true is stored with the uid itself as the preference
			// key.
			MySharedPreferenceUtil.putBoolean(mContext, did, true);
		}
	}

	// A tap on a list item opens the player with callState 0.
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("IHomeMainActivity", "onItemClick:"+position);
		goPlayActivity(position,0);
	}
	// sensorId 0 with cmd 32 clears the camera's stored sensors, and sensorId 31 triggers a
	// delayed broadcast. cmd 0 stops here, and reports whose ids are all 0 or all 255 are ignored.
	// Any other report is stored as a Sensor through nvssensorHandler.
	@Override
	public void CallBackMessage(String did, String sensorName, int cmd, int sensorId1,
			int sensorId2, int sensorId3, int sensorType, int status,
			int presetId, int sensorId) {

		if(sensorId==0 && cmd==32) {

			dbUtil.open();
			dbUtil.deleteSensorByUID(did);
			dbUtil.close();
		}
		if(sensorId==31){
			Message msg=new Message();
			msg.obj=did;
			updateSensorHandler.sendMessageDelayed(msg,1000);
		}
		if(cmd ==0)
			return;
		if((sensorId1==0 && sensorId2==0 && sensorId3==0)
				||(sensorId1==255 && sensorId2==255 && sensorId3==255))
			return;
		Message msg=new Message();
		Sensor sensor=new Sensor();
		sensor.setId(sensorId);
		sensor.setBinddevice(did);
		sensor.setName(sensorName);
		sensor.setStatus(status);
		sensor.setPresetid(presetId);
		sensor.setType(sensorType);
		sensor.setSensorid1(sensorId1);
		sensor.setSensorid2(sensorId2);
		sensor.setSensorid3(sensorId3);
		msg.obj=sensor;
		nvssensorHandler.sendMessage(msg);
	}
	
	// Moves one NVS list entry to upDateDataHandler message 7 on the main thread.
	@Override
	public void nvsCameraListback(String nvsUserID, String alias, int status,
			String camera_id, String extra, String password, int isEnd) {
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("nvsid", nvsUserID);
		bundle.putString("cameraid", camera_id);
		bundle.putString("camera_name", alias);
		bundle.putString("camera_pwd", password);
		bundle.putInt("isEnd", isEnd);
		msg.setData(bundle);
		msg.what = 7;
		upDateDataHandler.sendMessage(msg);
	}
	// Back closes an open drawer first. Otherwise, a press more than three seconds after the last
	// hint shows the hint again, and a second press within three seconds exits every tracked
	// activity. Example: two presses 2 s apart exit; two presses 4 s apart show the hint twice.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (am_drawerlayout.isDrawerOpen(Gravity.START)) {
				am_drawerlayout.closeDrawers();
				return true;
			} else {
				if (System.currentTimeMillis() - firstime > 3000) {
					ToastUtils.showToast(this, R.string.alert_toast);
					firstime = System.currentTimeMillis();
					return true;
				} else {
					ToastUtils.clearToast();
					MySharedPreferenceUtil.putBoolean(this, "isexit", false);
					BaseApplication.getInstance().exit();
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Chooses the database file for the current account. A name saved in loginDB wins. Otherwise a
	// name left by an account switch is saved and then cleared. If there is none, a random name is
	// generated and saved. It must run before dbUtil or actDB are used, as it does in onCreate.
	private void getDBName() {
		Context context = getApplicationContext();
		String user = MySharedPreferenceUtil.getString(context, "accountname","vstarcam");
		String dbName = DuoVstcSharedPreferenceUtil.getAccName(context, user, null);
		loginDB.open();
		String dbName1 = loginDB.getDBNameByLoginUser(user);
		if(dbName1 != null){
			dbUtil.setDbName(dbName1);
			actDB.setDbName(dbName1);
		}else{
			if(dbName != null){
				loginDB.saveDBNameByLoginUser(user, dbName);//将切换的DB名字保存保存到本地
				dbUtil.setDbName(dbName);
				actDB.setDbName(dbName);
				DuoVstcSharedPreferenceUtil.saveAccName(context, user, null);//清空该值;
			}else{
				String randString = CharacterUtils.getRandomString();
				dbUtil.setDbName(randString);
				actDB.setDbName(randString);
				loginDB.saveDBNameByLoginUser(user, randString);//将切换的DB名字保存保存到本地
			}
		}
		loginDB.close();
	}

	// Order matters: the database name is fixed before getCameraList reads, and views exist before
	// initValues and the handlers touch them.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homemain);
		mContext = IHomeMainActivity.this;
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		dpBindService();
		BaseApplication.getInstance().addActivity(this);
		MySharedPreferenceUtil.putBoolean(this, "isexit", true);
		dbUtil = new DatabaseUtil(getApplicationContext());
		actDB = new ACTOneByOneDB(getApplicationContext());
		loginDB = new LoginTokenDB(getApplicationContext());
		MenuIndexFragment.setupdateInterface(this);
		getDBName();
		if (broadcast == null) {
			broadcast = new exitAppBroadcast();
			IntentFilter filter = new IntentFilter("com.eye4.exit");
			registerReceiver(broadcast, filter);
		}
		Intent sensorSerivIntent2 = new Intent();
		sensorSerivIntent2.setClass(mContext, BridgeService.class);
		mContext.bindService(sensorSerivIntent2,mConn, BIND_AUTO_CREATE);
		getCameraList();
		getdateHandler.sendEmptyMessage(0);
		userBindService();
		setDataVib();
		// getCameraList posts its inserts to the main thread, which is busy running this method,
		// so this loop only reaches cameras already in listItems.
		for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
			NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems.get(i)
					.get("cameraid"), 13);
		}
		initViews();
		initValues();
		initListener();
		SmartHomeUtils.getInstance().reInit(this);
	}

	// Starts the package download, as the update button does.
	@Override
	public void ation() {
		if(isSDCardValid()){
			try{
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setTitle(getResources().getText(R.string.downloading));
				progressDialog.setMessage(getResources().getText(R.string.downwait));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				downLoad(downloadurl);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	// Deletes the stored RZI rows of did whose name does not start with "stu". It always returns
	// false and leaves dbUtil open for the caller to close.
	private synchronized boolean removeLocalRziDeviceData(String did) {
		boolean isExistParaInLocalMachine = false;
		dbUtil.open();
		Cursor camera_cursor = dbUtil.findRZIDev(did);
		while (camera_cursor.moveToNext()) {
			String param_name = camera_cursor.getString(camera_cursor.getColumnIndex("name"));
			if(!param_name.startsWith("stu")) {
				dbUtil.deleteRZIDataForDidAndName(did, param_name);
			}
		}
		camera_cursor.close();
		return isExistParaInLocalMachine;
	}

	// The drawer menu layout is inflated into am_navigation before the amm_ views are looked up.
	private void initViews() {
		am_drawerlayout = (DrawerLayout) findViewById(R.id.am_drawerlayout);
		am_navigation = (NavigationView) findViewById(R.id.am_navigation);
		amt_index_tv = (TextView) findViewById(R.id.amt_index_tv);
		ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
		iv_message_filtrate = (ImageView) findViewById(R.id.iv_message_filtrate);
		ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
		ahm_toolbar_linear = (LinearLayout) findViewById(R.id.ahm_toolbar_linear);
		getLayoutInflater().inflate(R.layout.activity_main_menu, am_navigation);
		amm_index_linear = (LinearLayout) findViewById(R.id.amm_index_linear);
		amm_safe_linear = (LinearLayout) findViewById(R.id.amm_safe_linear);
		amm_message_linear = (LinearLayout) findViewById(R.id.amm_message_linear);
		amm_more_linear = (LinearLayout) findViewById(R.id.amm_more_linear);
		amm_index_bg = (ImageView) findViewById(R.id.amm_index_bg);
		amm_safe_bg = (ImageView) findViewById(R.id.amm_safe_bg);
		amm_message_bg = (ImageView) findViewById(R.id.amm_message_bg);
		amm_more_bg = (ImageView) findViewById(R.id.amm_more_bg);
		amm_index_left_iv = (ImageView) findViewById(R.id.amm_index_left_iv);
		amm_safe_left_iv = (ImageView) findViewById(R.id.amm_safe_left_iv);
		amm_message_left_iv = (ImageView) findViewById(R.id.amm_message_left_iv);
		amm_more_left_iv = (ImageView) findViewById(R.id.amm_more_left_iv);
		amm_index_arrow_iv = (ImageView) findViewById(R.id.amm_index_arrow_iv);
		amm_safe_arrow_iv = (ImageView) findViewById(R.id.amm_safe_arrow_iv);
		amm_message_arrow_iv = (ImageView) findViewById(R.id.amm_message_arrow_iv);
		amm_more_arrow_iv = (ImageView) findViewById(R.id.amm_more_arrow_iv);
		amt_main_toggle_iv = (ImageView) findViewById(R.id.amt_main_toggle_iv);
		am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
		amm_user_head = (CircleImageView) findViewById(R.id.amm_user_head);
		amm_nickname = (TextView) findViewById(R.id.amm_nickname);
		amm_safe_red_iv = (ImageView) findViewById(R.id.amm_safe_red_iv);
		update_rl = (RelativeLayout) findViewById(R.id.update_rl);
		detail_ll2 = (RelativeLayout) findViewById(R.id.detail_ll2);
		detail_info = (TextView) findViewById(R.id.detail_info);
		show_updateinfo = (ImageButton) findViewById(R.id.show_updateinfo);
		updatebutton = (TextView) findViewById(R.id.updatebutton);
		know = (TextView) findViewById(R.id.know);
	}

	// The fragment order here fixes the page indexes that menuUpdateHandler and switchToMsg use.
	private void initValues() {
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname","");
		StatusBarUtil.setTranslucentForDrawerLayout(IHomeMainActivity.this,am_drawerlayout, 0);
		fragList.clear();
		fragList.add(new MenuIndexFragment(dpBinder,this));
		fragList.add(new MenuSafeFragment());
		fragList.add(new MeuAllAlamMessageFragment());
		fragList.add(new MenuMoreFragment());
		menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
		am_viewpager.setAdapter(menuAdapter);
		am_viewpager.setCurrentItem(0);
		setAddOrLayoutButton(LocalCameraData.listItems.size());
		MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
	}

	private void initListener() {
		amm_index_linear.setOnClickListener(this);
		amm_safe_linear.setOnClickListener(this);
		amm_message_linear.setOnClickListener(this);
		amm_more_linear.setOnClickListener(this);
		amt_main_toggle_iv.setOnClickListener(this);
		amt_index_tv.setOnClickListener(this);
		amm_user_head.setOnClickListener(this);
		ihmtb_add_iv.setOnClickListener(this);
		iv_message_filtrate.setOnClickListener(this);
		ihmtb_rotate_iv.setOnClickListener(this);
		show_updateinfo.setOnClickListener(this);
		updatebutton.setOnClickListener(this);
		know.setOnClickListener(this);
	}

	// 0 or 1 cameras hide the rotate icon, and 0 also hides the add icon; the filter icon is
	// hidden either way.
	private void setAddOrLayoutButton(int num) {
		if (num == 0 || num == 1) {
			ihmtb_rotate_iv.setVisibility(View.GONE);
		} else {
			ihmtb_rotate_iv.setVisibility(View.VISIBLE);
		}

		if (num == 0) {
			ihmtb_add_iv.setVisibility(View.GONE);
			iv_message_filtrate.setVisibility(View.GONE);
		} else {
			ihmtb_add_iv.setVisibility(View.VISIBLE);
			iv_message_filtrate.setVisibility(View.GONE);
		}

	}

	// The first view is shown and the other three are hidden; the parameter names do not restrict
	// which entry is passed first.
	private void setBackgroundGone(ImageView index, ImageView safe,
			ImageView message, ImageView more) {
		index.setVisibility(View.VISIBLE);
		safe.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
	}

	// true gives the normal icon and false the pressed one.
	private void setLeftImageResource(boolean index,boolean safe,boolean message,boolean more){
		if (index) {
			amm_index_left_iv.setImageResource(R.drawable.ic_menu_index);
		} else {
			amm_index_left_iv.setImageResource(R.drawable.ic_menu_index_press);
		}

		if (safe) {
			amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe);
		} else {
			amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe_press);
		}

		if (message) {
			amm_message_left_iv.setImageResource(R.drawable.ic_menu_message);
		} else {
			amm_message_left_iv
					.setImageResource(R.drawable.ic_menu_message_press);
		}

		if (more) {
			amm_more_left_iv.setImageResource(R.drawable.ic_menu_more);
		} else {
			amm_more_left_iv.setImageResource(R.drawable.ic_menu_more_press);
		}
	}
	
	// Drawer entries go through menuUpdateHandler, and the rotate icon needs at least one camera.
	// The update panel buttons either start the download or dismiss the panel.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.amm_index_linear:
			menuUpdateHandler.sendEmptyMessage(200);
			break;
		case R.id.amm_safe_linear:
			menuUpdateHandler.sendEmptyMessage(201);
			break;
		case R.id.amm_message_linear:
			menuUpdateHandler.sendEmptyMessage(202);
			break;
		case R.id.amm_more_linear:
			menuUpdateHandler.sendEmptyMessage(203);
			break;
		case R.id.iv_message_filtrate:
			Intent intent = new Intent(mContext,LMessageFiltrateActivity.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.ihmtb_rotate_iv:
			if(LocalCameraData.listItems.size()==0){
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
				return;
			}
			Intent intent1 = new Intent(mContext,IFourPlayActivity.class);
			intent1.putExtra("enteractivity", "maintofour");
			startActivity(intent1);
			break;
		case R.id.ihmtb_add_iv:
			Intent intent2 = new Intent(mContext, AAddNetCameraActivity.class);
			intent2.putExtra("camera_type",0);
			intent2.putExtra("startTask", 0);
			mContext.startActivity(intent2);
			break;
		case R.id.amm_user_head:
			startActivity(new Intent(mContext,UserSettingActivity.class));
			break;
		case R.id.amm_nickname:
			startActivity(new Intent(mContext,CenterMsgActivity.class));
			break;
		case R.id.amt_index_tv:
		case R.id.amt_main_toggle_iv:
			am_drawerlayout.openDrawer(Gravity.START);
			break;
		case R.id.show_updateinfo:
			if (isHideInfo) {
				isHideInfo = false;
				detail_ll2.setVisibility(View.GONE);
				show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
			} else {
				isHideInfo = true;
				detail_ll2.setVisibility(View.VISIBLE);
				show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
			}
			break;

		// Declining from the panel saves ver, so that version is not offered again.
		case R.id.know:
			saveUpdateVer(ver);
			update_rl.setVisibility(View.GONE);
			break;

		case R.id.updatebutton:
			if (isSDCardValid()) { 
				try {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setTitle(getResources().getText(R.string.downloading));
					progressDialog.setMessage(getResources().getText(R.string.downwait));
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					downLoad(downloadurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	// The red dot needs both a positive "upgrade_count" and isshow true.
	private void safeRedControl(boolean isshow){
		int num = MySharedPreferenceUtil.getInt(mContext, "upgrade_count",0);
		LogTools.d("upgrade", "虚拟的升级项目："+num);
		if(num>0){
			if(isshow){
				amm_safe_red_iv.setVisibility(View.VISIBLE);
				LogTools.d("upgrade", "红点显示");
			}else{
				amm_safe_red_iv.setVisibility(View.GONE);
				LogTools.d("upgrade", "红点隐藏");
			}
		}else{
			amm_safe_red_iv.setVisibility(View.GONE);
			LogTools.d("upgrade", "红点隐藏");
		}
	}
	
	// Same view changes as menuUpdateHandler 202, without the preference writes, the drawer close
	// or the red dot.
	public void switchToMsg(){
		ihmtb_rotate_iv.setVisibility(View.GONE);
		ihmtb_add_iv.setVisibility(View.GONE);
		iv_message_filtrate.setVisibility(View.GONE);
		setBackgroundGone(amm_message_bg, amm_index_bg,amm_safe_bg,amm_more_bg);
		setBackgroundGone(amm_message_arrow_iv, amm_safe_arrow_iv, amm_index_arrow_iv, amm_more_arrow_iv);
		setLeftImageResource(true, true, false, true);
		am_viewpager.setCurrentItem(2);
		amt_index_tv.setText(getString(R.string.msg_centure_alarm));
	}

	
	
	// Routes taps in the add-device dialog by view id. Smart items read the SSID first, which
	// turns Wi-Fi on if it is not connected, then pass their type (16, 32 or 80) to
	// goAddDevActivity.
	class MyOnclickListener implements View.OnClickListener{
		public MyOnclickListener(){
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.dad_exit_iv:
				infoDialog.dismiss();
				break;
			case R.id.dad_camera_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,AAddNetCameraActivity.class);
				intent.putExtra("camera_type",0);
				intent.putExtra("startTask", 0);
				mContext.startActivity(intent);
				break;
			case R.id.dad_doorbell_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,AAddNetCameraActivity.class);
				intent.putExtra("camera_type",1);
				// The doorbell add flow returns with request code 201, which onActivityResult does
				// not handle.
				startActivityForResult(intent, 201);
				break;
			case R.id.dad_takepic_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,TAddTakePicDoorBellActivity.class);
				startActivityForResult(intent, 1003);
				break;
			case R.id.dad_scan_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,TakePicDoorBellCodeShareHintActivity.class);
				startActivity(intent);
				break;
			case R.id.dad_socket_linear:
				infoDialog.dismiss();
				getCurrentSSID();
				goAddDevActivity(16);
				break;
			case R.id.dad_bulb_linear:
				infoDialog.dismiss();
				getCurrentSSID();
				goAddDevActivity(32);
				break;
			case R.id.dad_curtain_linear:
				infoDialog.dismiss();
				getCurrentSSID();
				goAddDevActivity(80);
				break;
			default:
				break;
			}
		}
	}

	// Dialog listing the add options. Some local names are crossed with their ids (camera_ll holds
	// the doorbell view), but the listener routes by id, so each tile opens its own flow. The
	// dialog height is set to the full display height.
	public class infoDialog extends Dialog {
		private Context ctxt;
		

		public infoDialog(Context ctxt, int theme) {
			super(ctxt, theme);
			this.ctxt = ctxt;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_add_device_new);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ImageView dad_exit_iv = (ImageView)findViewById(R.id.dad_exit_iv);
			LinearLayout camera_ll = (LinearLayout)findViewById(R.id.dad_doorbell_linear);
			TextView camera_tv = (TextView)findViewById(R.id.dad_doorbell_tv);
			LinearLayout doorbell_ll = (LinearLayout)findViewById(R.id.dad_camera_linear);
			TextView doorbell_tv = (TextView)findViewById(R.id.dad_camera_tv);
			LinearLayout jack_ll = (LinearLayout)findViewById(R.id.dad_socket_linear);
			TextView jack_tv = (TextView)findViewById(R.id.dad_socket_tv);
			LinearLayout bulb_ll = (LinearLayout)findViewById(R.id.dad_bulb_linear);
			TextView bulb_tv = (TextView)findViewById(R.id.dad_bulb_tv);
			LinearLayout curtain_ll = (LinearLayout)findViewById(R.id.dad_curtain_linear);
			TextView curtain_tv = (TextView)findViewById(R.id.dad_curtain_tv);
			LinearLayout takepic_ll = (LinearLayout)findViewById(R.id.dad_takepic_linear);
			TextView takepic_tv = (TextView)findViewById(R.id.dad_takepic_tv);
			LinearLayout scan_ll = (LinearLayout)findViewById(R.id.dad_scan_linear);
			/*
			 * 获取屏幕高度
			 */
			Display mDisplay = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.height = mDisplay.getHeight();
			getWindow().setAttributes(attributes);
			
			dad_exit_iv.setOnClickListener(new MyOnclickListener());
			doorbell_ll.setOnClickListener(new MyOnclickListener());
			camera_ll.setOnClickListener(new MyOnclickListener());
			jack_ll.setOnClickListener(new MyOnclickListener());
			bulb_ll.setOnClickListener(new MyOnclickListener());
			curtain_ll.setOnClickListener(new MyOnclickListener());
			takepic_ll.setOnClickListener(new MyOnclickListener());
			scan_ll.setOnClickListener(new MyOnclickListener());
			
			getWindow().setWindowAnimations(R.style.adddevicedialogAnim);
		}
	}
	
	// Each call builds a new dialog anchored to the top at full width and stores it in infoDialog.
	public void showAddDeviceDialog(){
		infoDialog = new infoDialog(mContext, R.style.ResultErrDialog);
		WindowManager.LayoutParams attributes = infoDialog.getWindow().getAttributes();
		infoDialog.getWindow().setGravity(Gravity.TOP);
		Window window = infoDialog.getWindow();  
        View decorView = window.getDecorView();  
        decorView.setPadding(0, 0, 0, 0);  
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		if (!infoDialog.isShowing()) {
			infoDialog.show();
		} 		
	}
	
	// Strips the surrounding quotes Android puts around SSIDs. When not on Wi-Fi, it turns Wi-Fi
	// on and returns "".
	public String getCurrentSSID(){
		//此处没有做异常处理
		String str = "";
		WifiAdmin wifiAdmin = new WifiAdmin(mContext);
		if(PublicDefine.isWiFiConnect(mContext)){
			str = wifiAdmin.getWifiInfo().getSSID();
			if(str != null){
				if (str.contains("\"")) { // 去掉SSID两端的引号
					str = (String) str.subSequence(1, str.length() - 1);
				}
			}
		}else{
			Log.e("vst","wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(mContext, true);
		}
		return str;
	}
	
	
	// Needs autoBinder bound and a location at currentLocatViewId. It passes that location's name
	// and device count along with the type.
	protected void goAddDevActivity(int togwayType) {
		Intent intent = new Intent(mContext, AddDevHintActivity.class);
		intent.putExtra("type", togwayType);
		intent.putExtra("isNewDeviceFound", isNewDeviceFound);
		intent.putExtra("locatname",autoBinder.getAllInfo().allinfo.get(currentLocatViewId).locatname);
		intent.putExtra("shownum",autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
		startActivityForResult(intent, 1003);
	}
	
	// Binds AutoService through connection; the returned result is not used.
	private void userBindService(){
		Intent serviceIntent = new Intent(mContext,AutoService.class);
		Boolean result = bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}
	
	// Unbinding throws when not bound; that exception is ignored.
	private void userUnbindService(){
		try{
			unbindService(connection);
		}catch (Exception e) {
		}
	}

	private void setDataVib(){
		currentLocatViewId = 0;
	}
	
	public AutoService.AutoBinder getAutoBinder(){
		return dpBinder;
	}
	
	private void dpBindService(){
		Intent intent = new Intent(mContext, AutoService.class);
		mContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
	}
	
	// Each call takes one of two branches. With isBindCService false it binds firmwareConn. With
	// it true it clears the CameraMainDao, unbinds and clears mBridgeService. Errors are only
	// printed.
	private void toggleSBind(){
		try{
			if (isBindCService) {
				mBridgeService.setCameraMainDao(null);
				mContext.unbindService(firmwareConn);
				isBindCService = false;
				mBridgeService = null;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, BridgeService.class);
				mContext.bindService(intent, firmwareConn, Context.BIND_AUTO_CREATE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Binds firmwareConn directly, without the flag that toggleSBind keeps.
	private void firmwareBindService(){
		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		bindService(intent, firmwareConn, Context.BIND_AUTO_CREATE);
	}
	
	// Firmware version report: stored in hSver and passed to upgradeHander for the server check.
	@Override
	public void CallBack_CameraStatusParams(String did, String sysver, String appver, String oemid) {
		LogTools.d("upgrade", "固件升级-uid:"+did+",sysver："+sysver+",appver："+appver+",oemid："+oemid);
		hSver = sysver;
		Log.e("currentVersion", "****" + sysver);
		Message message = upgradeHander.obtainMessage();
		Bundle data = new Bundle();
		data.putString("currentVersion", sysver);
		message.setData(data);
		message.sendToTarget();
	}

	// Corrects the camera clock. locattz is the phone's offset in seconds, and valchazhi the
	// phone-camera difference, rounded to whole hours. Example: UTC+8 phone, camera 3600 s behind,
	// tz 28800. timezone is 32400, which differs from tz; tz+3600 equals it and the drift is at
	// least 1800, so the camera gets the phone time with -32400. With a 100 s drift and tz 0, the
	// camera is set from the phone time.
	public void CallBack_DatetimeParams(String did, int now, int currtz, int lighton, String ntpserver) {
		int tz = Math.abs(currtz);
		
		int locattz = Math.abs(-TimeZone.getDefault().getRawOffset()/1000);
		LogTools.d("time111", "locattz"+locattz);
		int unix = (int)(Calendar.getInstance().getTimeInMillis()/1000);
		LogTools.d("time111", "unix"+unix);
		int valchazhi = unix - now;
		int roundValue = (int) Math.round(valchazhi/3600.0)*3600;
		LogTools.d("time111", "roundValue"+roundValue);
		int timezone = locattz + roundValue;
		LogTools.d("time111", "timezone1"+timezone);

		LogTools.d("time111", "tz"+tz);
		if(timezone != tz){
			if((tz + roundValue ) != timezone && Math.abs(valchazhi) < (30*60)){// 如果下载的时间差和设备之前时间差不一样且允许校准的范围 恢复设备原先的时间不被校准
				LogTools.d("time111", "timezone1  send old");
				//调用方法恢复时间
				setCameraTimeZoneByPhoneTime(did);
			}else{
				if(Math.abs(valchazhi) >= (30*60)){
					LogTools.d("time111", "timezone1  send"+timezone);
					NativeCaller.PPPPDatetimeSetting(did, unix, -timezone, 1, "time.windows.com");
				}
			}
		}
	}

	// Interface callbacks that this screen does not use.
	@Override
	public void setCallBackTransCMDString(String did, String cmd, String ext_A,
			String ext_B, String ext_C, String ext_D, String ext_E,
			String ext_F, String ext_G, String ext_H, String ext_I) {
		
	}

	public void CallBackDoorStatusMessage(String did, String doorStatus, int signal, int isRangeResult, int battery, int volume, int isCharging, int i6,
			int gwType, int ledmod, int i9) {
	}

	public void changetCameraLowbatStatus(String did, String power, int signal,
			int isRangeResult, int battery, int volume, int isCharging,
			int i5, int gwType, int ledmod, int i8, boolean isBatteryBelow) {
	}


	@Override
	public void setVideoData(String did, byte[] data, int databytes,
			int isKeyFrame, int len, int framecount, int i5, int i6, int i7) {
	}
	
	// Resets the upgrade count and hides the red dot; called after a camera is added or deleted.
	private void upgradeInit(){
		MySharedPreferenceUtil.putInt(mContext, "upgrade_count", 0);
		amm_safe_red_iv.setVisibility(View.GONE);
	}

	// Only msgType "2" with cmdType "7" and code "0" replaces the stored zigbee rows. Each "cmd"
	// is split on spaces: the first eight parts are joined without spaces, and parts 8 and 9 with
	// one space. Example: "01 02 03 04 05 06 07 08 09 0A" gives "0102030405060708" and "09 0A".
	// Fewer than ten parts throws, and the catch skips the remaining entries.
	@Override
	public void ZigbeeCallback(String did, String msgType, String cmdType, String code, String data) {
		if(msgType.equals("2")&&cmdType.equals("7")&&code.equals("0")){
			dbUtil.deleteRZIZIGBEEDataForDid(did);
			try {
				JSONArray array = new JSONArray(data);
				for(int i=0;i<array.length();i++){
					JSONObject jsObj = array.getJSONObject(i);
					String str = jsObj.getString("cmd");
					String[] strs = str.split(" ");
					dbUtil.insertRZIZIGBEEData(did, msgType, strs[0]+strs[1]+strs[2]+strs[3]+strs[4]+strs[5]+strs[6]+strs[7], strs[8]+" "+strs[9], jsObj.getString("name"), "admin");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// The dialog is created once with a 30-second timeout reported to onTimeOut. It is not shown
	// while the activity is finishing.
	private void startProgressDialog(){
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(mContext,30000L,this);
		}
		if(!isFinishing()){
			cProgressDialog.show();
		}
	}
	
	// Only a showing dialog is dismissed and dropped; a hidden one is kept for reuse.
	private void stopProgressDialog(){
		if (cProgressDialog != null){
			if(cProgressDialog.isShowing()){
				cProgressDialog.dismiss();
				cProgressDialog = null;
			}
		}
	}
	
	@Override
	public void onTimeOut(Dialog dialog) {
		
	}

    // Network error dialog. clientType is not stored, and time and clientName are not displayed.
    // It fills the activity's tvTitle, tvContent, btnOK and btnCancel fields, and its buttons
    // close dialogErrNetWork, so this dialog must be stored there. OK retries getData.
    public class NetWorkErrDialog extends Dialog{

        private Context ctxt;
        private String time;
        private String clientName;
        private int clientType;

        public NetWorkErrDialog(Context context, int theme, String time, int clientType, String clientName) {
            super(context, theme);
            this.ctxt = context;
            this.clientName = clientName;
            this.time = time;
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.network_error_dialog);
            setCanceledOnTouchOutside(false);
            tvTitle = (TextView) findViewById(R.id.tv_dilaog_title);
            tvContent = (TextView) findViewById(R.id.tv_dialog_hint);
            btnOK= (Button) findViewById(R.id.btn_dialog_ok);
            btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
            getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String nowTime = dateFormat.format(new Date());
            tvTitle.setText(getString(R.string.net_connection_faile));
            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.net_connetcion_falie));
            tvContent.setText(BridgeService.ToDBC(sb.toString()));
            btnOK.setText(getString(R.string.message_notify_offline_tips5));
            btnCancel.setText(getString(R.string.str_cancel));

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogErrNetWork.dismiss();
                    getData();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogErrNetWork.dismiss();

                }
            });
        }
    }

    // Reports serverStatus for one uid to cameraP2PStatusHandler.
    class getCameraStatus implements Runnable {
        private String did;

        public getCameraStatus(String did) {
            this.did = did;
        }

        public void run() {
            Message msg = new Message();
            msg.arg1 = serverStatus;
            msg.obj = did;
            cameraP2PStatusHandler.sendMessage(msg);
        }
    }

    // Applies camera changes broadcast by other screens: option 2 edits the name and id, 5 changes
    // the password and 1 adds a camera. A missing option (65535) or uid is ignored.
    class CameraInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cameraOption = intent.getIntExtra("camera_option", 65535);
            if (cameraOption == 65535) {
                return;
            }
            String cameraName = intent.getStringExtra("camera_name");
            String cameraDid = intent.getStringExtra("cameraid");
            String cameraPwd = intent.getStringExtra("camera_pwd");

            if(cameraDid == null) return;
            if (cameraOption == 2) {
                String iot_version = intent.getStringExtra("camera_push2");
                String oldid = intent.getStringExtra("camera_old_id");
                boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce",false);
                // The old password is kept only when the extra says the password change succeeded.
                String oldPwd = isPwdSuessce?intent.getStringExtra("oldpwd"):null;

                //通知服务器摄像机数据的变化
                if (UpdataCamera2db(oldid, cameraName, cameraDid,
                        "admin", cameraPwd, "0",
                        iot_version, "-1")
                        && LocalCameraData.UpdateCamera(oldid, cameraName,
                        cameraDid, "admin", cameraPwd)) {

                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(92);
                    }
                    NativeCaller.StopPPPP(cameraDid);

                    startPPPP(cameraDid, "admin", cameraPwd);
                    loginDB.open();
                    loginDB.insertNoInspectDid(cameraDid, 0);
                    loginDB.close();
                    LocalCameraData.updateCameraInfo(cameraDid, cameraName, cameraPwd);

                    int device_type = intent.getIntExtra("modify_device_type", 0);
                    LogTools.d("api", "IHomeMainActivity -- 修改设备类型：" + device_type);
                    // modify_device_type 1 skips the server rename.
                    if (device_type != 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", cameraDid, "name", cameraName);
                                LogTools.d("api", "修改设备名称 -- rParams");
                                OkHttpHelper.getInstance().post("https://api.cloud-service.example/device/update", rParams, new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.d("api", "修改设备名称 -- onFailure");
                                        //网络错误
                                        AddCameraResult.sendEmptyMessage(6);
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
                                        // A failure sends rHandler a message with what 0, which
                                        // lands in its default toast.
                                        if (code != 200) {
                                            AddCameraResult.sendEmptyMessage(6);
                                            Message message = rHandler.obtainMessage();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("code", code);
                                            bundle.putString("json", json);
                                            message.setData(bundle);
                                            message.sendToTarget();
                                        } else {
                                            // Success hands the credentials to TextHandler message
                                            // 2 for the push-user update and reconnect.
                                            Message message = TextHandler.obtainMessage();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("did", cameraDid);
                                            bundle.putString("pwd", cameraPwd);
                                            bundle.putString("user", "admin");
                                            if (isPwdSuessce)
                                                bundle.putString("oldPwd", oldPwd);
                                            message.obj = bundle;
                                            message.what = 2;
                                            message.sendToTarget();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                }
            } else if (cameraOption == 5) {
                //通知服务器摄像机数据的变化
                UpdataCamera2db(cameraDid, cameraName, cameraDid,
                        "admin", cameraPwd, "0",
                        "2", "-1");
                LocalCameraData.UpdateCamera(cameraDid, cameraName,
                        cameraDid, "admin", cameraPwd);
                LocalCameraData.updateCameraInfo(cameraDid, cameraName, cameraPwd);
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(94);
                }
                NativeCaller.StopPPPP(cameraDid);

                startPPPP(cameraDid, "admin", cameraPwd);
                loginDB.open();
                loginDB.insertNoInspectDid(cameraDid, 0);
                loginDB.close();

                // Server password update: a failure shows TextHandler toast 1 and success shows
                // toast 0.
                new Thread() {
                    @Override
                    public void run() {
                        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                        String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", cameraDid, "DevPwd", cameraPwd);
                        LogTools.d("api", "修改设备密码 -- rParams");
                        OkHttpHelper.getInstance().post("https://api.cloud-service.example/device/update", rParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.d("api", "修改设备密码 -- onFailure");
                                //网络错误
                                TextHandler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.d("api", "修改设备密码 -- rParams" + code + json);
                                if (code != 200) {
                                    Message message = rHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code", code);
                                    bundle.putString("json", json);
                                    message.setData(bundle);
                                    message.sendToTarget();
                                } else {
                                    TextHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                    }
                }.start();
            } else if (cameraOption == 1) {
                // Add: the uid is marked new, saved in memory and the database, connected, and
                // posted to the server. The server reply sets addUid for the firmware check.
                isAddNewCamera = true;
                String type = "0", alarm = "0", push = "0", iot = "-1";

                LocalCameraData.newAddCamera(cameraDid);
                //通知服务器摄像机数据的变化

                LocalCameraData.newAddCamera(cameraName, cameraDid, "admin", cameraPwd);
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(91);
                    mRefreshDevice.refreshStatus(96);
                }

                addCamera2db(cameraName, cameraDid, "admin", cameraPwd, type, alarm, push, iot);
                startPPPP(cameraDid, "admin", cameraPwd);
                loginDB.open();
                loginDB.insertNoInspectDid(cameraDid, 0);
                loginDB.close();
                tags.add(cameraDid);
                LocalCameraData.listItems.size();
                // Cameras with alarm firmware get a second addCamera2db call with push value "1".
                if(SystemVer.isAlarmCamera(cameraDid, MySharedPreferenceUtil.getSystemVer(context, cameraDid))){
                    addCamera2db(cameraName, cameraDid, "admin", cameraPwd, "0", "0", "1", "-1");
                }
                if (SystemVer.supportAlarm(cameraDid, getSystemVer(cameraDid))){
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(102);
                    }
                    LocalCameraData.getCurrentLinkCamera(cameraDid);
                }
                new Thread() {
                    @Override
                    public void run() {
                        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                        String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, cameraName, cameraDid, cameraPwd, "0");
                        LogTools.d("api", "添加摄像机：rParams");
                        OkHttpHelper.getInstance().post("https://api.cloud-service.example/device/add", rParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.d("api", "添加摄像机 -- onFailure");
                                //网络错误
                                AddCameraResult.sendEmptyMessage(6);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.d("api", "添加摄像机 :code:" + code + ",json:" + json);
                                if (code != 200) {
                                    switch (code) {
                                        case 401:
                                            //重复登录
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                String client_name = jsonObject.getString("client_name");
                                                String last_time = jsonObject.getString("last_time");
                                                ForcedLogoutDialog dialog = new ForcedLogoutDialog(mContext);
                                                dialog.showDialog(last_time, client_name);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 403:
                                            break;
                                        default:
                                            AddCameraResult.sendEmptyMessage(6);
                                            break;
                                    }
                                } else {
                                    addUid = cameraDid;
                                    AddCameraResult.sendEmptyMessage(0);

                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String deviceMark = jsonObject.optString("device_mark");
                                        String activationTime = jsonObject.optString("activation_time");
                                        MySharedPreferenceUtil.saveActivationTime(mContext, cameraDid, activationTime);
                                        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                        MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, deviceMark);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }.start();

                // Same toolbar rule as setAddOrLayoutButton, applied to the new count.
                int linkCount2 = LocalCameraData.listItems.size();
                LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + linkCount2);
                if (linkCount2 == 0 || linkCount2 == 1) {
                    ihmtb_rotate_iv.setVisibility(View.GONE);
                } else {
                    ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                }
                if (linkCount2 == 0) {
                    ihmtb_add_iv.setVisibility(View.GONE);
                    iv_message_filtrate.setVisibility(View.GONE);
                } else {
                    ihmtb_add_iv.setVisibility(View.VISIBLE);
                    iv_message_filtrate.setVisibility(View.GONE);
                }
                upgradeInit();
                // Asks every listed camera for its system parameters again.
                for (int i = 0; i < linkCount2; i++) {
                    NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems.get(i).get("cameraid"), 13);
                }
            }
        }
    }

    // Deletes a camera on "com.setting.del". It sends the push user and drops the camera from
    // tags, memory and the cloud-storage table, then updates the toolbar and pages. The connection
    // is stopped one second later, so the command can go out first.
    public class MyDelBroadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.setting.del")){
                final String backDid = intent.getStringExtra("DID");
                String pwd = LocalCameraData.getCameraParams(backDid).getPwd();
                NativeCaller.TransferMessage(backDid, "set_update_push_user.cgi?loginuse=" + "admin" + "&loginpas=" + Uri.encode(pwd) + "&user=" + "admin" + "&pwd=" + Uri.encode(pwd), 1);
                if (tags.contains(backDid)){
                    tags.remove(backDid);
                }
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = stopppppHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = backDid;
                        msg.sendToTarget();
                    }
                }.start();
                LocalCameraData.delCamera(backDid);
                int linkCount2 = LocalCameraData.listItems.size();
                LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + linkCount2);
                MyDBUtils.getDbUtils(IHomeMainActivity.this.mContext).deleteFromUid(backDid);
                if (linkCount2 == 0  || linkCount2 == 1) {
                    ihmtb_rotate_iv.setVisibility(View.GONE);
                } else {
                    ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                }

                if (linkCount2 == 0) {
                    ihmtb_add_iv.setVisibility(View.GONE);
                    iv_message_filtrate.setVisibility(View.GONE);
                } else {
                    ihmtb_add_iv.setVisibility(View.VISIBLE);
                    iv_message_filtrate.setVisibility(View.GONE);
                }
                if(mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(91);
                    mRefreshDevice.refreshStatus(100);
                }
                upgradeInit();
                for (int i = 0; i < linkCount2; i++) {
                    NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems.get(i).get("cameraid"), 13);
                }
            }
        }
    }



    // Key code 4 is back, which finishes the activity. Both paths return false, so the dialog
    // still handles the key as well.
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener{

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == 4){
                Log.e("vst", "back");
                finish();
            }else {
                Log.e("vst", "back not");
                return false;
            }
            return false;
        }
    }

    // Hint dialog shown by AddCameraResult 5. Its button closes mNotAlarmDialogSOS, so the dialog
    // must be that instance.
    public class NotAlarmDialogSOS extends Dialog {
        private Context ctxt;
        public NotAlarmDialogSOS(Context context, int theme) {
            super(context, theme);
            ctxt = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.addcamera_shownote_dialog);
            TextView title = (TextView) findViewById(R.id.dia_title);
            TextView ok = (TextView) findViewById(R.id.dia_cancel);

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mNotAlarmDialogSOS != null) {
                        mNotAlarmDialogSOS.dismiss();
                    }
                }
            });

        }
    }
}
