/*
 * AP-mode hint screen that picks its title and hint image from the "type" extra and the language
 * setting. On "next" it checks whether the phone is on a network whose SSID starts with "EllE.";
 * if not, it shows a popup where the user can cancel or go on anyway. startCheck opens
 * AddDevNewActivity with request code 1003 and the forwarded extras. onActivityResult relays the
 * reply upward the same way AddDevHint2Activity does, closing when the "add_smart" flag has been
 * cleared.
 */
package vstc.BAYI.smart;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;

public class AddDevHint3Activity  extends GlobalActivity{
	private Button  next;
	private TextView textView4;
	private TextView title_bar_text;
	private ImageView wifiImageview;
	private PopupWindow popupWindow;
	private boolean isNewDeviceFound ;
	String locatname;	
	int shownum;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_adddevhint3);
		init();
		next.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				String currentSSID = getCurrentSSID();
				// getCurrentSSID returns "" when Wi-Fi is off, so that case also fails this prefix
				// check and shows the popup.
				if(currentSSID.startsWith("EllE.")){
					
					startCheck();
				}else {
					showDialog(v);
				}
				
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		TextView textView3 = (TextView)findViewById(R.id.textView3);
		/**
		 * 下划线
		 */
		textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		next = (Button) findViewById(R.id.infra_hint2_btn_yes);
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		textView4 = (TextView) findViewById(R.id.textView4);
		wifiImageview = (ImageView) findViewById(R.id.imageView1);
		findViewById(R.id.title_btn_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				MySharedPreferenceUtil.putBoolean(AddDevHint3Activity.this, "add_smart", false);
				
				finish();
			}
		});
		Intent intent = this.getIntent();
		isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
		locatname = intent.getStringExtra("locatname");
		shownum = intent.getIntExtra("shownum", 300);
		// With no "type" extra the default 0x20 is used, which gives the zigbee_light title and
		// the ordinary hint images.
		type = intent.getIntExtra("type", 0x20);
		title_bar_text.setText(getSingletitle(type));
		// Type 0x43 gets a different hint text and the _d1 images; every other type uses the plain
		// images. Within each case, LanguageUtil.isLunarSetting chooses between the localized
		// image and the _en image.
		if(type == 0x43){
			String string =textView4.getText().toString();
			// replace changes every "EllE" in the layout text, not just the first one.
			string =string.replace("EllE", "DoorBell");
			textView4.setText(string);
			if(LanguageUtil.isLunarSetting()){
				wifiImageview.setBackgroundResource(R.drawable.dev_check_img_d1);
			}
			else {
				wifiImageview.setBackgroundResource(R.drawable.dev_check_img_en_d1);
			}
		}else {
			if(LanguageUtil.isLunarSetting()){
				wifiImageview.setBackgroundResource(R.drawable.dev_check_img);
			}
			else {
				wifiImageview.setBackgroundResource(R.drawable.dev_check_img_en);
			}
		}
		textView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				final int sdkVersion = Build.VERSION.SDK_INT;
				// From SDK 11 on, the Wi-Fi settings page is opened through the
				// Settings$WifiSettingsActivity component; older releases use the
				// wifi.WifiSettings class.
				if (sdkVersion >= 11) {
					intent.setClassName("com.android.settings",
							"com.android.settings.Settings$WifiSettingsActivity");
				} else {
					intent.setClassName("com.android.settings",
							"com.android.settings.wifi.WifiSettings");
				}
				startActivity(intent);
			}
		});
	}

	
	/**
	 * 获得当前连接wifi的名称
	 * @return
	 */
	public String getCurrentSSID() {
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		String data = "";
		if(PublicDefine.isWiFiConnect(this)){
			data = wifiAdmin.getWifiInfo().getSSID();
			// Strips the double quotes Android puts around the SSID, e.g. "\"EllE.x\"" becomes
			// EllE.x so the prefix check can match.
			if(data != null && data.contains("\"")){
				data = data.substring(1, data.length()-1);
			}
		}else{
			Log.e("vst", "wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(this,true);
		}
		return data;
	}
	
	public void showDialog(View v) {
		View contentView = getLayoutInflater().inflate(R.layout.card_notelle_checkdev, null, false);
		// The last argument makes the popup focusable, so it takes touches and the back key. The
		// field is replaced on each call, so the listeners below dismiss the latest popup.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View viewById = contentView.findViewById(R.id.color_find_dialog);
		View viewById2 = contentView.findViewById(R.id.bind_button);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// color_find_dialog only closes the popup; bind_button closes it and then continues as if
		// the network check had passed.
		viewById.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		viewById2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				startCheck();
			}
		});
	}

	public void startCheck() {
		LogTools.d("smart", "AddDevHint3Activity -- 1");
		// Saves a fixed password under the current SSID before the next screen starts, the same
		// way AddDevHint2Activity saves the user's password per SSID, but only for "EllE." networks.
		String currentSSID = getCurrentSSID();
		// The SSID is read again here because the popup path can reach this point on another
		// network; only "EllE." networks get the entry saved.
		if(currentSSID.startsWith("EllE.")){
			SaveDataPreferences.save(this, currentSSID, "12345678");
		}
		android.content.Intent intent = new android.content.Intent(this, AddDevNewActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("isNewDeviceFound", isNewDeviceFound);	
		intent.putExtra("locatname", locatname);
		intent.putExtra("shownum", shownum);
		// 1003 matches the request code checked in onActivityResult below.
		startActivityForResult(intent, 1003);
	}
	
	@Override
	protected void onActivityResult(int requestCode , int resultCode , final Intent data
		) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean retBool = (-1 == resultCode ? true : false);
		if(requestCode == 1003){
			// A cleared flag means back or the title button was pressed further on, so this screen
			// also closes. finish() only schedules the close, so a RESULT_OK reply is still
			// relayed.
			if(MySharedPreferenceUtil.getBoolean(AddDevHint3Activity.this, "add_smart", false) == false){
				finish();
			}
			if(retBool == false){
				return;
			}
			LogTools.d("smart", "AddDevHint3Activity -- 2");
			String deviceName = data.getStringExtra("deviceName");
			
			// Missing extras fall back to 0, and those zeros are passed upward as they are.
			long mac = data.getLongExtra("mac", 0L);
			
			byte type = data.getByteExtra("type", (byte) 0);
			
			byte ver = data.getByteExtra("ver", (byte) 0);
			
			Log.d("smart", "单品返回参数 --AddDevHint3Activity : ,deviceName:" + deviceName + ",mac:" + mac +",type："+ type + ",ver："+ ver);
		
			//返回数据
			Intent intent1 = new Intent();
			intent1.putExtra("deviceName", deviceName);
			intent1.putExtra("mac", mac);
			intent1.putExtra("type", type);
			intent1.putExtra("ver", ver);
			// -1 is RESULT_OK, so AddDevHint2Activity's onActivityResult treats this as success
			// and forwards the same four extras.
			setResult(-1,intent1);
			finish();
			return;
		}
		
	}
	
	
	/**
	 * 设置对应type的标题，id可自行添加，前提是标题id已定义
	 * @param type
	 * @return
	 */
	public String getSingletitle(int type){
		// 0x20 and any type not listed below both get the zigbee_light title; the ids must exist
		// as string resources.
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
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		
		
	   if (keyCode == KeyEvent.KEYCODE_BACK){
		   // Clearing the flag before the screen closes makes each earlier hint screen close in
		   // turn in its onActivityResult.
		   MySharedPreferenceUtil.putBoolean(AddDevHint3Activity.this, "add_smart", false);
	   }
	   return super.onKeyDown(keyCode, event);
	}
}
