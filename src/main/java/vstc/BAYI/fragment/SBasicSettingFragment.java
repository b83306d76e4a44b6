/*
 * Shows the basic settings page for one camera inside a settings activity. It displays a snapshot,
 * name, id, MAC and activation time read from the local database and preferences, with rows that
 * open name, Wi-Fi, password, firmware, alarm and cry-detection screens. initValues binds to
 * BridgeService and starts the camera connection with NativeCaller.StartPPPP. The service then
 * calls setPPPPMsgNotifyData, which passes connection statuses to a Handler that shows or hides
 * the settings items. A new name comes back through onActivityResult and is broadcast, and
 * onDestroy unbinds the service.
 */
package vstc.BAYI.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.BAYI.BaseMenuFragment;
import vstc.BAYI.activity.CDeviceWeakPwdSettingActivity;
import vstc.BAYI.activity.SCameraNameActivity;
import vstc.BAYI.activity.SCameraSettingMainActivity;
import vstc.BAYI.activity.SCryingSettingActivity;
import vstc.BAYI.activity.SFirmWareUpgradeActivity;
import vstc.BAYI.activity.SWifiSettingActivity;
import vstc.BAYI.activity.ipc.IPClistActivity;
import vstc.BAYI.activity.ipc.IpcCloseActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.GetSnapshotImage;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import object.p2pipcam.utils.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * Implements CameraSettingStatusDao so the bound BridgeService can push connection status for this
 * camera directly to the fragment.
 */
public class SBasicSettingFragment extends BaseMenuFragment implements View.OnClickListener, CameraSettingStatusDao {
	private static final String TAG = "SBasicSettingFragment";
	private Context mContext;
	private SCameraSettingMainActivity sCameraSettingMainActivity;
	private String did,name,pwd,push2;
	private String rCameraName;
	/**
	 * Never reassigned in the shown code, so it stays true and the rename broadcast always carries
	 * oldpwd.
	 */
	private boolean isPwdSuessce = true;
	private DatabaseUtil dbUtil = null;

	/**
	 * Connection status for did: it starts as the value passed in and is set to 2 by
	 * updateStatusHandler.
	 */
	public int status;
	/**
	 * Stays -1 until a status of 2 arrives; only initValues reads it.
	 */
	private int strStatus = -1;
	 protected  BridgeService bridgeService;
	 /**
	  * toggleSBind binds when this is false and unbinds when it is true.
	  */
	 protected boolean isBindCService = false;

	public SBasicSettingFragment(){
	}

	/**
	 * Supplies the camera id, name, password, initial status and host activity that the other
	 * methods read. The no-argument constructor leaves all of these null or zero.
	 */
	public SBasicSettingFragment(String did, String name, String pwd, int status, 
			SCameraSettingMainActivity sCameraSettingMainActivity){
		this.did = did;
		this.name = name;
		this.pwd = pwd;
		this.status = status;
		this.sCameraSettingMainActivity = sCameraSettingMainActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Views must be found before initValues fills them and initListener wires them, so this
		// order has to stay.
		View view = inflater.inflate(R.layout.camerasetting_viewpager_set, null);
		mContext = view.getContext();
		
		initViews(view);
		initValues();
		initListener();
		return view;
	}

	private ImageView csvs_bg_iv,csvs_bg_gone_iv,csvs_right_arrow_iv;
	private TextView csvs_cameraname_tv,csvs_uid_tv,csvs_mac_tv,csvs_activation_tv;
	private TextView csvs_gone_hint_tv; 
	private LinearLayout csvs_itemwhole_linear,csvs_delete_linear; 
	private RelativeLayout csvs_wifi_relative,csvs_pwd_relative,csvs_upgrade_relative,csvs_alarm_relative ,csvs_cry_relative;
	private View csvs_view1,csvs_view2;
	
