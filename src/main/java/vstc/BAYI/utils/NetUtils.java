/*
 * Reports whether the phone has a connected network and of which kind, using the active
 * NetworkInfo from ConnectivityManager. A missing service or network gives the no-network answer.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The phone's network state. */
public class NetUtils {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service and no active network both become null, which the callers treat as
		// offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 1 Wi-Fi, 2 mobile by proxy (wap), 3 other mobile, -1 no network. */
	public static int getAPNType(Context context) {
		NetworkInfo info = active(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		String extra = info.getExtraInfo();
		// An APN whose extra info ends in "wap", e.g. "cmwap", gives 2; "cmnet" or null extra info
		// gives 3.
		return extra != null && extra.toLowerCase().endsWith("wap") ? 2 : 3;
	}

	public static boolean isConnect(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnect(context);
	}
}
