/*
 * Lets the user take one camera out of its alarm centre. onCreate reads the camera's id, password
 * and name from the intent, shows the centre stored for that id, and registers this screen with
 * BridgeService for replies. The close button sends the request through NativeCaller.
 * ipcOpenCallback matches the reply by camera id and command, stores the result and shows a toast.
 * onDestroy clears the registration that onCreate set.
 */
package vstc.BAYI.activity.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.MyStringUtils;
import vstc2.nativecaller.NativeCaller;

/**
 * A camera ("cameraid", "camera_name", "camera_pwd") already in an alarm centre: shows the centre
 * id and leaves it (trans_cmd_string cmd 2008, command 2); on result=0 the camera has no centre
 * (-1) and the screen closes.
 */
public class IpcCloseActivity extends GlobalActivity implements View.OnClickListener, BridgeService.IpcOpenInterface {
	private String did, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_close);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		((TextView) findViewById(R.id.aic_name_tv)).setText(getIntent().getStringExtra("camera_name"));
		((TextView) findViewById(R.id.aic_centre_tv)).setText(getString(R.string.c8_alarm_centre,
				MySharedPreferenceUtil.getAlarmStatue(this, did)));
		findViewById(R.id.aic_back).setOnClickListener(this);
		findViewById(R.id.aic_close_btn).setOnClickListener(this);
		BridgeService.setIpcOpenInterface(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aic_back) {
			finish();
		} else {
			// The password is URI-encoded so characters such as & or = in it cannot break the
			// query string; the login user is always admin.
			NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2008&command=2&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
		}
	}

	@Override
	public void ipcOpenCallback(String did, final String json) {
		// Replies for other cameras or other commands are ignored. The UI work goes through
		// runOnUiThread so the toast and finish run on the main thread, whatever thread delivers
		// the reply.
		if (this.did.equals(did) && "2".equals(MyStringUtils.spitValue(json, "command="))) {
			runOnUiThread(new Runnable() {
				public void run() {
					boolean ok = "0".equals(MyStringUtils.spitValue(json, "result="));
					if (ok) {
						// Storing -1 marks this id as having no centre, so later reads of the
						// alarm status see it cleared; on any other result nothing is stored and
						// the screen stays open.
						MySharedPreferenceUtil.saveAlarmStatue(IpcCloseActivity.this, IpcCloseActivity.this.did, -1);
						finish();
					}
					Toast.makeText(IpcCloseActivity.this, ok ? R.string.c8_set_ok : R.string.c8_set_failed,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the bridge stops holding this activity as its
		// callback.
		BridgeService.setIpcOpenInterface(null);
		super.onDestroy();
	}
}