	private void initViews(View view) {
		csvs_bg_iv = (ImageView) view.findViewById(R.id.csvs_bg_iv);
		csvs_bg_gone_iv = (ImageView) view.findViewById(R.id.csvs_bg_gone_iv);
		csvs_right_arrow_iv = (ImageView) view.findViewById(R.id.csvs_right_arrow_iv);
		csvs_cameraname_tv = (TextView) view.findViewById(R.id.csvs_cameraname_tv);
		csvs_uid_tv = (TextView) view.findViewById(R.id.csvs_uid_tv);
		csvs_mac_tv = (TextView) view.findViewById(R.id.csvs_mac_tv);
		csvs_activation_tv = (TextView) view.findViewById(R.id.csvs_activation_tv);
		
		csvs_gone_hint_tv= (TextView) view.findViewById(R.id.csvs_gone_hint_tv);
		csvs_itemwhole_linear= (LinearLayout) view.findViewById(R.id.csvs_itemwhole_linear);
		csvs_delete_linear= (LinearLayout) view.findViewById(R.id.csvs_delete_linear);
		csvs_wifi_relative= (RelativeLayout) view.findViewById(R.id.csvs_wifi_relative);
		csvs_pwd_relative= (RelativeLayout) view.findViewById(R.id.csvs_pwd_relative);
		csvs_upgrade_relative= (RelativeLayout) view.findViewById(R.id.csvs_upgrade_relative);

		csvs_view1 = view.findViewById(R.id.csvs_view1);
		csvs_alarm_relative= (RelativeLayout) view.findViewById(R.id.csvs_alarm_relative);

		csvs_view2 = view.findViewById(R.id.csvs_view2);
		csvs_cry_relative= (RelativeLayout) view.findViewById(R.id.csvs_cry_relative);


	}

	@Override
	public void initValues() {
		toggleSBind();
		// dbUtil is created here and reused by getCameraMac further down, so getCameraMac must not
		// run before this line.
		dbUtil = new DatabaseUtil(mContext);
		dbUtil.open() ;
		push2 = dbUtil.fetchAllCamerasPush(did);//推送0
		dbUtil.close();
		// A stored snapshot for did is shown when present; otherwise a default background is set
		// instead.
		Drawable drawable = GetSnapshotImage.getDrawableFromPath(did);
		if (drawable != null) {
			Bitmap bitmap2 = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap2 != null) {
				csvs_bg_iv.setImageBitmap(bitmap2);
			}
		}else{
			csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
		}
		
