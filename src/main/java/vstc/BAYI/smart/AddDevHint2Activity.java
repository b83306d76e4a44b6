/*
 * Add-device hint screen that shows the current Wi-Fi SSID, prefills a password and, on confirm,
 * saves it and opens AddDevHint3Activity when the "isAP" extra is true or AddDevNewActivity
 * otherwise, with request code 1003. The extras type, isNewDeviceFound, locatname and shownum are
 * passed on to the next screen unchanged. The title button and the back key clear the "add_smart"
 * shared-preference flag. When the child screen returns, this activity finishes if that flag is
 * false, and on RESULT_OK it relays deviceName, mac, type and ver to its own caller.
 */
package vstc.BAYI.smart;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartlife.util.ConnectAp;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.LogTools;

public class AddDevHint2Activity extends GlobalActivity{
	private Button yes,no,next;
	private EditText wifiSsid,wifiPassword;
	private ImageView seePassword ;
	private String ssid,password,ssidPwd;
	private ImageButton title_btn_left;
	private TextView title_bar_text;
	private boolean isNewDeviceFound ;
	private boolean isAP;
	String locatname;
	int shownum;
	private int type;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_adddevhint2);
		init();
		yes.setOnClickListener(new Click());
		no.setOnClickListener(new Click());
		TextView textView3 = (TextView) findViewById(R.id.txt_tips3);
		/**
		 * 下划线
		 */
		textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView3.setOnClickListener(new Click());
		
		ssid = getCurrentSSID();
		wifiSsid.setText(ssid);
		// The prefill runs in two steps: first the password saved for this SSID, then the last
		// password typed anywhere ("save_ssid_pwd"), if that one is not empty, so the last typed
		// one wins even on another network.
		wifiPassword.setText(SaveDataPreferences.getString(AddDevHint2Activity.this, ssid));
		ssidPwd = MySharedPreferenceUtil.getString(this, "save_ssid_pwd","");
		LogTools.d("ssidPwd", "ssidPwd saved:"+!StringUtils.isEmpty(ssidPwd));
		if(!StringUtils.isEmpty(ssidPwd)){
			wifiPassword.setText(ssidPwd);
		}
		seePassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the variation bits are compared, so a hidden field becomes visible and any
				// other state, visible included, goes back to hidden.
				int value = wifiPassword.getInputType();
				if((value & InputType.TYPE_MASK_VARIATION) ==  InputType.TYPE_TEXT_VARIATION_PASSWORD) {
					wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloaded on return because the tips link may have opened the Wi-Fi picker and changed
		// the network. ssidPwd is read again as well.
		ssid = getCurrentSSID();
		wifiSsid.setText(ssid);
		wifiPassword.setText(SaveDataPreferences.getString(AddDevHint2Activity.this, ssid));
		ssidPwd = MySharedPreferenceUtil.getString(this, "save_ssid_pwd","");
		LogTools.d("ssidPwd", "ssidPwd saved:"+!StringUtils.isEmpty(ssidPwd));
		if(!StringUtils.isEmpty(ssidPwd)){
			wifiPassword.setText(ssidPwd);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode , int resultCode , final Intent data
		) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; any other code, cancel included, is treated as failure.
		boolean retBool = (-1 == resultCode ? true : false);
		if(requestCode == 1003){
			// If a screen further on cleared the flag, this one closes too, so back from a later
			// step unwinds the whole chain. finish() only schedules the close, so a RESULT_OK
			// reply is still relayed below.
			if(MySharedPreferenceUtil.getBoolean(AddDevHint2Activity.this, "add_smart", false) == false){
				finish();
			}
			if(retBool == false){
				return;
			}
			LogTools.d("smart", "AddDevHint2Activity -- 2");
			String deviceName = data.getStringExtra("deviceName");
			// Missing extras default to 0, so a reply without mac, type or ver is forwarded as
			// zeros.
			long mac = data.getLongExtra("mac", 0L);
			byte type = data.getByteExtra("type", (byte) 0);
			byte ver = data.getByteExtra("ver", (byte) 0);
			Log.d("smart", "单品返回参数 --AddDevHint2Activity : ,deviceName:" + deviceName + ",mac:" + mac +",type："+ type + ",ver："+ ver);
		
			//返回数据
			Intent intent1 = new Intent();
			intent1.putExtra("deviceName", deviceName);
			intent1.putExtra("mac", mac);
			intent1.putExtra("type", type);
			intent1.putExtra("ver", ver);
			// The result goes to whichever activity started this one for a result, so the device
			// data moves one step up the chain.
			setResult(-1,intent1);
			finish();
			return;
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void init(){
		yes = (Button) findViewById(R.id.infra_hint2_btn_yes);
		no =(Button) findViewById(R.id.infra_hint2_btn_no);
		wifiSsid = (EditText) findViewById(R.id.login_edit_account);
		wifiPassword = (EditText) findViewById(R.id.login_edit_pwd);
		seePassword = (ImageView) findViewById(R.id.see_password);
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		/**
		 * Exit
		 */
		title_btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MySharedPreferenceUtil.putBoolean(AddDevHint2Activity.this, "add_smart", false);
				finish();
			}
		});
		//对应type的标题
		Intent intent = this.getIntent();
		isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
		isAP = intent.getBooleanExtra("isAP", false);
		locatname = intent.getStringExtra("locatname");
		// Defaults apply when the caller omits the extras: shownum 300 and type 0x20, which gives
		// the zigbee_light title.
		shownum = intent.getIntExtra("shownum", 300);
		type = intent.getIntExtra("type", 0x20);
		title_bar_text.setText(getSingletitle(type));
	}
	
	/**
	 * 获得当前连接wifi的名称
	 * @return
	 */
	public String getCurrentSSID() {
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		String data = "";
		// When Wi-Fi is not connected, Wi-Fi is switched on and "" is returned, so the SSID field
		// starts empty until onRestart reads it again.
		if(PublicDefine.isWiFiConnect(this)){
				data = wifiAdmin.getWifiInfo().getSSID();
				// Android reports a known SSID wrapped in double quotes, so the first and last
				// characters are removed, e.g. "\"Home\"" becomes Home.
				if(data != null && data.contains("\"")){
				 data = data.substring(1, data.length()-1);
			}
		}else{
			Log.e("vst", "wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(this,true);
		}
		return data;
	}
	
	/**
	 * 设置对应type的标题，id可自行添加，前提是标题id已定义
	 * @param type
	 * @return
	 */
	public String getSingletitle(int type){
		// 0x20 and any type not listed below both end up with the zigbee_light title.
		String title =  this.getString(R.string.zigbee_light);
		
		if(type == 0x20){
			title =  this.getString(R.string.zigbee_light);
		}else if(type == 0x10){
			title =  this.getString(R.string.smartlife_sit);
		}else if(type == 0x50){
			title =  this.getString(R.string.smartlife_curtain);
		}else if(type == 0x43){
			title =  this.getString(R.string.takepic);
		}
		return title;
	}
	
	/**
	 * 按钮点击事件
	 */
	class Click implements OnClickListener{
		
		@Override
		public void onClick(View v){
			switch (v.getId()) {
			case R.id.infra_hint2_btn_yes: 
				LogTools.d("smart", "AddDevHint2Activity -- 1");
				Intent intent = new Intent();
				// In AP mode the SSID typed in the field, not the one detected, is stored with its
				// cipher type as "SSID:cipher" under the key "key".
				if(isAP){
					LogTools.d("smart", "AddDevHint2Activity -- isAP");
					intent.setClass(AddDevHint2Activity.this, AddDevHint3Activity.class);
					ConnectAp connectAp = new ConnectAp(AddDevHint2Activity.this);
					String encString = connectAp.getCipherType(AddDevHint2Activity.this, wifiSsid.getText().toString());
					SaveDataPreferences.save(AddDevHint2Activity.this, "key", (wifiSsid.getText().toString() + ":" + encString));
				}else{
					LogTools.d("smart", "AddDevHint2Activity -- not isAP");
					intent.setClass(AddDevHint2Activity.this, AddDevNewActivity.class);
				}
				// The password is stored twice: under the global "save_ssid_pwd" key, which
				// onCreate and onRestart prefer, and under the SSID itself for the per-network
				// lookup.
				password = wifiPassword.getText().toString();
				MySharedPreferenceUtil.putString(AddDevHint2Activity.this, "save_ssid_pwd", password);
				SaveDataPreferences.save(AddDevHint2Activity.this, wifiSsid.getText().toString(), wifiPassword.getText().toString());
				intent.putExtra("type", type);
				intent.putExtra("isNewDeviceFound", isNewDeviceFound);	
				intent.putExtra("locatname", locatname);
				intent.putExtra("shownum", shownum);
				// Request code 1003 must match the check in onActivityResult, or the child's reply
				// is ignored.
				startActivityForResult(intent, 1003);
			
				break;
			case R.id.infra_hint2_btn_no:
				finish();
				break;
			case R.id.txt_tips3:
				Intent intent_wifi =new Intent();
				// Opens the system Wi-Fi picker; when the user comes back, onRestart refreshes the
				// SSID and password.
				intent_wifi.setAction("android.net.wifi.PICK_WIFI_NETWORK");
				AddDevHint2Activity.this.startActivity(intent_wifi);
				break;
			default:
				break;
			}
		}
	  }
	
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		
		
	   if (keyCode == KeyEvent.KEYCODE_BACK){
		   // The flag is cleared before the back press finishes this screen, so the screen below
		   // it sees false in onActivityResult and closes as well.
		   MySharedPreferenceUtil.putBoolean(AddDevHint2Activity.this, "add_smart", false);
	   }
	   return super.onKeyDown(keyCode, event);
	}

}
