/*
 * Keeps one broadcast receiver, registered on the application context for scan results and network
 * state changes, and forwards each event to one current listener. getInstance creates and
 * registers it on first use, or again when the application context differs from the stored one.
 * setWifiBroadcastListenner swaps the listener, and while none is set the events are dropped.
 * addNewNetWork adds a configuration and switches the device to it.
 */
package vstc.BAYI.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 状态广播（应用内唯一一个）：扫描结果与连接状态转给当前的监听者，并负责加入新的Wi-Fi
 */
public class WifiReceiver extends BroadcastReceiver {

	public interface WifiBroadcastDao {
		void scanResultAvailable();

		void networkConnected(String state);

		void networkDisconnected(String state);

		void networkConnecting(String state);
	}

	private static WifiReceiver instance;
	private Context app;
	private WifiManager wifiManager;
	private WifiBroadcastDao listener;

	private WifiReceiver(Context context) {
		app = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Synchronized so concurrent first calls create and register only one receiver.
	 */
	public static synchronized WifiReceiver getInstance(Context context) {
		Context app = context.getApplicationContext();
		// 应用重新启动后（新的Application）重新注册
		if (instance == null || instance.app != app) {
			instance = new WifiReceiver(app);
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			app.registerReceiver(instance, filter);
		}
		return instance;
	}

	public void setWifiBroadcastListenner(WifiBroadcastDao listener) {
		this.listener = listener;
	}

	/** 加入并连接该Wi-Fi，返回是否已切换 */
	public boolean addNewNetWork(WifiConfiguration config) {
		int netId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, so enableNetwork runs only for a valid id; passing
		// true also disables other networks so the device moves to this one.
		return netId != -1 && wifiManager.enableNetwork(netId, true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener is read once into a local, so a swap from another thread during dispatch
		// cannot send one event to two listeners or leave a null listener.
		WifiBroadcastDao l = listener;
		if (l == null) {
			return;
		}
		String action = intent.getAction();
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			l.scanResultAvailable();
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null) {
				return;
			}
			// Only CONNECTED, DISCONNECTED and CONNECTING are forwarded, passed as the state name
			// such as "CONNECTED"; other states such as SUSPENDED or UNKNOWN are dropped.
			NetworkInfo.State state = info.getState();
			if (state == NetworkInfo.State.CONNECTED) {
				l.networkConnected(state.toString());
			} else if (state == NetworkInfo.State.DISCONNECTED) {
				l.networkDisconnected(state.toString());
			} else if (state == NetworkInfo.State.CONNECTING) {
				l.networkConnecting(state.toString());
			}
		}
	}
}
