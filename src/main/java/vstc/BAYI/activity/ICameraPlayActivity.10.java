/*
 * Part of a camera live-view activity that hosts the pop-up dialogs and list handlers for
 * talk-back, music playback, PTZ presets and attached infrared or Zigbee devices. Taps in the
 * bottom function list (MyonItemClick) and in the preset grid (PresetDialog with
 * FinePresetAdapter) resolve to one of five one-based presets. A stored preset is recalled with
 * NativeCaller.PPPPPTZControl, and an empty one is saved with addPreset. Dialog buttons flip
 * shared fields such as deleteFlag and isStartPresetCruise, and the adapter reads deleteFlag when
 * it redraws. Getmap3Thread runs off the UI thread and polls the device once a second until isBack
 * is set; isBack and pwd, which it reads, are volatile.
 */
package vstc.BAYI.activity;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.opgl.decode.GLFrameSurfaceListener;
import java.util.ArrayList;
import java.util.List;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.client.R;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.rzi.DeviceControlDetailsActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * Activity that receives clicks, gestures, seek-bar changes, list item events, audio-record
 * results, GL frame callbacks and bridge-service baby-call callbacks itself, so dialogs below pass
 * ICameraPlayActivity.this as their listener.
 */
@SuppressWarnings("deprecation")
public class ICameraPlayActivity extends BasePermissionActivity implements View.OnClickListener, GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Stop flag for Getmap3Thread's polling loop; volatile so the write from the UI thread is seen
     * by that thread, which then exits within about one sleep period of one second.
     */
    private volatile boolean isBack = false;
    /**
     * Cleared whenever an item in the bottom function list is tapped.
     */
    private boolean isTopBottom = false;
    
    /**
     * Function panel whose visibility decides whether deleting a preset must also refresh
     * mLandFuntionAdapter.
     */
    private RelativeLayout showFuntion_rlt;
    
    /**
     * Move tips for landscape and portrait; both are hidden whenever the cruise button is toggled.
     */
    private ImageView land_movetip;
    private ImageView prot_movetip;
    
    
    /* talk dialog */
    private Dialog talkDialog;

    /* preset dialog */
    private Dialog presetDialog;
    
    /**
     * Held so MusicDialog's cancel button can dismiss it only while it is showing.
     */
    private Dialog musicDialog;

    /**
     * Progress bar with a maximum of 30, set in MusicDialog.onCreate; refrash writes the device's
     * position into it.
     */
    private SeekBar mp3_seekBar;
    
    private ImageView mp3play_pause,mp3previous,mp3next;
    
    /**
     * Indexed by list position in RZIDeviceonItemClick, so it must stay in the same order as the
     * list it backs.
     */
    private List<RziInfraredDevice> RziInfraredDeviceList;
    
    
    
    /**
     * Edit mode of the preset grid: true shows delete icons through updatePresetBitmap. Every grid
     * tap that recalls or saves a preset resets it to false.
     */
    private boolean deleteFlag;
    
    /**
     * Posts cruiseRunnable on the UI thread 500 ms after preset cruise is started.
     */
    private Handler presetHandler = new Handler();
    
    /**
     * Toggled by the cruise button. Stopping only clears this flag; nothing is removed from
     * presetHandler there.
     */
    private boolean isStartPresetCruise = false;
    
    /**
     * Reset to 0 each time preset cruise is started.
     */
    private int cruiseCount;
    
    int type = 0;
    
    /**
     * Device id sent with every NativeCaller PTZ command and passed to the device detail
     * activities.
     */
    private String strDID = null;
    /**
     * Volatile because Getmap3Thread reads it into each poll URL while the UI thread may set it.
     */
    private volatile String pwd = null;
    private PointF start = new PointF();
    
    
    /**
     * Callback that MusicDialog implements to show the device's play state and music position.
     */
    public interface UpdateMp3Interface {
		/**
		 * btn equal to 1 shows the play icon and any other value the pause icon; musicSeek is the
		 * seek-bar progress on a 0–30 scale.
		 */
		public void refrash(int btn, int musicSeek);
	}

    
    /**
     * Opens a detail screen for a tapped infrared or Zigbee device.
     */
    private class RZIDeviceonItemClick implements AdapterView.OnItemClickListener {

        public RZIDeviceonItemClick() {
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Environment sensors are looked up by MAC address. Every other type gets the list
            // position and type string, so the detail screen can find the entry itself.
            if (RziInfraredDeviceList.get(arg2).type.equals("Zigbee_Environment")) {
                Intent intent = new Intent(ICameraPlayActivity.this, EnvironmentDetailsActivity.class);
                intent.putExtra("did", strDID);
                intent.putExtra("pwd", pwd);
                intent.putExtra("mac", RziInfraredDeviceList.get(arg2).getdeviceMac());
                startActivity(intent);
            } else {
                Intent intent = new Intent(ICameraPlayActivity.this, DeviceControlDetailsActivity.class);
                intent.putExtra("did", strDID);
                intent.putExtra("pwd", pwd);
                intent.putExtra("pos", arg2);
                intent.putExtra("type", RziInfraredDeviceList.get(arg2).type);
                startActivity(intent);
            }
        }
    }

    
    /* talk dialog */
    @SuppressLint("ClickableViewAccessibility")
    public class TalkDialog extends Dialog {
        private Context ctxt;
        private AnimationDrawable _animaition;

        private TextView cancel;

        /**
         * Listening is started when the dialog is constructed, unless bAudioStart already shows it
         * running.
         */
        public TalkDialog(Context context, int styleId) {
            super(context, styleId);
            ctxt = context;
            if(!bAudioStart){
                // open listener
                goAudio();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_talk_view);

            cancel = (TextView) this.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // close listener
                    goAudio();
                    // Guarded so a dialog that was never shown or is already closed is not
                    // dismissed.
                    if (talkDialog != null && talkDialog.isShowing()) {
                        talkDialog.dismiss();
                    }
                }
            });

            ImageView iv = (ImageView) this.findViewById(R.id.taling);
            iv.setBackgroundResource(R.drawable.v_talk_ainm);
            iv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masked so multi-touch action codes still match the down, up and cancel
                    // cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Press-and-hold: pressing runs goAudio then goMicroPhone while the
                            // animation plays.
                            _animaition.start();
                            goAudio();
                            goMicroPhone();
                            // open talk
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The release branch only runs while the animation is running. It
                            // calls the same two methods as the press in reverse order, so a
                            // CANCEL arriving after an UP does not repeat them.
                            if (_animaition.isRunning()) {
                                _animaition.stop();
                                // close talk
                                goMicroPhone();
                                _animaition.start();
                                _animaition.stop();
                                // open listener
                                goAudio();
                            }
                            break;
                    }
                    return true;
                }
            });
            // Assigned after the touch listener is set. This is safe because the listener only
            // reads it on a touch, which cannot come before onCreate returns.
            _animaition = (AnimationDrawable) iv.getBackground();
            _animaition.setOneShot(false);
            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }
    }


    /**
     * Music controls; while open it registers as the UpdateMp3Interface. The Getmap3Thread that
     * setProtCameraTool starts with the music entry feeds it.
     */
    public class MusicDialog extends Dialog implements UpdateMp3Interface {
        private Context ctxt;

        private GridView preserView;
        private FinePresetAdapter mFinePresetAdapter;

        private TextView cancel;

        public MusicDialog(Context context, int styleId) {
            super(context, styleId);
            ctxt = context;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.play_camera_dialog_mp3);
            // Registers this dialog as the static receiver for music updates, so refrash can
            // target its views.
            ICameraPlayActivity.setupdateMp3Interface(this);
            

            mp3play_pause = (ImageView) this.findViewById(R.id.mp3_play_pause);
            mp3previous = (ImageView) this.findViewById(R.id.mp3_previous);
            mp3next = (ImageView) this.findViewById(R.id.mp3_next);
            mp3_seekBar = (SeekBar) this.findViewById(R.id.mp3_progress);
            mp3_seekBar.setOnSeekBarChangeListener(ICameraPlayActivity.this);
            // A scale of 30 means a musicSeek of 15 draws the bar half full.
            mp3_seekBar.setMax(30);
            
            mp3play_pause.setOnClickListener(ICameraPlayActivity.this);
            mp3previous.setOnClickListener(ICameraPlayActivity.this);
            mp3next.setOnClickListener(ICameraPlayActivity.this);

            cancel = (TextView) this.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.dismiss();
                    }
                }
            });

            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }

        @Override
        public void refrash(int btn, int musicSeek) {
        	LogTools.e("seek"+musicSeek+btn);
        	if(btn==1)
        		mp3play_pause.setBackgroundResource(R.drawable.mp3_play_normal);
        	else{
        		mp3play_pause.setBackgroundResource(R.drawable.mp3_pause_normal);
        	}
        	// SeekBar clamps values outside 0 to the maximum of 30, so an out-of-range position
        	// pins the bar to an end.
        	mp3_seekBar.setProgress(musicSeek);
        }
    }

    public class PresetDialog extends Dialog{

        private Context ctxt;

        private GridView preserView;
        private FinePresetAdapter mFinePresetAdapter;
        // 增加三个功能
        private ImageView cruise_iv, vertical_iv, horizontal_iv;
        private TextView cruise_tv, vertical_tv, horizontal_tv;
        private FrameLayout cruise_frame, vertical_frame, horizontal_frame;// 巡航

        private TextView cancel;
        private TextView edit_delete;

        public PresetDialog(Context context, int styleId) {
            super(context, styleId);
            ctxt = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_presetview);

            preserView = (GridView) this.findViewById(R.id.preset_view);
            mFinePresetAdapter = new FinePresetAdapter(ICameraPlayActivity.this,this);
            preserView.setAdapter(mFinePresetAdapter);
            // Five columns with an adapter count of 5 lay the presets out in one row.
            preserView.setNumColumns(5);
            preserView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                    // Grid position is zero-based, and presets are one-based. Recall sends PTZ
                    // code 31 + 2 × position: the third cell (position 2) checks preset 3 and
                    // sends 35.
                    if (queraPresetBitmap(arg2+1)) {
                        if (arg2 == 0)
                            NativeCaller.PPPPPTZControl(strDID, 31);
                        else if (arg2 == 1)
                            NativeCaller.PPPPPTZControl(strDID, 33);
                        else if (arg2 == 2)
                            NativeCaller.PPPPPTZControl(strDID, 35);
                        else if (arg2 == 3)
                            NativeCaller.PPPPPTZControl(strDID, 37);
                        else if (arg2 == 4)
                            NativeCaller.PPPPPTZControl(strDID, 39);
                    } else {
                        addPreset(arg2+1);
                    }
                    // The edit/delete button is shown only while at least one preset has a stored
                    // image.
                    if (!hasPresetBitmap()){
                        edit_delete.setVisibility(View.GONE);
                    }else{
                        edit_delete.setVisibility(View.VISIBLE);
                    }
                    // Any recall or save leaves delete mode, and the redraw hides the delete
                    // icons.
                    deleteFlag = false;
                    if(mFinePresetAdapter!=null)mFinePresetAdapter.notifyDataSetChanged();
                }
            });

            cancel = (TextView) this.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (presetDialog != null && presetDialog.isShowing()) {
                        presetDialog.dismiss();
                    }
                }
            });
            /* 初始化视图 */
            vertical_iv = (ImageView) this.findViewById(R.id.vertical_iv);// 垂直
            horizontal_iv = (ImageView) this.findViewById(R.id.horizontal_iv);// 水平
            cruise_iv = (ImageView) this.findViewById(R.id.cruise_iv);// 全景
            vertical_tv = (TextView) this.findViewById(R.id.vertical_tv);// 垂直
            horizontal_tv = (TextView) this.findViewById(R.id.horizontal_tv);// 水平
            cruise_tv = (TextView) this.findViewById(R.id.cruise_tv);// 巡航

            vertical_frame = (FrameLayout) this.findViewById(R.id.vertical_frame);
            vertical_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVertTour();
                }
            });
            horizontal_frame = (FrameLayout)this.findViewById(R.id.horizontal_frame);
            horizontal_frame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goHoriTour();
                }
            });
            cruise_frame = (FrameLayout) this.findViewById(R.id.cruise_frame);
            cruise_frame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starting resets the cruise counter and schedules cruiseRunnable after 500
                    // ms. A second tap only clears the flag.
                    if(isStartPresetCruise==false){
                        if (cruiseCount != 0) {
                            cruiseCount = 0;
                        }
                        isStartPresetCruise = true;
                        presetHandler.postDelayed(cruiseRunnable, 500);
                    }else{
                        isStartPresetCruise = false;
                    }
                    if(land_movetip.getVisibility()==View.VISIBLE)
                    	land_movetip.setVisibility(View.GONE);
                    if(prot_movetip.getVisibility()==View.VISIBLE)
                    	prot_movetip.setVisibility(View.GONE);
                }
            });
            edit_delete = (TextView) findViewById(R.id.edit_delete);
            // The initial visibility follows the same rule as after each tap, so the button is
            // hidden when no preset is stored.
            if (!hasPresetBitmap()){
                edit_delete.setVisibility(View.GONE);
            }else{
                edit_delete.setVisibility(View.VISIBLE);
            }
            edit_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips delete mode. notifyDataSetChanged makes getView pass the new
                    // deleteFlag to updatePresetBitmap for each cell.
                    if(deleteFlag == false){
                        deleteFlag = true;
                    }else{
                        deleteFlag = false;
                    }
                    if(mFinePresetAdapter!=null)mFinePresetAdapter.notifyDataSetChanged();
                }
            });
            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }
    }
	
    /**
     * Read by the TalkDialog constructor to decide whether listening has to be started.
     */
    private boolean bAudioStart;
    /**
     * Backs the five-cell preset grid. Each cell shows the stored image for one preset and, in
     * delete mode, a delete icon.
     */
    public class FinePresetAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Kept so a delete can update that dialog's edit_delete button.
         */
        private PresetDialog presetDialog;

        public FinePresetAdapter(Context context, PresetDialog dialog) {
            mContext = context;
            presetDialog = dialog;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Fixed at five presets, matching the five preset commands and strings get1 to get5.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; nothing reads stored item objects.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // One-based preset number: position 0 is preset 1.
            final int postion = position + 1;
            final ViewHolder holder;
            // Reuses recycled cells through ViewHolder, so the lookups by id run only when a cell
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.v_preset_item, parent,
                        false);
                holder.mImg = (ImageView) convertView
                        .findViewById(R.id.id_index_gallery_item_image);
                holder.ic_delete = (ImageView) convertView
                        .findViewById(R.id.ic_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 初始化bitmap
            updatePresetBitmap(holder.mImg, postion, deleteFlag, holder.ic_delete);
            // Re-attached on every bind because a recycled cell may now show a different preset.
            holder.ic_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears preset position+1 and then redraws this grid. The landscape list is
                    // redrawn only if the function panel is visible.
                    changeLocalPresetToNull(position+1);
                    if(showFuntion_rlt.getVisibility()==View.VISIBLE){
                    	mLandFuntionAdapter.notifyDataSetChanged();
                    
                    }
                    FinePresetAdapter.this.notifyDataSetChanged();
                    // Hides the edit/delete button once the last stored preset is removed.
                    if (!hasPresetBitmap()){
                        presetDialog.edit_delete.setVisibility(View.GONE);
                    }else{
                        presetDialog.edit_delete.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView mImg;
            ImageView ic_delete;
        }

    }
    
    
    /**
     * Adapter of the landscape function list; refreshed after a preset is saved or deleted so its
     * preset images follow.
     */
    private LandFuntionAdapter mLandFuntionAdapter;
    
    /**
     * 底部界面
     */
    private class MyonItemClick implements AdapterView.OnItemClickListener {
        
    	/**
    	 * Entries are matched by display name, so the list order does not matter. A name matching
    	 * no string does nothing.
    	 */
    	private List<CaremaDes> m_CaremaDes = new ArrayList<CaremaDes>();
    	
    	public MyonItemClick(List<CaremaDes> mCaremaDes) {
			m_CaremaDes = mCaremaDes;
		}
        
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Each tap clears isTopBottom before the action runs.
            isTopBottom = false;
            CaremaDes car = m_CaremaDes.get(arg2);
            // Compared with localized resource strings, so the names in m_CaremaDes must come from
            // the same resources.
            if(car.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))){
                // 发送拍照的消息
                takePictureHandler.sendEmptyMessage(0);
                funtionViewBgGone();
            }else if(car.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))){
                // 发送录像的请求
                goTakeVideo();
                funtionViewBgGone();
            }else if(car.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))){
                // 发送对讲的消息
                goMicroPhone();
                funtionViewBgGone();
            }else if(car.getName().equals(getResources().getString(R.string.cameraplay_team_operate_listen))){
                // 发送监听的消息
                goAudio();
                funtionViewBgGone();
            }else if(car.getName().equals(getResources().getString(R.string.get1))){
                // Presets 1 to 5 follow the same pattern as the grid, with PTZ codes 31, 33, 35,
                // 37 and 39. A recall hides the panel. A save keeps the panel open and refreshes
                // its images.
                if (queraPresetBitmap(1)) {
                    NativeCaller.PPPPPTZControl(strDID,31);
                    funtionViewBgGone();
                } else {
                    addPreset(1);
                    if(mLandFuntionAdapter!=null) mLandFuntionAdapter.notifyDataSetChanged();

                }
            }else if(car.getName().equals(getResources().getString(R.string.get2))){
                if (queraPresetBitmap(2)) {
                    NativeCaller.PPPPPTZControl(strDID,33);
                    funtionViewBgGone();
                } else {
                    addPreset(2);
                    if(mLandFuntionAdapter!=null) mLandFuntionAdapter.notifyDataSetChanged();

                }
            }else if(car.getName().equals(getResources().getString(R.string.get3))){
                if (queraPresetBitmap(3)) {
                    NativeCaller.PPPPPTZControl(strDID,35);
                    funtionViewBgGone();
                } else {
                    addPreset(3);
                    if(mLandFuntionAdapter!=null) mLandFuntionAdapter.notifyDataSetChanged();

                }
            }else if(car.getName().equals(getResources().getString(R.string.get4))){
                if (queraPresetBitmap(4)) {
                    NativeCaller.PPPPPTZControl(strDID,37);
                    funtionViewBgGone();
                } else {
                    addPreset(4);
                    if(mLandFuntionAdapter!=null) mLandFuntionAdapter.notifyDataSetChanged();

                }
            }else if(car.getName().equals(getResources().getString(R.string.get5))){
                if (queraPresetBitmap(5)) {
                    NativeCaller.PPPPPTZControl(strDID,39);
                    funtionViewBgGone();
                } else {
                    addPreset(5);
                    if(mLandFuntionAdapter!=null) mLandFuntionAdapter.notifyDataSetChanged();

                }

            }else if(car.getName().equals(getResources().getString(R.string.cameraplay_team_operate_horizontal_cruise))){
                goHoriTour();
                funtionViewBgGone();
            }else if(car.getName().equals(getResources().getString(R.string.cameraplay_team_operate_vertical_cruise))){
                goVertTour();
                funtionViewBgGone();
            }
        }

		
    }

    
    
    
    /**
     *  mp3相关
     */
  class Getmap3Thread implements Runnable{
		@Override
		public void run() {
			// Only isBack ends the loop. An interrupt during the sleep is printed and polling
			// continues.
			while(!isBack){
				// Sends the poll command as a string with the current user and password; the reply
				// reaches MusicDialog through UpdateMp3Interface.
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=8&" + "loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				try {
					// Paces polling at one request per second.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
  }

}
