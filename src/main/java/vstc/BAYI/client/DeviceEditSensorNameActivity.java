/*
 * Lets the user rename a sensor and pushes the new name to the camera. onCreate reads the old
 * name, list position, four sensor ids and the device id from the Intent, then fills the text box,
 * whose watcher keeps a character count in textsize. Pressing OK sends set_sensorname and returns
 * result 502 only when the trimmed text differs from the old name; both OK and back close the
 * screen.
 */
package vstc.BAYI.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 编辑传感器名字
 * 
 * 
 */
public class DeviceEditSensorNameActivity extends GlobalActivity implements View.OnClickListener {
	public LinearLayout back;
	public EditText et_name;
	public Button btn_ok;
	public TextView textsize;
	public String name;
	public int pos;
	/**
	 * The four sensor ids default to -1 when an extra is missing and are sent unchanged in
	 * set_sensorname.
	 */
	public int sensorid1;
	public int sensorid;
	public int sensorid2;
	public int sensorid3;
	public String did;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_edit_sensorname);
		Intent it = getIntent();
		name = it.getStringExtra("name");
		pos = it.getIntExtra("pos", -1);
		sensorid = it.getIntExtra("sensorid", -1);
		sensorid1 = it.getIntExtra("sensorid1", -1);
		sensorid2 = it.getIntExtra("sensorid2", -1);
		sensorid3 = it.getIntExtra("sensorid3", -1);
		did = it.getStringExtra("did");
		findview();
	}

	private void findview() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		textsize = (TextView) findViewById(R.id.text_size);
		et_name = (EditText) findViewById(R.id.et_sensor);
		btn_ok = (Button) findViewById(R.id.ok);
		btn_ok.setOnClickListener(this);
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogTools.logW("onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogTools.logW("beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogTools.logW("----size:" + et_name.getText().length());
				textsize.setText(et_name.getText().length() + "");
			}
		});
		et_name.setText(name);
	}

	/**
	 * Looks up the camera password on each call and URL-encodes both it and the new name; the
	 * fields are shifted in the query, so sensorid1 goes out as sensorid0, sensorid2 as sensorid1
	 * and sensorid3 as sensorid2.
	 */
	private void setSensorName(String name) {
		String pwd = Uri.encode(LocalCameraData.getCameraPwd(did));
		LogTools.LogWe("获取密码");
		NativeCaller.TransferMessage(did, "set_sensorname.cgi?"+"&sensorid="+sensorid+"&sensorid0="+sensorid1+"&sensorid1="+sensorid2+"&sensorid2="+sensorid3+"&sensorname="+Uri.encode(name)+"&loginuse="+"admin"
				+"&loginpas="+pwd,1);
	}
	//判断名称是否做出修改
	private boolean isChangeName(){
		String newName=et_name.getText().toString().trim();
		if(newName.equals(name)){
			return false;
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.ok:
			// When nothing changed, no command is sent and no result is set before finishing.
			if(isChangeName()){
				String names = et_name.getText().toString().trim();
				setSensorName(names);
				Intent data = new Intent();
				data.putExtra("pos", pos);
				data.putExtra("name", names);
				setResult(502, data);
			}
			finish();
			break;
		default:
			break;
		}
	}
}
