/*
 * Shows and toggles a single smart socket. On start it reads the "bean" extra and, if present,
 * sends a status query with cmd_code 11. The reply arrives in callBackJsonInterface, and each
 * module's status is posted to myHandler, which sets the status field, icon and label. Tapping the
 * socket image flips the display at once and sends an open or close command (cmd_code 110,
 * module_index 0). A 110 reply posts message 2, which shows a success toast for whatever state is
 * current. isRunning limits callback handling to the activity's lifetime.
 */
package vstc.BAYI.smart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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

public class SmartLifeScoketControlActivity extends GlobalActivity implements
        View.OnClickListener, BridgeService.CallBackJsonInterface {
    private TextView back, scoket_status;
    private ImageView scoket_img;
    private SmartDeviceBean bean;
    private String did, dev_did, dev_name, dev_type;
    private int module_sum;
    /**
     * It starts at 1, so until a status reply arrives a first tap sends "close".
     */
    private int status = 1; // 1 打开状态，0关闭状态
    private boolean isRunning = false;

    int len = 1;
    /**
     * Bound to the thread that creates the activity, so bridge callbacks reach the views through
     * it. Message 0 shows open, 1 shows closed, and 2 shows the success toast.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    status = 1;
                    scoket_img.setBackgroundResource(R.drawable.scoket_open);
                    scoket_status.setText(getString(R.string.sensor_open));
                    break;
                case 1:

                    status = 0;
                    scoket_img.setBackgroundResource(R.drawable.scoket_colsed);
                    scoket_status.setText(getString(R.string.sensor_close));
                    break;
                case 2:
                    String text = "";
                    // The toast reads status when the message is handled, which after a tap is the
                    // value onClick already set. For example, a tap from open leaves status 0, so
                    // the toast reports closed success.
                    if (status == 1) {
                        text = getString(R.string.smartlife_command_opensucess);
                    } else {
                        text = getString(R.string.smartlife_command_closedsucess);
                    }
                    Toast.makeText(SmartLifeScoketControlActivity.this, text, 1000).show();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartlife_scoket_layout);
        isRunning = true;
        // isRunning is already true here, so a reply that arrives right after registration is
        // handled.
        BridgeService.setCallBackJsonInterface(this);
        getNVSSmartDevice();
        findview();
        getData();
    }

    private void getData() {
        bean = (SmartDeviceBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            try {
                queryDeviceStatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void findview() {
        scoket_img = (ImageView) findViewById(R.id.scoket_bg);
        scoket_img.setOnClickListener(this);
        scoket_status = (TextView) findViewById(R.id.scoket_text);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    // 状态查询
    private void queryDeviceStatus() throws JSONException {
        JSONObject main = new JSONObject();
        main.put("cmd_code", 11);
        main.put("result_code", 0);
        JSONObject smart_dev = new JSONObject();
        smart_dev.put("dev_did", bean.getDev_did());
        main.put("smart_dev", smart_dev);
        String saveStr = "JSON:" + main.toString();
        LogTools.LogWe("setScene 请求 cmd:" + saveStr);
        // Unlike the control command, the query sends no dev_type or module_index; the reply's
        // module_status array carries the state.
        NativeCaller.TransferMessage(did, saveStr, len);
    }

    private void sendControlCommand(String status) throws JSONException {
        if (bean == null)
            return;
        JSONObject main = new JSONObject();
        main.put("cmd_code", 110);
        main.put("result_code", 0);
        JSONObject smart_dev = new JSONObject();
        smart_dev.put("dev_did", bean.getDev_did());
        smart_dev.put("dev_type", bean.getDev_type());

        // The socket is addressed as its single module, index 0.
        smart_dev.put("module_index", 0);
        JSONObject module_status = new JSONObject();
        module_status.put("status", status);
        smart_dev.put("module_status", module_status);
        main.put("smart_dev", smart_dev);
        String saveStr = "JSON:" + main.toString();
        LogTools.LogWe("setScene 请求 cmd:" + saveStr);
        NativeCaller.TransferMessage(did, saveStr, len);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.scoket_bg:
                if (JsonCallBack.isFastDoubleClick())
                    return;
                // The icon and label switch to the requested state before the command is sent, and
                // they do not wait for the device's reply.
                if (status == 1) {
                    status = 0;
                    scoket_img.setBackgroundResource(R.drawable.scoket_colsed);
                    scoket_status.setText(getString(R.string.sensor_close));
                    try {
                        sendControlCommand("close");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    status = 1;
                    scoket_img.setBackgroundResource(R.drawable.scoket_open);
                    scoket_status.setText(getString(R.string.sensor_open));
                    try {
                        sendControlCommand("open");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        LogTools.logW("---finish--");
        overridePendingTransition(0, R.anim.out_from_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        BridgeService.setCallBackJsonInterface(null);
    }

    @Override
    public void callBackJsonInterface(String datajson) {
        // Replies that arrive after onDestroy are ignored.
        if (!isRunning)
            return;
        // Removes the first five characters, the length of the "JSON:" prefix used when sending,
        // and ignores anything shorter.
        if (datajson.length() < 5)
            return;
        datajson = datajson.substring(5);
        String cmd_str = JsonCallBack.getCMD_CODE(datajson);
        // Status replies (11) refresh the display, while control acknowledgements (110) only raise
        // the toast.
        if (cmd_str.equals("11")) {
            initDeviceStatus(datajson);
        }
        if (cmd_str.equals("110")) {
            myHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Walks smart_dev.module_status and posts one message per entry. With several entries the
     * messages are handled in order, so the last entry decides the shown state. An entry missing
     * "status" ends the loop through the catch.
     */
    private void initDeviceStatus(String module_array) {
        try {
            JSONObject master = new JSONObject(module_array);
            JSONObject smart_dev = master.getJSONObject("smart_dev");
            JSONArray module_status = smart_dev.getJSONArray("module_status");
            for (int i = 0; i < module_status.length(); i++) {
                JSONObject arg = (JSONObject) module_status.opt(i);
                String status = arg.getString("status");
                LogTools.logW("initDeviceStatus:" + status);
                // Only the exact string "open" maps to the open display; every other value shows
                // closed.
                if (status.equals("open")) {
                    myHandler.sendEmptyMessage(0);
                } else {
                    myHandler.sendEmptyMessage(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getNVSSmartDevice() {
    }

}
