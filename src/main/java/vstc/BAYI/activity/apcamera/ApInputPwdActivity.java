/*
 * Asks for the Wi-Fi password of an AP camera whose SSID arrives in the "IPCSSID" extra. Where
 * that SSID is present, the field is pre-filled with a password derived from it by
 * StringUtils.convertSSIDPwd. A text watcher keeps the Done button enabled only while the field
 * holds text. Done validates the trimmed input. If it passes, Done forwards the SSID and password
 * to ApSelectWiFiActivity and closes this screen; otherwise it shows a wrong-password toast.
 */
package vstc.BAYI.activity.apcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import vstc.BAYI.able.MyTextWatcher;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;

/**
 * AP摄像头设置WiFi密码
 */

public class ApInputPwdActivity extends Activity implements View.OnClickListener {

    private final String TAG = "ApSwitchActivity";
    private Context mContext;
    private TextView aaip_ipc_name_tv, aaip_cancel_tv, aaip_done_tv;
    private EditText aaip_pwd_et;
    private String IpcSSID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ap_input_pwd);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aaip_ipc_name_tv = (TextView) findViewById(R.id.aaip_ipc_name_tv);
        aaip_cancel_tv = (TextView) findViewById(R.id.aaip_cancel_tv);
        aaip_done_tv = (TextView) findViewById(R.id.aaip_done_tv);
        aaip_pwd_et = (EditText) findViewById(R.id.aaip_pwd_et);
    }

    private void initValues() {
        IpcSSID = getIntent().getStringExtra("IPCSSID");
        // The SSID is formatted into the prompt before the empty check, so a missing extra still
        // produces a prompt.
        aaip_ipc_name_tv.setText(getString(R.string.input_ipc_pwd, IpcSSID));
        // The watcher is attached only later, in initListener, so this prefill does not trigger
        // it. That is why the button is enabled explicitly here.
        if (!StringUtils.isEmpty(IpcSSID)) {
            String pwd = StringUtils.convertSSIDPwd(IpcSSID);
            aaip_pwd_et.setText(pwd);
            aaip_done_tv.setTextColor(Color.parseColor("#01BCEA"));
            aaip_done_tv.setEnabled(true);
        }
    }

    private void initListener() {
        aaip_cancel_tv.setOnClickListener(this);
        aaip_done_tv.setOnClickListener(this);
        aaip_pwd_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 只记录长度，不记录密码内容
                LogTools.d(TAG, "输入内容长度：" + s.length());
                // The check uses the untrimmed length. Typing two spaces gives length 2 and
                // enables Done, but the value becomes "" once trimmed on click.
                if (s.toString().length() > 0) {
                    aaip_done_tv.setTextColor(Color.parseColor("#01BCEA"));
                    aaip_done_tv.setEnabled(true);
                } else {
                    // This is the disabled state. Deleting the last character takes the length to
                    // 0, which greys out Done and stops it receiving clicks.
                    aaip_done_tv.setTextColor(Color.parseColor("#a69E9C9C"));
                    aaip_done_tv.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aaip_cancel_tv:
                finish();
                break;
            case R.id.aaip_done_tv:
                // The trimmed text is the value that gets validated and forwarded, so leading and
                // trailing spaces never reach the next screen.
                String inputPwd = aaip_pwd_et.getText().toString().trim();
                if (StringUtils.isIPCFormat(aaip_pwd_et.getText().toString().trim())) {
                    Intent intent = new Intent(mContext, ApSelectWiFiActivity.class);
                    intent.putExtra("IPCSSID", IpcSSID);
                    intent.putExtra("IPCSSIDPwd", inputPwd);
                    intent.putExtra("IPCSSIDFlag", 2);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack, so Back on the next
                    // screen skips the password prompt.
                    finish();
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.pwdwrong));
                }
                break;
            default:
                break;
        }
    }
}
