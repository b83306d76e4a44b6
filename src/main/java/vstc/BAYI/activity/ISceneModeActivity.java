/*
 * onCreate registers the static SenceInterface, sends the scene-list request through
 * TransferMessage, and binds BridgeService so connection states reach setPPPPMsgNotifyData. Both
 * callbacks may run off the UI thread and post their view changes with runOnUiThread. onDestroy
 * clears the listener, releases the service and unbinds.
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
import android.widget.TextView;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * The scenes of a camera ("cameraid", "camera_pwd"): the camera's scene list (trans_cmd_string cmd
 * 2006, command 0, handed over through the SenceInterface), and its connection state from
 * BridgeService.
 */
public class ISceneModeActivity extends GlobalActivity implements View.OnClickListener, BridgeService.SenceInterface {
	private String did;
	private BridgeService bridgeService;
	private TextView scenesTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_mode);
		did = getIntent().getStringExtra("cameraid");
		scenesTv = (TextView) findViewById(R.id.asm_scenes_tv);
		findViewById(R.id.asm_back).setOnClickListener(this);
		// Set before the request so the reply has a listener.
		BridgeService.setSenceInterface(this);
		// The password is URL-encoded so characters such as & or = cannot break the query.
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2006&command=0&loginuse=admin&loginpas="
				+ Uri.encode(getIntent().getStringExtra("camera_pwd")), 1);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.setSceneModeActivity(ISceneModeActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		finish();
	}

	public void setPPPPMsgNotifyData(String did, int type, int param) {
		// For this camera, any type-0 status other than 2 shows the offline toast; other cameras
		// are ignored.
		if (did.equals(this.did) && type == 0 && param != 2) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ISceneModeActivity.this, R.string.cameraset_camera_offline, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void senceCallback(String did, String command, String sceneIndex, String status, final String json) {
		// Only command 0 replies for this camera replace the text, shown as received.
		if (did.equals(this.did) && "0".equals(command)) {
			runOnUiThread(new Runnable() {
				public void run() {
					scenesTv.setText(json);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		BridgeService.setSenceInterface(null);
		if (bridgeService != null) {
			bridgeService.unbindSetNull("ISceneModeActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