		csvs_cameraname_tv.setText(name);
		// Status 2 shows the settings items, 8, 9 and 10 cover them with the wrong-password hint,
		// and any other value covers them with the offline hint.
		if(status==2 || strStatus==2){
			csvs_bg_gone_iv.setVisibility(View.GONE);
			csvs_gone_hint_tv.setVisibility(View.GONE);
			csvs_itemwhole_linear.setVisibility(View.VISIBLE);
		}else if(status==8 || status==9 || status==10){
			csvs_bg_gone_iv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
			csvs_itemwhole_linear.setVisibility(View.GONE);
		}else{
			csvs_bg_gone_iv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);
			csvs_itemwhole_linear.setVisibility(View.GONE);
		}
		
		csvs_uid_tv.setText(did);
		csvs_mac_tv.setText(getCameraMac(did));

		String activationtime = MySharedPreferenceUtil.getActivationTime(mContext,did);
		if(activationtime.endsWith(".0")){//去掉妙
			activationtime =  activationtime.replace(".0", "");
		}
		// The stored value "-1" is shown as a blank; any other value is shown after the ".0"
		// removal above.
		if (activationtime.equals("-1")) {
			csvs_activation_tv.setText(" ");
		} else {
			csvs_activation_tv.setText(activationtime);
		}

		// The alarm row is only ever made visible here, never hidden, so if either check fails it
		// keeps its layout visibility. The divider beside it then follows the row's final
		// visibility.
		if(MySharedPreferenceUtil.getAlarmSupport(mContext,did).equals("1") && LanguageUtil.isZhLunarSetting()){//1: support alarm     0: not support alarm
			csvs_alarm_relative.setVisibility(View.VISIBLE);
		}


		if(csvs_alarm_relative.getVisibility()==View.VISIBLE){
			csvs_view1.setVisibility(View.VISIBLE);
		}else{
			csvs_view1.setVisibility(View.GONE);
		}

		// The cry row appears when SystemVer.isBaByVer or SystemVer.isMP3Ver accepts the stored
		// version. getSystemVer returns "0" when nothing is stored, and csvs_view2 follows the
		// row's visibility.
		if(SystemVer.isBaByVer(did,getSystemVer(did)) || SystemVer.isMP3Ver(did,getSystemVer(did))){
			csvs_cry_relative.setVisibility(View.VISIBLE);
		}
		if(csvs_cry_relative.getVisibility()==View.VISIBLE){
			csvs_view2.setVisibility(View.VISIBLE);
		}else{
			csvs_view2.setVisibility(View.GONE);
		}

		String userID = MySharedPreferenceUtil.getString(mContext, "userid", "");
		// Starts the connection whose status changes come back through setPPPPMsgNotifyData. The
		// user id falls back to an empty string when none is stored.
		NativeCaller.StartPPPP(did, "admin", pwd,1,userID,0);
	}

	@Override
	public void initListener() {
		csvs_right_arrow_iv.setOnClickListener(this);
		csvs_wifi_relative.setOnClickListener(this);
		csvs_pwd_relative.setOnClickListener(this);
		csvs_upgrade_relative.setOnClickListener(this);
		csvs_alarm_relative.setOnClickListener(this);
		csvs_cry_relative.setOnClickListener(this);
		csvs_delete_linear.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies a name chosen on the rename screen, which onActivityResult stores in
		// rCameraName.
		if(rCameraName!=null){
			csvs_cameraname_tv.setText(rCameraName);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forced to true because binding never sets it, so toggleSBind takes the unbind branch and
		// detaches this fragment from the service.
		isBindCService=true;
		toggleSBind();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Intent intent0;
		switch (v.getId()) {
		case R.id.csvs_right_arrow_iv://设备名称
			intent0 = new Intent(mContext, SCameraNameActivity.class);
			// A name from an earlier rename takes precedence over the one passed at construction.
			if(rCameraName != null && !rCameraName.equals("")){
				intent0.putExtra("camera_name", rCameraName);
			}else{
				intent0.putExtra("camera_name", name);
			}
			intent0.putExtra("cameraid", did);
			startActivityForResult(intent0, 2022);
			break;
		case R.id.csvs_wifi_relative://wifi设置
			int apnType = LoginData.getAPNType(mContext);
			// Wi-Fi settings open only when the APN type is 1 and did is in
			// LANCamera.localCameraset. Otherwise a toast reports which check failed.
			if(apnType == 1){//WIFI
				//比较当前连接的WIFI是否匹配下此摄像头
				if(LANCamera.localCameraset.contains(did)){
					intent0 =new Intent(mContext,SWifiSettingActivity.class);
					intent0.putExtra("cameraid", did);
					intent0.putExtra("camera_pwd", pwd);
					startActivity(intent0);	
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.cameraset_camera_not_samewifi), 500).show();
				}
			}else {
				Toast.makeText(mContext, getResources().getString(R.string.cameraset_camera_notwifi), 500).show();
			}
			break;
		case R.id.csvs_pwd_relative://设备密码修改
			// These checks use status: the one given at construction, or 2 once reported later.
			if(status==2){
				intent0 =new Intent(mContext,CDeviceWeakPwdSettingActivity.class);
				intent0.putExtra("camera_pwd", pwd);
				intent0.putExtra("cameraid", did);
				intent0.putExtra("camera_name", name);
				intent0.putExtra("pppp_status", status);
				startActivity(intent0);
			}else{
				Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), 1000).show();
			}
			break;
		case R.id.csvs_upgrade_relative://固件升级
			if(status==2){
				intent0 =new Intent(mContext,SFirmWareUpgradeActivity.class);
				intent0.putExtra("cameraid", did);
				startActivity(intent0);
			}else{
				Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), 1000).show();
			}
			break;

		case R.id.csvs_alarm_relative:
			LogTools.d("api","alarm_center_id:"+MySharedPreferenceUtil.getAlarmStatue(mContext,did));
			// A stored alarm status of -1 opens IPClistActivity; any other value opens
			// IpcCloseActivity.
			if(MySharedPreferenceUtil.getAlarmStatue(mContext,did)==-1){
				intent0 = new Intent(mContext, IPClistActivity.class);
			}else{
				intent0 = new Intent(mContext, IpcCloseActivity.class);
			}
			intent0.putExtra("camera_name", name);
			intent0.putExtra("cameraid", did);
			intent0.putExtra("camera_pwd", pwd);
			startActivity(intent0);
			break;
		case R.id.csvs_cry_relative://宝宝哭声检测
			intent0 = new Intent(mContext, SCryingSettingActivity.class);
			intent0.putExtra("cameraid", did);
			intent0.putExtra("camera_pwd", pwd);
			startActivity(intent0);
			break;
		case R.id.csvs_delete_linear://删除
			// Confirming finishes the host activity with result code 20 and the camera id under
			// DID; cancelling only dismisses the dialog.
			new AlertDialog.Builder(mContext)
			.setMessage(getResources().getString(R.string.del_alert))
			.setPositiveButton(getResources().getString(R.string.str_ok), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							getActivity().setResult(20, new Intent().putExtra("DID", did));
							getActivity().finish();
						}
					})
					.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogTools.e("onActivityResult:"+resultCode);
		// Any request code is accepted and only result 1004 counts, in which case data must carry
		// camera_name. The new name is kept in rCameraName and broadcast with setPackage, so only
		// this app's package receives it.
		if(resultCode==1004){
			String newName = data.getStringExtra("camera_name");
			rCameraName = newName;
			csvs_cameraname_tv.setText(newName);
			String ACTION = "object.ipcam.client.camerainforeceiver";
			Intent intent = new Intent(ACTION);
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("camera_name", newName);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_user", "admin");
			intent.putExtra("camera_pwd", pwd);//摄像头原始的密码
			intent.putExtra("camera_old_id", did);
			intent.putExtra("camera_option", 2);//1: add   2: modify
			intent.putExtra("camera_push2", push2);
			intent.putExtra("isPwdSuessce", isPwdSuessce);
			intent.putExtra("modify_device_type",1);
			if(isPwdSuessce){
				intent.putExtra("oldpwd",pwd);//摄像头原始的密码
			}
			getActivity().sendBroadcast(intent);//通知列表更新广播
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getCameraMac(String did) {
		String mac = "";
		dbUtil.open() ;
		Cursor cur = dbUtil.getCameraMac(did);
		// When several rows match, the last one wins; with no rows the result stays an empty
		// string.
		while (cur.moveToNext()) {
			mac = cur.getString(cur.getColumnIndex("cameramac"));
		}
		if (cur != null)
			cur.close();
		dbUtil.close();
		LogTools.LogWe("getmac:"+mac);
		return mac;
	}

	private String getSystemVer(String did){
		// Returns "0" when no firmware version is stored for did.
		return mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
	}

	/**
	 * 开关绑定服务
	 */
	private void toggleSBind(){
		try {
			// Unbinding clears the status listener first so the service stops calling this
			// fragment. Any exception from binding or unbinding is swallowed.
			if(isBindCService) {
				if (bridgeService != null)
					bridgeService.setCameraSettingStatusDao(null);  
				mContext.unbindService(cameraAIDL);
				isBindCService=false;
				bridgeService = null;
			}else {
				Intent intent0=new Intent();
				intent0.setClass(mContext, BridgeService.class);
				mContext.bindService(intent0, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		}catch (Exception e) {
		}
	}
	protected ServiceConnection cameraAIDL=new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to BridgeService's ControllerBinder. Registering this fragment as
			// the status dao is what makes setPPPPMsgNotifyData receive calls.
			BridgeService.ControllerBinder mCameraControl=(BridgeService.ControllerBinder)service;
			bridgeService = (BridgeService)mCameraControl.getBridgeService();
			bridgeService.setCameraSettingStatusDao(SBasicSettingFragment.this);  
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void setPPPPMsgNotifyData(String did, int type, int param){
		// Callbacks for other cameras are ignored and only type 0 is forwarded. The status reaches
		// the views through updateStatusHandler, which runs on the thread that constructed the
		// fragment, not the caller's thread.
		if(did.equals(this.did)){
			switch(type){
			case 0://PPPP status
				Message msg = new Message();
				msg.arg1 = param;
				updateStatusHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	};

	private Handler updateStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Statuses other than 2, 8, 9 and 10 leave the views unchanged, so a camera that drops
			// after a 2 keeps its items visible.
			switch (msg.arg1) {
			case 2:
				// Remembered so a later initValues keeps the items visible and the password and
				// upgrade rows open. Nothing here resets it when the status changes again.
				strStatus = 2;
				status = 2;
				csvs_bg_gone_iv.setVisibility(View.GONE);
				csvs_gone_hint_tv.setVisibility(View.GONE);
				csvs_itemwhole_linear.setVisibility(View.VISIBLE);
				
				// Also enables the host activity's r2 to r5 controls, so
				// sCameraSettingMainActivity must have been supplied through the five-argument
				// constructor.
				sCameraSettingMainActivity.r2.setEnabled(true);
				sCameraSettingMainActivity.r3.setEnabled(true);
				sCameraSettingMainActivity.r4.setEnabled(true);
				sCameraSettingMainActivity.r5.setEnabled(true);
				break;
			case 8:
			case 9:
			case 10://密码错误
				// Unlike case 2, this branch leaves status unchanged, so the password and firmware
				// rows still follow the last status value.
				csvs_bg_gone_iv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
				csvs_itemwhole_linear.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
}
