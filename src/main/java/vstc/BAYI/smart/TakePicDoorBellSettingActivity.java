/*
 * Shows and edits the settings of one picture-taking doorbell, identified by the mac, type and ver
 * passed in the launching intent. On create it reads the user id and the latest login token,
 * builds the uid key, then posts a fetch of three server-side switches (push, remove and low
 * power) while a progress dialog runs. Network callbacks pass most results to rHandler as
 * messages, which update the toggles, dismiss the dialog or show the error. Each toggle click
 * sends all three switch values, and the toggle is flipped only after a 200 reply. The rename,
 * share and delete rows hand off to other screens or dialogs.
 */
package vstc.BAYI.smart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import elle.home.database.HelperBenond;
import elle.home.database.OneDev;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.smart.bellshare.TakePicDoorBellShareActivity;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.DeleteDialog;
import vstc.BAYI.widgets.SwitchOperateDialog;

public class TakePicDoorBellSettingActivity extends GlobalActivity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener {
    private final String TAG = "TakePicDoorBellSettingActivity";
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    /**
     * Message codes handled by rHandler. Replies that carry only a code and JSON are sent with
     * what left at 0, which matches none of these, so they fall to the handler's default branch.
     */
    private final int SHOW_TOGGLE_STATE = 1000;
    private final int UPDATE_TOGGLE_STATE = 1001;
    private final int DIALOG_DISMISS = 1002;
    private final int PERMISSION_DENY = 1003;
    /**
     * Set to 0, 1 or 2 by the push, remove and low-power toggle clicks, then passed as the update
     * tag so the reply flips the same toggle.
     */
    private int toggleFlag = 0;


    private Context mContext;
    private LoginTokenDB loginDB;
    /**
     * uid is the composite key mac#type#ver. It is sent in every request and is also the
     * preference key under which from_user is stored.
     */
    private String userid, authkey, deviceName, uid, from_user;
    private RelativeLayout atd_back_relative, atds_name_relative, atds_share_relative;
    private ToggleButton atds_message_tb, atds_split_tb, atds_low_charge_tb;
    private LinearLayout atds_delete_linear;

    /**
     * Raw switch values from the server, expected as "0", "1" or the text "null". Both "1" and
     * "null" are shown as on. They stay null until the first fetch succeeds.
     */
    private String pushState, removeState, lowState;
    private DeleteDialog deleteDialog;
    private CustomProgressDialog cProgressDialog;

