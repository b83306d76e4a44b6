/*
 * Lists the network names from the last Wi-Fi scan and, on a tap, writes the chosen name and its
 * saved password into two fields the caller passes in. showDialog must run before any item can be
 * tapped, because it sets the target fields and fills the list that both the adapter and
 * onItemClick read.
 */
package vstc.BAYI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import elle.home.utils.SaveDataPreferences;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.client.R;

/**
 * 选择 Wi-Fi：列出扫描到的 Wi-Fi，选中后填入名称和该 Wi-Fi 保存过的密码
 */
public class WiFiSelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView dws_listview;
    private List<String> ssids = new ArrayList<String>();
    private EditText accountEt, pwdEt;

    public WiFiSelectDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_wifi_select);
        mContext = context;
        dws_listview = (ListView) findViewById(R.id.dws_listview);
        dws_listview.setOnItemClickListener(this);
    }

    public void showDialog(EditText account, EditText pwd) {
        accountEt = account;
        pwdEt = pwd;
        // The list is rebuilt on each opening, and the adapter shares this same list, so a
        // position in onItemClick indexes the entry the user saw.
        ssids.clear();
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wm.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                // Hidden networks with an empty name are skipped, and a name heard from several
                // access points is listed once.
                if (r.SSID != null && r.SSID.length() > 0 && !ssids.contains(r.SSID)) {
                    ssids.add(r.SSID);
                }
            }
        }
        dws_listview.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, ssids));
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String ssid = ssids.get(position);
        accountEt.setText(ssid);
        String pwd = SaveDataPreferences.getString(mContext, ssid);
        // When no password was saved, the field is cleared instead of keeping an earlier value.
        pwdEt.setText(pwd == null ? "" : pwd);
        dismiss();
    }
}
