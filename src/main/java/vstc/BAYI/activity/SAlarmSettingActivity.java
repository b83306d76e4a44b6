/*
 * onCreate binds BridgeService, and its connection callback requests params 18 with this screen as
 * receiver. The reply reaches CallBack_AlarmParams, which copies six of its many values into the
 * form on the UI thread. The OK button checks the two numbers and sends the whole form in one
 * set_alarm.cgi request. The outcome comes back through CallBackSetSystemParamsResult, which
 * closes the screen on success, and connection states arrive on setPPPPMsgNotifyData.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * Motion alarm of a camera ("cameraid", "camera_pwd"): motion detection on/off, its sensitivity
 * (1-10), the preset the camera turns to on alarm (0 none), and what an alarm does (upload a
 * picture, send mail, record). Read from params 18, written with set_alarm.cgi (set result 18).
 */
public class SAlarmSettingActivity extends GlobalActivity implements View.OnClickListener {
	private String did, pwd;
	private BridgeService bridgeService;
	private CheckBox motionCb, snapCb, mailCb, recordCb;
	private EditText sensitivityEt, presetEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		motionCb = (CheckBox) findViewById(R.id.asa_motion_cb);
		snapCb = (CheckBox) findViewById(R.id.asa_snap_cb);
		mailCb = (CheckBox) findViewById(R.id.asa_mail_cb);
		recordCb = (CheckBox) findViewById(R.id.asa_record_cb);
		sensitivityEt = (EditText) findViewById(R.id.asa_sensitivity_et);
		presetEt = (EditText) findViewById(R.id.asa_preset_et);
		findViewById(R.id.asa_back).setOnClickListener(this);
		findViewById(R.id.asa_ok_btn).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.getAlermParams(SAlarmSettingActivity.this, did, 18);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.asa_back) {
			finish();
			return;
		}
		// Both fields are parsed even if one is empty: parse then returns -1, which fails the
		// range check below.
		int sensitivity = parse(sensitivityEt), preset = parse(presetEt);
		// Example: sensitivity 0 or preset 17 stops here with a toast, and nothing is sent.
		if (sensitivity < 1 || sensitivity > 10 || preset < 0 || preset > 16) {
			Toast.makeText(this, R.string.c8_alarm_range, Toast.LENGTH_SHORT).show();
			return;
		}
		// Checkboxes map to 1 or 0, and the password is URL-encoded so special characters stay
		// inside loginpas.
		NativeCaller.TransferMessage(did, "set_alarm.cgi?motion_armed=" + (motionCb.isChecked() ? 1 : 0)
				+ "&motion_sensitivity=" + sensitivity + "&alarmpresetsit=" + preset + "&snap="
				+ (snapCb.isChecked() ? 1 : 0) + "&mail=" + (mailCb.isChecked() ? 1 : 0) + "&record="
				+ (recordCb.isChecked() ? 1 : 0) + "&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
	}

	/**
	 * Returns -1 for empty or non-numeric text, and for numbers too large for an int, so such
	 * input falls outside both accepted ranges.
	 */
	private static int parse(EditText et) {
		try {
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void setPPPPMsgNotifyData(String did, int type, int param) {
		// For this camera, any type-0 status other than 2 shows the offline toast.
		if (did.equals(this.did) && type == 0 && param != 2) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SAlarmSettingActivity.this, R.string.cameraset_camera_offline, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Result 0 shows success and closes the screen. Any other result shows failure and keeps the
	 * form for another try.
	 */
	public void CallBackSetSystemParamsResult(String did, int paramType, final int result) {
		if (did.equals(this.did)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SAlarmSettingActivity.this, result == 0 ? R.string.c8_set_ok : R.string.c8_set_failed,
							Toast.LENGTH_SHORT).show();
					if (result == 0) {
						finish();
					}
				}
			});
		}
	}

	public void CallBack_AlarmParams(
			String did, int onoff, int motion_armed, int motion_sensitivity, int input_armed, int ioin_level,
			int alarmpresetsit, int iolinkage, int ioout_level, int mail, int snap, int record, int record_tm,
			int schedule_enable, int schedule_sun_0, int schedule_sun_1, int schedule_sun_2, int schedule_mon_0,
			int schedule_mon_1, int schedule_mon_2, int schedule_tue_0, int schedule_tue_1, int schedule_tue_2,
			int schedule_wed_0, int schedule_wed_1, int schedule_wed_2, int schedule_thu_0, int schedule_thu_1,
			int schedule_thu_2, int schedule_fri_0, int schedule_fri_1, int schedule_fri_2, int schedule_sat_0,
			int schedule_sat_1, int schedule_sat_2, int defense_plan1, int defense_plan2, int defense_plan3,
			int defense_plan4, int defense_plan5, int defense_plan6, int defense_plan7, int defense_plan8,
			int defense_plan9, int defense_plan10, int defense_plan11, int defense_plan12, int defense_plan13,
			int defense_plan14, int defense_plan15, int defense_plan16, int defense_plan17, int defense_plan18,
			int defense_plan19, int defense_plan20, int defense_plan21) {
		if (!did.equals(this.did)) {
			return;
		}
		// The needed values are copied into a final array so the UI-thread runnable can read them;
		// the schedule and defense-plan values are not used here.
		final int[] v = { motion_armed, motion_sensitivity, alarmpresetsit, snap, mail, record };
		runOnUiThread(new Runnable() {
			public void run() {
				// Any value other than 1 leaves a box unchecked.
				motionCb.setChecked(v[0] == 1);
				sensitivityEt.setText(String.valueOf(v[1]));
				presetEt.setText(String.valueOf(v[2]));
				snapCb.setChecked(v[3] == 1);
				mailCb.setChecked(v[4] == 1);
				recordCb.setChecked(v[5] == 1);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The service is released only if the connection was made; unbindService runs either way.
		if (bridgeService != null) {
			bridgeService.unbindSetNull("SAlarmSettingActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
