/*
 * Lists the cameras that can be linked to an alarm sensor and, when one is usable, opens
 * SensorStartCodeActivity for it. The list comes from LocalCameraData.getAllLinkCamera and is
 * shown through CameralistviewAdapter, and the sensor type from the launching Intent is passed
 * along unchanged.
 */
package vstc.BAYI.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.CameralistviewAdapter;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.utilss.LogTools;

/**
 * 选择报警联动设备
 * 
 */
public class DeviceStartCodeChoiceCameraActivity extends GlobalActivity{
	private CameralistviewAdapter adapter;
	private LinearLayout back;
	private ArrayList<Map<String, Object>> lists;
	private ListView listview;
	private int wh;
	private String sensortype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_startcode_choicecamera);
		sensortype = getIntent().getStringExtra("type");
		findview();
	}
	
	private void findview(){
		int width=getWindowManager().getDefaultDisplay().getWidth();
		int height=getWindowManager().getDefaultDisplay().getHeight();
		// Uses the shorter screen side so the size handed to the adapter does not depend on
		// orientation; e.g. 720x1280 gives wh 720, and 144 is passed as wh/5.
		wh=width<=height?width:height;
		listview=(ListView)findViewById(R.id.camera_list);
		//获取数据
		lists=LocalCameraData.getAllLinkCamera();
		LogTools.logW(lists.toString());
		adapter=new CameralistviewAdapter(this, wh/5, lists);
		listview.setAdapter(adapter);
		back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view , int pos,
					long id) {
				Map<String, Object> map = lists.get(pos);
				String s = (String) map.get("camera_name");
				String did = (String) map.get("cameraid");
				String pwd = (String) map.get("camera_pwd");
				// A camera is accepted only when pppp_status is 2 and camera_type_link is "1";
				// otherwise a toast says it is offline or unsupported, checked in that order.
				int status = (Integer) map.get("pppp_status");
				String type = (String) map.get("camera_type_link");
				if(status != 2){
					Toast.makeText(DeviceStartCodeChoiceCameraActivity.this.getApplicationContext(), DeviceStartCodeChoiceCameraActivity.this.getResources().getString(R.string.sensor_cameranotonline), Toast.LENGTH_LONG).show();
				}else if(!type.equals("1")){
					Toast.makeText(DeviceStartCodeChoiceCameraActivity.this.getApplicationContext(), DeviceStartCodeChoiceCameraActivity.this.getResources().getString(R.string.sensor_cameranotsupport), Toast.LENGTH_LONG).show();
				}else{
					Intent it = new Intent(DeviceStartCodeChoiceCameraActivity.this, SensorStartCodeActivity.class);
					it.putExtra("type", sensortype);
					it.putExtra("did", did);
					it.putExtra("pwd", pwd);
					// Starts the start-code screen with request code 2014, carrying the sensor
					// type plus the device id and password from the chosen row.
					startActivityForResult(it, 2014);
				}
			}
		});
	}
}
