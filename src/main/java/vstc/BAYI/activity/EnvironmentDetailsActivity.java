/*
 * onCreate looks up the sensor's name and mark among the camera's stored zigbee devices, registers
 * this screen as the static zigbee listener, asks the camera for the device list, then binds
 * BridgeService. The reply arrives on ZigbeeCallback, possibly off the UI thread, and is shown as
 * received in valuesTv. onDestroy clears the listener, releases the service and unbinds.
 */
package vstc.BAYI.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc2.nativecaller.Native_CGI;

/**
 * A zigbee environment (air-quality) sensor of a camera, opened from the parts grid with "did",
 * "pwd" and "mac": its stored name, and the readings the camera reports for it in the zigbee device
 * list (command 7, handed over through the ZigbeeInterface).
 */
public class EnvironmentDetailsActivity extends GlobalActivity implements View.OnClickListener, ZigbeeInterface {
	private String did, mac;
	private BridgeService bridgeService;
	private TextView valuesTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_environment_details);
		did = getIntent().getStringExtra("did");
		mac = getIntent().getStringExtra("mac");
		// Defaults used when no stored row has this mac: an empty name and mark 42.
		String name = "", mark = "42";
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		Cursor cursor = dbUtil.findRZIZIGBEEDev(did);
		// Every row is scanned; if several rows share the mac, the last one wins.
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex("mac")).equals(mac)) {
				name = cursor.getString(cursor.getColumnIndex("name"));
				mark = cursor.getString(cursor.getColumnIndex("mark"));
			}
		}
		// Cursor and database are closed before the views are filled, so nothing stays open for
		// the screen's life.
		cursor.close();
		dbUtil.close();
		((TextView) findViewById(R.id.aed_name_tv)).setText(name);
		((TextView) findViewById(R.id.aed_mac_tv)).setText(mac);
		valuesTv = (TextView) findViewById(R.id.aed_values_tv);
		findViewById(R.id.aed_back).setOnClickListener(this);
		// Registered before the request is sent, so the reply has a listener when it arrives.
		BridgeService.setZigbeeInterface(this);
		// The mac is split into two-character groups, each followed by a space, and mark is
		// appended: mac 0A1B with mark 42 gives "0A 1B 42".
		Native_CGI.getZigbeeDevList(did, getIntent().getStringExtra("pwd"), mac.replaceAll("(.{2})", "$1 ") + mark);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.setEnvironmentDetailsActivity(EnvironmentDetailsActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void ZigbeeCallback(String did, String type, String command, String status, final String json) {
		// Replies for other cameras or other commands are ignored. The text is set through
		// runOnUiThread because the callback may come off the UI thread.
		if (did.equals(this.did) && "7".equals(command)) {
			runOnUiThread(new Runnable() {
				public void run() {
					valuesTv.setText(json);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared first so no further reply reaches this closing screen.
		BridgeService.setZigbeeInterface(null);
		if (bridgeService != null) {
			bridgeService.unbindSetNull("EnvironmentDetailsActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
