package vstc.BAYI.rzi;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.DatabaseUtil;

/**
 * The infrared remotes stored for a camera ("cameraid", "camera_pwd"), opened from the control
 * page's remote setting entry: one row per remote, its name and kind.
 */
public class CameraListTimeActivity extends GlobalActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_list_time);
		ArrayList<String> rows = new ArrayList<String>();
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		Cursor cursor = dbUtil.findRZIDev(getIntent().getStringExtra("cameraid"));
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex("name")) + "  " + cursor.getString(cursor.getColumnIndex("type")));
		}
		cursor.close();
		dbUtil.close();
		((ListView) findViewById(R.id.aclt_list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
		findViewById(R.id.aclt_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
