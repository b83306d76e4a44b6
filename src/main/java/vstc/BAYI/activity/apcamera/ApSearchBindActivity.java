/*
 * Adds a camera by first joining the camera's own Wi-Fi access point, finding it on the local
 * network, sending it the home network's name and password over HTTP, then rejoining the home
 * network and broadcasting the new camera's details. initValues asks the shared WifiReceiver to
 * join the camera network, and networkConnected starts the LAN search, which searchRun polls.
 * rHandler then moves the flow on: sendCgi runs off the main thread and posts SWITCH_UPLOAD or
 * SEND_CGI_FAILURE, and wifiHandler reacts to the home-network result by calling jumpHome. A
 * two-minute timer ends the search in every case. listItems, did, cameraUid and sendCgiFailure are
 * shared between these steps and threads.
 */
package vstc.BAYI.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.apconnection.NewWifiReceiver;
import vstc.BAYI.apconnection.WifiConfig;
import vstc.BAYI.apconnection.WifiReceiver;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utils.WifiUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.common.ExitLoginDialog;
import vstc.BAYI.widgets.ResultDialog;

public class ApSearchBindActivity extends GlobalActivity implements View.OnClickListener, WifiReceiver.WifiBroadcastDao {
    private final String TAG = "api";

    private Context mContext;

    private ImageButton aasb_back_ib;
    private ImageView aasb_search_btn;


    private String did;
    private String caremaPwd = "888888";
    /**
     * IpcSSID and IpcSsidPwd are the camera access point's credentials; SSID and SSIDPwd are the
     * home network, which is sent to the camera and rejoined afterwards.
     */
    private String IpcSSID, IpcSsidPwd, SSID, SSIDPwd;

    /**
     * Holds the de-duplicated search results; read by the timeout check and by SEARCH_SUCCESS.
     */
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    /**
     * Runs on the main looper and carries both the two-minute timeout and the searchRun polling,
     * so onDestroy clears all of its callbacks.
     */
    private Handler searchHandler = new Handler();

    private ResultDialog resultDialog;

    private ConnectAp connectAp;


    private String cameraName = "IPcam";

    private WifiUtils wifiUtils;

    /**
     * Delay in milliseconds before the first poll; later polls wait 1000 ms.
     */
    private static final int SEARCH_TIME = 200;

    private final int SEARCH_SUCCESS = 1000;
    private final int SWITCH_UPLOAD = 1002;
    private final int SEND_CGI_FAILURE = 1003;

    /**
     * Set by sendCgi on any outcome other than an "ok" reply; the timeout reads it to choose
     * between finishing quietly and showing the dialog.
     */
    private boolean sendCgiFailure = false;

    private WifiConfiguration cWifiConfig = null;

    private AnimationDrawable animationDrawable;

    /**
     * Taken from the last entry handled in SEARCH_SUCCESS and upper-cased in jumpHome.
     */
    private String cameraUid;

