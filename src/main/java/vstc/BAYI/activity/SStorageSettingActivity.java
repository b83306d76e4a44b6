/*
 * onCreate binds BridgeService, whose connection callback requests params 18. CallBack_AlarmParams
 * then fills the three boxes and records in wasAllDay whether the schedule read was all day. OK
 * builds one set_alarm.cgi request from the boxes, adding the 21 schedule values only when the
 * all-day box differs from wasAllDay; CallBackSetParamsResult closes the screen on success. Format
 * asks first and sends set_formatsd.cgi only on confirmation, showing a toast but handling no
 * result here.
 */
package vstc.BAYI.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * Recording to the camera's SD card ("cameraid", "camera_pwd"): record on alarm, the record
 * schedule on/off and all day (each schedule value is a bit mask of quarter hours, -1 = every
 * quarter), read from params 18 and written with set_alarm.cgi (set result 18); and formatting the
 * card (set_formatsd.cgi) after a confirmation.
 */
public class SStorageSettingActivity extends GlobalActivity implements View.OnClickListener {
	/**
	 * Day keys in the order of the schedule parameters; each day has three masks, indexes 0 to 2,
	 * 21 in all.
	 */
	private static final String[] DAYS = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
	private String did, pwd;
	private BridgeService bridgeService;
	private CheckBox recordCb, scheduleCb, allDayCb;
	/**
	 * Whether every schedule value read was -1. It stays false until the params arrive, so before
	 * that a checked all-day box counts as a change.
	 */
	private boolean wasAllDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_storage);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		recordCb = (CheckBox) findViewById(R.id.ass_record_cb);
		scheduleCb = (CheckBox) findViewById(R.id.ass_schedule_cb);
		allDayCb = (CheckBox) findViewById(R.id.ass_allday_cb);
		findViewById(R.id.ass_back).setOnClickListener(this);
		findViewById(R.id.ass_ok_btn).setOnClickListener(this);
		findViewById(R.id.ass_format_btn).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.getSDParams(SStorageSettingActivity.this, did, 18);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ass_back) {
			finish();
		} else if (v.getId() == R.id.ass_format_btn) {
			// The format request is sent only from the dialog's OK button; cancel just closes the
			// dialog.
			new AlertDialog.Builder(this).setMessage(R.string.c8_sd_format_ask)
					.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							NativeCaller.TransferMessage(did, "set_formatsd.cgi?loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
							Toast.makeText(SStorageSettingActivity.this, R.string.c8_sd_formatting, Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(R.string.str_cancel, null).show();
		} else {
			StringBuilder cgi = new StringBuilder("set_alarm.cgi?record=").append(recordCb.isChecked() ? 1 : 0)
					.append("&schedule_enable=").append(scheduleCb.isChecked() ? 1 : 0);
			// The quarter-hour masks are sent only when "all day" changed, so a finer schedule stays.
			if (allDayCb.isChecked() != wasAllDay) {
				// Example: a box checked after reading false sends schedule_sun_0=-1 through
				// schedule_sat_2=-1. A box unchecked after reading true sends all 21 as 0.
				for (String day : DAYS) {
					for (int i = 0; i < 3; i++) {
						cgi.append("&schedule_").append(day).append('_').append(i).append('=').append(allDayCb.isChecked() ? -1 : 0);
					}
				}
			}
			// The password is URL-encoded so it cannot break the query.
			NativeCaller.TransferMessage(did, cgi.append("&loginuse=admin&loginpas=").append(Uri.encode(pwd)).toString(), 1);
		}
	}

	public void setPPPPMsgNotifyData(String did, int type, int param) {
		// For this camera, any type-0 status other than 2 shows the offline toast.
		if (did.equals(this.did) && type == 0 && param != 2) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SStorageSettingActivity.this, R.string.cameraset_camera_offline, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Result 0 shows success and closes the screen; any other result shows failure and leaves the
	 * form open.
	 */
	public void CallBackSetParamsResult(String did, int paramType, final int result) {
		if (did.equals(this.did)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SStorageSettingActivity.this, result == 0 ? R.string.c8_set_ok : R.string.c8_set_failed,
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
		// Same day-then-index order as DAYS in onClick, so both sides agree on the 21 slots.
		final int[] schedule = { schedule_sun_0, schedule_sun_1, schedule_sun_2, schedule_mon_0, schedule_mon_1,
				schedule_mon_2, schedule_tue_0, schedule_tue_1, schedule_tue_2, schedule_wed_0, schedule_wed_1,
				schedule_wed_2, schedule_thu_0, schedule_thu_1, schedule_thu_2, schedule_fri_0, schedule_fri_1,
				schedule_fri_2, schedule_sat_0, schedule_sat_1, schedule_sat_2 };
		final int[] v = { record, schedule_enable };
		runOnUiThread(new Runnable() {
			public void run() {
				// One value other than -1 is enough to make wasAllDay false: a 0 in schedule_sat_2
				// alone unchecks the all-day box.
				wasAllDay = true;
				for (int s : schedule) {
					wasAllDay &= s == -1;
				}
				recordCb.setChecked(v[0] == 1);
				scheduleCb.setChecked(v[1] == 1);
				allDayCb.setChecked(wasAllDay);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The service is released only if the connection was made; unbindService runs either way.
		if (bridgeService != null) {
			bridgeService.unbindSetNull("SStorageSettingActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
