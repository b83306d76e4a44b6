package vstc.BAYI.rzi;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc2.nativecaller.NativeCaller;

/**
 * Controls one part of a camera, opened from the parts grid with "did", "pwd", "pos" and "type".
 * The part is found at "pos" of the grid's list (remotes first, then zigbee parts marked 80, 71 or
 * 42, as the grid is built); on and off go to the camera as trans_cmd_string cmd 2005 (type 2 with
 * the zigbee part's MAC, type 1 with the remote's name).
 */
public class DeviceControlDetailsActivity extends GlobalActivity implements View.OnClickListener {
	private String did, pwd, type, name, mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_control_details);
		did = getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
		type = getIntent().getStringExtra("type");
		int pos = getIntent().getIntExtra("pos", 0), i = 0;
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		Cursor cursor = dbUtil.findRZIDev(did);
		while (cursor.moveToNext()) {
			if (i++ == pos) {
				name = cursor.getString(cursor.getColumnIndex("name"));
			}
		}
		cursor.close();
		cursor = dbUtil.findRZIZIGBEEDev(did);
		while (cursor.moveToNext()) {
			String mark = cursor.getString(cursor.getColumnIndex("mark"));
			if ((mark.startsWith("80") || mark.startsWith("71") || mark.startsWith("42")) && i++ == pos) {
				name = cursor.getString(cursor.getColumnIndex("name"));
				mac = cursor.getString(cursor.getColumnIndex("mac"));
			}
		}
		cursor.close();
		dbUtil.close();
		((TextView) findViewById(R.id.adcd_name_tv)).setText(name);
		((TextView) findViewById(R.id.adcd_type_tv)).setText(type);
		findViewById(R.id.adcd_back).setOnClickListener(this);
		findViewById(R.id.adcd_on_btn).setOnClickListener(this);
		findViewById(R.id.adcd_off_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.adcd_back || name == null) {
			finish();
			return;
		}
		String part = mac != null ? "type=2&mark=" + mac : "type=1&name=" + name;
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=3&" + part + "&status="
				+ (v.getId() == R.id.adcd_on_btn ? 1 : 0) + "&loginuse=admin&loginpas=" + Uri.encode(pwd), 1);
	}
}
