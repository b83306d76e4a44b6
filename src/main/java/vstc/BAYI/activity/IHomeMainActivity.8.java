package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import java.util.Calendar;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.smart.AddDevHintActivity;
import vstc.BAYI.smart.TAddTakePicDoorBellActivity;
import vstc.BAYI.smart.bellshare.TakePicDoorBellCodeShareHintActivity;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.NoScrollViewPager;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;


@SuppressLint({ "ValidFragment", "Instantiatable" }) public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, 
DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener, CameraMainDao{
	public static DrawerLayout am_drawerlayout;
	private ImageView amm_index_bg,amm_safe_bg,amm_message_bg,amm_more_bg;
	private ImageView amm_safe_red_iv;
	private TextView amt_index_tv;
	private ImageView amm_index_arrow_iv,amm_safe_arrow_iv,amm_message_arrow_iv,amm_more_arrow_iv;
	private NoScrollViewPager am_viewpager;
	public ImageView iv_message_filtrate;
	public ImageView ihmtb_add_iv;
	public ImageView ihmtb_rotate_iv;
	private RelativeLayout update_rl;
	private RelativeLayout detail_ll2;
	private ImageButton show_updateinfo;
	private boolean isHideInfo;
	private int currentLocatViewId;
	private String ver;
	private String downloadurl = null;
	private AutoService.AutoBinder autoBinder;
	private Context mContext;
	private boolean isNewDeviceFound;
	Handler menuUpdateHandler;
	private ProgressDialog progressDialog;
	private Dialog infoDialog;
	private DatabaseUtil dbUtil;
	private BridgeService mBridgeService;
	private CustomProgressDialog cProgressDialog;
	protected boolean isBindCService = false;
	private AutoService.AutoBinder dpBinder;
	private String hSver;
	private ServiceConnection sConnection;
	private ServiceConnection firmwareConn;
	private Handler upgradeHander;
	
	private ServiceConnection connection;
	
	@Override
	public void onClick(View view) {
		// Tab clicks send 200 to 203 to menuUpdateHandler, which must exist before the views take
		// clicks.
		switch (view.getId()) {
		case R.id.amm_index_linear:
			menuUpdateHandler.sendEmptyMessage(200);
			break;
		case R.id.amm_safe_linear:
			menuUpdateHandler.sendEmptyMessage(201);
			break;
		case R.id.amm_message_linear:
			menuUpdateHandler.sendEmptyMessage(202);
			break;
		case R.id.amm_more_linear:
			menuUpdateHandler.sendEmptyMessage(203);
			break;
		case R.id.iv_message_filtrate:
			Intent intent = new Intent(mContext,LMessageFiltrateActivity.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.ihmtb_rotate_iv:
			// The four-view player needs at least one camera in the list.
			if(LocalCameraData.listItems.size()==0){
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
				return;
			}
			Intent intent1 = new Intent(mContext,IFourPlayActivity.class);
			intent1.putExtra("enteractivity", "maintofour");
			startActivity(intent1);
			break;
		case R.id.ihmtb_add_iv:
			Intent intent2 = new Intent(mContext, AAddNetCameraActivity.class);
			intent2.putExtra("camera_type",0);
			intent2.putExtra("startTask", 0);
			mContext.startActivity(intent2);
			break;
		case R.id.amm_user_head:
			startActivity(new Intent(mContext,UserSettingActivity.class));
			break;
		case R.id.amm_nickname:
			startActivity(new Intent(mContext,CenterMsgActivity.class));
			break;
		case R.id.amt_index_tv:
		case R.id.amt_main_toggle_iv:
			am_drawerlayout.openDrawer(Gravity.START);
			break;
		case R.id.show_updateinfo:
			// isHideInfo true means the detail panel is visible. The button image always offers
			// the opposite action.
			if (isHideInfo) {
				isHideInfo = false;
				detail_ll2.setVisibility(View.GONE);
				show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
			} else {
				isHideInfo = true;
				detail_ll2.setVisibility(View.VISIBLE);
				show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
			}
			break;

		case R.id.know:
			saveUpdateVer(ver);
			update_rl.setVisibility(View.GONE);
			break;

		case R.id.updatebutton:
			// progressDialog is only built here, not shown. The download runs only when
			// isSDCardValid() returns true.
			if (isSDCardValid()) { 
				try {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setTitle(getResources().getText(R.string.downloading));
					progressDialog.setMessage(getResources().getText(R.string.downwait));
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					downLoad(downloadurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	// The red dot appears only when upgrade_count is above 0 and isshow is true. Every other case
	// hides it.
	private void safeRedControl(boolean isshow){
		int num = MySharedPreferenceUtil.getInt(mContext, "upgrade_count",0);
		LogTools.d("upgrade", "虚拟的升级项目："+num);
		if(num>0){
			if(isshow){
				amm_safe_red_iv.setVisibility(View.VISIBLE);
				LogTools.d("upgrade", "红点显示");
			}else{
				amm_safe_red_iv.setVisibility(View.GONE);
				LogTools.d("upgrade", "红点隐藏");
			}
		}else{
			amm_safe_red_iv.setVisibility(View.GONE);
			LogTools.d("upgrade", "红点隐藏");
		}
	}
	
	public void switchToMsg(){
		ihmtb_rotate_iv.setVisibility(View.GONE);
		ihmtb_add_iv.setVisibility(View.GONE);
		iv_message_filtrate.setVisibility(View.GONE);
		setBackgroundGone(amm_message_bg, amm_index_bg,amm_safe_bg,amm_more_bg);
		setBackgroundGone(amm_message_arrow_iv, amm_safe_arrow_iv, amm_index_arrow_iv, amm_more_arrow_iv);
		setLeftImageResource(true, true, false, true);
		// Page 2 is the message tab, the third of index, safe, message and more.
		am_viewpager.setCurrentItem(2);
		amt_index_tv.setText(getString(R.string.msg_centure_alarm));
	}
	
	public class MessageShow extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			iv_message_filtrate.setVisibility(View.VISIBLE);
		}
	}
	
	class exitAppBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.getInstance().exit();
			finish();
		}
	}

	
	
	class MyOnclickListener implements View.OnClickListener{
		public MyOnclickListener(){
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Every branch dismisses the add-device dialog before leaving. The smart-device types
			// 16, 32 and 80 go to AddDevHintActivity as "type", under request code 1003, the same
			// code the take-picture doorbell uses.
			case R.id.dad_exit_iv:
				infoDialog.dismiss();
				break;
			case R.id.dad_camera_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,AAddNetCameraActivity.class);
				intent.putExtra("camera_type",0);
				intent.putExtra("startTask", 0);
				mContext.startActivity(intent);
				break;
			case R.id.dad_doorbell_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,AAddNetCameraActivity.class);
				intent.putExtra("camera_type",1);
				startActivityForResult(intent, 201);
				break;
			case R.id.dad_takepic_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,TAddTakePicDoorBellActivity.class);
				startActivityForResult(intent, 1003);
				break;
			case R.id.dad_scan_linear:
				infoDialog.dismiss();
				intent = new Intent(mContext,TakePicDoorBellCodeShareHintActivity.class);
				startActivity(intent);
				break;
			case R.id.dad_socket_linear:
				infoDialog.dismiss();
				getCurrentSSID();
				goAddDevActivity(16);
				break;
			case R.id.dad_bulb_linear:
				infoDialog.dismiss();
				getCurrentSSID();
				goAddDevActivity(32);
				break;
			case R.id.dad_curtain_linear:
				infoDialog.dismiss();
				getCurrentSSID();
				goAddDevActivity(80);
				break;
			default:
				break;
			}
		}
	}

	public class infoDialog extends Dialog {
		private Context ctxt;
		

		public infoDialog(Context ctxt, int theme) {
			super(ctxt, theme);
			this.ctxt = ctxt;
		}

		/**
		 * Dialog.onCreate runs inside the first show(). The full-screen height set here therefore
		 * replaces the WRAP_CONTENT height set in showAddDeviceDialog.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_add_device_new);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ImageView dad_exit_iv = (ImageView)findViewById(R.id.dad_exit_iv);
			LinearLayout camera_ll = (LinearLayout)findViewById(R.id.dad_doorbell_linear);
			TextView camera_tv = (TextView)findViewById(R.id.dad_doorbell_tv);
			LinearLayout doorbell_ll = (LinearLayout)findViewById(R.id.dad_camera_linear);
			TextView doorbell_tv = (TextView)findViewById(R.id.dad_camera_tv);
			LinearLayout jack_ll = (LinearLayout)findViewById(R.id.dad_socket_linear);
			TextView jack_tv = (TextView)findViewById(R.id.dad_socket_tv);
			LinearLayout bulb_ll = (LinearLayout)findViewById(R.id.dad_bulb_linear);
			TextView bulb_tv = (TextView)findViewById(R.id.dad_bulb_tv);
			LinearLayout curtain_ll = (LinearLayout)findViewById(R.id.dad_curtain_linear);
			TextView curtain_tv = (TextView)findViewById(R.id.dad_curtain_tv);
			LinearLayout takepic_ll = (LinearLayout)findViewById(R.id.dad_takepic_linear);
			TextView takepic_tv = (TextView)findViewById(R.id.dad_takepic_tv);
			LinearLayout scan_ll = (LinearLayout)findViewById(R.id.dad_scan_linear);
			/*
			 * 获取屏幕高度
			 */
			Display mDisplay = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.height = mDisplay.getHeight();
			getWindow().setAttributes(attributes);
			
			dad_exit_iv.setOnClickListener(new MyOnclickListener());
			doorbell_ll.setOnClickListener(new MyOnclickListener());
			camera_ll.setOnClickListener(new MyOnclickListener());
			jack_ll.setOnClickListener(new MyOnclickListener());
			bulb_ll.setOnClickListener(new MyOnclickListener());
			curtain_ll.setOnClickListener(new MyOnclickListener());
			takepic_ll.setOnClickListener(new MyOnclickListener());
			scan_ll.setOnClickListener(new MyOnclickListener());
			
			getWindow().setWindowAnimations(R.style.adddevicedialogAnim);
		}
	}
	
	public void showAddDeviceDialog(){
		// A new dialog is built on every call, so the isShowing check below always passes. The
		// field shares its name with the class, and MyOnclickListener dismisses whatever the field
		// holds.
		infoDialog = new infoDialog(mContext, R.style.ResultErrDialog);
		WindowManager.LayoutParams attributes = infoDialog.getWindow().getAttributes();
		infoDialog.getWindow().setGravity(Gravity.TOP);
		Window window = infoDialog.getWindow();  
        View decorView = window.getDecorView();  
        decorView.setPadding(0, 0, 0, 0);  
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		if (!infoDialog.isShowing()) {
			infoDialog.show();
		} 		
	}
	
	// Returns "" when Wi-Fi is not connected, and then turns Wi-Fi on as a side effect. If the
	// SSID contains a quote, its first and last characters are dropped, e.g. "\"home\"" becomes
	// "home".
	public String getCurrentSSID(){
		//此处没有做异常处理
		String str = "";
		WifiAdmin wifiAdmin = new WifiAdmin(mContext);
		if(PublicDefine.isWiFiConnect(mContext)){
			str = wifiAdmin.getWifiInfo().getSSID();
			if(str != null){
				if (str.contains("\"")) { // 去掉SSID两端的引号
					str = (String) str.subSequence(1, str.length() - 1);
				}
			}
		}else{
			Log.e("vst","wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(mContext, true);
		}
		return str;
	}
	
	
	// Needs autoBinder to be bound and currentLocatViewId to be a valid index into allinfo.
	// Otherwise get() throws.
	protected void goAddDevActivity(int togwayType) {
		Intent intent = new Intent(mContext, AddDevHintActivity.class);
		intent.putExtra("type", togwayType);
		intent.putExtra("isNewDeviceFound", isNewDeviceFound);
		intent.putExtra("locatname",autoBinder.getAllInfo().allinfo.get(currentLocatViewId).locatname);
		intent.putExtra("shownum",autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
		startActivityForResult(intent, 1003);
	}
	
	private void userBindService(){
		Intent serviceIntent = new Intent(mContext,AutoService.class);
		Boolean result = bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}
	
	// unbindService throws if the connection was never bound. The empty catch makes repeated calls
	// harmless.
	private void userUnbindService(){
		try{
			unbindService(connection);
		}catch (Exception e) {
		}
	}

	// Resets the selected location to the first entry used by goAddDevActivity.
	private void setDataVib(){
		currentLocatViewId = 0;
	}
	
	public AutoService.AutoBinder getAutoBinder(){
		return dpBinder;
	}
	
	private void dpBindService(){
		Intent intent = new Intent(mContext, AutoService.class);
		mContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
	}
	
	// When bound, the DAO is cleared before unbinding, so BridgeService stops calling back into
	// this activity. isBindCService is not set to true in the bind branch of this method.
	private void toggleSBind(){
		try{
			if (isBindCService) {
				mBridgeService.setCameraMainDao(null);
				mContext.unbindService(firmwareConn);
				isBindCService = false;
				mBridgeService = null;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, BridgeService.class);
				mContext.bindService(intent, firmwareConn, Context.BIND_AUTO_CREATE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void firmwareBindService(){
		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		bindService(intent, firmwareConn, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void CallBack_CameraStatusParams(String did, String sysver, String appver, String oemid) {
		LogTools.d("upgrade", "固件升级-uid:"+did+",sysver："+sysver+",appver："+appver+",oemid："+oemid);
		hSver = sysver;
		Log.e("currentVersion", "****" + sysver);
		Message message = upgradeHander.obtainMessage();
		Bundle data = new Bundle();
		data.putString("currentVersion", sysver);
		message.setData(data);
		message.sendToTarget();
	}

	// Converts the camera clock into a zone offset. valchazhi is phone seconds minus camera
	// seconds, rounded to whole hours: a gap of 3590 s gives round(0.997)*3600 = 3600. locattz is
	// the phone's raw offset in seconds without its sign, so UTC+8 gives 28800, and timezone is
	// 28800 + 3600 = 32400.
	public void CallBack_DatetimeParams(String did, int now, int currtz, int lighton, String ntpserver) {
		int tz = Math.abs(currtz);
		
		int locattz = Math.abs(-TimeZone.getDefault().getRawOffset()/1000);
		LogTools.d("time111", "locattz"+locattz);
		int unix = (int)(Calendar.getInstance().getTimeInMillis()/1000);
		LogTools.d("time111", "unix"+unix);
		int valchazhi = unix - now;
		int roundValue = (int) Math.round(valchazhi/3600.0)*3600;
		LogTools.d("time111", "roundValue"+roundValue);
		int timezone = locattz + roundValue;
		LogTools.d("time111", "timezone1"+timezone);

		LogTools.d("time111", "tz"+tz);
		// Nothing is sent when the camera's offset already equals timezone. Below a 1800 s gap the
		// camera is reset from phone time. At 1800 s or more, the phone time and the negated
		// offset are pushed with NTP enabled.
		if(timezone != tz){
			if((tz + roundValue ) != timezone && Math.abs(valchazhi) < (30*60)){// 如果下载的时间差和设备之前时间差不一样且允许校准的范围 恢复设备原先的时间不被校准
				LogTools.d("time111", "timezone1  send old");
				//调用方法恢复时间
				setCameraTimeZoneByPhoneTime(did);
			}else{
				if(Math.abs(valchazhi) >= (30*60)){
					LogTools.d("time111", "timezone1  send"+timezone);
					NativeCaller.PPPPDatetimeSetting(did, unix, -timezone, 1, "time.windows.com");
				}
			}
		}
	}

	@Override
	public void setCallBackTransCMDString(String did, String cmd, String ext_A,
			String ext_B, String ext_C, String ext_D, String ext_E,
			String ext_F, String ext_G, String ext_H, String ext_I) {
		
	}

	public void CallBackDoorStatusMessage(String did, String doorStatus, int signal, int isRangeResult, int battery, int volume, int isCharging, int i6,
			int gwType, int ledmod, int i9) {
	}

	public void changetCameraLowbatStatus(String did, String power, int signal,
			int isRangeResult, int battery, int volume, int isCharging,
			int i5, int gwType, int ledmod, int i8, boolean isBatteryBelow) {
	}


	@Override
	public void setVideoData(String did, byte[] data, int databytes,
			int isKeyFrame, int len, int framecount, int i5, int i6, int i7) {
	}
	
	// Resetting the count to 0 keeps safeRedControl from showing the dot again.
	private void upgradeInit(){
		MySharedPreferenceUtil.putInt(mContext, "upgrade_count", 0);
		amm_safe_red_iv.setVisibility(View.GONE);
	}

	// Only a success reply (msgType "2", cmdType "7", code "0") is handled. A null msgType or
	// cmdType throws here, outside the try block.
	@Override
	public void ZigbeeCallback(String did, String msgType, String cmdType, String code, String data) {
		if(msgType.equals("2")&&cmdType.equals("7")&&code.equals("0")){
			// The stored rows for this did are deleted before the new list is inserted. If parsing
			// fails midway, only the entries inserted before the failure remain.
			dbUtil.deleteRZIZIGBEEDataForDid(did);
			try {
				JSONArray array = new JSONArray(data);
				for(int i=0;i<array.length();i++){
					JSONObject jsObj = array.getJSONObject(i);
					String str = jsObj.getString("cmd");
					// Each cmd must split into at least ten space-separated tokens. The first
					// eight are joined with no spaces, and the ninth and tenth keep one space
					// between them. Fewer tokens throw, and the catch ends the whole loop.
					String[] strs = str.split(" ");
					dbUtil.insertRZIZIGBEEData(did, msgType, strs[0]+strs[1]+strs[2]+strs[3]+strs[4]+strs[5]+strs[6]+strs[7], strs[8]+" "+strs[9], jsObj.getString("name"), "admin");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// The dialog is reused until stopProgressDialog clears it. The timeout is 30000 ms. Skipping
	// show() while finishing avoids attaching a window to a closing activity.
	private void startProgressDialog(){
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(mContext,30000L,this);
		}
		if(!isFinishing()){
			cProgressDialog.show();
		}
	}
	
	// The reference is cleared only if the dialog was showing. A dialog that was already dismissed
	// is kept and shown again next time.
	private void stopProgressDialog(){
		if (cProgressDialog != null){
			if(cProgressDialog.isShowing()){
				cProgressDialog.dismiss();
				cProgressDialog = null;
			}
		}
	}
	
	@Override
	public void onTimeOut(Dialog dialog) {
		
	}
}
