/*
 * Lets the user pick an alarm centre for a camera to join. onCreate registers this screen with
 * FiledAdapter and BridgeService and asks the camera for its list of centres. Every reply for this
 * camera comes back through ipcOpenCallback. A reply whose command is 1 answers a join request
 * sent by openCallback; any other reply is read as the list and refills centres. opening carries
 * the requested centre id from the request to the answer so it can be saved on success.
 */
package vstc.BAYI.activity.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.FiledAdapter;
import vstc.BAYI.bean.FieldValue;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.MyStringUtils;
import vstc2.nativecaller.NativeCaller;

/**
 * Joins a camera ("cameraid", "camera_name", "camera_pwd") that is in no alarm centre to one: the
 * camera lists the centres it can join (trans_cmd_string cmd 2008, command 0, json=[{"id","name"}]),
 * a row's open button asks it to join (command 1); once it answers result=0 the centre id is kept
 * for the camera (alarm_center_id) and the screen closes.
 */
public class IPClistActivity extends GlobalActivity implements View.OnClickListener, FiledAdapter.OpenInterface,
		BridgeService.IpcOpenInterface {
	private String did, pwd;
	/**
	 * Backing list for FiledAdapter. It is refilled in place so the adapter keeps working on the
	 * same list.
	 */
	private final ArrayList<FieldValue> centres = new ArrayList<FieldValue>();
	private FiledAdapter adapter;
	/**
	 * Id of the centre last asked to join; it stays -1 until a row's open button is pressed.
	 */
	private int opening = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_list);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		((TextView) findViewById(R.id.ail_name_tv)).setText(getIntent().getStringExtra("camera_name"));
		adapter = new FiledAdapter(this, centres, getIntent().getStringExtra("camera_name"), did, pwd);
		((ListView) findViewById(R.id.ail_list)).setAdapter(adapter);
		findViewById(R.id.ail_back).setOnClickListener(this);
		FiledAdapter.setOpenInterface(this);
		BridgeService.setIpcOpenInterface(this);
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2008&command=0&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click closes the screen.
		finish();
	}

	@Override
	public void openCallback(int position) {
		// The id is kept so the success branch of ipcOpenCallback can save it for the camera.
		opening = centres.get(position).getid();
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2008&command=1&alarm_center_id=" + opening
				+ "&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
	}

	@Override
	public void ipcOpenCallback(String did, final String json) {
		if (!this.did.equals(did)) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Join answers are told apart from list replies by the command= value. Any reply
				// that is not a join answer goes on to the JSON branch below.
				if ("1".equals(MyStringUtils.spitValue(json, "command="))) {
					if ("0".equals(MyStringUtils.spitValue(json, "result="))) {
						MySharedPreferenceUtil.saveAlarmStatue(IPClistActivity.this, IPClistActivity.this.did, opening);
						Toast.makeText(IPClistActivity.this, R.string.c8_set_ok, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(IPClistActivity.this, R.string.c8_set_failed, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				try {
					// If the json= value is not a JSON array, the exception is thrown before
					// clear() and the shown list stays as it was.
					JSONArray array = new JSONArray(MyStringUtils.spitValue(json, "json="));
					centres.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						// A missing name becomes an empty string, but a missing id throws.
						centres.add(new FieldValue(o.getInt("id"), o.optString("name")));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The static callback is cleared so BridgeService no longer holds this finished screen.
		BridgeService.setIpcOpenInterface(null);
		super.onDestroy();
	}
}
