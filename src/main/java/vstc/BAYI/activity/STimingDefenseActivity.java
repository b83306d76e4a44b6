/*
 * Lists, adds, switches and removes a camera's timed defense plans. Once BridgeService is bound,
 * it asks for the alarm params. CallBack_AlarmParams then rebuilds the adapter's list from the 21
 * plan slots on the UI thread. Adding a plan, removing one by long press and switching a row each
 * change the adapter's list first and then send one set_alarm.cgi request through editPlanValid,
 * so the screen shows the change before the camera confirms it. CallBack_SetSystemParamsResult
 * reports each answer as a toast, and nothing in the list is undone when a set fails.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Map;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.DefenseListAdapter;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * The camera's timed defense plans ("cameraid", "camera_pwd"): the 21 defense_plan values of params
 * 18, shown by DefenseListAdapter (0 = no plan; the value packs the start minute in bits 0-10, the
 * end minute from bit 12, one bit per day from bit 24, and a negative sign when switched off). A
 * plan is added from a start and end time ("HH:MM") and its days, switched on/off in its row, and
 * removed by a long press; each change goes out with set_alarm.cgi (set result 18).
 */
public class STimingDefenseActivity extends GlobalActivity implements View.OnClickListener {
	/**
	 * Day checkboxes in on-screen order. When a plan is built, index 6 maps to bit 24 and indexes
	 * 0-5 map to bits 25-30.
	 */
	private static final int[] DAY_IDS = { R.id.atd_day1, R.id.atd_day2, R.id.atd_day3, R.id.atd_day4,
			R.id.atd_day5, R.id.atd_day6, R.id.atd_day7 };
	/**
	 * Camera id and password from the intent. Every request uses them, and every callback is
	 * filtered on did.
	 */
	private String did, pwd;
	private BridgeService bridgeService;
	private DefenseListAdapter adapter;
	private EditText startEt, endEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_defense);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		startEt = (EditText) findViewById(R.id.atd_start_et);
		endEt = (EditText) findViewById(R.id.atd_end_et);
		ListView list = (ListView) findViewById(R.id.atd_plan_list);
		adapter = new DefenseListAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's map holds one entry keyed by its plan number, so the first key is
				// that row's number.
				int number = adapter.defense.get(position).keySet().iterator().next();
				adapter.removePlan(number);
				adapter.notifyDataSetChanged();
				// Sending 0 empties the slot on the camera; CallBack_AlarmParams skips 0 when it
				// reads plans back.
				editPlanValid(number, 0);
				return true;
			}
		});
		findViewById(R.id.atd_back).setOnClickListener(this);
		findViewById(R.id.atd_add_btn).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.getDefenseParams(STimingDefenseActivity.this, did, 18);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	/** Sends plan number's new value (DefenseListAdapter calls this when a row is switched). */
	public void editPlanValid(int number, int plan) {
		// The password is URI-encoded so characters such as & or = cannot break up the query; the
		// user name is always admin.
		NativeCaller.TransferMessage(did, "set_alarm.cgi?defense_plan" + number + "=" + plan
				+ "&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.atd_back) {
			finish();
			return;
		}
		// Text that fails to parse gives -1, which the check below rejects.
		int start = minutes(startEt.getText().toString()), end = minutes(endEt.getText().toString());
		int days = 0;
		for (int i = 0; i < 7; i++) {
			if (((CheckBox) findViewById(DAY_IDS[i])).isChecked()) {
				// Example: with only day1 and day7 checked, days is 1<<25 | 1<<24 = 50331648.
				days |= 1 << (i == 6 ? 24 : 25 + i);
			}
		}
		// number starts at 1 and goes up by one each time the next plan in list order holds the
		// current number. With plans 1, 2, 4 in that order it ends at 3.
		int number = 1;
		for (Map<Integer, Integer> plan : adapter.defense) {
			if (plan.containsKey(number)) {
				number++;
			}
		}
		// End must come strictly after start, so a plan cannot cross midnight, and at least one
		// day must be ticked.
		if (start < 0 || end <= start || days == 0) {
			Toast.makeText(this, R.string.c8_plan_wrong, Toast.LENGTH_SHORT).show();
		} else if (number > 21) {
			Toast.makeText(this, R.string.c8_plan_full, Toast.LENGTH_SHORT).show();
		} else {
			// Start fits in bits 0-10 and end in bits 12-22 because both are at most 1440.
			// Example: 08:30-18:00 on day1 gives 1<<25 | 1080<<12 | 510 = 37978622.
			int plan = days | end << 12 | start;
			adapter.addPlan(number, plan);
			adapter.notifyDataSetChanged();
			editPlanValid(number, plan);
		}
	}

	/** "HH:MM" as minutes of the day (0-1440), or -1. */
	static int minutes(String time) {
		// split drops trailing empty strings, so "8:" yields one part. "8:", "8" and "8:30:00" all
		// end as -1 because they do not have exactly two parts.
		String[] hm = time.trim().split(":");
		try {
			// An empty or non-numeric part throws NumberFormatException, which yields -1. m is -1
			// whenever there are not exactly two parts.
			int h = Integer.parseInt(hm[0]), m = hm.length == 2 ? Integer.parseInt(hm[1]) : -1;
			// 24:00 is accepted as 1440 so a plan can end at midnight. Minutes of 60 or more and
			// negative hours give -1.
			return hm.length == 2 && h >= 0 && m >= 0 && m < 60 && h * 60 + m <= 1440 ? h * 60 + m : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void CallBack_SetSystemParamsResult(String did, int paramType, final int result) {
		// Answers for any param type are shown, as long as they are for this camera.
		if (did.equals(this.did)) {
			// The toast is posted with runOnUiThread, so it works whichever thread delivers the
			// callback.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(STimingDefenseActivity.this, result == 0 ? R.string.c8_set_ok : R.string.c8_set_failed,
							Toast.LENGTH_SHORT).show();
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
		// Alarm params for other cameras are ignored.
		if (!did.equals(this.did)) {
			return;
		}
		// The values are copied into a final array so the UI-thread runnable can read them.
		final int[] plans = { defense_plan1, defense_plan2, defense_plan3, defense_plan4, defense_plan5,
				defense_plan6, defense_plan7, defense_plan8, defense_plan9, defense_plan10, defense_plan11,
				defense_plan12, defense_plan13, defense_plan14, defense_plan15, defense_plan16, defense_plan17,
				defense_plan18, defense_plan19, defense_plan20, defense_plan21 };
		runOnUiThread(new Runnable() {
			public void run() {
				// The list is cleared first so plans the camera no longer holds disappear. Slot i
				// becomes plan number i+1, and empty (0) slots are skipped, so numbers keep their
				// gaps.
				adapter.defense.clear();
				for (int i = 0; i < plans.length; i++) {
					if (plans[i] != 0) {
						adapter.addPlan(i + 1, plans[i]);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// bridgeService is still null if the screen closes before the binding completes.
		if (bridgeService != null) {
			bridgeService.unbindSetNull("STimingDefenseActivity");
		}
		// unbindService runs whether or not the connection arrived, pairing with the bindService
		// in onCreate.
		unbindService(connection);
		super.onDestroy();
	}
}
