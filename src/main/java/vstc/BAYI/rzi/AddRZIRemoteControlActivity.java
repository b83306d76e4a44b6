package vstc.BAYI.rzi;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.DatabaseUtil;

/**
 * Adds a part to a camera, opened from the control page with "did", "pwd", "deviceType" and "type":
 * 0 an infrared remote (its kind and name), 1 a zigbee control part (light, outlet or air-quality
 * detector, its name and MAC). The part is stored for the camera and result 2001 tells the page to
 * reload its lists.
 */
public class AddRZIRemoteControlActivity extends GlobalActivity implements View.OnClickListener {
	private static final String[] REMOTE_TYPES = { "Tv", "Air", "Projector", "STB", "Box", "Fan", "Switch" };
	private static final String[] PART_TYPES = { "Zigbee_Bulb", "Zigbee_Socket", "Zigbee_Environment" };
	private static final String[] PART_MARKS = { "80", "71", "42" };
	private String did;
	private int type;
	private Spinner kindSp;
	private EditText nameEt, macEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rzi_remote);
		did = getIntent().getStringExtra("did");
		type = getIntent().getIntExtra("type", 0);
		kindSp = (Spinner) findViewById(R.id.aar_kind_sp);
		nameEt = (EditText) findViewById(R.id.aar_name_et);
		macEt = (EditText) findViewById(R.id.aar_mac_et);
		String[] kinds = type == 0 ? REMOTE_TYPES : new String[] { getString(R.string.dmlight),
				getString(R.string.dmoutlet), getString(R.string.air_quality_detector) };
		kindSp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, kinds));
		macEt.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.aar_back).setOnClickListener(this);
		findViewById(R.id.aar_ok_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aar_back) {
			finish();
			return;
		}
		String name = nameEt.getText().toString().trim(), mac = macEt.getText().toString().trim();
		int kind = kindSp.getSelectedItemPosition();
		if (name.length() == 0 || (type != 0 && mac.length() == 0)) {
			Toast.makeText(this, R.string.c8_rzi_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		if (type == 0) {
			dbUtil.insertRZIData(new String[] { did, name, REMOTE_TYPES[kind], "", "" });
		} else {
			dbUtil.insertRZIZIGBEEData(did, PART_TYPES[kind], mac, PART_MARKS[kind], name, "admin");
		}
		dbUtil.close();
		setResult(2001);
		finish();
	}
}
