package vstc.BAYI.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.fragment.SBasicSettingFragment;
import vstc.BAYI.fragment.SControlFragment;
import vstc.BAYI.service.BridgeService;

/**
 * Settings of one camera, opened from the camera card's settings button with "cameraid",
 * "camera_name", "camera_pwd", "camera_type_link", "pppp_status" and "camera_source". r1 shows the
 * basic page (SBasicSettingFragment), r5 the control page (SControlFragment); r2 to r4 open the
 * alarm, storage and timing-defense screens. r2 to r5 are enabled only while the camera is online
 * (status 2); the basic page enables them when the camera comes online. Result 20 (set by the
 * basic page) asks the caller to delete the camera.
 */
public class SCameraSettingMainActivity extends GlobalActivity implements View.OnClickListener {
	public RadioButton r1, r2, r3, r4, r5;
	/** The page button last checked (r1 or r5): the page stays when r2 to r4 open their screens. */
	private RadioButton page;
	private String did, name, pwd, deviceType;
	private int status;
	private SBasicSettingFragment basicFragment;
	private SControlFragment controlFragment;
	private BridgeService bridgeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting_main);
		Intent intent = getIntent();
		did = intent.getStringExtra("cameraid");
		name = intent.getStringExtra("camera_name");
		pwd = intent.getStringExtra("camera_pwd");
		deviceType = intent.getStringExtra("camera_type_link");
		status = getStatusExtra(intent);
		((TextView) findViewById(R.id.csm_title_tv)).setText(name);
		findViewById(R.id.csm_back).setOnClickListener(this);
		r1 = (RadioButton) findViewById(R.id.csm_r1);
		r2 = (RadioButton) findViewById(R.id.csm_r2);
		r3 = (RadioButton) findViewById(R.id.csm_r3);
		r4 = (RadioButton) findViewById(R.id.csm_r4);
		r5 = (RadioButton) findViewById(R.id.csm_r5);
		page = r1;
		for (RadioButton r : new RadioButton[] { r2, r3, r4, r5 }) {
			r.setEnabled(status == 2);
			r.setOnClickListener(this);
		}
		basicFragment = new SBasicSettingFragment(did, name, pwd, status, this);
		controlFragment = new SControlFragment(did, name, pwd, deviceType, status);
		getSupportFragmentManager().beginTransaction().add(R.id.csm_content, basicFragment)
				.add(R.id.csm_content, controlFragment).hide(controlFragment).commit();
		((RadioGroup) findViewById(R.id.csm_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.csm_r1) {
					page = r1;
					showPage(basicFragment, controlFragment);
				} else if (checkedId == R.id.csm_r5) {
					page = r5;
					showPage(controlFragment, basicFragment);
				}
			}
		});
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/** "pppp_status" comes as a String from the camera card and as an int from the other openers. */
	static int getStatusExtra(Intent intent) {
		Object value = intent.getExtras() == null ? null : intent.getExtras().get("pppp_status");
		try {
			return value == null ? -1 : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void showPage(Fragment show, Fragment hide) {
		getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.setCameraSettingMainActivity(SCameraSettingMainActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		Class<?> screen = null;
		if (v.getId() == R.id.csm_back) {
			finish();
		} else if (v.getId() == R.id.csm_r2) {
			screen = SAlarmSettingActivity.class;
		} else if (v.getId() == R.id.csm_r3) {
			screen = SStorageSettingActivity.class;
		} else if (v.getId() == R.id.csm_r4) {
			screen = STimingDefenseActivity.class;
		}
		if (screen != null) {
			Intent intent = new Intent(this, screen);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_pwd", pwd);
			startActivity(intent);
			page.setChecked(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (bridgeService != null) {
			bridgeService.unbindSetNull("SCameraSettingMainActivity");
		}
		unbindService(connection);
		super.onDestroy();
	}
}
