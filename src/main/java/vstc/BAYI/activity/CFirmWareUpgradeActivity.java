/*
 * Loads every stored camera from DatabaseUtil into three parallel lists, where index i is the same
 * camera in each. Once BridgeService is bound, it asks each camera for its status.
 * CallBack_CameraStatusParams then replaces that camera's row text with the reported firmware
 * version and refreshes the list.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.DatabaseUtil;

/**
 * Firmware of every camera of the account (opened from the safety page): one row per stored camera
 * with the firmware version it reports for params 13 ("..." until it answers).
 */
public class CFirmWareUpgradeActivity extends GlobalActivity implements View.OnClickListener {
	protected BridgeService bridgeService;
	/**
	 * Parallel lists: dids and names hold the lookup data, rows holds the text the adapter shows.
	 */
	private final ArrayList<String> dids = new ArrayList<String>(), names = new ArrayList<String>(),
			rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firmware_list);
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		// Column 1 is read as the name and column 2 as the UID.
		while (cursor.moveToNext()) {
			names.add(cursor.getString(1));
			dids.add(cursor.getString(2));
			// The second line reads "..." until the camera answers.
			rows.add(cursor.getString(1) + "  " + cursor.getString(2) + "\n...");
		}
		cursor.close();
		dbUtil.close();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		((ListView) findViewById(R.id.afl_list)).setAdapter(adapter);
		// The empty-list message shows only when no camera is stored.
		findViewById(R.id.afl_empty_tv).setVisibility(dids.isEmpty() ? View.VISIBLE : View.GONE);
		findViewById(R.id.afl_back).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/** Asks one camera for its status, registered under this screen's own name in BridgeService. */
	protected void request(String did) {
		// Requires bridgeService to be set, so it is called only from onServiceConnected.
		bridgeService.getCameraSystemData(this, did, 13);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			// One request per stored camera, all sent as soon as the service connects.
			for (String did : dids) {
				request(did);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so every click returns RESULT_OK and closes.
		setResult(RESULT_OK);
		finish();
	}

	public void CallBack_CameraStatusParams(final String did, final String sysver, String appvers, String devid,
			String appver, String oemid, int dnsState, int p2pState, int threeState, int pushState) {
		runOnUiThread(new Runnable() {
			public void run() {
				// indexOf finds the first match, so if a UID were stored twice only its first row
				// would update; answers for unknown UIDs are ignored.
				int i = dids.indexOf(did);
				if (i >= 0) {
					// Only the row text changes; the dids and names lists stay as loaded.
					rows.set(i, names.get(i) + "  " + did + "\n" + getString(R.string.c8_firmware_version, sysver));
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (bridgeService != null) {
			// Uses the runtime class name, so a subclass clears the name it was registered under.
			bridgeService.unbindSetNull(getClass().getSimpleName());
		}
		unbindService(connection);
		super.onDestroy();
	}
}
