/*
 * Shows a full-screen baby-cry alarm for the camera described by the intent extras and plays a
 * looping cry sound at maximum music volume until the user dismisses it or opens the camera's live
 * view. Sound runs through the static MediaPlayerHandler: message 1 saves the current music volume
 * and starts the player, and message 2 restores that volume and releases the player. The screen,
 * device and player are held in static fields, so the static updateEvent and stopAlarm can act on
 * the open screen without a reference to it. onCreate registers the screen with MessageReceiver
 * and BridgeService for stop callbacks, and finish clears both registrations.
 */
package vstc.BAYI.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.bean.AlarmDevice;
import vstc.BAYI.client.R;
import vstc.BAYI.receiver.MessageReceiver;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.AlarmStartSharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.HomeWatcher;
import vstc.BAYI.utilss.HomeWatcher.OnHomePressedListener;
import vstc.BAYI.utilss.LogTools;

public class BabyAlarmActivity extends Activity implements OnClickListener ,MessageReceiver.StopLockAlarmInterface,BridgeService.StopP2pLockAlarmInterface{
	private ImageView alarm_Imageview;
	private TextView cancel;
	private TextView look;
	/**
	 * Set in onCreate. MediaPlayerHandler uses it to create the player, so it is null until the
	 * first screen is created.
	 */
	public static Context mContext;
	private static DatabaseUtil dbUtil;
	/**
	 * Replaced on each onCreate. After that, updateEvent and getData overwrite its fields in
	 * place.
	 */
	public static AlarmDevice mAlarmDevice;
	public static MediaPlayer sensorMediaPlayer;
	/**
	 * The music-stream volume from before the alarm raised it to maximum, restored when the sound
	 * stops.
	 */
	public static int currentVolume;  //当前音量 
    public static AudioManager mAudioManager;
    private HomeWatcher mHomeWatcher;
    /**
     * Kept apart from mAlarmDevice's id. onCreate and updateEvent set it, and the look branch
     * sends it on.
     */
    public static String did;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lock_alarm_baby);
		mContext=this;
		Intent intent=getIntent();
		mAlarmDevice=new AlarmDevice();
		dbUtil=new DatabaseUtil(mContext);
		alarm_Imageview=(ImageView) findViewById(R.id.lock_moving);
		cancel=(TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		look=(TextView) findViewById(R.id.look);
		look.setOnClickListener(this);
		
		// Both callbacks, stopAlarm() and stopP2pAlarm(), only call finish.
		MessageReceiver.setStopLockAlarmInterface(this);
		BridgeService.setStopP2pLockAlarmInterface(this);
		
		//home键 
				mHomeWatcher = new HomeWatcher(this); 
				// Home press finishes the screen, which also stops the sound.
				mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() { 
				                @Override 
				                public void onHomePressed() { 
				                	BabyAlarmActivity.this.finish();
				                } 
				                @Override 
				                public void onHomeLongPressed() { 
				                } 
				}); 
				mHomeWatcher.startWatch();
		
		if (intent!=null) {
			mAlarmDevice.setName(intent.getStringExtra("name"));
			mAlarmDevice.setDevPwd(intent.getStringExtra("pwd"));
			mAlarmDevice.setId(intent.getStringExtra("did"));
			mAlarmDevice.setUser(intent.getStringExtra("user"));
			mAlarmDevice.setEvent(intent.getStringExtra("event"));
			mAlarmDevice.setTime(intent.getStringExtra("data"));
			did=intent.getStringExtra("did");
			// Message 1 starts the sound. A player is only created when none exists, so an alarm
			// that is already ringing keeps playing.
			MediaPlayerHandler.sendEmptyMessage(1);
		}
		
	}
	private static String time(String month) {
		if (month.equals("0")) {
			return getTime();
		}
		StringBuilder s = new StringBuilder(month);
		s.insert(4, "-");
		s.insert(7, "-");
		s.insert(10, " ");
		s.insert(13, ":");
		s.insert(16, ":");
		return s.toString();

	}
	private static String getTime() {
		Date data = new Date(System.currentTimeMillis()); 
	     SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式 
	     return simpleDateFormat.format(data);
	}

  	public static Handler updateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle data=msg.getData();
	         
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		 // The stop is posted, not called directly, so it runs after finish returns. A second
		 // finish is a no-op because the player is already null.
		 MediaPlayerHandler.sendEmptyMessage(2);
		 mHomeWatcher.stopWatch();
		 MessageReceiver.setStopLockAlarmInterfaceToNull();
		 BridgeService.setStopP2pLockAlarmInterfaceToNull();
	}
	
	/**
	 * msg.what is passed straight through as the play code: 1 starts, 2 stops, and any other value
	 * does nothing.
	 */
	public static Handler MediaPlayerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int i=msg.what;
			
				sensorAlarmSound(mContext, i);
			};
		};
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
        case R.id.look:
        	// Without a device id the tap is ignored and the screen stays open.
        	if (mAlarmDevice.getId()==null) {
				break;
			}
        	// Replaces the intent's credentials with the stored camera row, if one matches.
        	getData(mAlarmDevice.getId());
	        boolean exitIs=MySharedPreferenceUtil.getBoolean(BabyAlarmActivity.this, "isexit", false);
		    // A false or missing "isexit" flag saves did and launches the splash screen instead of
		    // going straight to live view.
		    if (!exitIs) {
		    		try {
		    			LogTools.LogWe("nostart application,start app and make tag");
		    			AlarmStartSharedPreferenceUtil.putAlarmDID(BabyAlarmActivity.this, did);
						// If the class lookup throws, finish is skipped and the alarm stays on
						// screen.
						startActivity(new Intent(BabyAlarmActivity.this, Class.forName("vstc.BAYI.activity.BSplashActivity")));
					    finish();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
			} else{
				LogTools.LogWe("start application,start play");
				// Live view gets the name, user, password and zoom type that getData may just have
				// loaded.
				Intent intent = new Intent(BabyAlarmActivity.this, ICameraPlayActivity.class);
				intent.putExtra("camera_name", mAlarmDevice.getName());
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_user", mAlarmDevice.getUser());
				intent.putExtra("camera_pwd", mAlarmDevice.getDevPwd());
				intent.putExtra("isAlarm", 1);
				intent.putExtra("camera_type", 1);
				intent.putExtra("enterFlag", "play");
				intent.putExtra("type_zoom", mAlarmDevice.getTypezoom());
				intent.putExtra("position", "1");
				intent.putExtra("pppp_status", 2);
				startActivity(intent);
				finish();
			}
			break;
		}
	}
	
	/**
	 * Scans every stored camera. Columns 1 to 7 are read as name, id, user, pwd, linktype, status
	 * and typezoom. The first row whose id matches mid, ignoring case, overwrites mAlarmDevice;
	 * with no match the intent values stay. The database is closed on both branches.
	 */
	private static void getData(String mid) {
		dbUtil.open();
		Cursor c = dbUtil.fetchAllCameras();

		if (c != null) {
			LogTools.LogWe("cursor != null" + c.getCount());

			while (c.moveToNext()) {

				String name = c.getString(1);
				String id = c.getString(2);
				String user = c.getString(3);
				String pwd = c.getString(4);
				String linktype = c.getString(5);
				String status = c.getString(6);
				int typezoom = c.getInt(7);
				// mid is non-null here because onClick checks it first. For example, "ABC" matches
				// a stored "abc".
				if (mid.equalsIgnoreCase(id)) {
					mAlarmDevice.setName(name);
					mAlarmDevice.setDevPwd(pwd);
					mAlarmDevice.setId(id);
					mAlarmDevice.setUser(user);
					mAlarmDevice.setTypezoom(typezoom);
					mAlarmDevice.setStatus(status);
					mAlarmDevice.setLinktype(linktype);
					
					LogTools.LogWe("Lockactivity getCameraList:" + id + "---name:" + name + ",status:" + status + ",linktype:" + linktype + ",typezoom:" + typezoom);
					break;
				}
			}
			c.close();
			dbUtil.close();

		} else {
			LogTools.LogWe("cursor == null");
			dbUtil.close();
		}

	}
	
