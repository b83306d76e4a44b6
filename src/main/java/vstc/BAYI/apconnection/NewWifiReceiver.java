/*
 * Turns two Wi-Fi broadcasts into empty messages on the Handler given at construction. A
 * supplicant authentication error becomes WIFI_ERROR_AUTHENTICATING, and a network state that
 * reports connected becomes WIFI_CONNECTED. Other actions and states send nothing.
 */
package vstc.BAYI.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Wi-Fi 状态广播：认证错误发 103，连上 Wi-Fi 发 110 给注册者的 Handler
 */
public class NewWifiReceiver extends BroadcastReceiver {
    public static final int WIFI_ERROR_AUTHENTICATING = 103;
    public static final int WIFI_CONNECTED = 110;
    private Handler handler;

    public NewWifiReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // A missing error extra reads as 0, which does not equal ERROR_AUTHENTICATING, so no
            // message is sent.
            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                handler.sendEmptyMessage(WIFI_ERROR_AUTHENTICATING);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Every connected broadcast sends a message, so the handler can receive WIFI_CONNECTED
            // more than once for one connection.
            if (info != null && info.isConnected()) {
                handler.sendEmptyMessage(WIFI_CONNECTED);
            }
        }
    }
}
