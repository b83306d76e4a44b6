package vstc.BAYI.utilss;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Wi-Fi helpers. */
public class NetWorkUtil {

	/** The SSID of the joined Wi-Fi without quotes, "" when none. */
	public static String getWifissid(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
		return ssid.replace("\"", "");
	}
}
