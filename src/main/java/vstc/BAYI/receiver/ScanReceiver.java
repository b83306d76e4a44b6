/*
 * Relays the system's Wi-Fi scan-results broadcast as code WIFI_SCAN_FINISH, both to a Handler
 * given at construction and to one callback shared by every instance.
 */
package vstc.BAYI.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;

import vstc.BAYI.able.WifiNotifyCallBack;

public class ScanReceiver extends BroadcastReceiver {

	public static final int WIFI_SCAN_FINISH = 10;
	private final String TAG = "WifiReceiver";
	private Handler wifiNewsSend;
	/**
	 * Static, so the one callback set here is reached from every registered receiver until the
	 * no-argument setWifiCallBack clears it.
	 */
	public static WifiNotifyCallBack wifiCallBack;

	/**
	 * 此类需要注册广播以后才能正常使用
	 */
	public ScanReceiver() {
		super();
	}

	public ScanReceiver(Handler wifiNewsSend) {
		super();
		this.wifiNewsSend = wifiNewsSend;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// An exception from the handler or the callback is printed here instead of escaping
		// onReceive.
		try {
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {

				if (wifiNewsSend != null) {
					wifiNewsSend.sendEmptyMessage(WIFI_SCAN_FINISH);
				}
				sendGlobalMsg(WIFI_SCAN_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听接口
	 */
	public static void setWifiCallBack(WifiNotifyCallBack mWifiNotifyCallBack) {
		wifiCallBack = mWifiNotifyCallBack;
	}

	public static void setWifiCallBack() {
		wifiCallBack = null;
	}

	/**
	 * Wifi状态变化时，通知其他类这个变化
	 */
	public void sendGlobalMsg(int state) {
		if (null != wifiCallBack) {
			wifiCallBack.notifyWifiStateChange(state, null);
		}
	}
}