    protected NewWifiReceiver wifiReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_search_bind);
        mContext = this;

        //初始化View
        initViews();
        //初始化Values
        initValues();
        //初始化Listener
        initListener();
    }

    //初始化View
    private void initViews() {
        aasb_back_ib = (ImageButton) findViewById(R.id.aasb_back_ib);
        aasb_search_btn = (ImageView) findViewById(R.id.aasb_search_btn);
    }

    //初始化Values
    private void initValues() {
        wifiUtils = new WifiUtils(mContext);
        resultDialog = new ResultDialog(mContext);
        sendCgiFailure = false;

        Intent intent = getIntent();
        IpcSSID = intent.getStringExtra("IPCSSID");
        IpcSsidPwd = intent.getStringExtra("IPCSSIDPwd");
        SSID = intent.getStringExtra("SSID");
        SSIDPwd = intent.getStringExtra("SSIDPwd");

        LogTools.d(TAG, "IPCSSID:" + IpcSSID + ",SSID:" + SSID);

        // Picks the first free default name. For example, if the names ending in 1 and 2 already
        // exist, cameraName becomes the one ending in 3; if all 99 are taken, it stays "IPcam".
        for (int i = 1; i < 100; i++) {
            if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + i)) {
                cameraName = getString(R.string.net_carema) + i;
                break;
            }
        }

        connectAp = new ConnectAp(mContext);

        // The button background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) aasb_search_btn.getBackground();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        });

        // Fires 120000 ms after start. It stops the search whether or not it is still running,
        // then decides how to end.
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                });

                stopSearch();
                LogTools.d(TAG, "initValues-- 搜索出来的摄像机数量："+listItems.size()+",sendCgiFailure:"+sendCgiFailure);

                // Same as size == 1. One camera with no CGI failure finishes quietly; zero or
                // several cameras, or a failure, shows the dialog unless the activity is already
                // finishing.
                if (listItems != null && listItems.size() != 0
                        && listItems.size() <= 1
                        && !sendCgiFailure) {// 只搜索到一个摄像机且发送cgi未失败
                    finish();
                } else if (!isFinishing()){
                    new ExitLoginDialog(mContext).showDialog(2, true,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog's button opens ApSwitchActivity and closes this
                                    // screen.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(mContext, ApSwitchActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).start();
                                }
                            });
                }
            }
        }, 120*1000);//搜索两分钟
        // Registers for callbacks before asking the singleton to join the camera network with a
        // WPA configuration, so networkConnected can continue the flow.
        WifiReceiver.getInstance(this).setWifiBroadcastListenner(this);
        WifiReceiver.getInstance(mContext).addNewNetWork(WifiConfig.createWifiWpaInfo(IpcSSID, IpcSsidPwd));
        LogTools.d(TAG, "要切换的ap："+IpcSSID);
    }

    //初始化Listener
    private void initListener() {
        aasb_back_ib.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aasb_back_ib) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the LAN search and drops every pending runnable and message on the three handlers,
        // so nothing runs against a destroyed activity.
        stopSearch();
        searchHandler.removeCallbacksAndMessages(null);
        rHandler.removeCallbacksAndMessages(null);
        wifiHandler.removeCallbacksAndMessages(null);
        if (wifiReceiver != null) {
            // Any exception from unregistering a receiver that was never registered is swallowed
            // inside wifiReceiverOp.
            wifiReceiverOp(false);
        }
        WifiReceiver.getInstance(this).setWifiBroadcastListenner(null);
        super.onDestroy();
    }

    @Override
    public void scanResultAvailable() {

    }

    @Override
    public void networkConnected(String state) {
        LogTools.d("api", "networkConnected:"+state);

        String currentSSID = WifiUtils.getSSID(mContext);
        LogTools.d(TAG, "networkConnected == currentSSID:"+currentSSID+",IpcSSID:"+IpcSSID);
        if (currentSSID != null && currentSSID.equals(IpcSSID)) {
            LogTools.d(TAG, "相同开始搜索");
            LANCamera.startSearchLANCamera();
            searchHandler.postDelayed(searchRun, SEARCH_TIME);
        }
    }

    @Override
    public void networkDisconnected(String state) {
    }

    @Override
    public void networkConnecting(String state) {
    }

    /**
     * Polls LANCamera.localCameraIp every second until it is non-empty, then stops searching and
     * rebuilds listItems, skipping duplicates by Map equality. Only exactly one result moves on;
     * with two or more, nothing else happens until the timeout.
     */
    Runnable searchRun = new Runnable() {
        @Override
        public void run() {
            LogTools.d(TAG, "localCameraIp--执行了:"+LANCamera.localCameraIp);
            if (LANCamera.localCameraIp != null && LANCamera.localCameraIp.size() > 0) {
                LogTools.d(TAG, "停止搜索===========-----------=========");
                stopSearch();

                if (listItems != null) {
                    listItems.clear();
                }
                for (Map<String, Object> info : LANCamera.localCameraIp) {
                    did = (String) info.get("cameraid");

                    if (!listItems.contains(info)) {
                        listItems.add(info);
                    }
                }
                LogTools.d(TAG, "listItems长度:" + listItems.size() + "==" + listItems.toString());

                if (listItems != null && listItems.size() == 1) {// 搜索到一个摄像机，告诉摄像机家里Wifi的名称和密码
                    // 发送cgi
                    rHandler.sendEmptyMessage(SEARCH_SUCCESS);
                }
            } else {
                searchHandler.postDelayed(searchRun, 1000);
            }
        }
    };

    /**
     * Overrides dispatchMessage, so messages are handled here directly on the main thread.
     */
    protected Handler rHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            int messageid = msg.what;
            switch (messageid) {
                case SEARCH_SUCCESS:
                    for (int i = 0; i < listItems.size(); i++) {
                        // Each entry must hold an Integer under "camera_port"; a missing value
                        // fails when it is unboxed.
                        final int port = (Integer) listItems.get(i).get("camera_port");
                        final String ip = (String) listItems.get(i).get("camera_addr");
                        cameraUid = (String) listItems.get(i).get("cameraid");

                        LogTools.d(TAG, "搜索到了 == ip：" + ip + ",port:"
                                + port + ",did:"+cameraUid);
                        // sendCgi does blocking network I/O, so it runs on its own thread for each
                        // entry.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendCgi(ip, port);
                            }
                        }).start();;
                    }
                    break;
                case SWITCH_UPLOAD:
                    LogTools.d(TAG, "开始切换wifi");
                    // Maps the cipher type "no", "wep" or "wpa" to mode 0, 1 or 2; any other value
                    // leaves cWifiConfig as it was, but the receiver is still registered.
                    String cipherType = connectAp.getCipherType(
                            mContext, SSID);
                    if (cipherType.equals("no")) {
                        cWifiConfig = wifiUtils.quickConnWifi(mContext, SSID, SSIDPwd,
                                0);
                    } else if (cipherType.equals("wep")) {
                        cWifiConfig = wifiUtils.quickConnWifi(mContext, SSID, SSIDPwd,
                                1);
                    } else if (cipherType.equals("wpa")) {
                        cWifiConfig = wifiUtils.quickConnWifi(mContext, SSID, SSIDPwd,
                                2);
                    }
                    // Registered after the connection request, so wifiHandler receives the
                    // connected or authentication-error result.
                    wifiReceiverOp(true);
                    break;
                case SEND_CGI_FAILURE:

                    ToastUtils.showToast(mContext, getString(R.string.userset_binding_fail));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes only the polling runnable; the two-minute timeout stays pending.
     */
    private void stopSearch() {
        LANCamera.stopSearchLanCamera();
        searchHandler.removeCallbacks(searchRun);
    }

    /**
     * Runs on a background thread after the post-connect delay. It refuses to add the camera once
     * 64 or more cameras are stored or when the UID fails the format check. Otherwise it
     * broadcasts the camera to this app's own package with the default admin login.
     */
    private void jumpHome() {
        if (cameraUid != null) {
            cameraUid = cameraUid.toUpperCase();
        }

        if (LocalCameraData.listItems.size() >= 64) {
            ToastUtils.showToast(mContext, getString(R.string.add_camera_more64));
        } else if (!StringUtils.uidFormat(cameraUid)) {
            ToastUtils.showToast(mContext, getString(R.string.uid_format_error));
        } else {
            Intent intents = new Intent();
            intents.setAction("object.ipcam.client.camerainforeceiver");
            intents.setPackage(getPackageName());
            // option starts at 0xffff (65535) and is replaced by 1 here; nothing else in this
            // class writes it.
            if (option == 0xffff) {
                option = 1;
            }
            intents.putExtra("camera_option", option);// 增加标示为1
            intents.putExtra("camera_name", cameraName);
            intents.putExtra("cameraid", StringUtils.getUID(cameraUid));// 获取对应的id参数
            intents.putExtra("camera_user", "admin");
            intents.putExtra("camera_pwd", "888888");
            sendBroadcast(intents);
            LogTools.d(TAG, "成功情况下的跳转");
            finish();
        }
    }

    /**
     * Returns the SSID without its surrounding quotes, so "\"Home\"" becomes "Home". Any quote in
     * the name causes the first and last characters to be dropped. When Wi-Fi is not connected, it
     * switches Wi-Fi on and returns "".
     */
    public String getCurrentSSID() {
        String strCurntSSID = "";
        WifiAdmin objWifiAdmin = new WifiAdmin(mContext);

        if (PublicDefine.isWiFiConnect(mContext)) { // WiFi已连接
            strCurntSSID = objWifiAdmin.getWifiInfo().getSSID();
            if (strCurntSSID != null && strCurntSSID.contains("\"")) {
                strCurntSSID = strCurntSSID.substring(1,
                        strCurntSSID.length() - 1);
            }
        } else {
            PublicDefine.toggleWiFi(mContext, true);
        }
        return strCurntSSID;
    }

    //发送CGI
    private void sendCgi(String ip, int port) {
        LogTools.d(TAG, "开始发送--sendCgi");

        String url1 = "http://" + ip + ":" + port;
        String url2 = "/set_wifi.cgi?enable=1&ssid=%s&encrypt=0"
                + "&defkey=0&key1=&key2=&key3=&key4=&authtype=2&keyformat=0"
                + "&key1_bits=0&key2_bits=0&key3_bits=0&key4_bits=0&channel=13"
                + "&mode=0&wpa_psk=%s&loginuse=admin&loginpas=888888";
        String complete_cgi_url = url1 + url2;

        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(String.format(complete_cgi_url,
                    encodeQueryValue(SSID), encodeQueryValue(SSIDPwd)));
            // Logs the URL with the password masked.
            LogTools.d(TAG, "网址：" + String.format(complete_cgi_url, SSID, "***"));
            // 发送cgi命令--设置wifi
            HttpResponse response = client.execute(request);

            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity());

                LogTools.d(TAG, "发送CGI请求结果：" + strResult);

                if (strResult == null) {
                    sendCgiFailure = true;
                } else if (strResult.contains("ok")) {
                    rHandler.sendEmptyMessage(SWITCH_UPLOAD);
                } else if (strResult.contains("Auth Failed")) {
                    //认证失败
                    sendCgiFailure = true;
                } else {
                    sendCgiFailure = true;
                }
            } else {
                LogTools.d(TAG, "code:" + response.getStatusLine().getStatusCode());
                sendCgiFailure = true;
            }
        } catch (Exception e) {
            sendCgiFailure = true;
            LogTools.d(TAG, "发送CGI请求异常：" + e.toString());
            e.printStackTrace();
        } finally {
            // Releases the client's connections whether the request succeeded or threw.
            client.getConnectionManager().shutdown();
        }
        // The flag is only cleared in initValues, so once set it stays set for this activity.
        if (sendCgiFailure) {
            rHandler.sendEmptyMessage(SEND_CGI_FAILURE);
        }
    }

    /**
     * Encodes a value and turns "+" into "%20". For example, "My Wifi&1" becomes "My+Wifi%261" and
     * then "My%20Wifi%261". A literal plus is already "%2B", so it is unaffected, and a null value
     * becomes the text "null".
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    private int option = 0xffff;

    /**
     * *******************接收wifi改变的消息*******************
     */
    protected Handler wifiHandler=new Handler(){

        // Calls super first, so any handleMessage logic also runs before the switch.
        public void dispatchMessage(android.os.Message msg)
        {
            super.dispatchMessage(msg);
            switch(msg.what)
            {
                case NewWifiReceiver.WIFI_CONNECTED:
                    /*wifi连上*/
                    Log.d("api","wifi连接成功");
                    // Unregisters at once so later Wi-Fi events cannot repeat this branch.
                    wifiReceiverOp(false);
                    // If the check on did fails, the camera is reported as already existing and
                    // the screen closes without adding it.
                    if(!LocalCameraData.CheckCameraInfo(did))
                    {
                        ToastUtils.showToast(mContext, getString(R.string.add_netcamera_isexists));
                        finish();
                    }
                    else
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Waits 1800 ms off the main thread before jumpHome.
                                    Thread.sleep(1800);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                jumpHome();
                            }
                        }).start();
                        ;
                    }
                    break;
                // A wrong home-network password ends the flow with a toast.
                case NewWifiReceiver.WIFI_ERROR_AUTHENTICATING:
                    Log.d("api","wifi认证错误");
                    wifiReceiverOp(false);
                    ToastUtils.showToast(mContext, getString(R.string.wifi_pwd_wrong));
                    finish();
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Creates the receiver once, bound to wifiHandler. true registers it for seven Wi-Fi and
     * connectivity actions and false unregisters it. Exceptions from either call, such as
     * unregistering twice, are swallowed.
     */
    public void wifiReceiverOp(boolean bIsReg)
    {
        if(wifiHandler==null) return;

        try
        {
            if(wifiReceiver==null)
            {
                wifiReceiver = new NewWifiReceiver(wifiHandler);
            }
            if (bIsReg)
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                //注册广播，当网络状态发生变化的时候，会收到广播消息
                mContext.registerReceiver(wifiReceiver, filter);
            }
            else
            {
                mContext.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {

        }
    }

}
