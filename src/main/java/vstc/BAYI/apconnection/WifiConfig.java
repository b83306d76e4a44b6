/*
 * Builds a WifiConfiguration for a WPA/WPA2 pre-shared-key network.
 */
package vstc.BAYI.apconnection;

import android.net.wifi.WifiConfiguration;

/** 加入Wi-Fi用的配置 */
public class WifiConfig {

	/** WPA/WPA2 加密的Wi-Fi */
	public static WifiConfiguration createWifiWpaInfo(String ssid, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID and the key are both wrapped in double quotes, which WifiConfiguration requires
		// for plain-text names and passphrases.
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + pwd + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		config.status = WifiConfiguration.Status.ENABLED;
		return config;
	}
}
