/*
 * On bind, asks BridgeService for the camera's user list, which arrives in CallBack_UserParams and
 * fills user1..pwd2. The OK button checks the link status and both password fields, then sends
 * set_users.cgi, authenticated with the current password from the intent.
 * CallBack_SetSystemParamsResult reports the outcome; on success it broadcasts the new credentials
 * and closes.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * Sets a camera's user and password, opened with "cameraid", "camera_name", "camera_pwd" and
 * "pppp_status" (the weak-password list, the basic settings page, the camera card). The camera's
 * users come from params 10; the new admin user and password (entered twice, not empty) go out with
 * set_users.cgi. When the camera accepts (set result 10), the app's camera list takes the new
 * password through the camera-info broadcast (option 5, as the play screen sends it).
 */
public class CDeviceWeakPwdSettingActivity extends GlobalActivity implements View.OnClickListener {
	private String did, name, pwd, newUser, newPwd;
	/**
	 * Empty until CallBack_UserParams fills them; they are sent back unchanged so only user3 and
	 * pwd3 change.
	 */
	private String user1 = "", pwd1 = "", user2 = "", pwd2 = "";
	private int status;
	private BridgeService bridgeService;
	private EditText userEt, pwdEt, pwdAgainEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_pwd_setting);
		Intent intent = getIntent();
		did = intent.getStringExtra("cameraid");
		name = intent.getStringExtra("camera_name");
		pwd = intent.getStringExtra("camera_pwd");
		// Link status at open; setPPPPMsgNotifyData keeps it current afterwards.
		status = SCameraSettingMainActivity.getStatusExtra(intent);
		((TextView) findViewById(R.id.adp_name_tv)).setText(name);
		userEt = (EditText) findViewById(R.id.adp_user_et);
		pwdEt = (EditText) findViewById(R.id.adp_pwd_et);
		pwdAgainEt = (EditText) findViewById(R.id.adp_pwd_again_et);
		// Prefilled, but the user may change it; the typed value is what is sent.
		userEt.setText("admin");
		findViewById(R.id.adp_back).setOnClickListener(this);
		findViewById(R.id.adp_ok_btn).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			// Requests the user list, params type 10; the answer comes back through
			// CallBack_UserParams.
			bridgeService.getUserParams(CDeviceWeakPwdSettingActivity.this, did, 10);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.adp_back) {
			finish();
			return;
		}
		// newUser and newPwd are kept in fields so the success callback can broadcast them.
		String user = newUser = userEt.getText().toString().trim();
		newPwd = pwdEt.getText().toString().trim();
		// Only link status 2 allows sending; checks run in order, so one toast at most explains
		// the first problem found.
		if (status != 2) {
			Toast.makeText(this, R.string.main_setting_prompt, Toast.LENGTH_SHORT).show();
		} else if (user.length() == 0 || newPwd.length() == 0) {
			Toast.makeText(this, R.string.pwdempty, Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(pwdAgainEt.getText().toString().trim())) {
			Toast.makeText(this, R.string.c8_pwd_not_same, Toast.LENGTH_SHORT).show();
		} else {
			// Every value is URL-encoded, so characters such as & or = in a password cannot break
			// the query string.
			NativeCaller.TransferMessage(did, "set_users.cgi?user1=" + Uri.encode(user1) + "&pwd1=" + Uri.encode(pwd1)
					+ "&user2=" + Uri.encode(user2) + "&pwd2=" + Uri.encode(pwd2) + "&user3=" + Uri.encode(user)
					+ "&pwd3=" + Uri.encode(newPwd) + "&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
		}
	}

	public void setPPPPMsgNotifyData(String did, int type, int param) {
		// Only status messages (type 0) for this camera update the link state.
		if (did.equals(this.did) && type == 0) {
			status = param;
		}
	}

	public void CallBack_UserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
			String pwd3) {
		// Answers for other cameras are ignored.
		if (did.equals(this.did)) {
			this.user1 = user1;
			this.pwd1 = pwd1;
			this.user2 = user2;
			this.pwd2 = pwd2;
		}
	}

	/** Also reached by Wi-Fi results (11, through BridgeService's fall-through): only 10 counts. */
	public void CallBack_SetSystemParamsResult(String did, int paramType, final int result) {
		// Results for other cameras or other param types are dropped.
		if (!did.equals(this.did) || paramType != 10) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// 0 means the camera accepted; any other value shows a failure and keeps the
				// screen open.
				if (result != 0) {
					Toast.makeText(CDeviceWeakPwdSettingActivity.this, R.string.c8_set_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				// Option 5 tells the receiver to update the stored camera's user and password; old
				// id equals id because the UID does not change.
				Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
				intent.putExtra("camera_name", name);
				intent.putExtra("cameraid", CDeviceWeakPwdSettingActivity.this.did);
				intent.putExtra("camera_user", newUser);
				intent.putExtra("camera_pwd", newPwd);
				intent.putExtra("camera_old_id", CDeviceWeakPwdSettingActivity.this.did);
				intent.putExtra("camera_option", 5);
				// Restricting the broadcast to this package keeps the new password inside the app.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				Toast.makeText(CDeviceWeakPwdSettingActivity.this, R.string.c8_set_ok, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears this screen's registration in BridgeService before unbinding and calling super.
		if (bridgeService != null) {
			bridgeService.unbindSetNull("CDeviceWeakPwdSettingActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