/**
 * 报警收到更新内容
 */
	public static void updateEvent(final String id,String user,String pwd,final String name,final String event,final String time){
		// If any of the five values is null the update is dropped. time may be null.
		if(id==null||name==null||event==null||user==null||pwd==null)
		{
			return;
		}else{
					mAlarmDevice.setName(name);
					mAlarmDevice.setId(id);
					did = id;
					mAlarmDevice.setEvent(event);
					// Stop then start on the same handler, processed in send order, so the cry
					// restarts from the beginning for the new event.
					MediaPlayerHandler.sendEmptyMessage(2);
					Message msg=new Message();
	                Bundle data=new Bundle();
	                data.putString("name", name);
	                data.putString("event", event);
	                data.putString("data", time);
	                msg.setData(data);
	                updateHandler.sendMessage(msg);
	                MediaPlayerHandler.sendEmptyMessage(1);
		}
	}
	
/**
 * Only stops the sound. The screen itself stays open.
 */
public static void stopAlarm(String uid,String event){
		
			Message msg=new Message();
	        Bundle data=new Bundle();
	        data.putString("name", uid);
	        data.putString("event", event);
	        msg.setData(data);
	        MediaPlayerHandler.sendEmptyMessage(2);
		
	}
		
   public static void sensorAlarmSound(Context context,int play) {
		
		// With play 1 and no current player, it saves the volume, raises it to maximum and starts
		// looping playback that lasts until message 2.
		if (play==1) {
			if (sensorMediaPlayer == null) { 
		            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值 
		            // The volume must be read before this line, or the later restore would put
		            // back the maximum.
		            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		           sensorMediaPlayer =MediaPlayer.create(context, R.raw.baby_cry);
		           sensorMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
		
		                @Override 
		                public void onCompletion(MediaPlayer mp) { 
		                        mp.release(); 
		                } 
		          }); 
		          sensorMediaPlayer.setLooping(true); 
		          sensorMediaPlayer.start(); 
		}}
		// Any exception in the stop path is swallowed. If it is thrown before the null assignment,
		// the player reference stays set.
		try {
			if (play == 2) {
				if (sensorMediaPlayer!=null) {
					// mAudioManager is assigned in the same branch that created the player, so it
					// is set whenever the player is.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					 sensorMediaPlayer.stop();
					 sensorMediaPlayer.prepareAsync();
					  sensorMediaPlayer.release();
					 sensorMediaPlayer=null;
				}
			}
		} catch (Exception e) {

		}
   }
       
   @Override
   public void stopAlarm() {
   finish();
	
   }
@Override
public void stopP2pAlarm() {
	finish();
				
}
	
}
