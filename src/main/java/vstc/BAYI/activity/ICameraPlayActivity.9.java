/*
 * Drives a network camera's live-view screen. Taps and long presses on the tool grid are matched
 * against localized label strings and routed to photo, video, talk, listen, preset, cruise, music
 * and night-light actions, most of which end in NativeCaller commands addressed by a device id.
 * Status reports pushed through the BridgeService callback are parsed into the shared MP3ValueBean
 * and handed to the UI thread through a Handler. goPlayActivity handles switching cameras and
 * picks its path from the selected row's connection status. The preset, talk and music dialogs are
 * rebuilt on each open, replace any instance still showing, and sit at the bottom at full display
 * width.
 */
package vstc.BAYI.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import vstc.BAYI.adapter.CameraSeeListViewAdapter;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.bean.MP3ValueBean;
import vstc.BAYI.client.R;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MyStringUtils;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.DisplayStatusUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MIUIUtils;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends BasePermissionActivity implements OnClickListener,GestureDetector.OnGestureListener,CustomAudioRecorder.AudioRecordResult,OnSeekBarChangeListener,GLFrameSurfaceListener,OnItemClickListener,OnItemLongClickListener,BridgeService.BabyCallInterface,OnFrameAvailableListener{
    int size;
	
    private ImageView land_caremaplay_talktip;
	
    private ImageView land_caremaplay_listenertip;

	private LandFuntionAdapter mLandFuntionAdapter;
	
	private Surface mSurface;
	public SurfaceTexture mSurfaceTexture;
	
	private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();
	
	/**
	 * Night-light state. CameraToolViewAdapter reads it to pick the on or off icon, and the light
	 * toggle sends command 6 while it is false and 7 while it is true.
	 */
	private boolean isOpen=false;
	/**
	 * Cleared by babyCallInterface whenever a status report arrives for a device other than
	 * strDID.
	 */
	private boolean isBayback=false;
	
	private boolean isTopBottom=false;
	/**
	 * Gate for onItemLongClick: while false, long presses are consumed without opening any preset
	 * dialog.
	 */
	private boolean isSiteLongClick = false;
	public CameraSeeListViewAdapter listAdapter = null;
	/**
	 * Row index of the last camera picked in goPlayActivity.
	 */
	private int OnlinePos=0;
	/**
	 * strDID is the device whose stream is on screen, used for PTZ commands and file names.
	 * currentDid is the target chosen in goPlayActivity, and night-light commands are sent to it.
	 */
	private String strDID = null;
	private String currentDid = null;
	private String pwd = null;
	private String camerauser = null;
	
	/**
	 * Created by the first sensorAlarmSound(1) and kept until sensorAlarmSound(2) releases it, so
	 * repeated alarms never stack players.
	 */
	MediaPlayer sensorMediaPlayer;
	
	/**
	 * Holds the latest device status and night-light flag. It must be set before babyCallInterface
	 * or the light toggle runs.
	 */
	private MP3ValueBean mp3Bean;
	
	private Dialog musicDialog;
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Positions 0 to 4 map to presets 1 to 5, and a dialog opens only when that preset already
		// has a saved picture. Returning true on every path marks the long press as handled, so
		// the list does not also fire a click.
		if(!isSiteLongClick){
	   		return true;
		}
	   switch (position) {
		case 0:
			if(queraPresetBitmap(1)){
				showPresetDialog(1);
			}
			break;
		case 1:
			if(queraPresetBitmap(2)){
				showPresetDialog(2);
			}
			break;
		case 2:
			if(queraPresetBitmap(3)){
				showPresetDialog(3);
			}
			break;
		case 3:
			if(queraPresetBitmap(4)){
				showPresetDialog(4);
			}
			break;
		case 4:
			if(queraPresetBitmap(5)){
				showPresetDialog(5);
			}
			break;
		}
		return true;
	}
	
	/**
	 * tp 1 starts a one-shot alarm clip unless a player already exists. tp 2 stops and releases
	 * the player and nulls the field, so the next tp 1 builds a fresh one. Any other value does
	 * nothing, and failures while stopping are swallowed.
	 */
	public void sensorAlarmSound(int tp){
		if (tp == 1)
		{
			if (sensorMediaPlayer == null)
			{
				sensorMediaPlayer = MediaPlayer.create(this, R.raw.cutpic);
				sensorMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
    				public void onCompletion(MediaPlayer mp) {
    				}
				});
				sensorMediaPlayer.setLooping(false);
				sensorMediaPlayer.start();
			}			
		}
	
		try
		{
			if (tp == 2)
			{
				if (sensorMediaPlayer != null)
				{
					sensorMediaPlayer.stop();
					sensorMediaPlayer.release();
					sensorMediaPlayer = null;
				}
			}
		}catch(Exception e){}
	
	}
	
	/**
	 * Dispatches on the item's label compared with string resources, so the labels must come from
	 * the same resources. For preset n (1 to 5) that has a saved picture, PTZ command 29 + 2n is
	 * sent; for example, preset 3 sends 35. Otherwise the preset is stored through addPreset and
	 * the grid is refreshed.
	 */
	private void setFunImageView(CaremaDes des){
		isTopBottom=false;
		if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
			takePictureHandler.sendEmptyMessage(0);
			funtionViewBgGone();
		} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))) {
			goTakeVideo();
			funtionViewBgGone();
		} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
			// Talk hides the listen tip and listen hides the talk tip, so the two tips are not
			// left showing together.
			if(land_caremaplay_listenertip.getVisibility()==View.VISIBLE){
				land_caremaplay_listenertip.setVisibility(View.GONE);
			}
			goMicroPhone();
			funtionViewBgGone();
		} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_listen))) {
			if(land_caremaplay_talktip.getVisibility()==View.VISIBLE){
				land_caremaplay_talktip.setVisibility(View.GONE);
				
			}
			goAudio();
			funtionViewBgGone();
		} else if (des.getName().equals(getResources().getString(R.string.get1))) {
			if(queraPresetBitmap(1)){
				NativeCaller.PPPPPTZControl(strDID, 31);
				funtionViewBgGone();
			}else{
				addPreset(1);
				if(mLandFuntionAdapter!=null){
					mLandFuntionAdapter.notifyDataSetChanged();
				}
			}
			
		} 
		else if (des.getName().equals(getResources().getString(R.string.get2))) {
			if(queraPresetBitmap(2)){
				NativeCaller.PPPPPTZControl(strDID, 33);
				funtionViewBgGone();
			}else{
				addPreset(2);
				if(mLandFuntionAdapter!=null){
					mLandFuntionAdapter.notifyDataSetChanged();
				}
			}
	
		} 
		else if (des.getName().equals(getResources().getString(R.string.get3))) {
			if(queraPresetBitmap(3)){
				NativeCaller.PPPPPTZControl(strDID, 35);
				funtionViewBgGone();
			}else{
				addPreset(3);
				if(mLandFuntionAdapter!=null){
					mLandFuntionAdapter.notifyDataSetChanged();
				}
			}
	
		}
		else if (des.getName().equals(getResources().getString(R.string.get4))) {
			if(queraPresetBitmap(4)){
				NativeCaller.PPPPPTZControl(strDID, 37);
				funtionViewBgGone();
			}else{
				addPreset(4);
				if(mLandFuntionAdapter!=null){
					mLandFuntionAdapter.notifyDataSetChanged();
				}
			}
	
		} 
		else if (des.getName().equals(getResources().getString(R.string.get5))) {
			if(queraPresetBitmap(5)){
				NativeCaller.PPPPPTZControl(strDID, 39);
				funtionViewBgGone();
			}else{
				addPreset(5);
				if(mLandFuntionAdapter!=null){
					mLandFuntionAdapter.notifyDataSetChanged();
				}
			}
	
		} 
		else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_horizontal_cruise))) {
			goHoriTour();
			funtionViewBgGone();
		} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_vertical_cruise))) {
			goVertTour();
			funtionViewBgGone();
		} 
		
		
	}
	
	
	/**
	 * Reads the firmware version cached per device id. An unknown id yields "0", which getIsPreset
	 * turns into false because it has one part.
	 */
	private String getSystemVer(String did){
		SharedPreferences shared = getSharedPreferences("system_firm", Context.MODE_PRIVATE);
		String result = shared.getString(did, "0");
		return result;
	}
	//判断版本是否含有云台 返回true 就是带有云台
	private boolean	getIsPreset(String did,String version){
		String[] ary = version.split("\\.");
		if(ary.length==4){
			String sep = ary[1];
			int vt = Integer.parseInt(sep);
			if(vt==3 || vt==63){
				return true;
			}
		}
		return false;
	}

	private void getRziSenceData(){
	}
	
	public void goPlayActivity(int pos,int status) {
		    Map<String, Object> item = listAdapter.getItemContent(pos);
		    // OnlinePos is set before the null check, so it can hold a row that returned no data.
		    OnlinePos = pos;
	        if (item == null) {
	            return;
	        }
		    LogTools.e("---"+item.get("cameraid"));
	        
	        if (reInputPwdDialog!=null&&reInputPwdDialog.isShowing()) {
	            reInputPwdDialog.dismiss();
	        }
	
	        String name = (String) item.get("camera_name");
	        String did = (String) item.get("cameraid");
	        String user = (String) item.get("camera_user");
	        String pwd = (String) item.get("camera_pwd");
	        // These casts unbox Integer values from the row map; a missing key gives a
	        // NullPointerException here.
	        int type = (Integer) item.get("camera_type");
	        int zoom = (Integer) item.get("camera_type_zoom");
	        int pppp_status = (Integer) item.get("pppp_status");
	        // Picking the camera already on screen only posts toast 3 and leaves the current
	        // stream running.
	        if (strDID.equals(did)) {
	            toastHandler.sendEmptyMessage(3);
                return;
            }	        
	        currentDid = did;

	        // Statuses 0, 1, 2, 8 and 9 take the switch path. Pending nextHandler work is dropped
	        // so only the newest pick is processed, the progress view is shown, and the device
	        // details travel in a Bundle posted 1 ms later.
	        if (pppp_status == 2 || pppp_status == 0 
	        		|| pppp_status == 1 || pppp_status == 8 || pppp_status == 9) {
	        	startPPPPLiveHandler.sendEmptyMessage(0);
	        	nextHandler.removeCallbacksAndMessages(null);
	        	progress.setVisibility(View.VISIBLE);
	            Message msg = new Message();
	            Bundle data = new Bundle();
	            data.putInt("online", 1);
	            data.putString("did", did);
	            data.putString("name", name);
	            data.putString("user", user);
	            data.putString("pwd", pwd);
	            data.putInt("status", pppp_status);
	            msg.setData(data);
	            nextHandler.sendMessageDelayed(msg, 1);			        
	        } else if (pppp_status == 6) {
	           toastHandler.sendEmptyMessage(0);
	        } else if (pppp_status == 7) {
	        	toastHandler.sendEmptyMessage(1);
	        } else if (pppp_status == 5) {
	        	toastHandler.sendEmptyMessage(2);
	        } else {
	        LogTools.e("startp2p");
	        toastHandler.sendEmptyMessage(4);
	            // Status 3 gets its running session stopped before the service reconnects with the
	            // row's password.
	            if (pppp_status == 5 || pppp_status == 6 || pppp_status == 3 || pppp_status == 7) {
	                NativeCaller.StopPPPP(did);
	            }
	            DisplayStatusUtil.connectByService(did,pwd,this);
	        }
	}
	
	/**
	 * Receives the delayed camera-switch Bundle built in goPlayActivity, with keys online, did,
	 * name, user, pwd and status.
	 */
	Handler nextHandler;
	
	/**
	 * Receives status toasts keyed by message what: 0, 1 and 2 for statuses 6, 7 and 5, 3 for the
	 * camera already shown, and 4 for a reconnect.
	 */
	Handler toastHandler;
	
	private void showPresetDialog(Context context){
		// Any showing preset dialog is dismissed first, so at most one is on screen. The width is
		// written into the window's live attribute object before show(), which is what stretches
		// the dialog to the display width.
		if(presetDialog!=null && presetDialog.isShowing()){
		    presetDialog.dismiss();
		}
		presetDialog = new PresetDialog(context, R.style.MyDialog);
 		WindowManager.LayoutParams lp = presetDialog.getWindow().getAttributes();

		presetDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		presetDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Rect outRect = new Rect();
		View decorView = presetDialog.getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(outRect);
		lp.width = mDisplayMetrics.widthPixels;
		presetDialog.show();
	}
	
	private Dialog talkDialog;

	/**
	 * Same bottom, full-width pattern as the preset dialog. AudioNoData dismisses this instance
	 * when the recorder reports no data.
	 */
	private void showTalkDialog(Context context){
		if(talkDialog!=null && talkDialog.isShowing()){
			talkDialog.dismiss();
		}
		talkDialog = new TalkDialog(context, R.style.MyDialog);
		WindowManager.LayoutParams lp = talkDialog.getWindow().getAttributes();
		   
		talkDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		talkDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Rect outRect = new Rect();
		View decorView = talkDialog.getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(outRect);
		lp.width = mDisplayMetrics.widthPixels;
		talkDialog.show();
	}	

	/**
	 * Builds a timestamp for file names from date and time parts joined by dashes and underscores.
	 * Two calls within the same second return the same string.
	 */
	private String getVideoDate(){
		 
		Date date=new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String strDate = sdf.format(date);
		Log.d("tag", "record strDate:"+strDate);
		
		return strDate;
	}
	
    /**
     * Writes one frame as a JPEG at quality 50 into eye4/video under external storage, named
     * timestamp_strDID.tmp. synchronized keeps concurrent calls from writing at the same time. A
     * second frame within the same second replaces the first file. Null bitmaps are ignored, and
     * errors are only logged.
     */
    private synchronized void saveVideoTmp(Bitmap bmp,int width,int height){
         if(bmp==null){
        	 return;
         }
        
		FileOutputStream b = null;
        
        try {
        	File videoFile = new File(Environment.getExternalStorageDirectory(), "eye4/video");
            
        	// mkdirs also creates missing parent folders on the first save.
        	if (!videoFile.exists()) {
        		videoFile.mkdirs();
        	}
        	
        	String fileName = getVideoDate()+ "_"+strDID+".tmp";
            File vide_dir = new File(videoFile,fileName);

			b = new FileOutputStream(vide_dir);
			try {
				
				// flush runs only when compression succeeds; the finally block closes the stream
				// either way.
				if(bmp.compress(Bitmap.CompressFormat.JPEG, 50, b)){
					b.flush();
				}else{
					LogTools.e("bmp not-ok");
				}

			} catch (Exception e) {
				  e.printStackTrace();
			}
		} catch (Exception e) {
		  e.printStackTrace();
		} finally {
			try {
				if (b != null) {
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
    }
    
    /**
     * If a saved path exists and its file decodes, the picture becomes the slot background and the
     * delete badge follows the delete flag. With no path, the default cruise background is set and
     * the badge is hidden. A path whose file is missing or fails to decode leaves both views as
     * they were.
     */
    private void updatePresetBitmap(ImageView iv, int id, boolean delete, ImageView delImage){
    	String path = getPresetBitmap(id);
 		if(path!=null){
 		    File file = new File(path); 
 		    if(file.exists()){
 		    	Drawable d = Drawable.createFromPath(path);
				if(d!=null){
					iv.setBackgroundDrawable(d);
					if(delete){
					    delImage.setVisibility(View.VISIBLE);
					}else{
					    delImage.setVisibility(View.GONE);
					}
				}	
		    }
 		}else{
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_videopic_cruise));
			delImage.setVisibility(View.GONE);
 		}
    }
    
    private Dialog presetDialog,reInputPwdDialog;
    private LinearLayout progress;

    
    /**
     * Sets each image view from the resource id after it and each text view from the color after
     * it; nothing is checked or reset.
     */
    private void setBgShow(ImageView iv, int resId, ImageView iv1, int resId1,
			ImageView iv2, int resId2, TextView tv, int color, TextView tv1, int color1, TextView tv2, int color2) {
    	iv.setImageResource(resId);
    	iv1.setImageResource(resId1);
    	iv2.setImageResource(resId2);
    	tv.setTextColor(color);
    	tv1.setTextColor(color1);
    	tv2.setTextColor(color2);
		
	}

	/**
	 * Set to false each time the pan-tilt entry opens the preset dialog, so that dialog always
	 * starts with the flag cleared.
	 */
	private boolean deleteFlag = false;
	
	/**
	 * Wraps the GL texture in a SurfaceTexture and a Surface for rendering into it, then registers
	 * this activity for frame notifications. If construction throws, the exception is dropped.
	 */
	public void glViewCreated(int textureId) {
		try {
			mSurfaceTexture = new SurfaceTexture(textureId);
			mSurface = new Surface(mSurfaceTexture);
			mSurfaceTexture.setOnFrameAvailableListener(this);
		} catch (Exception e) {}
	}
	
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
	}
	
	@Override
	public void onPlayState(int state) {
	}

	@Override
	public void onPlayStart() {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}
	
	@Override
	public void AudioNoData() {
		// Called by the audio recorder when it has no data; it closes the talk dialog only if one
		// is showing.
		if(talkDialog!=null && talkDialog.isShowing()){
		    talkDialog.dismiss();
		}
	}
	

	private void showMusicDialog(Context context){
		// Rebuilt on each open like the other dialogs. The window type is set before the
		// attributes are read, and the width is applied before show().
		if(musicDialog!=null && musicDialog.isShowing()){
		    musicDialog.dismiss();
		}
		musicDialog = new MusicDialog(context, R.style.MyDialog);
		if(!MIUIUtils.isMIUI()){
		    musicDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}else{
			musicDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
 		WindowManager.LayoutParams lp = musicDialog.getWindow().getAttributes();
		musicDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		musicDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Rect outRect = new Rect();
		View decorView = musicDialog.getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(outRect);
		lp.width = mDisplayMetrics.widthPixels;
		musicDialog.show();
	}
	
	/**
	 * Receives the parsed status as a Bundle with keys current_temp, current_rh, current_power and
	 * current_charge.
	 */
	private  Handler mp3statusHandler;
	
    @Override
	public void babyCallInterface(String did,String data) {
    	// Parse the status values the device reports and pass them on to the music dialog
    	if(strDID.equalsIgnoreCase(did.replaceAll("\"", ""))){
    		String current_temp=MyStringUtils.spitValue(data, "current_temp=");
    		String current_rh=MyStringUtils.spitValue(data, "current_rh=");
    		String current_power=MyStringUtils.spitValue(data, "current_power=");
    		String current_charge=MyStringUtils.spitValue(data, "current_charge=");
    		
    		// The values are stored in mp3Bean first, so the latest status stays available after
    		// the message is handled. The message then carries the values read back from the bean.
    		mp3Bean.setCurrent_temp(current_temp);
			mp3Bean.setCurrent_rh(current_rh);
			mp3Bean.setCurrent_power(current_power);
			mp3Bean.setCurrent_charge(current_charge);

			// obtainMessage takes a pooled Message bound to this handler, and sending it moves the
			// update onto the handler's thread.
			Message message = mp3statusHandler.obtainMessage();
	   		Bundle bundle = new Bundle();
	   		bundle.putString("current_temp", mp3Bean.getCurrent_temp());
			bundle.putString("current_rh", mp3Bean.getCurrent_rh());
			bundle.putString("current_power", mp3Bean.getCurrent_power());
			bundle.putString("current_charge", mp3Bean.getCurrent_charge());
			message.setData(bundle);
	   		mp3statusHandler.sendMessage(message);   		
    		
    	}else{
        	isBayback=false;
        }

       
    }
	
	/**
	 * Grid adapter over the list passed in. It keeps that list by reference, so changes to the
	 * caller's list appear after notifyDataSetChanged.
	 */
	public class CameraToolViewAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();
		

		public CameraToolViewAdapter(Context context, List<CaremaDes> lc) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.mCaremaDes = lc;
		}

		@Override
		public int getCount() {

			return mCaremaDes.size();
		}

		@Override
		public Object getItem(int position) {

			return mCaremaDes.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag, so child views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_cameratool_item, parent, false);
				holder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
				holder.mText = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The night-light entry shows on or off according to isOpen; every other entry shows
			// its own drawable.
			if(mCaremaDes.get(position).getName().equals(getString(R.string.mp3_light))){
				if(isOpen){
					holder.mImg.setBackgroundDrawable
					(getResources().getDrawable(R.drawable.mp3_light_on));
				}else{
					holder.mImg.setBackgroundDrawable
					(getResources().getDrawable(R.drawable.mp3_light_off));
				}
			}else{
				holder.mImg.setBackgroundDrawable(mCaremaDes.get(position).getBg());
			}
			holder.mText.setText(mCaremaDes.get(position).getName());
			
			return convertView;
		}

		private class ViewHolder {
			ImageView mImg;
			TextView mText;
		}

	}
	
	/**
	 * Click handler for the tool grid. Like setFunImageView it dispatches on the label, but talk,
	 * presets and music open dialogs instead of acting at once.
	 */
	private class CameraToolonItemClick implements OnItemClickListener {
		
	private List<CaremaDes> m_CaremaDes;
		
		public CameraToolonItemClick(List<CaremaDes> CaremaDes) {
			m_CaremaDes = CaremaDes;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			CaremaDes des = m_CaremaDes.get(position);
				
			if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
				takePictureHandler.sendEmptyMessage(0);
				
			} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))) {
				goTakeVideo();
			        
			} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
				showTalkDialog(ICameraPlayActivity.this);
				
			} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_listen))) {
				goAudio();
				
			}else if (des.getName().equals(getResources().getString(R.string.yuntai))) {
				 // Cleared before the preset dialog is built, so the dialog reads the flag as
				 // false.
				 deleteFlag = false;
				showPresetDialog(ICameraPlayActivity.this);
				
			}else if (des.getName().equals(getResources().getString(R.string.mp3_control))) {
				showMusicDialog(ICameraPlayActivity.this);
				
			}else if (des.getName().equals(getResources().getString(R.string.mp3_light))) {
				// Command 6 is sent while isOpen is false and 7 while it is true, both to
				// currentDid with the stored login. mp3Bean's night-light flag is set to the
				// requested state, but isOpen itself is not changed in this handler.
				if(!isOpen){
          		   NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=6&loginuse="+camerauser+"&loginpas="+pwd, 1);
          		   mp3Bean.setNightLight("1");
			   }else{
				   NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=7&loginuse="+camerauser+"&loginpas="+pwd, 1);
				   mp3Bean.setNightLight("0");
			   }
		   	}
		}
	}
	
}
