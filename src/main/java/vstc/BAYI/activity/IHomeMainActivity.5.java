package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import elle.home.shake.ShakeService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import org.json.JSONArray;
import org.json.JSONObject;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.bean.CameraParamsBean;
import vstc.BAYI.bean.affair.PushAffair;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.data.SensorDoorData;
import vstc.BAYI.data.SharedFlowData;
import vstc.BAYI.db.ACTOneByOneDB;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.common.NewApi;
import vstc.BAYI.push.DoorBellAlarmActivity;
import vstc.BAYI.push.LockAlarmActivity;
import vstc.BAYI.push.TakePicDoorBellPushActivity;
import vstc.BAYI.receiver.AlarmInfoBroadCastReceiver;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.SmartHomeUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.HomeWatcher;
import vstc.BAYI.utilss.LoadRemoteLib;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * Home screen activity; it receives camera, doorbell, sensor, zigbee and update callbacks through
 * the interfaces it implements.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
                                                                             AdapterView.OnItemClickListener, SensorListActivityAllDataInterface,
                                                                             NVSCameraListInterface, UpdateInterface,
                                                                             ZigbeeInterface, CustomProgressDialog.OnTimeOutListener,
                                                                             CameraMainDao {

    // Static, so shared by all instances; cleared in onDestroy.
    public static boolean isNeed = false;
    // Static listener told to refresh after a device is deleted.
    public static RefreshDeviceInterface mRefreshDevice;


    private ExecutorService pool;
    private String ver;
    // Rebuilt by ComparativeData to the set of camera IDs returned by the server.
    private Set<String> tags;
    private ACTOneByOneDB actDB;

    private DatabaseUtil dbUtil;
    private BridgeService mBridgeService;
    // Camera IDs stored locally; ComparativeData removes every ID the server also returns.
    private Set dbCameraUID;
    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;
    private exitAppBroadcast broadcast;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    private ServiceConnection mConn;
    private ServiceConnection sConnection;
    protected boolean isBindCService;
    private MessageShow messageshow;
    protected Handler rHandler;
    private Handler upDateDataHandler;
    private Handler saveBmpHandler;
    private Handler PPPPMsgHandler;
    private LoginTokenDB loginDB;
    private Context mContext;

    public ImageView iv_message_filtrate;
    /**
     * 获取精简信息
     */
    public void getPartDate() {
        // Starts one background fetch per camera that is an RZI or zigbee host; other cameras are
        // skipped.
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
                                        // The network list replaces the local one: local RZI rows
                                        // for this host are removed before the new rows are
                                        // inserted.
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
                                            // A "m" entry has mum "-1" and a usable libid; a "p"
                                            // entry has libid "-1" and a usable mum. Entries
                                            // matching neither are not stored.
                                            if (mum.equals("-1") && !libid.equals("null") && !libid.equals("-1")) {
                                                String[] remoteDeviceData = {uid, name, type, "null", "m"};
                                                dbUtil.insertRZIData(remoteDeviceData);
                                                String[] split = name.split(":");
                                                // The device name is the second-to-last ':' segment
                                                // of name, e.g. "a:tv:01" gives "tv". A name without
                                                // ':' gives index -1, and the catch below then ends
                                                // processing of the whole list.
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
                                        // An empty server list still clears the local rows, so a
                                        // host with no devices shows none locally.
                                        removeLocalRziDeviceData(did);
                                    }

                                    // The refresh (what=1) is sent only when ret is 1 and errcode
                                    // is 0. optInt gives 0 for a missing key, so a missing ret
                                    // counts as failure.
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
        int mCameralistSize = LocalCameraData.listItems.size();
        int mServiceCameralistSize = LocalCameraData.serviceData.size();
        tags.clear();
        // The server list is walked from the last entry to the first.
        for (int i = mServiceCameralistSize - 1; i >= 0; i--) {
            Map<String, Object> mCamera = LocalCameraData.serviceData.get(i);
            String did = (String) mCamera.get("cameraid");
            String name = (String) mCamera.get("camera_name");
            String password = (String) mCamera.get("camera_pwd");
            String deviceToken = (String) mCamera.get("camera_push");
            tags.add(did);
            // Each matched ID is removed here, so after this loop dbCameraUID holds only cameras
            // stored locally but missing from the server list. The what=5 loop below depends on
            // that.
            if (dbCameraUID.contains(did)) {
                dbCameraUID.remove(did);
                //如果从服务器获取的摄像机信息在本地已有，比对其参数
                CameraParamsBean cameraParams = LocalCameraData.getCameraParams(did);
                String old_name = cameraParams.getName();
                String old_password = cameraParams.getPwd();
                // Local info is overwritten only when both stored values are non-null and the name
                // or password differs.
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
                // The static isNeed flag decides whether the new camera is also recorded in actDB.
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
        // what=0 is queued after every per-camera message on the same handler, so it is handled
        // last.
        upDateDataHandler.sendEmptyMessage(0);
    }

    //登录类型
    private void saveLoginType(String type) {
        // Mode 0 is private. Saving a login type clears the sina and qq stores and blanks the
        // stored password.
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

    private String hUid;
    private int hParms;
    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        Log.e("状态返回", "setPPPPMsgNotifyData---did:" + did + ",type:" + type + " param:" + param);
        // Only the most recent did and param are kept in hUid and hParms.
        hUid = did;
        hParms = param;
        Message msg = PPPPMsgHandler.obtainMessage();
        Bundle bundle = new Bundle();
        // The notify type becomes the message what; param and did travel in the bundle.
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
        // Undecodable data gives a null bitmap; in that case nothing is queued for saving.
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
    private void saveBmpToSDcard(String did, Bitmap bmp) {
        File sdcardDir = new File(Environment.getExternalStorageDirectory(), "eye4/epitome");
        if (!sdcardDir.exists()) {
            sdcardDir.mkdirs();
        }
        try {
            File file = new File(sdcardDir, did + ".jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            String absolutePath = file.getAbsolutePath();
            // JPEG quality 50. The file is named after did and overwrites any earlier snapshot of
            // that camera.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, fOut)) {
                fOut.flush();
                fOut.close();
            }
            // The bitmap is recycled here, so the caller must not use it after handing it over.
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
        TimeZone tz = TimeZone.getDefault();
        // The offset is negated and given in seconds. Example: UTC+8 has a raw offset of
        // 28,800,000 ms, which is sent as -28800. getRawOffset leaves out daylight saving.
        int timeoff = -tz.getRawOffset();
        timeoff = timeoff / 1000;

        Calendar c = Calendar.getInstance();
        long tt = c.getTimeInMillis();
        // Epoch milliseconds are converted to seconds and narrowed to int for the native call.
        int t = (int) (tt / 1000);
        NativeCaller.PPPPDatetimeSetting(did, t, timeoff, 1, "time.windows.com");
    }


    public void upCameraUserList(String did, String pwd, boolean isOpenUp) {
        // 打开通知
        if (isOpenUp) {
            // Nothing is sent unless isOpenUp is true. The same pwd is used for login and for the
            // push user.
            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd
                                              + "&user=admin&pwd=" + pwd, 1);
        }
    }

    private String getSystemVer(String UID) {
        SharedPreferences preferences = ((Activity) mContext).getSharedPreferences("system_firm", 0);
        // "0" means no firmware version is known for this UID.
        String ver = preferences.getString(UID, "0");

        return ver;
    }

    /**
     * 获取传感器模式参数
     *
     * @param did 设备id
     */
    public void getSensorParam(final String did) {

        String pwd = LocalCameraData.getCameraParams(did).getPwd();
        String ver = MySharedPreferenceUtil.getSystemVer(mContext, did);

        // With version "0" (unknown) the sensor status query is skipped.
        if (!ver.equals("0")) {
            if (SystemVer.supportSensorCgi(did, ver)) {
                NativeCaller.TransferMessage(did, "get_sensorstatus.cgi?loginuse=admin&loginpas=" + pwd
                                                  + "&user=admin&pwd=" + pwd, 1);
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

    private boolean UpdataCamera2db(String did, String name, String user, String pwd, String name_mode, String groupid,
                                    String isOpenUp, String type) {
        boolean isupdate = false;
        dbUtil.open();
        // Returns whatever updateCamera reports.
        isupdate = dbUtil.updateCamera(did, name, user, pwd, name_mode, groupid, isOpenUp, type);
        dbUtil.close();
        return isupdate;
    }

    private void addCamera2db(String did, String name, String user, String pwd, String push1, String push2,
                              String doorPush, String cameraType) {
        dbUtil.open();
        // The last createCamera argument is always "-1" here.
        dbUtil.createCamera(did, name, user, pwd, push1, push2, doorPush, cameraType, "-1");
        dbUtil.close();
    }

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

        // Both buttons only close the dialog.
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

    @Override
    public void onResume() {
        super.onResume();
        // The lock screen is shown only when start_home is set and a lock password is stored.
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

    @Override
    public void onDestroy() {
        isBindCService = true;
        toggleSBind();
        SmartHomeUtils.getInstance().destroy();
        mContext.unbindService(sConnection);
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        // isNeed is static, so it is reset here to keep a later instance from inheriting it.
        isNeed = false;
        if (pool != null) {
            pool.shutdownNow();
        }
        SensorDoorData.sensordoorItems.clear();

        LoginData.LOGIN_SUCESS_AUTHKEY_NEW=null;
        if (mContext != null) {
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
        // Flow counters are reset to 0.0 when the activity ends.
        SharedFlowData.setSharedPreference3gFlowData(0.0, getApplicationContext());
        SharedFlowData.setSharedPreferencewifiFlowData(0.0, getApplicationContext());
        userUnbindService();
        super.onDestroy();
    }

    private void FreeJNI() {
        // Cached camera data is cleared before the native layer is freed.
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    public void goPlayActivity(int position, int callState) {
        // position must be a valid index into listItems. pppp_status, camera_type and
        // camera_type_zoom are unboxed, so each must be present.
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
        // Request code 2; position is passed as a string.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null && data.hasExtra("DID")) {
                String did = data.getStringExtra("DID");
                // The camera is dropped locally and its P2P session stopped, then listeners are
                // told with status 3.
                LocalCameraData.delCamera(did);
                NativeCaller.StopPPPP(did);
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(3);
                }
            }
        } else if (requestCode == 1003) {
            boolean isAddSmartDevices = MySharedPreferenceUtil.getBoolean(mContext, "add_smart", false);
            if (isAddSmartDevices) {
                rHandler.sendEmptyMessage(12);
            }

            if (data != null) {         //添加单品
                final String deviceName = data.getStringExtra("deviceName");
                // mac is 0 and type/ver are 0 when the extras are absent.
                final long mac = data.getLongExtra("mac", 0);
                final byte type = data.getByteExtra("type", (byte) 0);
                final byte ver = data.getByteExtra("ver", (byte) 0);

                Log.d("smart", "单品返回参数 --IHomeMainActivity : " + ""
                               + ",deviceName:" + deviceName
                               + ",mac:" + mac + ",type：" + type + ",ver：" + ver);
                // Type 67 is not uploaded. Other types are uploaded off the main thread after a
                // 4000 ms pause.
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
                // Both extras must be present whenever data is non-null. "1" for both means no
                // filter, and anything else shows the filtered icon.
                if(allUid.equals("1")&&all_dz.equals("1")){//不过滤
                    iv_message_filtrate.setImageDrawable(getResources().getDrawable(R.drawable.no_filtrate));
                }else{//过滤
                    iv_message_filtrate.setImageDrawable(getResources().getDrawable(R.drawable.yes_filtrate));
                }
                // The broadcast tells listeners the filter changed, whatever the chosen state.
                sendBroadcast(new Intent().setAction("com.message.filtrate"));
            }

        }
    }
}
