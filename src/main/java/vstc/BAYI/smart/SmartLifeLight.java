/*
 * Shows and toggles up to three light modules of one device. On start it reads the "bean" extra,
 * hides the light views beyond the module count, and sends a status query with cmd_code 11. The
 * reply arrives in callBackJsonInterface and is parsed per module, and each module's state is
 * posted to myHandler, which updates status1 to status3 and the icons. Taps flip a module's state
 * at once and send a cmd_code 110 command with that module's index. A 110 reply posts message 3,
 * which shows a confirmation toast. isRunning limits callback handling to the activity's lifetime.
 */
package vstc.BAYI.smart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.bean.SmartDeviceBean;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.JsonCallBack;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class SmartLifeLight extends GlobalActivity implements View.OnClickListener, BridgeService.CallBackJsonInterface {
    private TextView  back;
    private ImageView light1, light2, light3;
    private LinearLayout more_layout;
    private SmartDeviceBean bean;
    private String did, dev_did, dev_name, dev_type;
    private int module_sum;
    private int sum;
    /**
     * Set true in onCreate before the callback is registered and false in onDestroy; callbacks
     * that arrive while it is false are dropped.
     */
    private boolean isRunning = false;
    /**
     * Per-module state in which 1 means closed and 0 means open, matching the icon shown. status1
     * belongs to module index 0, status2 to index 1 and status3 to index 2.
     */
    private int status1 = 0;
    private int status2 = 0;
    private int status3 = 0;

    int len = 1;
    /**
     * Created on the thread that constructs the activity, so messages posted from the bridge
     * callback are handled there and may touch views. msg.what selects the module (0 to 2) or the
     * confirmation toast (3), and arg1 0 means open.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 0 comes from an "open" status and sets status1 to 0 with the open icon;
                    // any other status sets 1 with the closed icon.
                    if (msg.arg1 == 0) {
                        status1 = 0;
                        light1.setBackgroundResource(R.drawable.smart_light_open);
                    } else {
                        status1 = 1;
                        light1.setBackgroundResource(R.drawable.smart_light_closed);
                    }
                    break;
                case 1:
                    if (msg.arg1 == 0) {
                        status2 = 0;
                        light2.setBackgroundResource(R.drawable.smart_light_open);
                    } else {
                        status2 = 1;
                        light2.setBackgroundResource(R.drawable.smart_light_closed);
                    }
                    break;
                case 2:
                    if (msg.arg1 == 0) {
                        status3 = 0;
                        light3.setBackgroundResource(R.drawable.smart_light_open);
                    } else {
                        status3 = 1;
                        light3.setBackgroundResource(R.drawable.smart_light_closed);
                    }
                    break;
                // Posted when a cmd_code 110 reply arrives; the toast does not say which light
                // changed.
                case 3:
                    String text = getString(R.string.smartlife_command_ok);
                    Toast.makeText(SmartLifeLight.this, text, 1000).show();

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_light);
        getNVSSmartDevice();
        // isRunning is raised before registering the callback, so a reply that arrives right after
        // registration is not discarded.
        isRunning = true;
        BridgeService.setCallBackJsonInterface(this);
        findview();
        getData();
    }

    private void findview(){
        back = (TextView) findViewById(R.id.back);

        back.setOnClickListener(this);
        more_layout = (LinearLayout) findViewById(R.id.more_layout);
        light1 = (ImageView) findViewById(R.id.light1);
        light1.setOnClickListener(this);
        light2 = (ImageView) findViewById(R.id.light2);
        light2.setOnClickListener(this);
        light3 = (ImageView) findViewById(R.id.light3);
        light3.setOnClickListener(this);
    }
    private void getData(){
        bean = (SmartDeviceBean) getIntent().getSerializableExtra("bean");
        // A missing bean gives sum 0, which leaves all three lights visible and skips the status
        // query.
        sum = bean != null ? bean.getModule_sum() : 0;
        // With one module the more_layout group is hidden, and with two only light3 is hidden; any
        // other count shows every light view.
        if (sum == 1) {
            more_layout.setVisibility(View.GONE);
        }
        if (sum == 2) {
            light3.setVisibility(View.GONE);
        }
        if (bean != null) {
            try {
                queryDeviceStatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //请求设备状态
    private void queryDeviceStatus() throws JSONException {
        // The query carries only dev_did under smart_dev; the reply is expected to list each
        // module's status.
        JSONObject main = new JSONObject();
        main.put("cmd_code", 11);
        main.put("result_code", 0);
        JSONObject smart_dev = new JSONObject();
        smart_dev.put("dev_did", bean.getDev_did());
        main.put("smart_dev", smart_dev);
        String saveStr = "JSON:" + main.toString();
        LogTools.LogWe("SmartLifeLight setScene 请求 cmd:" + saveStr);
        // The query is logged even when it cannot be sent; with a null did the transfer is
        // skipped.
        if (did == null)
            return;
        NativeCaller.TransferMessage(did, saveStr, len);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.light1:
                if (JsonCallBack.isFastDoubleClick())
                    return;
                // Toggles from the locally tracked state, not from the device. When status1 is 1
                // (closed) it sends "open" for module 0 and shows the open icon; otherwise it
                // sends "close". The icon changes even if building the JSON throws.
                if (status1 == 1) {
                    status1 = 0;
                    try {
                        sendControlCommand("open", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    light1.setBackgroundResource(R.drawable.smart_light_open);
                } else {
                    status1 = 1;
                    try {
                        sendControlCommand("close", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    light1.setBackgroundResource(R.drawable.smart_light_closed);
                }
                break;
            case R.id.light2:
                if (JsonCallBack.isFastDoubleClick())
                    return;
                if (status2 == 1) {
                    status2 = 0;
                    try {
                        sendControlCommand("open", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    light2.setBackgroundResource(R.drawable.smart_light_open);
                } else {
                    status2 = 1;
                    try {
                        sendControlCommand("close", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    light2.setBackgroundResource(R.drawable.smart_light_closed);
                }
                break;
            case R.id.light3:
                if (JsonCallBack.isFastDoubleClick())
                    return;
                if (status3 == 1) {
                    status3 = 0;
                    try {
                        sendControlCommand("open", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    light3.setBackgroundResource(R.drawable.smart_light_open);
                } else {
                    status3 = 1;
                    try {
                        sendControlCommand("close", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    light3.setBackgroundResource(R.drawable.smart_light_closed);
                }
                break;

            default:
                break;
        }
    }

    private void getNVSSmartDevice() {
    }

    private void sendControlCommand(String status, int num) throws JSONException {
        if (bean == null)
            return;
        JSONObject main = new JSONObject();
        main.put("cmd_code", 110);
        main.put("result_code", 0);
        JSONObject smart_dev = new JSONObject();
        smart_dev.put("dev_did", bean.getDev_did());
        smart_dev.put("dev_type", bean.getDev_type());

        // num is the zero-based module index, 0 to 2 from the three light buttons.
        smart_dev.put("module_index", num);
        JSONObject module_status = new JSONObject();
        module_status.put("status", status);
        smart_dev.put("module_status", module_status);
        main.put("smart_dev", smart_dev);
        String saveStr = "JSON:" + main.toString();
        LogTools.LogWe("SmartLifeLight setScene 请求 cmd:" + saveStr);
        NativeCaller.TransferMessage(did, saveStr, len);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        BridgeService.setCallBackJsonInterface(null);
    }

    @Override
    public void finish() {
        super.finish();
        LogTools.logW("---finish--");
        overridePendingTransition(0, R.anim.out_from_top);
    }

    /**
     * Parses a cmd_code 11 reply whose smart_dev.module_status is an array with one object per
     * module, in index order. Entry i is posted as msg.what i, so
     * [{"status":"open"},{"status":"close"}] shows light1 open and light2 closed. An index of 3
     * would reach the toast case, and higher indices reach the default case. A missing key ends
     * the loop through the catch, and messages already posted still apply.
     */
    private void initLightStatus(String module_array) {
        try {
            JSONObject master = new JSONObject(module_array);
            JSONObject smart_dev = master.getJSONObject("smart_dev");
            JSONArray module_status = smart_dev.getJSONArray("module_status");
            for (int i = 0; i < module_status.length(); i++) {
                JSONObject arg = (JSONObject) module_status.opt(i);
                String status = arg.getString("status");
                LogTools.logW("initLightStatus:" + status + ",num:" + i);
                Message msg = new Message();
                msg.what = i;
                // Only the exact string "open" counts as open; any other value is treated as
                // closed.
                if (status.equals("open")) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                myHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackJsonInterface(String datajson) {
        if (!isRunning)
            return;
        // Removes the first five characters, the length of the "JSON:" prefix used on outgoing
        // messages, and ignores anything shorter.
        if (datajson.length() < 5)
            return;
        datajson = datajson.substring(5);
        String cmd_str = JsonCallBack.getCMD_CODE(datajson);
        // Status replies (11) refresh the lights, while control acknowledgements (110) only raise
        // the toast.
        if (cmd_str.equals("11")) {
            initLightStatus(datajson);
        }
        if (cmd_str.equals("110")) {
            myHandler.sendEmptyMessage(3);
        }
    }
}
