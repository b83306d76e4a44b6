/*
 * onCreate registers the static baby listener and asks for the camera's status before any tap.
 * Each checkbox tap sends the new state and sets sent, so the next reply for this camera also
 * shows a success toast. Every reply for this camera sets the box from cry_state, whether or not
 * it was asked for. onDestroy clears the listener.
 */
package vstc.BAYI.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MyStringUtils;
import vstc2.nativecaller.NativeCaller;

/**
 * Baby-cry detection of a camera ("cameraid", "camera_pwd"). The state comes with the camera's
 * status reply (trans_cmd_string cmd 2000, command 8: cry_state), which BridgeService hands to its
 * BabyInterface; switching sends cry_state (command 1) and the camera's reply shows the new state.
 */
public class SCryingSettingActivity extends GlobalActivity implements View.OnClickListener,
		BridgeService.BabyInterface {
	private String did, pwd;
	private CheckBox cryCb;
	/**
	 * True between a tap and the next reply for this camera.
	 */
	private boolean sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_crying);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		cryCb = (CheckBox) findViewById(R.id.acr_cry_cb);
		cryCb.setOnClickListener(this);
		findViewById(R.id.acr_back).setOnClickListener(this);
		BridgeService.setBabyInterface(this);
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2000&command=8&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.acr_back) {
			finish();
			return;
		}
		sent = true;
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2000&command=1&cry_state=" + (cryCb.isChecked() ? 1 : 0)
				+ "&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
	}

	@Override
	public void babyCallback(String did, String json) {
		// The reported did is stripped of quote characters and compared ignoring letter case;
		// replies for other cameras are ignored.
		if (!this.did.equalsIgnoreCase(did.replaceAll("\"", ""))) {
			return;
		}
		final String state = MyStringUtils.spitValue(json, "cry_state=");
		runOnUiThread(new Runnable() {
			public void run() {
				// Anything other than "1" leaves the box unchecked.
				cryCb.setChecked("1".equals(state));
				if (sent) {
					sent = false;
					Toast.makeText(SCryingSettingActivity.this, R.string.c8_set_ok, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		BridgeService.setBabyInterface(null);
		super.onDestroy();
	}
}
