/*
 * Shows a camera's current Wi-Fi and the networks it has scanned, and sends a new network choice.
 * After binding to BridgeService it asks for the current Wi-Fi params and starts a scan.
 * CallBack_WifiParams fills in the current name, and each CallBack_WifiScanResult appends one
 * network. Tapping a row stores its index in selected, and the OK button builds set_wifi.cgi from
 * the three parallel lists at that index. The screen closes only after the camera reports success
 * for param type 11.
 */
package vstc.BAYI.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.LogTools;
import vstc2.nativecaller.NativeCaller;

/**
 * The camera's Wi-Fi, opened from the basic settings page with "cameraid" and "camera_pwd": shows
 * the network the camera uses (params 11) and the networks it sees (scan, params 20). Picking one
 * and entering its password sends set_wifi.cgi; the camera answers with set result 11.
 */
public class SWifiSettingActivity extends GlobalActivity implements View.OnClickListener {
	private static final String TAG = "SWifiSettingActivity";
	private String did, pwd;
	private BridgeService bridgeService;
	private TextView currentTv, selectedTv;
	private EditText pwdEt;
	private ArrayAdapter<String> scanAdapter;
	/**
	 * ssids, securities and channels are parallel: index i in each describes the same scanned
	 * network, so they must only be appended together. ssids is also the ArrayAdapter's backing
	 * list, so adding to it and calling notifyDataSetChanged refreshes the rows.
	 */
	private final ArrayList<String> ssids = new ArrayList<String>();
	private final ArrayList<Integer> securities = new ArrayList<Integer>(), channels = new ArrayList<Integer>();
	/**
	 * Index into the parallel lists for the tapped row; it stays -1 until a row is tapped.
	 */
	private int selected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_wifi);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		currentTv = (TextView) findViewById(R.id.asw_current_tv);
		selectedTv = (TextView) findViewById(R.id.asw_selected_tv);
		pwdEt = (EditText) findViewById(R.id.asw_pwd_et);
		ListView list = (ListView) findViewById(R.id.asw_scan_list);
		scanAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ssids);
		list.setAdapter(scanAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position equals the parallel list index because the adapter shows ssids in
				// order.
				selected = position;
				selectedTv.setText(ssids.get(position));
			}
		});
		findViewById(R.id.asw_back).setOnClickListener(this);
		findViewById(R.id.asw_ok_btn).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.getWifiParams(SWifiSettingActivity.this, did, 11);
			// Each network the scan finds arrives separately through CallBack_WifiScanResult.
			bridgeService.getScanWifiParams(did, 20);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.asw_back) {
			finish();
		} else if (v.getId() == R.id.asw_ok_btn) {
			String wifiPwd = pwdEt.getText().toString();
			// No network has been tapped yet.
			if (selected < 0) {
				Toast.makeText(this, R.string.c8_wifi_choose, Toast.LENGTH_SHORT).show();
			} else if (securities.get(selected) != 0 && wifiPwd.length() == 0) {
				Toast.makeText(this, R.string.pwdempty, Toast.LENGTH_SHORT).show();
			} else {
				// channel and security are sent as the camera reported them for that network. The
				// ssid, the Wi-Fi password and the login password are URI-encoded for the query.
				NativeCaller.TransferMessage(did, "set_wifi.cgi?enable=1&ssid=" + Uri.encode(ssids.get(selected)) + "&channel="
						+ channels.get(selected) + "&security=" + securities.get(selected) + "&wpa_psk=" + Uri.encode(wifiPwd)
						+ "&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
			}
		}
	}

	public void setPPPPMsgNotifyData(String did, int type, int param) {
		// The offline toast appears only for a type 0 notice about this camera whose param is not
		// 2.
		if (did.equals(this.did) && type == 0 && param != 2) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SWifiSettingActivity.this, R.string.cameraset_camera_offline, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void CallBack_SetSystemParamsResult(String did, int paramType, final int result) {
		LogTools.d(TAG, "set wifi result:" + paramType + "," + result);
		// Results for other cameras or other param types are ignored after logging.
		if (!did.equals(this.did) || paramType != 11) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(SWifiSettingActivity.this, result == 0 ? R.string.c8_set_ok : R.string.c8_set_failed,
						Toast.LENGTH_SHORT).show();
				// Only success closes the screen; after a failure the user can pick again.
				if (result == 0) {
					finish();
				}
			}
		});
	}

	public void CallBack_WifiParams(String did, int status, final String ssid, int channel, int mode, int security,
			int authtype, int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits,
			int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
		if (did.equals(this.did)) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Only the network name is shown from the reported fields.
					currentTv.setText(ssid);
				}
			});
		}
	}

	public void CallBack_WifiScanResult(String did, final String ssid, String mac, final int security, int dbm0,
			int mode, int dbm1, final int channel, int index) {
		if (did.equals(this.did)) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Repeated names are dropped, so the first report of a name keeps its security
					// and channel. The check and all three appends run together on the UI thread,
					// which keeps the lists aligned.
					if (!ssids.contains(ssid)) {
						ssids.add(ssid);
						securities.add(security);
						channels.add(channel);
						scanAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// bridgeService is null if the binding never completed.
		if (bridgeService != null) {
			bridgeService.unbindSetNull("SWifiSettingActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
