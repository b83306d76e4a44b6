/*
 * Reads the name of the connected Wi-Fi, and adds and switches to a Wi-Fi network through
 * WifiManager.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前 Wi-Fi 名称与快速切换 Wi-Fi
 */
public class WifiUtils {
    private WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** 当前连接的 Wi-Fi 名称（去掉引号），未连接时为 null */
    public static String getSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // Network id -1 means no network is connected, so null is returned.
        if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
            return null;
        }
        // The system wraps SSIDs in double quotes; stripping them turns "Home" in quotes into
        // Home.
        return info.getSSID().replace("\"", "");
    }

    public static String getCurrentSSID(Context context) {
        return getSSID(context);
    }

    /**
     * 加入并切换到该 Wi-Fi。type：0 无密码，1 WEP，2 WPA。返回加入的配置。
     */
    public WifiConfiguration quickConnWifi(Context context, String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration needs the SSID and text keys wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        if (type == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            // WEP uses key slot 0 with no key management; open networks set only NONE.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // Any type other than 0 or 1 is treated as WPA with a pre-shared key.
            config.preSharedKey = "\"" + pwd + "\"";
        }
        // addNetwork returns -1 on failure; that id is still passed to enableNetwork and kept in
        // the returned config.
        config.networkId = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(config.networkId, true);
        return config;
    }
}
