// Stand-in for the smart-home SDK's WifiAdmin (elle.home.hal): the phone's Wi-Fi connection and
// scan results, over WifiManager.
package elle.home.hal;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiAdmin {

    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> list = wifiManager.getScanResults();
        return list != null ? list : new ArrayList<ScanResult>();
    }
}
