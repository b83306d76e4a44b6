package vstc.BAYI.client.camerset;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.DatabaseUtil;

/**
 * A camera's alarm log, opened from the alarm notification with "cameraid", "camera_name" and
 * "log_content" (the alarm just raised): that alarm on top, then the alarms BridgeService stored
 * for the camera.
 */
public class AlarmLogActivity extends GlobalActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_log);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.aal_name_tv)).setText(intent.getStringExtra("camera_name"));
		((TextView) findViewById(R.id.aal_content_tv)).setText(intent.getStringExtra("log_content"));
		ArrayList<String> logs = new ArrayList<String>();
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		Cursor cursor = dbUtil.queryAlarmLog(intent.getStringExtra("cameraid"));
		while (cursor.moveToNext()) {
			logs.add(cursor.getString(1) + "  " + cursor.getString(0));
		}
		cursor.close();
		dbUtil.close();
		((ListView) findViewById(R.id.aal_list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, logs));
		findViewById(R.id.aal_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
