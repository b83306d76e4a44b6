/*
 * Looks up how a hotspot is secured from the latest Wi-Fi scan, then adds and enables a network
 * configuration matching that security type.
 */
package com.example.smartlife.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 连接设备热点：查热点的加密方式，按加密方式加入热点
 */
public class ConnectAp {

    /**
     * Picks which configuration branch ConnectionHot uses.
     */
    public enum WifiCipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
    }

    private WifiManager wifiManager;

    public ConnectAp(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 扫描结果里该热点的加密方式："no"、"wep" 或 "wpa"。扫描结果里没有该热点时按 "wpa"（设备热点的加密方式）。
     */
    public String getCipherType(Context context, String ssid) {
        // Only reads the last scan results; no new scan is started here.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                // The first result whose SSID matches exactly decides the answer.
                if (r.SSID != null && r.SSID.equals(ssid)) {
                    String cap = r.capabilities == null ? "" : r.capabilities;
                    // WPA is checked before WEP, so capabilities naming both count as "wpa"; WPA2
                    // strings contain "WPA" as well.
                    if (cap.contains("WPA")) {
                        return "wpa";
                    } else if (cap.contains("WEP")) {
                        return "wep";
                    }
                    // A matching hotspot whose capabilities name neither WPA nor WEP, or has none,
                    // counts as open.
                    return "no";
                }
            }
        }
        // Reached when no scan results are available or none match the SSID.
        return "wpa";
    }

    /** 加入热点，返回是否已切换过去 */
    public boolean ConnectionHot(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID wrapped in double quotes, e.g. MyCam becomes "MyCam".
        config.SSID = "\"" + ssid + "\"";
        // Any type other than NOPASS or WEP, including null, falls through to the WPA pre-shared
        // key branch.
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            // WEP uses key slot 0 with no key management; the password is quoted as an ASCII key.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        // addNetwork returns -1 when the configuration is rejected.
        int netId = wifiManager.addNetwork(config);
        // The && short-circuits, so enableNetwork runs only for a valid id; true asks to disable
        // other networks.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }
}
