/*
 * Shows a doorbell push on screen and rings for it: the launching intent supplies time, picture
 * URL, device uid, event and alert, and the screen shows the time, a caption and the picture
 * loaded over the network. The event "D1" (visit) or "D1-alarm" (pried) picks the ring sound,
 * played by one static MediaPlayer at full music volume, with the earlier volume restored when it
 * stops. updateEvent lets other code post a later push into the open screen through updateHandler,
 * which refreshes the shared static fields and picture and restarts the ring. Both static handlers
 * use the static views and mContext set in onCreate, so they rely on an instance having been
 * created. A ring stops through message 2, queued 31 s after each push, or through the confirm
 * button or Back.
 */
package vstc.BAYI.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import elle.home.database.HelperBenond;

import vstc.BAYI.client.R;
import vstc.BAYI.receiver.NotificationHelper;
import vstc.BAYI.utils.DateUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.SoundUtils;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.LogTools;

/**
 * 门铃推送
 */

public class TakePicDoorBellPushActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TakePicDoorBellPushActivity" ;
    private TextView atdp_time_tv;
    /**
     * Static so handler messages 3 and 4 can rewrite the caption without an instance reference.
     */
    public static TextView atdp_nickname_tv;
    private Button atdp_confirm_btn ;
    private static ImageView atdp_push_iv ;
    /**
     * Set to the current activity in onCreate; the static handlers use it for strings, the
     * notification and the audio service.
     */
    public static Context mContext ;
      /**
       * Music stream volume saved when a ring starts and written back when it stops.
       */
      public static int currentVolume ;
    public static AudioManager mAudioManager ;
    private static LinearLayout atdp_loading_failure ;
    private static ImageView atdp_loading_iv ;
    private static RelativeLayout atdp_loading_relative ;
    private RotateAnimation refreshingAnimation ;
    /**
     * Shared by the instance and the static handlers; filled from the intent in initValues and
     * overwritten by updateHandler for later pushes.
     */
    private static String  event, alert,time,imgurl,uid ;
    /**
     * Non-null only while a ring is active; sensorAlarmSound mode 1 does nothing while it is set.
     */
    public static MediaPlayer sensorMediaPlayer ;
    public static Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Codes: 1 starts the looping ring and posts a notification with alert and time, 2
            // stops the ring, 3 and 4 set the generic doorbell caption for pried and visit.
            switch (msg.what) {
                case 1 :
                    sensorAlarmSound(mContext , 1 ,true);
                    NotificationHelper.getInstances().showNotification(mContext , alert, time, new Intent());
                    break;
                case 2 :
                    sensorAlarmSound(mContext , 2 ,true);
                    break ;
                case 3 :
                    atdp_nickname_tv.setText(mContext.getString(R.string.sensor_Doorbell) + mContext.getString(R.string.be_pryed)) ;
                    break ;
                case 4 :
                    atdp_nickname_tv.setText(mContext.getString(R.string.sensor_Doorbell) + mContext.getString(R.string.visit)) ;
                    break ;
            }
        }
    };
    /**
     * 推送更新
     */
    public static Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The "data" and "time" entries are not read here, so time keeps the value from the
            // launching intent; a null event throws at the equals checks below.
            Bundle data = msg.getData();
            event = data.getString("event") ;
            alert = data.getString("alert") ;
            imgurl = data.getString("imgurl") ;
            uid = data.getString("uid") ;
            // Stops the current ring first, because mode 1 is skipped while a player exists;
            // without this the new push's sound, possibly a different file, would not start.
            if(event.equals("D1-alarm") || event.equals("D1")) {
                sensorAlarmSound(mContext, 2, true);
            }
            //加载网络图片
            if(imgurl != null ){
                try {
                    // Same callbacks as in initValues: success hides the loading area and shows
                    // the picture, failure stops the spinner and shows the failure layout.
                    ImageLoader.getInstance().displayImage(imgurl , atdp_push_iv , null, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            LogTools.d(TAG, "加载开始 -- onLoadingStarted");
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            LogTools.d(TAG, "加载完成 -- onLoadingComplete");
                            atdp_loading_iv.clearAnimation();
                            atdp_loading_relative.setVisibility(View.GONE);
                            atdp_push_iv.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            LogTools.d(TAG, "加载失败 -- onLoadingFailed");
                            atdp_loading_iv.clearAnimation();
                            atdp_loading_iv.setVisibility(View.GONE);
                            atdp_loading_failure.setVisibility(View.VISIBLE);
                        }
                    });
                }catch(Exception e ){
                    e.printStackTrace();
                }
            }
            // Alarm rings at once; a visit rings through message 1 after 1 s. Captions from
            // messages 3 and 4 use the generic doorbell name, not the device name looked up in
            // initValues.
            if(event.equals("D1-alarm")){
                sensorAlarmSound(mContext,1,true);
                handler.sendEmptyMessage(3);
            }
            else if(event.equals("D1")){
                handler.sendEmptyMessageDelayed(1, 1000);
                handler.sendEmptyMessage(4);
            }
            // Each push schedules its own stop. Example: a D1 push starts ringing at 1 s and stops
            // at 31 s, about 30 s of looping. A stop queued by an earlier push is replaced.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 31*1000);
        }
    };
    /**
     * initViews must run before initValues, which starts the spinner and sets text on the views it
     * finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_push);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atdp_nickname_tv = (TextView) findViewById(R.id.atdp_nickname_tv);
        atdp_time_tv = (TextView) findViewById(R.id.atdp_time_tv);
        atdp_push_iv = (ImageView) findViewById(R.id.atdp_push_iv);
        atdp_confirm_btn = (Button) findViewById(R.id.atdp_confirm_btn);
        atdp_loading_relative = (RelativeLayout) findViewById(R.id.atdp_loading_relative);
        atdp_loading_failure = (LinearLayout) findViewById(R.id.atdp_loading_failure);
        atdp_loading_iv = (ImageView) findViewById(R.id.atdp_loading_iv);

        // Posting queues a second initSoundPool call on this thread's looper, so it runs after the
        // current work such as the rest of onCreate; initValues also calls it directly.
        Handler handle2 = new Handler();
        handle2.post(new Runnable() {
            @Override
            public void run() {
                SoundUtils.initSoundPool(TakePicDoorBellPushActivity.this);
            }
        });
    }

    /**
     * 初始化变量
     */
    private void initValues() {
        SoundUtils.initSoundPool(this);
        Intent intent = getIntent();
        time = intent.getStringExtra("time") ;
        imgurl = intent.getStringExtra("imgurl") ;
        uid = intent.getStringExtra("uid") ;
        event = intent.getStringExtra("event") ;
        alert = intent.getStringExtra("alert") ;
        LogTools.d(TAG,"time:"+time +",uid:"+uid +",event:"+event+",imgurl:"+imgurl);
        // Stores imgurl through MySharedPreferenceUtil with uid as the key.
        MySharedPreferenceUtil.putString(mContext,uid,imgurl);
        //刷新图标的动画
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
        // One full turn per 5000 ms; the linear interpolator replaces whatever the XML set, so the
        // spin has constant speed.
        refreshingAnimation.setDuration(5000);
        LinearInterpolator lin = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lin);

        // The spinner keeps turning until an image callback clears it; with a null imgurl no load
        // starts and it never stops.
        atdp_loading_iv.startAnimation(refreshingAnimation);
        // A time beginning with "14" to "17" goes through DateUtils.getUnixToNormal; any other
        // text is shown as received. A null time extra throws here.
        if(time.startsWith("14") || time.startsWith("15") || time.startsWith("16") || time.startsWith("17")){
            atdp_time_tv.setText(DateUtils.getUnixToNormal(time));
        }else{
            atdp_time_tv.setText(time);
        }

        try {
            // Caption uses the device name stored for this uid, or the generic doorbell string
            // when the name is empty. ""+uid turns a null uid into the text "null". Events other
            // than D1 and D1-alarm leave the caption as laid out, and a lookup exception is only
            // logged.
            HelperBenond hb = new HelperBenond(this) ;
            String name = hb.getDataName(""+uid) ;
            LogTools.d(TAG,"uid:"+uid+",name:"+name);
            if(!StringUtils.isEmpty(name)){
                if(event.equals("D1")) {
                    atdp_nickname_tv.setText(name + getString(R.string.visit));
                }else if(event.equals("D1-alarm")){
                    atdp_nickname_tv.setText(name + getString(R.string.be_pryed));
                }
            }else{
                if(event.equals("D1")) {
                    atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell)+getString(R.string.visit));
                }else if(event.equals("D1-alarm")){
                    atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell)+getString(R.string.be_pryed));
                }
            }
        }catch(Exception e ){
            LogTools.d(TAG,"获取门铃名称异常:"+e.toString());
            e.printStackTrace();
        }
        //加载网络图片
        if(imgurl != null ){
            try {
                ImageLoader.getInstance().displayImage(imgurl , atdp_push_iv , null, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        LogTools.d(TAG, "加载开始 -- onLoadingStarted");

                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        LogTools.d(TAG, "加载完成 -- onLoadingComplete");
                        atdp_loading_iv.clearAnimation();
                        atdp_loading_relative.setVisibility(View.GONE);
                        atdp_push_iv.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        LogTools.d(TAG, "加载失败 -- onLoadingFailed");
                        atdp_loading_iv.clearAnimation();
                        atdp_loading_iv.setVisibility(View.GONE);
                        atdp_loading_failure.setVisibility(View.VISIBLE);
                    }
                });
            }catch(Exception e ){
                e.printStackTrace();
            }
        }
        // Example: a D1-alarm push rings from 0 s to the stop at 31 s; a D1 push rings from 1 s,
        // when message 1 also posts the notification.
        if(event.equals("D1-alarm")){
            sensorAlarmSound(this,1,true);
        }
        else if(event.equals("D1")){
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 31*1000);
    }

    /**
     * init listener
     */
    private void initListener() {
        atdp_confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.atdp_confirm_btn:
                // Removing message 1 keeps a visit ring that is queued but not yet started from
                // sounding after the screen closes. The stop still queued as message 2 does
                // nothing later, as mode 2 skips when the player is null.
                if (event.equals("D1-alarm") || event.equals("D1")) {
                    handler.removeMessages(1);
                    sensorAlarmSound(this, 2, true);
                }
                finish();
                break ;
        }

    }
    /** 开启或停止铃声
     * @param mode 1开启，2 停止
     * @param arg 是否循环播放
     */
    public static void sensorAlarmSound(Context context, int mode, boolean arg) {
        // Because a player is only created when none exists, the volume is saved once per ring and
        // the pre-ring level is what gets restored.
        if (mode == 1) {
            if (sensorMediaPlayer == null) {
                mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                currentVolume = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                // The sound file follows the static event field, not a parameter, so event must be
                // set before mode 1 runs.
                if(event.equals("D1-alarm")){
                    sensorMediaPlayer = MediaPlayer.create(context,
                            R.raw.sensor_alarm);
                }else if(event.equals("D1")){
                    sensorMediaPlayer = MediaPlayer.create(context,
                            R.raw.doorbell);
                }

                // The player releases itself at a natural end, which only happens without looping;
                // every call here passes true for looping.
                sensorMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                sensorMediaPlayer.setLooping(arg);
                sensorMediaPlayer.start();
            }
        }
        try {
            // Restores the saved volume, then stops and releases the player and clears the field
            // so the next mode 1 builds a new one; exceptions are only printed.
            if (mode == 2) {
                if (sensorMediaPlayer != null) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    sensorMediaPlayer.stop();
                    sensorMediaPlayer.prepareAsync();
                    sensorMediaPlayer.release();
                    sensorMediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default; the ring is still stopped and any
        // pending visit ring removed, as with the confirm button.
        super.onBackPressed();
        if (event.equals("D1-alarm") || event.equals("D1")) {
            handler.removeMessages(1);
            sensorAlarmSound(this, 2, true);
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 通知apk 界面更新
     *  @param imgurl 推送消息中的图片路径imgurl
     * @param alert   推送消息中的标题 title
     * @param event   推送消息中的类型 event
     */
    public static void updateEvent(String uid,String data,String imgurl,String alert,String event){
        // Packs the push into a Bundle and hands it to updateHandler, which handles it later on
        // that handler's looper, not during this call.
        Message msg = new Message() ;
        Bundle bundle = new Bundle() ;
        bundle.putString("imgurl",imgurl) ;
        bundle.putString("event",event) ;
        bundle.putString("data",data) ;
        bundle.putString("alert",alert) ;
        bundle.putString("uid",uid) ;
        msg.setData(bundle) ;
        updateHandler.sendMessage(msg);
    }
}