    private long mac;
    private int state;
    private Byte type, ver;
    private TextView atd_name_tv,atds_share_relative_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_setting);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atd_back_relative = (RelativeLayout) findViewById(R.id.atd_back_relative);
        atd_name_tv = (TextView) findViewById(R.id.atd_name_tv);
        atds_share_relative_hint = (TextView) findViewById(R.id.atds_share_relative_hint);
        atds_name_relative = (RelativeLayout) findViewById(R.id.atds_name_relative);
        atds_share_relative = (RelativeLayout) findViewById(R.id.atds_share_relative);
        atds_delete_linear = (LinearLayout) findViewById(R.id.atds_delete_linear);
        atds_message_tb = (ToggleButton) findViewById(R.id.atds_message_tb);
        atds_split_tb = (ToggleButton) findViewById(R.id.atds_split_tb);
        atds_low_charge_tb = (ToggleButton) findViewById(R.id.atds_low_charge_tb);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        loginDB = new LoginTokenDB(getApplicationContext());
        loginDB.open();
        // The token is looked up by the saved account name. The database is opened just for this
        // read and closed right after.
        authkey = loginDB.getLastLoginToken("vstarcam", MySharedPreferenceUtil.getString(mContext, "accountname", ""));
        loginDB.close();
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("name");
        // Missing extras fall back to 0, which still yields a uid such as "0#0#0".
        mac = intent.getLongExtra("mac", 0);
        type = intent.getByteExtra("type", (byte) 0x00);
        state = intent.getIntExtra("state", 0);
        ver = intent.getByteExtra("ver", (byte) 0x00);
        // Byte objects concatenate as decimal text, so mac 123, type 5 and ver 2 give "123#5#2".
        uid = mac + "#" + type + "#" + ver;
        from_user = MySharedPreferenceUtil.getString(mContext, uid, "");
        LogTools.d(TAG, "deviceName:" + deviceName + ",mac:" + mac + ",type:" + type + ",ver:" + ver + ",state:" + state + ",from_user:" + from_user);
        atd_name_tv.setText(deviceName);
        deleteDialog = new DeleteDialog(mContext);
        LogTools.d(TAG, "用户userid：" + userid + ",from_user:" + from_user);
        // The share row and its hint stay visible only when the stored from_user for this uid
        // equals the current user id. When nothing is stored, from_user is "", so for a non-empty
        // user id both are hidden.
        if (!userid.equals(from_user)) {
            atds_share_relative.setVisibility(View.GONE);
            atds_share_relative_hint.setVisibility(View.GONE);
        }
        // Starts the switch fetch. The toggles show their layout defaults until the reply arrives.
        getD1Info();
    }

    /**
     * Every outcome, including a network failure, sends DIALOG_DISMISS, so the progress dialog
     * shown first is always closed. Otherwise it would stay up until its 30 second timeout and
     * then finish the screen.
     */
    private void getD1Info() {
        LogTools.d("api", "获取的门铃ver:" + ver);
        startProgressDialog();
        String rParams = ParamsForm.getD1DeviceDatasParams(authkey, userid, uid);
        LogTools.d("api", "获取设备相关信息 -- rParams:" + rParams);
        okHttpHelper.post("https://api.vendor.example/device/D1/show", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "获取设备相关信息 -- onFailure");
                rHandler.sendEmptyMessage(DIALOG_DISMISS);
            }

            @Override
            public void onResponse(int index, String json) {
                LogTools.d("api", "获取设备相关信息 code:" + index + ",json:" + json);
                switch (index) {
                    case 200:
                        rHandler.sendEmptyMessage(DIALOG_DISMISS);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws if a key is missing. The catch then skips
                            // SHOW_TOGGLE_STATE, and the fields set before the missing key keep
                            // their new values.
                            pushState = jsonObject.getString("pushState");
                            removeState = jsonObject.getString("removeState");
                            lowState = jsonObject.getString("lowPower");
                            rHandler.sendEmptyMessage(SHOW_TOGGLE_STATE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 550:
                        // register the device with the server again
                        rHandler.sendEmptyMessage(DIALOG_DISMISS);
                        // PERMISSION_DENY makes the handler call uploadToService.
                        rHandler.sendEmptyMessage(PERMISSION_DENY);
                        break;
                    case 601:
                        rHandler.sendEmptyMessage(DIALOG_DISMISS);
                        // On a click in this dialog, every device is deleted from the local
                        // database and the session is signed out.
                        final SwitchOperateDialog operateDialog = new SwitchOperateDialog(mContext);
                        operateDialog.showDialog(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new OneDev().delFromDatabaseAll(mContext);
                                BridgeService.SignOut(mContext, true);
                            }
                        });
                        break;
                    default:
                        rHandler.sendEmptyMessage(DIALOG_DISMISS);
                        // obtainMessage() leaves what at 0, so rHandler shows this code and JSON
                        // through ToastUtils.showRequestLog.
                        Message message = rHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", index);
                        bundle.putString("json", json);
                        message.setData(bundle);
                        message.sendToTarget();
                        break;
                }
            }
        });
    }

    /**
     * Posts the device-add request for this uid. On a 200 reply it saves the returned device_mark
     * under the user id, and an empty string is saved when the field is absent. A failure or any
     * other code is only logged.
     */
    private void uploadToService() {
        String rParams = ParamsForm.getAddDeviceParams(authkey, userid, deviceName, uid, "abcdef", "D1");
        LogTools.d("api", "上传到服务器 -- rParams:" + rParams);
        okHttpHelper.post("https://api.vendor.example/device/add", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "上传到服务器 -- onFailure");
            }

            @Override
            public void onResponse(int index, String json) {
                LogTools.d("api", "上传到服务器 " + " -- code:" + index +
                        ",json:" + json);
                if (index == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String device_mark = jsonObject.optString("device_mark");
                        MySharedPreferenceUtil.saveDeviceMark(TakePicDoorBellSettingActivity.this, userid, device_mark);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initListener() {
        atd_back_relative.setOnClickListener(this);
        atds_name_relative.setOnClickListener(this);
        atds_share_relative.setOnClickListener(this);
        atds_delete_linear.setOnClickListener(this);
        atds_message_tb.setOnClickListener(this);
        atds_split_tb.setOnClickListener(this);
        atds_low_charge_tb.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, so a name stored under the mac in HelperBenond
        // replaces the intent's name. An empty result leaves the current title as it is.
        HelperBenond helperBenond = new HelperBenond(this);
        String data = helperBenond.getDataName(mac + "");
        LogTools.d(TAG, "新名称：" + data + ",mac:" + mac);
        if (!StringUtils.isEmpty(data)) {
            atd_name_tv.setText(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atd_back_relative:
                finish();
                break;
            case R.id.atds_name_relative:
                Intent renameIntent = new Intent(this, DevInfoReNameActivity.class);
                // The mac goes out as a string here but as a long to the share screen.
                renameIntent.putExtra("mac", mac + "");
                renameIntent.putExtra("devname", deviceName);
                renameIntent.putExtra("type", type);
                renameIntent.putExtra("ver", ver);
                LogTools.d(TAG, "mac:" + mac + "devname:" + deviceName + "type:" + type + "ver:" + ver);
                startActivity(renameIntent);
                break;
            case R.id.atds_share_relative:
                Intent shareIntent = new Intent(mContext, TakePicDoorBellShareActivity.class);
                shareIntent.putExtra("takepicName", deviceName);
                shareIntent.putExtra("mac", mac);
                shareIntent.putExtra("type", type);
                shareIntent.putExtra("ver", ver);
                // Request code 1009 is matched in onActivityResult, where an OK result closes this
                // screen.
                startActivityForResult(shareIntent, 1009);
                break;
            case R.id.atds_delete_linear:
                // Deletion and its server call are left to DeleteDialog, which gets every
                // identifying value it needs.
                deleteDialog.showDialog(deviceName, mac, authkey, userid, uid);
                break;
            case R.id.atds_message_tb:
                toggleFlag = 0;
                // A ToggleButton flips itself on click, so the code first sets it back to the
                // state shown before the click and lets the 200 reply flip it. For example,
                // pushState "1" shows on; the click keeps it on and sends push "0"; on success the
                // handler sets it off and stores "0". A null pushState (fetch not done) takes the
                // else branch and requests "1".
                if (pushState != null && (pushState.equals("null") || pushState.equals("1"))) {
                    atds_message_tb.setChecked(true);
                    updateConfigurationInfo("0", removeState, lowState, toggleFlag);
                } else {
                    atds_message_tb.setChecked(false);
                    updateConfigurationInfo("1", removeState, lowState, toggleFlag);
                }
                break;
            case R.id.atds_split_tb:
                toggleFlag = 1;
                if (removeState != null && (removeState.equals("null") || removeState.equals("1"))) {
                    atds_split_tb.setChecked(true);
                    updateConfigurationInfo(pushState, "0", lowState, toggleFlag);
                } else {
                    atds_split_tb.setChecked(false);
                    updateConfigurationInfo(pushState, "1", lowState, toggleFlag);
                }
                break;
            case R.id.atds_low_charge_tb:
                toggleFlag = 2;
                if (lowState != null && (lowState.equals("null") || lowState.equals("1"))) {
                    atds_low_charge_tb.setChecked(true);
                    updateConfigurationInfo(pushState, removeState, "0", toggleFlag);
                } else {
                    atds_low_charge_tb.setChecked(false);
                    updateConfigurationInfo(pushState, removeState, "1", toggleFlag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three states go up on every update, not just the changed one. A missing or "null" value
     * is sent as "1", matching the rule that shows such a value as on. The tag argument is passed
     * with the reply so the matching toggle is flipped.
     */
    private void updateConfigurationInfo(String push, String remove, String lowCharge, final int tag) {
        if (push == null || push.equals("null"))
            push = "1";
        if (remove == null || remove.equals("null"))
            remove = "1";
        if (lowCharge == null || lowCharge.equals("null"))
            lowCharge = "1";
        String rParams = ParamsForm.getUpdateD1DeviceDatasParams(authkey, userid, uid, push, remove, lowCharge);
        okHttpHelper.post("https://api.vendor.example/device/D1/update", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d(TAG, "更新门铃配置信息 -- onFailure");
            }

            @Override
            public void onResponse(int index, String json) {
                LogTools.d(TAG, " 更新信息 code:" + index + ",json:" + json);
                switch (index) {
                    case 200:
                        // arg1 carries the tag.
                        rHandler.obtainMessage(UPDATE_TOGGLE_STATE, tag, 0).sendToTarget();
                        break;
                    case 550:
                        // This case shows the toast directly from the callback and does not go
                        // through rHandler.
                        ToastUtils.showToast(mContext, "Permission denied");
                        break;
                    default:
                        Message message = rHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", index);
                        bundle.putString("json", json);
                        message.setData(bundle);
                        message.sendToTarget();
                        break;
                }
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor during field setup, so it is bound to the
     * looper of the thread that creates the activity, which for an activity is the main thread.
     * This lets the network callbacks reach views through it.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOGGLE_STATE:
                    // Uses the same rule as the click handler, so "null" and "1" show as on. All
                    // three fields must be non-null here, and they are whenever all three
                    // getString calls have succeeded.
                    if (pushState.equals("null") || pushState.equals("1")) {
                        atds_message_tb.setChecked(true);
                    } else {
                        atds_message_tb.setChecked(false);
                    }
                    if (removeState.equals("null") || removeState.equals("1")) {
                        atds_split_tb.setChecked(true);
                    } else {
                        atds_split_tb.setChecked(false);
                    }
                    if (lowState.equals("null") || lowState.equals("1")) {
                        atds_low_charge_tb.setChecked(true);
                    } else {
                        atds_low_charge_tb.setChecked(false);
                    }
                    break;
                case UPDATE_TOGGLE_STATE:
                    // arg1 carries the tag of the request this reply belongs to, so the toggle
                    // that sent it is the one flipped.
                    if (msg.arg1 == 0) {
                        // The new state is the opposite of what the toggle shows, and it is stored
                        // as "0" or "1" so that the next click sends the right value.
                        if (atds_message_tb.isChecked()) {
                            atds_message_tb.setChecked(false);
                            pushState = "0";
                        } else {
                            atds_message_tb.setChecked(true);
                            pushState = "1";
                        }
                    } else if (msg.arg1 == 1) {
                        if (atds_split_tb.isChecked()) {
                            atds_split_tb.setChecked(false);
                            removeState = "0";
                        } else {
                            atds_split_tb.setChecked(true);
                            removeState = "1";
                        }
                    } else if (msg.arg1 == 2) {
                        if (atds_low_charge_tb.isChecked()) {
                            atds_low_charge_tb.setChecked(false);
                            lowState = "0";
                        } else {
                            atds_low_charge_tb.setChecked(true);
                            lowState = "1";
                        }
                    }
                    break;
                case DIALOG_DISMISS:
                    stopProgressDialog();
                    break;
                case PERMISSION_DENY:
                    uploadToService();
                    break;
                default:
                    Bundle data = msg.getData();
                    int code = data.getInt("code");
                    String json = data.getString("json");
                    ToastUtils.showRequestLog(mContext, code, json);
                    break;
            }
        }
    };

    /**
     * The dialog is created lazily with a 30 second timeout that calls onTimeOut. Because
     * stopProgressDialog nulls the field, each new fetch gets a fresh dialog.
     */
    private void startProgressDialog() {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 30 * 1000L, TakePicDoorBellSettingActivity.this);
        }
        cProgressDialog.show();
    }

    private void stopProgressDialog() {
        // The field is only cleared when the dialog is showing, so an extra dismiss message does
        // nothing.
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        // A fetch that does not finish within the timeout closes the whole settings screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK.
        boolean result = -1 == resultCode ? true : false;
        switch (requestCode) {
            case 1005:
                if (result) {
                    // On an OK result for request 1005, the title is set from the "name" extra.
                    String name = data.getStringExtra("name");
                    atd_name_tv.setText(name);
                }
                break;
            case 1009:
                // An OK result from the share screen closes this screen as well.
                if (result)
                    finish();
                break;
            default:
                break;
        }
    }
}
