/*
 * Holds the state and main-thread message handlers of a screen that plays live video from a
 * networked camera and shows that camera's sensor and player status. Each handler turns an integer
 * `what` code, or a Bundle of strings, into view updates, PTZ moves or NativeCaller commands aimed
 * at the camera in strDID. cameraStatusHandler starts the stream on a connected status and closes
 * the screen on failure codes. nextHandler switches to another camera by tearing down audio, then
 * rebuilding it before restarting the stream. mp3statusHandler parses a status Bundle into
 * temperature, battery, volume, play and lamp state.
 */
package vstc.BAYI.activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import vstc.BAYI.bean.MP3ValueBean;
import vstc.BAYI.client.R;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.ScreenUtils;
import vstc.BAYI.utilss.AudioPlayer;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.CustomBuffer;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends BasePermissionActivity implements 
										View.OnClickListener, 
										GestureDetector.OnGestureListener, 
										CustomAudioRecorder.AudioRecordResult,
										SeekBar.OnSeekBarChangeListener,
										GLFrameSurfaceListener,
										AdapterView.OnItemClickListener, 
										AdapterView.OnItemLongClickListener, 
										BridgeService.BabyCallInterface,
										SurfaceTexture.OnFrameAvailableListener{

	/**
	 * Passed as the second argument of StartPPPPLivestream when reStartStreamHandler restarts the
	 * stream.
	 */
	private int streamType = 3;
	private CustomAudioRecorder customAudioRecorder = null;
	
	private Bitmap bitmap;
	
	private ImageView tamp;
	private AnimationDrawable mp3_gif;
	private SeekBar mp3_seekBar;
	private ImageView mp3play_pause;

	private MP3ValueBean mp3Bean;
	ProtFuntionAdapter mProtFuntionAdapter;
	private CameraToolViewAdapter toolAdapter;
	/**
	 * Set to 1 or 0 from getIsPreset when a camera is switched in. When the system version is "0"
	 * it keeps the previous camera's value.
	 */
	private int type_zoom;
	
	private boolean isplay_mp3 = false;
	private boolean isOpen = false;
	private RelativeLayout video_botton;
	private LinearLayout ll_camerapaly_c;
	private TextView tempValue,electric_quantity,humidity_value,sd_state;
	private ImageView electric_quantity_icon,humidity_icon,electricize_state,temperature_icon;
	private TextView ipcam_name;
	
	private int OnlinePos=0;
	private int lastlinePos = 0;

	private GLFrameRenderer mGLFRenderer;
	private String strDID = null;
	private String pwd = null;
	private String cameraname = null;
	private String tempvalue = null;
	private String electri = null;
	private String humidity = null;
	private String status = null;
	/**
	 * Starts at -1 and is overwritten by the "online" value in nextHandler. cameraStatusHandler
	 * only starts the stream on status 2 when this is not already 2, which keeps a repeated
	 * connected message from starting a second stream.
	 */
	private int cameraStatus  = -1;

	private PointF start = new PointF();
	
	private final int MINLEN = 50;
	private final int MOVELEN = 100;
		
	private boolean isControlPTZ = false;
	/**
	 * Built with the no-argument constructor, like the other handlers here, so handleMessage runs
	 * on the Looper of the thread that creates the activity, normally the main thread. Codes 1 to
	 * 4 map to right, left, down and up, and other codes are ignored.
	 */
	private Handler moveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogTools.e("moveHandler***"+msg.what);
			switch (msg.what) {
			case 1:
				move2Right();
				break;
			case 2:
				move2Left();
				break;
			case 3:
				move2Down();
				break;
			case 4:
				move2Up();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Uses a different code table from moveHandler: 1 is up and 2 is down, while moveHandler uses
	 * 3 for down and 4 for up. Other codes do nothing.
	 */
	private Handler biashandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				move2Up();
				break;
			case 2:
				move2Down();
				break;
			}
		}
	};
	
	/**
	 * Because onScale returns true, the detector resets its baseline after each event. Each factor
	 * is therefore relative to the previous event: 1.05 means 5% larger since the last call, and
	 * it goes straight to the renderer.
	 */
	ScaleGestureDetector.OnScaleGestureListener scalegesturelistener = new ScaleGestureDetector.OnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			mGLFRenderer.setScaleOffset(factor);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.i("OnScaleGestureListener", "onScaleEnd");
		}
	};
	private PopupWindow resolutionPopWindow = null;
	private boolean isTalking = false;
	private boolean isMcriophone = false;
	private boolean bAudioStart = false;
	private boolean bAudioRecordStart = false;
	private boolean istalk = false;
	private boolean ismicro = false;
	public String talk = "talk";
	public String audio = "audiostart";
	public String mcriophone = "MicroPhone";
	public String audiostart = "audiorecod";
	/**
	 * Rebuilt together with audioPlayer in nextHandler, so the player always reads from the
	 * current buffer.
	 */
	private CustomBuffer AudioBuffer = null;
	private AudioPlayer audioPlayer = null;
	/**
	 * Codes 0, 1 and 2 set the SD label, and any other unlisted code shows the same text as 0.
	 * Codes 11 and 12 send camera-control commands, and 13 and 14 send the same PTZ command, all
	 * to strDID. msg.obj must be a String or null, or the cast throws.
	 */
	Handler sdHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String did = (String) msg.obj;
			int value = msg.what;
				switch(value){
				case 1:
					sd_state.setText(getString(R.string.sdcard_inserted));
					break;
				case 0:
					sd_state.setText(getString(R.string.sdcard_status_info));
					break;
				case 2:
					sd_state.setText(getString(R.string.sdcard_video));
					break;
				case 11:
					NativeCaller.PPPPCameraControl(strDID, 18, 0);
					break;
				case 12:
					NativeCaller.PPPPCameraControl(strDID, 17, 0);
					break;
				case 13:
					NativeCaller.PPPPPTZControl(strDID, 16);
					break;
				case 14:
					NativeCaller.PPPPPTZControl(strDID, 16);
					break;
				default:
					sd_state.setText(getString(R.string.sdcard_status_info));
					break;
				}
			
		};
	};

	/* 帧率监控 */
	private boolean isUpdateSpeed = false;
	private Handler updateSpeedHandler = new Handler();
	private final int sleeptime = 5*1000;
	
	/**
	 * Once posted, this reschedules itself every sleeptime ms (5 × 1000 = 5000) and sets
	 * isUpdateSpeed to true on each run. It never clears the flag and keeps running until removed
	 * from updateSpeedHandler.
	 */
	Runnable runtime = new Runnable() {
		
		@Override
		public void run() {
			isUpdateSpeed = true;
			updateSpeedHandler.postDelayed(this,sleeptime);
		}
	};
	
	
	
	private int connectionType = 0;

	/**
	 * Code 1 restarts the live stream with the value from getMultiStreamValue parsed as an int. A
	 * non-numeric value throws NumberFormatException here on the handler's thread.
	 */
	private Handler reStartStreamHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.e("vst", "PPPPMsgNotify   StartPPPPLivestream"+Integer.parseInt(getMultiStreamValue(strDID)));
				NativeCaller.StartPPPPLivestream(strDID,
						streamType, Integer.parseInt(getMultiStreamValue(strDID)));
				break;
			default:
				break;
			}
			
		}
		
	};
	
	
	/**
	 * On code 2 it requests the stream and camera parameters. Codes 3, 5, 6, 7 and 10 show a long
	 * toast and finish the activity. Codes 8 and 9 show the password dialog with true, and other
	 * codes are ignored.
	 */
	public Handler cameraStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int status = msg.what;
			LogTools.LogWe("cameraplay status:"+status);
			switch (status) {
			case 2:
				if(cameraStatus!=2){
					startPPPPLiveHandler.sendEmptyMessage(1);
					getCameraParams(strDID);
				}
				break;
			case 3:
				Toast.makeText(	ICameraPlayActivity.this,
								getResources().getText(R.string.pppp_status_connect_failed),
								Toast.LENGTH_LONG).show();
				ICameraPlayActivity.this.finish();
				break;
			case 5:
				Toast.makeText(	ICameraPlayActivity.this,
								getResources().getText(R.string.pppp_status_connect_timeout),
								Toast.LENGTH_LONG).show();
				ICameraPlayActivity.this.finish();
				break;
			case 6:
				Toast.makeText(	ICameraPlayActivity.this,
								getResources().getText(R.string.device_not_on_line),
								Toast.LENGTH_LONG).show();
				ICameraPlayActivity.this.finish();
				break;
			case 7:
				Toast.makeText(	ICameraPlayActivity.this,
								getResources().getText(R.string.pppp_status_connect_timeout),
								Toast.LENGTH_LONG).show();
				ICameraPlayActivity.this.finish();
				break;
			case 8:
				showWrongPwdDialog(true);
				break;
			case 9:
				showWrongPwdDialog(true);
				break;
			case 10:
				Toast.makeText(	ICameraPlayActivity.this,
								getResources().getText(R.string.pppp_status_wrongpwd),
								Toast.LENGTH_LONG).show();
				ICameraPlayActivity.this.finish();
				break;
			}

		}

	};
	MediaPlayer sensorMediaPlayer = null;
	/**
	 * Order matters: audio, talk and recording are stopped and released before their objects are
	 * dropped. A fresh buffer, a player over that buffer and a recorder using this activity as
	 * context and callback are then created. The flags are reset so the adapter redraws in the off
	 * state.
	 */
	Handler nextHandler = new Handler() {// 在切换摄像头的时候的handler
		@Override
		public void handleMessage(Message msg) {
			StopAudio();
			StopTalk();
			releaseTalk();
			stopTakevideo();
			if (null != AudioBuffer) {
				AudioBuffer = null;
			}
			AudioBuffer = new CustomBuffer();
			if (null != audioPlayer) {
				audioPlayer = null;
			}
			audioPlayer = new AudioPlayer(AudioBuffer);
			if (null != customAudioRecorder) {
				customAudioRecorder = null;
			}
			customAudioRecorder = new CustomAudioRecorder(ICameraPlayActivity.this, ICameraPlayActivity.this);
			isTalking = false;
			isMcriophone = false;
			bAudioStart = false;
			bAudioRecordStart = false;
			mProtFuntionAdapter.notifyDataSetChanged();
			Bundle data = msg.getData();
			String name = data.getString("name");
			cameraname =name;
			String did = data.getString("did");
			// The Bundle must carry the keys name, did, online, pwd and status. A missing int key
			// reads as 0.
			int onlineNum = data.getInt("online");
			
			cameraStatus =onlineNum;
			if(mp3Bean!=null){
				boolean isbaby = SystemVer.isBaByVer(did, getSystemVer(did));
				if(isbaby){
					ll_camerapaly_c.setVisibility(View.VISIBLE);
				}else{
					ll_camerapaly_c.setVisibility(View.GONE);
				}
			}
			// Assigned before initRealView and before the stream is started, so those calls and
			// getCameraParams target the new camera.
			strDID = did;
			initRealView();
			String passWord = data.getString("pwd");
			pwd = passWord;
			startPPPPLiveHandler.sendEmptyMessage(1);
			getCameraParams(strDID);
			String systemVer = getSystemVer(strDID);
			if(!systemVer.equals("0")){
	
				if(getIsPreset(strDID,systemVer)){
					type_zoom = 1;
				}else{
					type_zoom =0 ;
				}
			}
			
			if(video_botton.getVisibility()!= View.GONE){
				video_botton.setVisibility(View.GONE);
			}
			ipcam_name.setText(cameraname);
			// 正在打开摄像头
			Toast mtoast = Toast.makeText(getApplicationContext(),getString(R.string.opening_camera)+" "+name,
					Toast.LENGTH_SHORT);
			mtoast.setGravity(Gravity.CENTER, 0,
					ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0f));
			mtoast.show();
			// Unlike cameraStatusHandler, this passes false to showWrongPwdDialog. lastlinePos is
			// only updated when the password status is not 8 or 9.
			if (data.getInt("status") == 8 || data.getInt("status") == 9) {
				LogTools.LogWe("did -- " +did+"***showWrongPwdDialog");
				showWrongPwdDialog(false);// 连接摄像头的密码不对，请修改密码后再进入
			} else {
				lastlinePos = OnlinePos;
			}

			// The bottom views, pager and child views are rebuilt after the new camera's state is
			// stored, so they read the new values.
			buttomfindview();
			InitViewPager(1);
			initChildView();
			showVGA();
		}

	};

	/**
	 * Codes 0 to 4 each show one centred message, and other codes are ignored.
	 */
	Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showCenterToast(R.string.device_not_on_line);
				break;
			case 1:
				showCenterToast(R.string.pppp_status_connect_timeout);
				break;
			case 2:
				showCenterToast(R.string.pppp_status_invalid_id);
				break;
			case 3:
				showCenterToast(R.string.camera_playing);
				break;
			case 4:
				showCenterToast(R.string.pppp_status_connecting);
				break;
			default:
				break;
			}
		}

		// short toast in the middle of the screen, slightly above center
		private void showCenterToast(int resId) {
			Toast toast = Toast.makeText(getApplicationContext(), getString(resId),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0,
					ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0f));
			toast.show();
		}
	};

	
	/**
	 * Every value arrives as a String and is parsed with Integer.parseInt, except temperature and
	 * humidity, which are shown as text. A missing volume, play or lamp value counts as 0.
	 */
	private Handler mp3statusHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String volume = data.getString("volume");// 音量
			final String playstatus = data.getString("playstatus");// 音乐状态
			String nightlight = data.getString("nightlight");// 灯的状态
			tempvalue = data.getString("current_temp");// 温度值
			electri = data.getString("current_power");// 电量值
			humidity = data.getString("current_rh");// 湿度值
			status = data.getString("current_charge");// 是否正在充电
			
			// Both strings must be decimal integers when present. If either is missing, statusint
			// is -1 and the battery icons are left as they were.
			int powerint = electri != null ? Integer.parseInt(electri) : 0;// 显示电的数值。
			// Example: power "40" and charge "0" give powerint 40 and statusint 0, which hides the
			// charge icon and selects electric_quantity_two_f. With charge "1" instead, the charge
			// icon is shown and electric_quantity_two_c is selected. A power above 100 matches no
			// branch and leaves the icon unchanged.
			int statusint = (electri != null && status != null) ? Integer.parseInt(status) : -1;// 显示是否正在充电。
			ll_camerapaly_c.setVisibility(View.VISIBLE);
			tempValue.setVisibility(View.VISIBLE);
			electric_quantity.setVisibility(View.VISIBLE);
			humidity_value.setVisibility(View.VISIBLE);
			if(tempvalue!=null){
				temperature_icon.setVisibility(View.VISIBLE);
				tempValue.setText(tempvalue+"℃");
			}
			
			if(electri!=null){
				electric_quantity_icon.setVisibility(View.VISIBLE);
				electric_quantity.setText(electri+"%");
			}
			
			
			// When not charging, the charge icon is hidden for any power up to 100, before the
			// level icon is picked.
			if (statusint == 0 && powerint <= 100) {
				electricize_state.setVisibility(View.GONE);
			}
			if (statusint == 0 && powerint <= 10) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_few_f);
				
			} else if (statusint == 0 && (powerint > 10 && powerint <= 25)) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_one_f);
				
			} else if (statusint == 0 && (powerint > 25 && powerint <= 50)) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_two_f);
				
			} else if (statusint == 0 && (powerint > 50 && powerint <= 75)) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_three_f);
				
			} else if (statusint == 0 && (powerint > 75 && powerint <= 100)) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_four_f);
				
			} else if (statusint == 1 && powerint <= 10) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);// 充电状态
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_few_c);
				
			} else if (statusint == 1 && (powerint > 10 && powerint <=25)) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);// 充电状态
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_one_c);
			
			} else if (statusint == 1 && (powerint > 25 && powerint <= 50)) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);// 充电状态
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_two_c);
			
			} else if (statusint == 1 && (powerint > 50 && powerint <= 75)) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);// 充电状态
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_three_c);
			
			} else if (statusint == 1 && (powerint > 75 && powerint <= 100)) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);// 充电状态
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_four_c);
			}
			if(humidity!=null){
				humidity_icon.setVisibility(View.VISIBLE);
				humidity_value.setText(humidity);
			}
			
			int vol = 0;
			// This local shadows the field status: the field keeps the charge string while the
			// local holds the play state.
			int status = 0;
			int nightlightstatus = 0;
			if (volume != null) {
				vol = Integer.parseInt(volume);
			}
			if (playstatus != null) {
				status = Integer.parseInt(playstatus);
			}
			if (nightlight != null) {
				nightlightstatus = Integer.parseInt(nightlight);
			}
			// SeekBar clamps the progress to its range, so an out-of-range volume shows at the
			// nearest end.
			mp3_seekBar.setProgress(vol);
			if (status == 1) {
				isplay_mp3 = true;
				mp3play_pause.setBackgroundResource(R.drawable.mp3_play_normal);
				mp3_gif.start();
			} else {
				isplay_mp3 = false;
				mp3play_pause.setBackgroundResource(R.drawable.mp3_pause_normal);
				mp3_gif.stop();
			}
			
			// The listener is static, so whichever instance set it last gets the same play status
			// and volume shown here.
			if(updateMp3Interface!=null){
				Log.e("vst", "updateMp3Interface != null");
				updateMp3Interface.refrash(status, vol);
			}
			
			// Only 1 turns the lamp on. Any other value, including a missing one, shows it off.
			if (nightlightstatus == 1) {
				isOpen = true;
				tamp.setImageDrawable(getResources().getDrawable(R.drawable.mp3_open_lamp));
			} else {
				isOpen = false;
				tamp.setImageDrawable(getResources().getDrawable(R.drawable.mp3_close_lamp));
			}
			
			// Notified after isOpen and isplay_mp3 are updated, so any refresh the adapter makes
			// sees the new values.
			if(toolAdapter!=null){
				toolAdapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Takes a snapshot and saves it with 0, 0. A null snapshot is skipped, so nothing is saved.
	 */
	private Handler takeVideoTmpHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bitmap pic = getCameraSnapshot();
			if (pic != null) {
				LogTools.e("pic != null");
				saveVideoTmp(pic, 0, 0);
				
			}
		}
		
	};
	
	private boolean deleteFlag = false;
	
	
	
	/**
	 * Static, so it is shared by every instance of this activity and stays set after an activity
	 * is finished.
	 */
	public static UpdateMp3Interface updateMp3Interface;
	
}
