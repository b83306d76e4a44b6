/*
 * Main camera-list screen that keeps the device list in step when cameras are added, edited or
 * deleted elsewhere in the app. CameraInfoReceiver and MyDelBroadReciver apply each broadcast the
 * same way: change the local database and LocalCameraData, restart or stop the P2P link through
 * NativeCaller, tell mRefreshDevice, then refresh the toolbar icons. Add, rename and password
 * changes are also posted to the cloud API on a worker thread. Results come back as messages to
 * TextHandler, AddCameraResult, rHandler or stopppppHandler, so those handlers must be set before
 * any broadcast arrives. The two dialog classes and the key listener share the activity's fields.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import okhttp3.Request;
import org.json.JSONObject;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.SystemVer;
import vstc.BAYI.widgets.ForcedLogoutDialog;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends NavigationViewBaseActivity implements
        View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener,
        SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
        ZigbeeInterface, CustomProgressDialog.OnTimeOutListener, CameraMainDao{
    private Context mContext;
    // Camera DIDs added while this activity lives; option 1 adds to it and the delete receiver
    // removes from it.
    private Set<String> tags;
    // Opened and closed around each insertNoInspectDid call, so no open connection is kept between
    // broadcasts.
    private LoginTokenDB loginDB;
    public ImageView ihmtb_add_iv;
    public ImageView ihmtb_rotate_iv;
    // Hidden in every branch of the toolbar refresh, whatever the camera count.
    public ImageView iv_message_filtrate;
    private String userid;
    // Set to the DID only after the server confirms an add with HTTP 200.
    private String addUid;

    // Network-failure prompt whose OK button retries by calling getData(). Its buttons dismiss
    // dialogErrNetWork, not this instance, so the dialog only closes if it was stored in that
    // field before being shown.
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
    private NetWorkErrDialog dialogErrNetWork;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnOK;
    private Button btnCancel;
    private boolean isAddNewCamera = false;
    private Handler cameraP2PStatusHandler;
    // Read when getCameraStatus runs, not when it is built, so the message carries the status
    // current at that moment.
    private int serverStatus;

    // Runnable that passes a DID and the current serverStatus to cameraP2PStatusHandler as
    // arg1/obj of a fresh Message.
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

    protected Handler rHandler;

    // Wraps checkUpdateFormJson() so the update check can be posted to a Handler or thread.
    class updateNewVersionRunnable implements Runnable {
        @Override
        public void run() {
            checkUpdateFormJson();
        }
    }

    // Static listener that receives integer status codes after each list change; every call site
    // checks it for null first.
    public static RefreshDeviceInterface mRefreshDevice;

    // Static hook holding a push-registration callback; nothing in this class calls it.
    public static RegisPushInterface regisPush;

    public interface RegisPushInterface {
        void regisPush();
    }

    public interface RefreshDeviceInterface {
        void refreshStatus(int status);
    }

    public interface RefreshProtectInterface {
        void refreshProtectStatus(String did, int status);
    }

    // Applies camera changes sent by broadcast. The "camera_option" extra picks the branch: 1 adds
    // a camera, 2 renames or re-credentials one, 5 changes only its password.
    class CameraInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 65535 is the default used when the extra is missing, so intents without an option
            // are ignored.
            int cameraOption = intent.getIntExtra("camera_option", 65535);
            if (cameraOption == 65535) {
                return;
            }
            String cameraName = intent.getStringExtra("camera_name");
            String cameraDid = intent.getStringExtra("cameraid");
            String cameraPwd = intent.getStringExtra("camera_pwd");

            // Every branch keys the database, P2P session and server call on the DID, so an intent
            // without one is dropped.
            if(cameraDid == null) return;
            if (cameraOption == 2) {
                String iot_version = intent.getStringExtra("camera_push2");
                String oldid = intent.getStringExtra("camera_old_id");
                boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce",false);
                // The old password is kept only when the sender reports the password change
                // succeeded; otherwise it stays null and is left out of the success bundle below.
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
                    // The old P2P session is stopped before startPPPP, so the reconnect uses the
                    // new name and password.
                    NativeCaller.StopPPPP(cameraDid);

                    startPPPP(cameraDid, "admin", cameraPwd);
                    loginDB.open();
                    loginDB.insertNoInspectDid(cameraDid, 0);
                    loginDB.close();
                    LocalCameraData.updateCameraInfo(cameraDid, cameraName, cameraPwd);

                    // The default of 0 means the server rename is sent unless the sender
                    // explicitly passes 1.
                    int device_type = intent.getIntExtra("modify_device_type", 0);
                    LogTools.d("api", "IHomeMainActivity -- 修改设备类型：" + device_type);
                    if (device_type != 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                // Runs on the worker thread and overwrites the shared userid field
                                // with the stored login id before building the request.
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
                                        // Any non-200 reply sends failure code 6 to
                                        // AddCameraResult and also hands the status and body to
                                        // rHandler in a Bundle.
                                        if (code != 200) {
                                            AddCameraResult.sendEmptyMessage(6);
                                            Message message = rHandler.obtainMessage();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("code", code);
                                            bundle.putString("json", json);
                                            message.setData(bundle);
                                            message.sendToTarget();
                                        } else {
                                            // On 200, TextHandler gets what=2 with a Bundle of
                                            // did, pwd, user "admin" and, only when the password
                                            // change succeeded, oldPwd.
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

                new Thread() {
                    @Override
                    public void run() {
                        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                        String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", cameraDid, "DevPwd", cameraPwd);
                        LogTools.d("api", "修改设备密码 -- rParams");
                        // Sends the new password under the "DevPwd" key. TextHandler gets 1 on
                        // network failure and 0 on HTTP 200; other codes go to rHandler with code
                        // and json.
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
                // Marks that a camera was added during this session.
                isAddNewCamera = true;
                String type = "0", alarm = "0", push = "0", iot = "-1";

                // Two overloads are called: first with the DID alone, then with the full name and
                // credentials.
                LocalCameraData.newAddCamera(cameraDid);
                //通知服务器摄像机数据的变化

                LocalCameraData.newAddCamera(cameraName, cameraDid, "admin", cameraPwd);
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(91);
                    mRefreshDevice.refreshStatus(96);
                }

                // Saved first with push flag "0". If the stored system version marks it an alarm
                // camera, the second addCamera2db call below writes push "1".
                addCamera2db(cameraName, cameraDid, "admin", cameraPwd, type, alarm, push, iot);
                startPPPP(cameraDid, "admin", cameraPwd);
                loginDB.open();
                loginDB.insertNoInspectDid(cameraDid, 0);
                loginDB.close();
                tags.add(cameraDid);
                LocalCameraData.listItems.size();
                if(SystemVer.isAlarmCamera(cameraDid, MySharedPreferenceUtil.getSystemVer(context, cameraDid))){
                    addCamera2db(cameraName, cameraDid, "admin", cameraPwd, "0", "0", "1", "-1");
                }
                // Alarm support is checked with this activity's getSystemVer, while the line above
                // reads the version from shared preferences.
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
                                    // Error replies: 401 reads client_name and last_time from the
                                    // body and shows ForcedLogoutDialog; 403 is ignored; any other
                                    // code sends failure 6 to AddCameraResult.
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
                                    // The success message is sent before the body is parsed, so a
                                    // JSON error here only skips saving the activation time and
                                    // device mark.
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

                // Toolbar icons follow the camera count: with 0 cameras rotate and add are hidden;
                // with 1, rotate is hidden and add shown; with 2 or more, both are shown.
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
                // After the upgrade state is reset, system parameters are requested again for
                // every camera in the list, not only the new one.
                upgradeInit();
                for (int i = 0; i < linkCount2; i++) {
                    NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems.get(i).get("cameraid"), 13);
                }
            }
        }
    }

    // Removes a camera when a "com.setting.del" broadcast arrives with its DID, then refreshes the
    // list UI like the add path.
    public class MyDelBroadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.setting.del")){
                final String backDid = intent.getStringExtra("DID");
                // The password must be read before LocalCameraData.delCamera below, because it
                // comes from the in-memory camera entry.
                String pwd = LocalCameraData.getCameraParams(backDid).getPwd();
                // Sends the CGI push-user update to the camera with admin and its current password
                // while the P2P session is still open.
                NativeCaller.TransferMessage(backDid, "set_update_push_user.cgi?loginuse=" + "admin" + "&loginpas=" + pwd + "&user=" + "admin" + "&pwd=" + pwd, 1);
                if (tags.contains(backDid)){
                    tags.remove(backDid);
                }
                // The P2P stop goes to stopppppHandler as what=1 with the DID about one second
                // later, after the CGI command above has been sent.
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
                // The DID's rows are also deleted from the MyDBUtils store, besides the in-memory
                // list.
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
                // Sends codes 91 then 100 on delete, where the add path sends 91 then 96.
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



    // Key code 4 is Android's KEYCODE_BACK: pressing back while the dialog shows finishes the
    // activity. Both paths return false, so the dialog still gets the key.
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

    // One-button notice dialog whose dia_cancel view closes it through mNotAlarmDialogSOS, so that
    // field must hold this instance for the click to work.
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

    private Dialog mNotAlarmDialogSOS ;

    // Gets result codes for password and name changes: 0 on success, 1 on network failure, 2 with
    // a credentials Bundle after a successful rename.
    private Handler TextHandler;

    // Gets what=1 with a DID as obj when a deleted camera's session should be stopped.
    Handler stopppppHandler;

    // Gets 0 when the server accepts an added camera and 6 on network or server failure for add or
    // rename.
    private Handler AddCameraResult;

}
