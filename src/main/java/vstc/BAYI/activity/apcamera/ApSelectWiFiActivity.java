/*
 * Lets the user choose the home Wi-Fi an AP-mode camera should join and enter its password. The
 * list comes from the phone's latest Wi-Fi scan, leaving out empty names, repeated names and
 * networks starting with "IPC". The SSID field is prefilled with the phone's current network
 * unless that is also an "IPC" network. Tapping a row copies its name into the field, and a name
 * can also be typed by hand. The next button passes the camera hotspot name and password from the
 * previous screen on to ApSearchBindActivity, together with the chosen network and its password.
 */
package vstc.BAYI.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.IpcWiFiListAdapter;
import vstc.BAYI.bean.IPCWiFiBean;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utils.WifiUtils;
import vstc.BAYI.utilss.LogTools;

/**
 * AP模式：选择摄像机要连接的家里Wi-Fi并输入密码，然后去切换到摄像机热点并绑定
 */
public class ApSelectWiFiActivity extends GlobalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final String TAG = "ApSelectWiFiActivity";
    private Context mContext;
    private ImageButton aasw_back_ib;
    private ListView aasw_wifi_listview;
    private EditText aasw_ssid_et, aasw_pwd_et;
    private Button aasw_next_btn;
    /**
     * Rows shown by the list in the same order, so a tapped position indexes this list directly.
     */
    private ArrayList<IPCWiFiBean> wifiLists = new ArrayList<IPCWiFiBean>();
    /**
     * Camera hotspot name, password and flag from the starting intent; the name and password are
     * passed on to the next screen.
     */
    private String IpcSSID, IpcSsidPwd;
    private int IpcSsidFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_select_wifi);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aasw_back_ib = (ImageButton) findViewById(R.id.aasw_back_ib);
        aasw_wifi_listview = (ListView) findViewById(R.id.aasw_wifi_listview);
        aasw_ssid_et = (EditText) findViewById(R.id.aasw_ssid_et);
        aasw_pwd_et = (EditText) findViewById(R.id.aasw_pwd_et);
        aasw_next_btn = (Button) findViewById(R.id.aasw_next_btn);
    }

    private void initValues() {
        Intent intent = getIntent();
        IpcSSID = intent.getStringExtra("IPCSSID");
        IpcSsidPwd = intent.getStringExtra("IPCSSIDPwd");
        IpcSsidFlag = intent.getIntExtra("IPCSSIDFlag", 0);
        LogTools.d(TAG, "IPCSSID:" + IpcSSID + ",flag:" + IpcSsidFlag);

        // 摄像机热点本身（IPC开头）不列出
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns the last completed scan without starting a new one, so the list
        // can be empty or stale. A null result is handled below.
        List<ScanResult> results = wifiManager.getScanResults();
        List<String> ssids = new ArrayList<String>();
        if (results != null) {
            for (ScanResult r : results) {
                // ssids tracks names already added, so each network appears once even when several
                // access points share the name.
                if (!StringUtils.isEmpty(r.SSID) && !r.SSID.startsWith("IPC") && !ssids.contains(r.SSID)) {
                    ssids.add(r.SSID);
                    wifiLists.add(new IPCWiFiBean(r.SSID));
                }
            }
        }
        aasw_wifi_listview.setAdapter(new IpcWiFiListAdapter(mContext, wifiLists));

        // The prefill is skipped while the phone is on a camera hotspot, so that name is not
        // offered as the home network.
        String current = WifiUtils.getSSID(mContext);
        if (!StringUtils.isEmpty(current) && !current.startsWith("IPC")) {
            aasw_ssid_et.setText(current);
        }
    }

    private void initListener() {
        aasw_back_ib.setOnClickListener(this);
        aasw_next_btn.setOnClickListener(this);
        aasw_wifi_listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        aasw_ssid_et.setText(wifiLists.get(position).SSID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aasw_back_ib:
                finish();
                break;
            case R.id.aasw_next_btn:
                String ssid = aasw_ssid_et.getText().toString().trim();
                // The SSID may not be empty, but the password may be, for an open network.
                if (StringUtils.isEmpty(ssid)) {
                    ToastUtils.showToast(mContext, getString(R.string.c6_ap_no_ssid));
                    return;
                }
                Intent intent = new Intent(mContext, ApSearchBindActivity.class);
                intent.putExtra("IPCSSID", IpcSSID);
                intent.putExtra("IPCSSIDPwd", IpcSsidPwd);
                intent.putExtra("SSID", ssid);
                intent.putExtra("SSIDPwd", aasw_pwd_et.getText().toString().trim());
                // Calling finish() after starting the next screen keeps this one off the back
                // stack.
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
