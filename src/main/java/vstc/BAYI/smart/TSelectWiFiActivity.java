/*
 * Collects a Wi-Fi name and password and passes them to TSearchActivity, then relays that screen's
 * result back to its own caller. On start, the name field is filled from the connected network,
 * but only on 2.4 GHz and only if the SSID does not start with "DoorBell". A password stored for
 * that SSID is also filled in. Two flags, kept in step by text watchers, enable Next only when the
 * name is non-empty and the password has at least eight characters. The shared "add_smart"
 * preference is set false on every back path and read when the search screen returns.
 */
package vstc.BAYI.smart;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.util.List;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.able.MyTextWatcher;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.WiFiSelectDialog;

public class TSelectWiFiActivity extends GlobalActivity implements View.OnClickListener {

    private Context mContext;
    private final String TAG = TSelectWiFiActivity.class.getSimpleName();
    private Button asw_next_btn;
    private ImageButton asw_back_ib;
    private EditText asw_wifi_account_et, asw_wifi_pwd_et;
    /**
     * The account flag means the name field is non-empty, and the password flag means the password
     * is longer than seven characters. Next is enabled only when both flags are true.
     */
    private boolean mEtWiFiAccountFlag, mEtWiFiPwdFlag;
    private String currentSSID;
    private WiFiSelectDialog wiFiSelectDialog;
    private RelativeLayout asw_whole_relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_wifi);
        mContext = this;

        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        asw_back_ib = (ImageButton) findViewById(R.id.asw_back_ib);
        asw_wifi_account_et = (EditText) findViewById(R.id.asw_wifi_account_et);
        asw_wifi_pwd_et = (EditText) findViewById(R.id.asw_wifi_pwd_et);
        asw_next_btn = (Button) findViewById(R.id.asw_next_btn);
        asw_whole_relative = (RelativeLayout) findViewById(R.id.asw_whole_relative);
    }

    private void initValues() {
        // getCurrentSSID returns "" when Wi-Fi is not connected, so every prefill below is skipped
        // and both fields stay empty.
        currentSSID = getCurrentSSID();
        if (!StringUtils.isEmpty(currentSSID)) {
            if (currentSSID.startsWith("DoorBell")) {
                asw_wifi_account_et.setText("");
                asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
            } else {
                WifiManager mWifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> results = mWifiManager.getScanResults();
                // Only the first scan result whose SSID matches is checked. If none matches, the
                // name field is left untouched.
                for (ScanResult result : results) {
                    if (result.SSID.equals(currentSSID)) {
                        int frequency = result.frequency;   //获取wifi的频率
                        // The band is judged by the leading digit of the frequency in MHz. For
                        // example, 2437 gives "2437", which starts with "2", so the name is filled
                        // in. A value of 5180 starts with "5", so the name is cleared and a hint
                        // is shown instead.
                        if (("" + frequency).startsWith("2")) { //以2开头的频率为2.4G
                            asw_wifi_account_et.setText(currentSSID);
                            asw_wifi_account_et.setSelection(currentSSID.length());
                            mEtWiFiAccountFlag = true;
                        } else if (("" + frequency).startsWith("5")) { //以5开头的频率为5G
                            asw_wifi_account_et.setText("");
                            asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
                        }
                        break;
                    }
                }
            }
        }

        // The dialog is built here, before initListener, because the name field's touch listener
        // calls it.
        wiFiSelectDialog = new WiFiSelectDialog(mContext);

        // A stored password for this SSID marks the password valid and enables Next straight away
        // when the name field is already filled.
        String ssid_pwd = MySharedPreferenceUtil.getD1Info(mContext, currentSSID);
        LogTools.d("api", "get ssd" + currentSSID);
        if (!StringUtils.isEmpty(ssid_pwd)) {
            // initListener runs after initValues, so no text watcher exists yet when setText is
            // called here. That is why the flags and the button are set by hand.
            asw_wifi_pwd_et.setText(ssid_pwd);
            mEtWiFiPwdFlag = true;
            // The flag is re-read from the field because the scan loop may have left the name
            // blank. The stored password itself is not length-checked.
            mEtWiFiAccountFlag = asw_wifi_account_et.getText().length() > 0;
            if (mEtWiFiAccountFlag) {
                asw_next_btn.setEnabled(true);
                asw_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
            }
        }
    }

    private void initListener() {
        asw_back_ib.setOnClickListener(this);
        asw_next_btn.setOnClickListener(this);
        asw_wifi_account_et.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEtWiFiAccountFlag = true;
                    if (mEtWiFiPwdFlag) {
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
                    }
                } else {
                    mEtWiFiAccountFlag = false;
                    asw_next_btn.setEnabled(false);
                    asw_next_btn.setBackgroundResource(R.drawable.background_gray_corner);
                }
            }
        });

        asw_wifi_pwd_et.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // "Longer than seven" means at least eight characters. A seven-character password
                // such as "abcdefg" keeps Next disabled.
                if (s.length() > 7) {
                    mEtWiFiPwdFlag = true;
                    if (mEtWiFiAccountFlag) {
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
                    }
                } else {
                    mEtWiFiPwdFlag = false;
                    asw_next_btn.setEnabled(false);
                    asw_next_btn.setBackgroundResource(R.drawable.background_gray_corner);
                }
            }
        });

        // Any touch on the name field opens the selection dialog with both fields. Returning true
        // consumes the event, so the EditText's own touch handling does not run.
        asw_wifi_account_et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wiFiSelectDialog.showDialog(asw_wifi_account_et, asw_wifi_pwd_et);
                return true;
            }
        });

        // Touching the background hides the keyboard. Returning false leaves the event unconsumed.
        asw_whole_relative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(asw_wifi_pwd_et.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asw_back_ib:
                // Clearing "add_smart" here, and in onKeyDown, means that if the search screen
                // ever returns, onActivityResult will close this screen.
                MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                finish();
                break;
            case R.id.asw_next_btn:
                // The password is stored trimmed under the name as typed. The extra passed on
                // below carries the password untrimmed.
                MySharedPreferenceUtil.saveD1Info(mContext, asw_wifi_account_et.getText().toString(), asw_wifi_pwd_et.getText().toString().trim());
                Intent intent = new Intent(mContext, TSearchActivity.class);
                intent.putExtra("wifiName", asw_wifi_account_et.getText().toString());
                intent.putExtra("wifiPwd", asw_wifi_pwd_et.getText().toString());
                LogTools.d("TSelectWiFiActivity", "wifi名称：" + asw_wifi_account_et.getText().toString());
                LogTools.d("api", "wifi名称：" + asw_wifi_account_et.getText().toString());
                LogTools.d("api", "save ssd" + currentSSID);
                // Request code 1003 is the only one handled in onActivityResult.
                startActivityForResult(intent, 1003);
                break;
        }
    }

    /**
     * Returns the connected network's SSID without the quotes Android adds. For example,
     * "\"Home\"" becomes Home, because the first and last characters are cut whenever any quote
     * appears. When Wi-Fi is not connected, it asks PublicDefine to switch Wi-Fi on and returns
     * "".
     */
    public   String getCurrentSSID() {
        String ssid = "";
        WifiAdmin mWifiAdmin = new WifiAdmin(this);
        if (PublicDefine.isWiFiConnect(this)) {
            WifiInfo mWLanInfo = mWifiAdmin.getWifiInfo();
             ssid = mWLanInfo.getSSID();
            if (ssid != null && ssid.contains("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);
        }
        return ssid;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean flag = (RESULT_OK == resultCode) ? true : false;

        if (requestCode == 1003) {
            // A missing "add_smart" value reads as false, so this screen then closes whatever the
            // result code.
            if (!MySharedPreferenceUtil.getBoolean(mContext, "add_smart", false)) {
                TSelectWiFiActivity.this.finish();
            }
            // On RESULT_OK, the device name, mac, type and ver are copied into a new intent and
            // handed back to this screen's caller. The defaults are 0 when an extra is absent.
            if (flag) {
                String deviceName = data.getStringExtra("deviceName");
                long mac = data.getLongExtra("mac", 0);
                byte type = data.getByteExtra("type", (byte) 0);
                byte ver = data.getByteExtra("ver", (byte) 0);
                Intent intent = new Intent();
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("mac", mac);
                intent.putExtra("type", type);
                intent.putExtra("ver", ver);
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key clears the flag. The call to super still performs the normal back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
