package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.bean.Device;
import vstc.BAYI.bean.Sensor;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.db.ACTOneByOneDB;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.WebData;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.receiver.AlarmInfoBroadCastReceiver;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.AppUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.AlarmStartSharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.SystemVer;
import vstc.BAYI.utilss.UserInfo;
import vstc.BAYI.widgets.ForcedLogoutDialog;
import vstc.BAYI.widgets.NoScrollViewPager;
import vstc.BAYI.widgets.SwitchOperateDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * Home screen that holds the drawer pages and most device callbacks. Each Handler field is created
 * on the main thread along with the activity, so its messages run there. Callers on native or
 * network threads post to these handlers instead of touching views.
 */
@SuppressLint({"Instantiatable","ValidFragment"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface,UpdateInterface,ZigbeeInterface, CustomProgressDialog.OnTimeOutListener, CameraMainDao {
	
	/** 用户名、用户ID */
	private String accountName, userid;
	// Static so other classes can close the drawer. It holds a view of this activity.
	public static DrawerLayout am_drawerlayout;//滑动菜单
	// 节点 TextView
	private TextView amt_index_tv, detail_info;
	private NoScrollViewPager am_viewpager;
	public ImageView ihmtb_add_iv, ihmtb_rotate_iv,iv_message_filtrate;
	private RelativeLayout update_rl;

	private ImageView amm_index_bg, amm_safe_bg, amm_message_bg, amm_more_bg;
	private ImageView amm_index_arrow_iv, amm_safe_arrow_iv, amm_message_arrow_iv, amm_more_arrow_iv;

	private Context mContext;
	private String hUid;
	private boolean isNewDeviceFound;

	private AutoService.AutoBinder autoBinder;
	private AutoService.AutoBinder dpBinder;
	protected boolean isBindCService = false;

	private DevLocationInfo locatInfo;
	private List<OneDev> oneDevs;

	private String smartType, authkey;
	private String[] serviceUploadSmartMac,localUploadSmartMac;

	private String[] serviceCameraUid = null;

	private ProgressDialog progressDialog = null;
	// Static callbacks set by the pages. Every use here checks for null.
	public static RefreshDeviceInterface mRefreshDevice;//设备刷新

	public static RefreshProtectInterface mRefreshProtectInterface;//设置布撤防回调

	//未设置告警中心提示
	private  Dialog mNotAlarmDialogSOS;

	private final int FLOAT_SHOW = 102;
	private final int DELETE_REFRESH = 91;
	private final int MODIFY_PWD = 92;
	private final int MODIFY_CAMERA_PWD = 94;
	private final int CLICK_SETTING_CALLBACK = 96;
	private final int ERROR_RELATIONSHIP = 100;
	private final int SNAPSHOT = 200;

	private CameraInfoReceiver receiver = null;
	private MyDelBroadReciver delreceiver = null;
	private MessageShow messageshow = null;
	private exitAppBroadcast broadcast = null;
	private AlarmInfoBroadCastReceiver alarmreceiver = null;
	private String ver = null;

	private String accname = "";
	private String accpwd = "";
	private String addUid = "";
	private int isThirdLogin = -1;
	private boolean isHideInfo = false;
	private boolean isGetPartDate = false;
	private UserInfo userInfo = null;
	private boolean ipcDateTime = true;
	boolean isFristLogin = true;
	// Shared by getdateHandler. At most five tasks run at once and the rest wait in the queue.
	private ExecutorService pool = Executors.newFixedThreadPool(5);

	private HashMap<String,Boolean> isNetAddCamera = new HashMap<String,Boolean>();

	public static RegisPushInterface regisPush;
	public Set<String> nvsCallBackCameraMap = new HashSet<String>();
	public Set<String> nvsLocalCameraMap = new HashSet<String>();
	public boolean isNeedGetData = false;

	// arg1 0 stores service status 2 for the camera, and any other value stores 6.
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



	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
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
						JSONObject object = new JSONObject(json);
						loginResultNew = object.getString("authkey");
						String deviceMark = object.getString("device_mark");
						boolean pushTokenState =  object.getBoolean("pushTokenState");
						String token = PushManager.getInstance().getClientid(mContext);
						LogTools.d("authkey", "点击直接进入(获取用户信息)");
						// The push client id is uploaded only while the stored token is "0". It is
						// saved on any server response, whatever the code, and not on failure.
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

						// When the server reports pushTokenState false, the id is posted again
						// without being saved locally.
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
						// The device list is fetched again only when the server's device_mark
						// differs from the one stored for this user. The new mark is then stored
						// for the next comparison.
						if(!MySharedPreferenceUtil.getDeviceMark(mContext,userid).equals(deviceMark)){
							LogTools.d("mark", "更新------------------------------------");
							getDeviceListAgain(loginResultNew, userid);
						}else{
							LogTools.d("mark", "不更新=====================================");
						}
						MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, deviceMark);
						isGetPartDate = true;
						LogTools.d("authkey","自动登录成功后获取的authkey  -- 去获取用户信息");
						getUserInfo(loginResultNew);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This is sent after the try, so success is reported even when parsing or a
					// later step threw partway. loginResultNew then holds whatever was set before
					// the throw.
					rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
					break;
				// 500 shows a toast only and does not send AUTO_LOGIN_FAILURE.
				case 500:
					ToastUtils.showToast(mContext,"Cache Server Error");
					break;
				// 401 shows the forced-logout dialog with the other client's name and last time.
				// No failure toast is shown.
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
				// 601 asks for confirmation, then deletes all locally stored single products and
				// signs out.
				case 601:
					new SwitchOperateDialog(mContext).showDialog(1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new OneDev().delFromDatabaseAll(mContext);
							BridgeService.SignOut(mContext,true);
						}
					});
					break;
				default:
					rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
					break;
			}

		}
	};

	private ArrayList<String> setviceCameraTempLists = new ArrayList<String>();
	private ArrayList<String> deleteCameraLists = new ArrayList<String>();
	private ArrayList<String> serviceSmartUidLists = new ArrayList<String>();
	private ArrayList<String> deleteSmartMac = new ArrayList<String>();
	private ArrayList<String> serviceUploadSmartUidLists = new ArrayList<String>();
	private ArrayList<String> uploadSmartMac = new ArrayList<String>();
	// Handles the device list. dev_type "0" entries are cameras, and C1, S1, B1 and D1 entries are
	// single products stored through OneDev. Other types are ignored.
	private BaseCallback requestCallback2 = new BaseCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
			LogTools.d("api","获取设备列表 -- onFailure");
		}

		@Override
		public void onResponse(int code, String json) {
			LogTools.d("api","获取设备列表："+"onResponse--code:"+code);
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
									// alarm_center_id must be numeric when present. A parse
									// failure throws into the outer catch, which stops reading the
									// rest of the array but still runs the toolbar and upload
									// steps. -1 is stored when the field is empty.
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
								// Cameras with an empty uid are skipped and do not set
								// isHaveCameraFromNet.
								if (did != null && !did.equals("")) {
									LocalCameraData.AddServiceCamera(name, did, "admin", pwd, type, push);
									isHaveCameraFromNet = true;
								}

							}else if(obj.optString("dev_type").equals("C1") || obj.optString("dev_type").equals("S1")
									|| obj.optString("dev_type").equals("B1") || obj.optString("dev_type").equals("D1")){
								String uid = obj.optString("uid");
								long mac = StringUtils.convertUidMac(uid);
								byte tempType = (byte) StringUtils.convertUidType(uid);
								byte ver = (byte) StringUtils.convertUidVer(uid);
								LogTools.d("gridDevItems", "mac:" + mac + ",type:" + tempType + ",ver:" + ver);
								String devname = obj.optString("nickname");
								String from_user = obj.optString("from_user");
								// The mac is kept as a decimal string so it can be compared with
								// the local "" + mac strings below.
								serviceUploadSmartUidLists.add(""+mac);//当前用户下的所有单品集合
								OneDev truName = new OneDev();
								truName.mac = mac;
								truName.type = tempType;
								truName.ver = ver;
								truName.devname = devname;
								MySharedPreferenceUtil.putString(mContext, uid, from_user);
								truName.addToDatabase(mContext);
								LogTools.d("takepic","oneDev:" + truName);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogTools.d("api", "直接登录进入后的摄像机个数：" + cameraCount );
					// The rotate icon shows only with two or more cameras, and the add icon with
					// at least one. The filter icon stays hidden either way.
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
					showCamera();
					locatInfo = new DevLocationInfo(mContext);
					oneDevs = locatInfo.getAllDev(mContext);
					if (oneDevs == null || oneDevs.size() < 0) {
						return;
					}
					LogTools.d("upload", "本地oneDevs：" + oneDevs.size());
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
					// Builds uploadSmartMac from the local single-product macs that the server
					// list lacks. For each local mac, every non-matching server entry adds it, and
					// a later match removes it again before the break. Example: local {A, B} and
					// server {B} give [A]. Local {B} and server {A, B} add B at A, then remove it
					// at B, giving []. With an empty server list every local mac is added.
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
					if (uploadSmartMac.size() > 0) {
						loginDB.open();
						// The upload uses the last login token stored for this account, not
						// loginResultNew.
						authkey = loginDB.getLastLoginToken("vstarcam", accountName);
						loginDB.close();
						String userId = MySharedPreferenceUtil.getString(mContext, "userid", "");
						for (int i = 0; i < uploadSmartMac.size(); i++) {
							LogTools.d("upload", "要上传的单品数据mac：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
							for (int j = 0; j < oneDevs.size(); j++) {
								if (uploadSmartMac.get(i).equals("" + oneDevs.get(j).mac)) {
									String mac = oneDevs.get(j) + "";
									String nickName = oneDevs.get(j).devname;
									byte tempy = oneDevs.get(j).type;
									String verIsion = "" + oneDevs.get(j).ver;
									String tempping = mac + "#" + tempy + "#" + verIsion;
									// Type bytes 0x20, 0x10 and 0x50 map to B1, S1 and C1. Any
									// other type returns from the whole handler, so the macs after
									// it are not uploaded.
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
	private final int AUTO_LOGIN_FAILURE = 1000;
	private final int AUTO_LOGIN_SUCCESS = 1001;

	// This overrides dispatchMessage rather than handleMessage, so a Runnable posted here is never
	// run. It falls into the switch with what 0 and shows the default failure toast.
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
					// An empty authkey skips storing the account, saving the token and registering
					// push.
					if (loginResultNew.length() > 0) {
						LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
						if (mContext != null) {
							MySharedPreferenceUtil.putString(mContext, "accountname", accname);
							MySharedPreferenceUtil.putString(mContext, "userid", userid);
						}
						LoginData.LOGIN_SUCESS_USERNAME = accname;
						loginDB.open();
						// lastToken "0" means no token row exists yet, so one is created.
						// Otherwise the existing row is updated.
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
				case 100:
					ToastUtils.showToast(mContext, "Abnormal binding relationship");
					break;
				default:
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
					break;
			}
		}
	};

	private int downlaodLength = 0;
	private int fileLength;
	private Set dbCameraUID = new HashSet<String>();
	private Set dbNVSUID = new HashSet<String>();
	private boolean isAddNewCamera = false;


	private boolean isHaveCameraFromNet = false;
	private boolean isnvs = false;
	private boolean getWebDataSucess=false;
	private int serverStatus=-1;
	// Camera list changes. 0 refreshes with 90, or with 5 when the list is empty. 3 updates a row
	// and 4 creates one. 5 deletes a camera and 8 an NVS camera. 7 syncs a camera reported by an
	// NVS.
	private Handler upDateDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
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
					// The insert and then startPPPP run in order on one background thread, so the
					// row exists before connecting. The refresh below does not wait for them.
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
					Bundle bundle2 = msg.getData();
					String did3 = bundle2.getString("cameraid");
					String name2 = bundle2.getString("camera_name");
					String pwd2 = bundle2.getString("camera_pwd");
					String nvsuid = bundle2.getString("nvsid");
					int isEnd = bundle2.getInt("isEnd", -1);
					// The first message of an NVS batch loads the camera ids stored locally for
					// that NVS into nvsLocalCameraMap. isNeedGetData stays true until the batch
					// ends, so later messages in the same batch skip this load.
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
					// isEnd 2 stops and deletes every locally stored camera of the batch and
					// closes the batch. The camera in this message is not added.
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

					// The result of sourceIsFromNVS picks the action. 1 only rewrites the stored
					// password. 2 adds the camera to the list and the database and connects. 0
					// restarts the connection and rewrites the row. Any other value changes
					// nothing here.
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
					// Every camera the NVS returns is recorded, so that at isEnd 1 the local ones
					// missing from the reply can be found.
					nvsCallBackCameraMap.add(did3);
					// isEnd 1 closes the batch. Local cameras not returned in it are stopped and
					// removed from the database and the list, then both sets are cleared.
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


	private Handler regisXGpush = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			regisPush.regisPush();
		};
	};


	private Handler saveBmpHandler = new Handler() {

		public void handleMessage(Message msg) {
			String did = msg.getData().getString("did");
			Bitmap bitmap = (Bitmap) msg.obj;
			saveBitmapThread(did, bitmap);

		}

	};

	// Native connection callbacks. what 0 carries a status change in msgparam, what 1 the
	// connection mode, and SNAPSHOT a finished snapshot.
	private Handler PPPPMsgHandler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle bd = msg.getData();
			int param = bd.getInt("msgparam");
			int ret = msg.what;
			String did = bd.getString("did");
			switch (ret) {

				case 0:
					LocalCameraData.upDateCameraStatus(did, param);
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					// Status 2 runs the online sequence. It marks the camera online, queries
					// status and sensors, clears the new-camera mark and pushes the user list. It
					// then stores status "2" and sends the queries below.
					if(param == 2){
						LocalCameraData.addOnlineCamera(did);
						Message waitMessage = new Message();
						waitMessage.obj = did;
						getSensorParamHandler.sendMessage(waitMessage);

						if (isAddNewCamera && LocalCameraData.queryIsNewCamera(did)) {
							LocalCameraData.removeNewAddCamera(did);
						}
						String pwd2 = LocalCameraData.getCameraParams(did).getPwd();

						upCameraUserList(did, pwd2, false);

						dbUtil.open();
						dbUtil.updateCameraStatus(did, "2");
						dbUtil.close();

						actDB.open();
						Cursor checkCursor = actDB.getChangeCheck(did);

						// A pending change-check row for this camera resends the push user with
						// the current password. The row is then deleted, so this is sent once.
						if (checkCursor.getCount()>0) {
							NativeCaller.TransferMessage(did,"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+pwd2+"&user="+"admin"+"&pwd="+pwd2,1);
							actDB.deleteChangeClientCheck(did);
						}
						checkCursor.close();
						actDB.close();

						loginDB.open();
						loginDB.checkSuporrtInfo(did).intValue();
						loginDB.close();
						//获取版本类型
						NativeCaller.TransferMessage(did,"get_factory_param.cgi?loginuse="+"admin"+"&loginpas="+pwd2+"&user="+"admin"+"&pwd="+pwd2,1);
						// ipcDateTime is cleared after the first camera comes online, so only that
						// camera is asked for get_params during this activity's life.
						if (ipcDateTime) {
							NativeCaller.TransferMessage(did,"get_params.cgi?loginuse="+"admin"+"&loginpas="+pwd2+"&user="+"admin"+"&pwd="+pwd2,1);//获取时区、开机时间
							ipcDateTime = false;
						}

						// The per-camera snapshot flag is consumed: one snapshot request is sent,
						// then the flag is reset.
						boolean isGetImage = MySharedPreferenceUtil.getBoolean(mContext, did+"_getsnapshot", false);
						if (isGetImage) {
							NativeCaller.TransferMessage(did,"snapshot.cgi?&res=1&loginuse="+"admin"+"&loginpas="+pwd2+"&user="+"admin"+"&pwd="+pwd2,1);
							MySharedPreferenceUtil.putBoolean(mContext, did+"_getsnapshot", false);
						}
						String getVer = getSystemVer(addUid);
						getVer = getVer.replace("\"", "");
						// The firmware prompt is shown only for the camera just added, where
						// addUid equals hUid. addUid is cleared first so the prompt shows once.
						if (addUid != null) {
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
						// Starts one thread per listed camera. Each sends cmd 2001 to this camera,
						// using that entry's camera_user with this camera's password.
						if (SystemVer.isBaByVer(did, getSystemVer(did))) {
							int number = LocalCameraData.listItems.size();
							for (int i = 0;i<number;i++) {
								final String camera_user = (String) LocalCameraData.listItems.get(i).get("camera_user");

								new Thread(new Runnable() {

									@Override
									public void run() {
										NativeCaller.TransferMessage(did,"trans_cmd_string.cgi?cmd=2001&command=0&loginuse="+camera_user+"&loginpas="+pwd2,1);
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
						// Status 5 is stored as "5", and statuses 3, 6 and 7 are stored as "6".
						String status="6";
						if(param ==5)
							status="5";
						else
							status="6";
						dbUtil.open();
						dbUtil.updateCameraStatus(did,status);
						dbUtil.close();
					}
					// Status 7 reconnects at once with the stored password.
					if(param == 7){
						String pwd = LocalCameraData.getCameraPwd(did);
						startPPPP(did,"admin",pwd);
					}
					if(param == 5 || param == 3 || param ==6 || param == 8 || param == 9 || param == 10){
						Log.i("IHomeMainActivity","NativeCaller.StopPPPP:"+did);
					}
					break;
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
			// This runs after every message, whatever its code. A camera whose id matches the
			// stored alarm DID and whose pppp_status is 2 opens playback. The stored DID is reset
			// to "0" first, so the jump happens only once.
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

	// get_status is requested at once through waitHandler. Sensor params and, where supported, the
	// zigbee device list follow on separate threads after 1 s.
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

	private Handler waitHandler = new Handler(){
		public void handleMessage(Message msg){
			String did8 = (String) msg.obj;
			String pwd = LocalCameraData.getCameraParams(did8).getPwd();
			NativeCaller.TransferMessage(did8,"get_status.cgi?loginuse="+"admin"+"&loginpas="+pwd+"&user="+"admin"+"&pwd="+pwd,1);
		}

	};

	// 0 reports success, 1 an existing camera, 2 an unsupported one, 5 a missing alarm center and
	// 6 a network failure. Every other code shows the generic failure toast.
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

					// With no oldPwd the push user is set with the new pwd, otherwise with oldPwd.
					if (bd.getString("oldPwd")==null) {
						NativeCaller.TransferMessage(bd.getString("did"),"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+bd.getString("pwd")+"&user="+"admin"+"&pwd="+bd.getString("pwd"),1);

					} else {
						NativeCaller.TransferMessage(bd.getString("did"),"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+bd.getString("oldPwd")+"&user="+"admin"+"&pwd="+bd.getString("oldPwd"),1);

					}


					// After 1 s the same bundle comes back as what 5, which restarts the
					// connection with its did, user and pwd.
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
					NativeCaller.StopPPPP(tBundle.getString("did"));
					startPPPP(tBundle.getString("did"), tBundle.getString("user"), tBundle.getString("pwd"));
					break;
			}

		};
	};

	private long firstime = 0;

	// Update dialogs. 0 says the app is current, 1 offers an optional update to ver, 2 forces one,
	// and 3 shows the update banner with its tip.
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
					// With the Lunar language setting, the text and version numbers are joined
					// without spaces.
					if (LanguageUtil.isLunarSetting()) {
						builder.setMessage(getResources().getText(R.string.updates)+ AppUtils.getVersionName(mContext)+ ","+ getText(R.string.updatess) + ver);
					}else{
						builder.setMessage(getResources().getText(R.string.updates) + " "+ AppUtils.getVersionName(mContext)+ ","+getText(R.string.updatess) + " " + ver);
					}
					builder.setPositiveButton(getResources().getText(R.string.str_update),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Nothing happens when the SD card check fails.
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
									// Declining stores ver through saveUpdateVer.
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
											progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

												@Override
												public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
													// 屏蔽返回键
													if (arg1 == KeyEvent.KEYCODE_BACK) {
														// Back is swallowed so the forced download cannot be
														// dismissed.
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
									// Declining a forced update closes the activity.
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

	private String downloadurl = null;
	// progressDialog must exist before these messages arrive. It is created in the update click,
	// before downLoad.
	@SuppressLint("HandlerLeak")
	Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case 0:
						// The max is set in whole MiB by integer division. 5,242,880 bytes gives
						// 5, and anything under 1,048,576 gives 0.
						progressDialog.setMax(fileLength/1024/1024);
						break;
					case 1:
						// downlaodLength is shown as a percentage.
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

	private DatabaseUtil dbUtil = null;
	private ACTOneByOneDB actDB = null;

	/**
	 * 告警音播放器
	 */
	MediaPlayer sensorMediaPlayer = null;

	private LoginTokenDB loginDB;
	private String loginResultNew;
	private String lastToken;


	// isArming is stored as the camera's arming state and forwarded to the protect page when one
	// is registered.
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

	public Handler MediaPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			sensorAlarmSound(what);
		}
	};

	// Queues one status task per listed camera on the shared pool.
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

	private Handler alramHandler = new Handler() {
		public void handleMessage(Message msg) {
			String did = (String) msg.obj;
			getCameraPwd(did);
		}
	};

	private BridgeService mBridgeService;
	// Once bound, the activity is registered with the bridge service for native callbacks before
	// getData loads the list.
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
	private Set<String> tags = new LinkedHashSet<String>();
	// Each camera gets its own pool, shut down after its single task. Its thread ends when
	// startPPPP returns, and the connections start in parallel.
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

	private Set<String> networkMarkNewCamera = new HashSet<String>();

	// type_link must be a number, since Integer.valueOf throws on null or other text. A missing or
	// "-1" type_denfense is stored as 0.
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
			int type = Integer.valueOf(type_link);
			int denfense  =  0;
			if(btype_denfense!= null && !btype_denfense.equals("-1"))
			{
				denfense = Integer.valueOf(btype_denfense);
			}
			LocalCameraData.upDateCameraDeviceTypeLink(did, type_link);
			LocalCameraData.UpdataCameraDeviceType(did, type_link, type_zoom);
			dbUtil.open();
			dbUtil.updateCameraInfo(did,type_link,mac,denfense,type_zoom);
			dbUtil.close();
			// type_link 1 triggers a sensor-list request.
			if (type == 1)
			{
				String pswd  =	LocalCameraData.getCameraParams(did).getPwd();
				NativeCaller.TransferMessage(did, "get_sensorlist.cgi?loginuse=admin&loginpas="+pswd+"&user=admin&pwd="+pswd , 1);
			}
		}
	};


	Handler stopppppHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					NativeCaller.StopPPPP((String)msg.obj);
					break;
			}
		};
	};

	Handler changePushHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					//修改密码
					Bundle bd = (Bundle) msg.obj;
					String did = bd.getString("did");
					String pwd = bd.getString("pwd");
					NativeCaller.TransferMessage(bd.getString("did"),"set_update_push_user.cgi?loginuse="+"admin"+"&loginpas="+bd.getString("pwd")+"&user="+"admin"+"&pwd="+bd.getString("pwd"),1);
			}
		}
	};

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

	// Asks the receiver registered for this action to handle camera_option 7 for the camera.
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

	// Codes 200 to 203 select pages 0 to 3. add_icon_hide is true only on page 0, and
	// safeRedControl gets false only on page 1.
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

	// Binds AutoService and records in isNewDeviceFound whether the LAN check found a new device.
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

	// Only what 6 acts here. It opens the message page.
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

	private ServiceConnection sConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			dpBinder = (AutoService.AutoBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	// Registers this activity as the CameraMainDao of the bridge service.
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
		// The firmware query runs off the main thread, since Android does not allow network calls
		// there. An empty name does nothing. A name different from currentVersion stores
		// upgrade_count 1 and shows the red dot on the UI thread.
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

}
