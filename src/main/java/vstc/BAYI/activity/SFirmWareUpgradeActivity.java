/*
 * onCreate shows the did and binds BridgeService, whose connection callback asks for params 13
 * with this screen as receiver. The reply reaches CallBack_CameraStatusParams, which formats the
 * three strings into versionTv on the UI thread. Replies for other cameras are ignored. onDestroy
 * releases the service only if it was connected, then unbinds.
 */
package vstc.BAYI.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;

/**
 * Firmware of one camera ("cameraid"), opened from its basic settings page: the firmware version,
 * app version and OEM id the camera reports for params 13.
 */
public class SFirmWareUpgradeActivity extends GlobalActivity implements View.OnClickListener {
	private String did;
	private BridgeService bridgeService;
	private TextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firmware_one);
		did = getIntent().getStringExtra("cameraid");
		((TextView) findViewById(R.id.afo_did_tv)).setText(did);
		versionTv = (TextView) findViewById(R.id.afo_version_tv);
		findViewById(R.id.afo_back).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.getCameraSystemData(SFirmWareUpgradeActivity.this, did, 13);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	/**
	 * The back view is the only one given this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	public void CallBack_CameraStatusParams(String did, final String sysver, final String appver, final String oemid) {
		// The three strings are shown exactly as the camera reports them.
		if (did.equals(this.did)) {
			runOnUiThread(new Runnable() {
				public void run() {
					versionTv.setText(getString(R.string.c8_firmware_versions, sysver, appver, oemid));
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (bridgeService != null) {
			bridgeService.unbindSetNull("SFirmWareUpgradeActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
