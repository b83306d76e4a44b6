/*
 * Lets the user edit a sensor's description and choose which of presets 0 to 5 the sensor is tied
 * to. onCreate reads desc, pos and did from the launching Intent and registers this activity with
 * BridgeService for preset replies. It then sends a get_sensor_preset command for that sensor. The
 * reply reaches CallPresetBackMessages, is parsed by spitValue and posted to presetHandler, which
 * turns the number into a label. Picking an entry in the MainSettingDialog1 popup both sends
 * set_sensor_preset and posts the same number to presetHandler, so the label changes without
 * waiting for a reply. The OK button returns the edited description to the caller.
 */
package vstc.BAYI.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.dialog.MainSettingDialog1;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 编辑传感器描述
 *
 */
public class DeviceEditSensorDesActivity extends GlobalActivity implements View.OnClickListener,BridgeService.CameraPresetInterface {
	public LinearLayout back;
	public EditText et_name;
	public Button btn_ok;
	public TextView textsize;
	public String desc;
	/**
	 * Sensor index from the "pos" extra, -1 when absent; it is sent as sensorid in both preset
	 * commands and returned in the result Intent.
	 */
	public int possion;
	private RelativeLayout preset_llt;
	private TextView tv_set_set;
	private MainSettingDialog1 dialog3;
	private String did;
	/**
	 * Camera password looked up by did and URL-encoded once in onCreate, then reused as loginpas
	 * (and pwd) in every command this screen sends.
	 */
	private String pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_edit_sensordesc);
		Intent it=getIntent();
		desc=it.getStringExtra("desc");
		possion=it.getIntExtra("pos", -1);
		did=it.getStringExtra("did");
		pwd=Uri.encode(LocalCameraData.getCameraPwd(did));
		// Registers this activity as the CameraPresetInterface before the request below is sent.
		BridgeService.setCameraPresetInterface(this);
		Log.e("vst", "possion"+possion);
		NativeCaller.TransferMessage(did, "get_sensor_preset.cgi?cmd=0"+"&sensorid="+possion+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd, 1);
		findview();
	}

	private void findview() {
		back=(LinearLayout)findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		textsize=(TextView)findViewById(R.id.text_size);
		et_name=(EditText)findViewById(R.id.et_sensor);
		btn_ok=(Button)findViewById(R.id.ok);
		btn_ok.setOnClickListener(this);
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogTools.logW("onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogTools.logW("beforeTextChanged");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogTools.logW("----size:"+et_name.getText().length());
				// Shows the current character count; the watcher is attached before setText(desc)
				// below, so the counter is also filled for the initial text.
				textsize.setText(et_name.getText().length()+"");
			}
		});
		et_name.setText(desc);
		
		preset_llt = (RelativeLayout)findViewById(R.id.preset_llt);
		preset_llt.setOnClickListener(this);
		
		tv_set_set = (TextView)findViewById(R.id.set_set);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			this.finish();
			break;
		case R.id.preset_llt:
			showSettingContextMenu();
			break;
		case R.id.ok:
			String names=et_name.getText().toString().trim();
			// The trimmed text is compared with the original; when equal the activity closes with
			// no result set, so the caller receives no 503 data.
			if(desc.equals(names)){
				finish();
				break;
			}
			Intent data=new Intent();
			data.putExtra("pos", possion);
			data.putExtra("desc", names);
			// Result code 503 carries the sensor index and the new text back to the caller.
			this.setResult(503, data);
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void CallPresetBackMessages(String did, String resultPbuf, int cmd) {
		String preset = spitValue(resultPbuf, "presetid");
		if(preset != null){
			LogTools.LogWe("-----------preset:"+ preset);
			Message msg = new Message();
			msg.obj = preset;
			presetHandler.sendMessage(msg);
		}
	}
  /**
   * Maps preset number 0 to the "no preset" text and 1 to 5 to their own labels, e.g. "3" shows
   * snesor_item_set_set3; any other number leaves the label unchanged.
   */
  private Handler presetHandler = new Handler()
	{public void handleMessage(Message msg) {
			String preset = (String)msg.obj;
			Log.i("info", "presetHandler:"+preset);			
			int intsetid = Integer.valueOf(preset);
			if(intsetid == 0){
				tv_set_set.setText(getString(R.string.snesor_item_set_noset));
			}else if(intsetid ==1){
				tv_set_set.setText(getString(R.string.snesor_item_set_set1));
			}else if(intsetid == 2){
				tv_set_set.setText(getString(R.string.snesor_item_set_set2));
			}else if(intsetid == 3){
				tv_set_set.setText(getString(R.string.snesor_item_set_set3));
			}else if(intsetid == 4){
				tv_set_set.setText(getString(R.string.snesor_item_set_set4));
			}else if(intsetid == 5){
				tv_set_set.setText(getString(R.string.snesor_item_set_set5));
			}
		}
	};
	/**
	 * Builds the popup sized to the screen; its item positions are 1-based, so position 1 sends
	 * preset 0 and position 6 sends preset 5, and each choice also updates the label locally.
	 */
	private void showSettingContextMenu() {
		int width =  getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		
		dialog3 = new MainSettingDialog1(DeviceEditSensorDesActivity.this, width, height);
		dialog3.mRoot.setOnClickListener(this);
		dialog3.setOnClickListener(new MainSettingDialog1.OnListener(){
			@Override
			public void onItemClick(int itemposition, int count) {
				Log.i("info", "itemposition"+itemposition);
				switch (itemposition) {
				case 1:
					setPreSetMessage(0);
					Message msg = new Message();
					msg.obj = "0";
					presetHandler.sendMessage(msg);
					break;
				case 2:
					setPreSetMessage(1);
					Message msg1 = new Message();
					msg1.obj = "1";
					presetHandler.sendMessage(msg1);
					break;
				case 3:
					setPreSetMessage(2);
					Message msg2 = new Message();
					msg2.obj = "2";
					presetHandler.sendMessage(msg2);
					break;	
				case 4:
					setPreSetMessage(3);
					Message msg3 = new Message();
					msg3.obj = "3";
					presetHandler.sendMessage(msg3);
					break;
				case 5:
					setPreSetMessage(4);
					Message msg4 = new Message();
					msg4.obj = "4";
					presetHandler.sendMessage(msg4);
					break;
				case 6:
					setPreSetMessage(5);
					Message msg5 = new Message();
					msg5.obj = "5";
					presetHandler.sendMessage(msg5);
					break;														
				default:
					break;
				}
			}});
		dialog3.show();
	}
	/**
	 * Sends set_sensor_preset for this sensor with the chosen number, e.g. pos 2 gives presetid=2.
	 */
	private void setPreSetMessage(int pos) {
		NativeCaller.TransferMessage(did, "set_sensor_preset.cgi?"+"sensorid="+possion+"&presetid="+pos+"&loginuse="+"admin"+"&loginpas="+pwd,1);
		LogTools.LogWe( "setPreSetMessage "+ did);	
}
	/**
	 * Parses a reply made of semicolon-separated assignments: each part is trimmed, a leading "var
	 * " is dropped, and the first part starting with tag yields the text after its first '='. For
	 * "var presetid=3;" with tag "presetid" the result is "3"; when no part matches it returns
	 * "-1", never null.
	 */
	private String spitValue(String name, String tag) {
		String s;	
		String[] strs = name.split(";");
		for (int i = 0; i < strs.length; i++) {			
			String str1 = strs[i].trim();
			if(str1.startsWith("var ")){
				str1 = str1.substring(4,str1.length());
			}
			Log.i("info", "str1:"+str1);
			if(str1.startsWith(tag)){
				s = str1.substring(str1.indexOf("=") + 1);
				return s;
			}
		}
		s = "-1";
		return s;
	}
}
