/*
 * Acts as the app's home screen after login. It picks and records a per-network camera connection
 * mode in a local database, registers its broadcast receivers once, and shows the user's avatar
 * and nickname. It loads stored NVS devices and cameras into LocalCameraData on a worker thread.
 * Progress goes out through static listener fields that other screens set, and only the latest
 * listener of each kind is kept. Callers check mRefreshDevice for null before reporting status
 * codes to it.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import okhttp3.Request;
import org.json.JSONObject;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.db.ACTOneByOneDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.receiver.AlarmInfoBroadCastReceiver;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.FileUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.NetUtils;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.DisplayStatusUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MyChangeLogIconInterface;
import vstc.BAYI.utilss.NetWorkUtil;
import vstc.BAYI.widgets.CircleImageView;
import vstc2.nativecaller.dao.CameraMainDao;

@SuppressLint({"ValidFragment", "Instantiatable"})

public class IHomeMainActivity extends NavigationViewBaseActivity implements
        View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener, CameraMainDao {
    // Filled in getCameraList with the uid of each camera row read from the database.
    private Set dbCameraUID;
    // Holds the primary-key id column of each NVS row, not its uid.
    private Set dbNVSUID;
    // Collects the uid of every device loaded, NVS devices and cameras alike.
    private Set<String> tags;

    private OkHttpHelper okHttpHelper;
    private String accountName;
    private String userid;
    private String authkey;
    private CircleImageView amm_user_head;
    private TextView amm_nickname;
    private Context mContext;
    protected Handler rHandler;
    Handler handler;
    private String normalImageUrl;
    private String qqImageUrl;
    private String sinaImageUrl;

    // Gates the one-time work in onStart: reading intent extras and registering receivers.
    boolean isFristLogin;
    private int isThirdLogin;
    private String accname, accpwd;
    // When true, getCameraList resets each loaded uid's client-check value to 0 in ACTOneByOneDB.
    public static boolean isNeed = false;

    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;
    private MessageShow messageshow;
    private DatabaseUtil dbUtil;
    private ACTOneByOneDB actDB;

    private AlarmInfoBroadCastReceiver alarmreceiver;
    private Handler ConnectHandler;
    private Set<String> networkMarkNewCamera;//解决首次连接及网络环境发生改变时连接方式的初始化
    // Stays -1 unless the launch intent carries "login_isauto"; only 0 makes onStart fetch user
    // info.
    private int IsAutoLogin = -1;

    // Reacts to the "com.message.show" broadcast registered in onStart by making the message
    // filter icon visible.
    public class MessageShow extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_message_filtrate.setVisibility(View.VISIBLE);

        }

    }

    // Static, so it outlives this activity instance; each setter call replaces the previous
    // listener.
    public static RegisPushInterface regisPush;


    /**
     * 注册推送
     */
    public interface RegisPushInterface {
        public void regisPush();
    }

    /**
     * Mainactivity 中的logo
     */
    public static MyChangeLogIconInterface logIconInterface;

    // Keeps only the latest listener; a later call overwrites an earlier one.
    public static void setMyChangeLogIconInterface(MyChangeLogIconInterface myinterface) {
        logIconInterface = myinterface;
    }

    public static void setRegisPushInterface(RegisPushInterface _regisPush) {
        regisPush = _regisPush;

    }

    // Receives the status codes sent by getCameraList and getData: 6 or 5 for cameras present or
    // absent, 3 after the synchronous load step, and 0 for no network.
    public static RefreshDeviceInterface mRefreshDevice;

    /**
     * 刷新设备
     */
    public interface RefreshDeviceInterface {
        public void refreshStatus(int status);
    }

    /**
     * 设置刷新设备的回调
     */
    public static void setRefreshDeviceInterface(RefreshDeviceInterface mRefreshDevice1) {
        mRefreshDevice = mRefreshDevice1;

    }

    // Set from outside through setRefreshProtectInterface; the latest registration wins.
    public static RefreshProtectInterface mRefreshProtectInterface;

    public interface RefreshProtectInterface {
        public void refreshProtectStatus(String uid, int setStatus);
    }

    public static void setRefreshProtectInterface(RefreshProtectInterface mRefresh) {
        mRefreshProtectInterface = mRefresh;
    }


    // ConnectHandler must already be assigned, because this posts empty message 0 to it with no
    // null check.
    public void ConnectionServiceSuccess() {
        ConnectHandler.sendEmptyMessage(0);
    }

    /**
     * 根据摄像头的 uid， 连接方式确定调用的播放方式
     */
    private void startPPPP(String uid, String psw, String defaultConnectionFlag) {
        // Only cameras outside the LAN set go through the per-network bookkeeping, which advances
        // the use counter or marks the camera as new to this network; the connection itself always
        // uses defaultConnectionFlag.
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
        // Builds the lookup key from the network type: 1 uses the Wi-Fi SSID, 2 uses "wap_2" and 3
        // uses "net_3".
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
            // With any other network type there is no key, so the default 1 comes back without
            // touching the database.
            return connectionFlag;
        }
        dbUtil.open();
        Cursor c = dbUtil.queryNetMarkDB(uid, net);//根据网络及uid，获取一个连接方式
        // A missing row means the camera is new on this network; saveCameraConnectionMode later
        // inserts its row and drops it from networkMarkNewCamera.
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
                    // The stored type is reused for ten lookups and then falls back to 1. For
                    // example, with type 30 and sum 10 the sum is reset to 0 and 1 is returned,
                    // and the next save then rewrites the type.
                    if (sum == 10) {
                        dbUtil.updateNetMarkSum(uid, net, 0);//连接次数归零
                        c.close();
                        dbUtil.close();
                        return connectionFlag;
                    }
                    // For example, a row with type 30 and sum 3 becomes sum 4, and 30 is returned.
                    // Only the first row is used, since every path returns.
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
        // LAN cameras keep no per-network record, matching the skip in startPPPP.
        if (LANCamera.localCameraset.contains(uid)) {//如果列表包含 uid
            return;
        }
        int typenet = NetUtils.getAPNType(mContext);
        // Unlike the lookup method, unknown network types are still saved, under "default_net".
        String net = "default_net";
        if (typenet == 1) {
            net = NetWorkUtil.getWifissid(mContext);
        } else if (typenet == 2) {
            net = "wap_2";
        } else if (typenet == 3) {
            net = "net_3";
        }
        // Collapses the flag to two stored values: 2 is stored as 30 and anything else as 1. For
        // example, flag 5 stores 1.
        int mark=connectionFlag;
        if(mark!=2){
            mark=1;
        }
        // Inserts a new row with sum 1, so the next lookup on this network reads it back and
        // counts on from there.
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
    @Override
    public void onStart() {
        super.onStart();
        LogTools.d("IHomeMainActivity","onStart");

        toggleSBind();
        // The receivers are registered on the first onStart only; the null checks below also stop
        // a receiver from being registered twice.
        if (isFristLogin) {
            isFristLogin = false;

            Intent intent = getIntent();
            // An isThirdLogin value of 0 takes the account name and password from the intent; any
            // other value, including a missing extra (-1), uses the stored login name instead.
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
                    // "-1" in LoginData marks that no successful login name is held, so no user is
                    // reported to the analytics agent.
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
                    // Delayed by 1000 ms when the screen was opened from a message, so the handler
                    // runs what message 6 triggers after start-up.
                    handler.sendEmptyMessageDelayed(6, 1000L);
                }
            }
            // Each receiver is created only when its field is null, so a later onStart never adds
            // a duplicate.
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
        if (MySharedPreferenceUtil.getBoolean(mContext, "upload_iamgeurl",false)) {
            File uHeadFile = FileUtils.getUserHeadCache(mContext, MySharedPreferenceUtil.getString(mContext, "accountname", ""));
            if (uHeadFile.exists()){
                loaderImage("file://"+uHeadFile.getAbsolutePath());
                LogTools.d("hhhhhh", "uHeadFile");
            }
        }else {
            // Otherwise the avatar URL is chosen by the stored login type. The account branch
            // skips empty URLs, while the two third-party branches pass the stored value as it is.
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


        // The network call runs off the UI thread, and only after an automatic login (IsAutoLogin
        // 0) with the new auth key from LoginData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (IsAutoLogin==0){
                    authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                    getUserInfo(authkey);
                }
            }
        }).start();

        // Registered on every start, so the bridge service always points at the current instance.
        BridgeService.setZigbeeInterface(this);//注册zigbee的设置监听

    }


    private void loaderImage(String imageUrl){
        // Clearing both caches makes the loader fetch the image again, so an avatar changed behind
        // the same URL or file path is not served stale.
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
        // Posts the auth key and userid as form parameters. A failure is only logged, so the
        // nickname and avatar keep their current values.
        okHttpHelper.post(url, params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "获取用户信息：onFailure");

            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "获取用户信息：code:" + code + ",json:" + json);
                // Response codes other than 200 and 500 are ignored.
                switch (code) {
                    case 200:
                        try {
                            // With the login_mark flag set, the nickname comes from accountName.
                            // Otherwise it comes from "realname", and the avatar URL is shown and
                            // saved under account_imageurl, which onStart reads on a later start.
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

                    // A 500 reply is handed to rHandler as message 100.
                    case 500:
                        rHandler.sendEmptyMessage(100);
                        break;
                }
            }
        });
    }
    // Returns true only when the bytes were written and both streams closed. A failure to close
    // turns an earlier success into false.
    public boolean write(Bitmap bitmap, String path, String fileName) {
        boolean result = false;
        File file=new File(path);
        // mkdir creates just the last directory level, so the parent of path must already exist.
        if (!file.exists()) {
            file.mkdir();
        }
        // The names are joined without a separator, so path must end with one, as in "dir/" +
        // "a.png".
        file = new File(path + fileName);
        FileOutputStream fos = null;
        ByteArrayOutputStream baos=null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            baos=new ByteArrayOutputStream();
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 has no effect on the output.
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
        // Database reads run on a worker thread. Every change to LocalCameraData and the UID sets
        // is posted to the UI thread, so those collections are only touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
            /*从 db 数据库中获取数据,添加到缓存列表*/
            dbUtil.open();
            actDB.open();

            /* 获取数据库中属于nvs 的camera 并添加到本地摄像机数据中*/
            Cursor nvscursor = dbUtil.getAllNVSCameraFromDb();
            // The columns are read by position: 0 is the key, 1 the uid, then name, user, password
            // and OemId, with a null OemId replaced by "0".
            if (nvscursor != null) {
                while (nvscursor.moveToNext()) {
                    String id = nvscursor.getString(0);//主键
                    String uid = nvscursor.getString(1);
                    String name = nvscursor.getString(2);
                    String username = nvscursor.getString(3);
                    String pwd = nvscursor.getString(4);
                    String OemId = nvscursor.getString(5);//OemId
                    String push = nvscursor.getString(6);
                    if (OemId == null) OemId = "0";
                    if (isNeed)
                        actDB.saveChangeClientCheck(uid, 0);

                    // Copies into final locals because the posted Runnable needs effectively final
                    // values.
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

            // Camera rows start one column earlier than NVS rows: the name is at 1 and the uid at
            // 2.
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

                            // Cameras record their uid here, while NVS devices record their key in
                            // dbNVSUID.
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
            // Runs right after the thread starts, so the 6/5 status below reflects only what
            // LocalCameraData already held before this load.
            BridgeService.setNVSCameraListInterface(this);
            BridgeService.setSensorListInterface(this);
            // A null list sends neither 6 nor 5, but 3 is still sent.
            if (LocalCameraData.listItems != null) {
                if (LocalCameraData.listItems.size() > 0) {
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(6);//已有摄像机数据
                } else {
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(5);//没有摄像机数据
                }
            }
            // Status 3 is always the last code sent synchronously from here.
            if (mRefreshDevice != null)
                mRefreshDevice.refreshStatus(3);

    }



    /**
     * 获取手机网络,如果网络通畅的化,就先进行登录.
     */
    public void getData() {
        // Login and the update check start only with a network; otherwise listeners get status 0
        // and nothing else happens.
        boolean result = NetUtils.isNetworkAvailable(mContext);
        if (result) {
            autoLogin();
            // The update check runs on its own thread, so it does not block the caller.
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

    // Wraps checkUpdateFormJson so getData can run it on a background thread.
    class updateNewVersionRunnable implements Runnable {
        @Override
        public void run() {
            checkUpdateFormJson();
        }
    }
}
