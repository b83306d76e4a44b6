/*
 * Lists the recordings on a camera's SD card grouped by day and plays a chosen file back with
 * video, snapshot images, audio and a byte-based seek bar. Startup requests the file list one page
 * at a time through NativeCaller. BridgeService delivers each entry to
 * callBackRecordFileSearchResult, and loadHandler with LoadMoreData keeps asking for pages until
 * the reported totals are reached. dealData then groups the files into groupList and childMap, and
 * one day is shown at a time with arrow and title navigation. Tapping a row calls goToPlay; frames
 * come back through CallBack_PlaybackVideoData and are posted as Messages to mHandler for display
 * and to audioHandler for progress, time and end detection. Audio samples are queued in
 * AudioBuffer for AudioPlayer.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.BAYI.bean.PlayBackBean;
import vstc.BAYI.client.R;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.FinalConstants;
import vstc.BAYI.sdvideo.AndroidUtils;
import vstc.BAYI.sdvideo.PlayVideoFragment;
import vstc.BAYI.sdvideo.PlayVideoImageFragment;
import vstc.BAYI.sdvideo.PlayViewHolder;
import vstc.BAYI.sdvideo.PlayViewImageHolder;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.ScreenUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.AudioPlayer;
import vstc.BAYI.utilss.CustomBuffer;
import vstc.BAYI.utilss.CustomBufferData;
import vstc.BAYI.utilss.CustomBufferHead;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

public class ITFPlayActivity extends Activity implements View.OnClickListener,
        CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface {
    /**
     * Static handle to the most recently created instance, assigned in onCreate so code outside
     * the activity can reach it.
     */
    public static ITFPlayActivity instance;
    private static final String TAG = "ITFPlayActivity";
    public ImageView atp_back_iv;
    private ImageView atp_leftarrow_iv, atp_rightarrow_iv;
    private TextView atp_leftarrow_tv, atp_rightarrow_tv, atp_title_center_tv;
    /**
     * Maps each day key (the first eight characters of a file path) to that day's files; filled by
     * dealData and read whenever the shown day changes.
     */
    private Map<String, ArrayList<PlayBackBean>> childMap;
    /**
     * Day keys in order of first appearance in the file list; currentIndex points into this list
     * and the arrow labels are taken from its neighbours.
     */
    private ArrayList<String> groupList;
    private TFPlayListViewAdapter tfPlayListViewAdapter;
    private ListView atp_listview;
    private LinearLayout atp_bottomwhole_linear;
    private FrameLayout atp_topwhole_frame;
    private PlayVideoFragment atp_play_fragment;
    private ImageView imageFullScreen;
    private FrameLayout videoWrapper, videoWrapperimage;
    private PlayViewHolder mViewHolder;
    private Context mContext;
    private BridgeService mBridgeService;
    /**
     * strDid identifies the camera in every native call and filters incoming callbacks;
     * currentClickData holds the day key of the last tapped file and decides whether a row
     * highlight applies on the day being shown.
     */
    private String strDid, strPwd, strName, strUser, currentClickData;
    private TextView atp_play_time_tv;
    public TextView atp_cameraname_tv;
    private SeekBar atp_seekbar;
    /**
     * Every entry received from every page, in arrival order, before grouping.
     */
    private List<PlayBackBean> lists;
    /**
     * Only old_days, old_months and old_years are written here; showTime overwrites them on every
     * call and uses them as scratch for date rollover.
     */
    private int old_secs, old_mins, old_hours, old_days, old_months, old_years;
    /**
     * currentMapValue is the list of the day on screen; the adapter, the item click and the replay
     * path of goToPlay all index into it by list position.
     */
    private ArrayList<PlayBackBean> clickData, currentMapValue;
    private int position;
    /**
     * Queue of audio frames shared with audioPlayer; StartAudio and StopAudio clear it under a
     * lock on this activity so stale samples are dropped.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Marker written into the head of every queued audio frame.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0x00FF00FF;
    /**
     * Both are byte counts: totalSize is the file size and the seek bar maximum, and receiveSize
     * is the running sum of per-frame sizes added in audioHandler or the offset chosen by a seek.
     */
    private int receiveSize = 0, totalSize = 0;
    /**
     * True after the pause button has paused playback (PausePlayBack with 1 and audio stopped);
     * false while the stream runs.
     */
    private boolean isPlaying = false;
    /**
     * Frame bytes and length taken from the last message in mHandler.
     */
    private byte[] videodata = null;
    private int videoDataLen = 0;
    private Bitmap bitmap = null;
    /**
     * Running byte total from CallBackOriFramLen, used as the seek bar's secondary progress.
     */
    private int cacheReceive = 0;
    private boolean isPlaySeekBar = false;
    private PlayViewImageHolder mPlayViewImageHolder;
    private PlayVideoImageFragment mPlayVideoImageFragment;
    /**
     * File and page totals reported by the device with every list entry, and the page currently
     * requested.
     */
    private int fileTFCount = 0, TotalPageSize = 0, currentPageIndex = 0;
    /**
     * Page size for follow-up list requests; the first request in initListener passes the same 500
     * directly.
     */
    private final int requestNum = 500;
    private CustomProgressDialog progressDialog;
    /**
     * Message code for p2pHandler that restarts playback at the current offset.
     */
    private final int PARAMS = 1;
    /**
     * Time value of the first qualifying frame; the on-screen clock shows time minus firstTime,
     * and 0 means it has not been captured, which keeps the clock from updating.
     */
    private int firstTime = 0;
    public RelativeLayout atp_playbottom_relative;
    /**
     * Counted down by both mHandler and audioHandler on each frame with a usable time; starting at
     * 10, values 10 down to 0 are each consumed once, so the 12th qualifying frame is the first to
     * update the label.
     */
    private int remove_num = 10;// 跳过前几帧的时间显示
    private LinearLayout atp_loading_linear;
    /**
     * Index of the shown day in groupList; the left arrow moves to currentIndex + 1 and the right
     * arrow to currentIndex - 1.
     */
    private int currentIndex = 0;
    /**
     * False until the first file is played; selects the bind path versus the restart path in
     * goToPlay and decides whether exit stops native playback and onDestroy unbinds.
     */
    private boolean playFlag = false;
    /**
     * When true the adapter colours rows, with selectPos in blue; day navigation sets it to
     * whether the new day is the day of the tapped file.
     */
    private boolean showBlueFlag = false;
    private ImageView fpv_pause_iv;
    private String filepath, videotime;
    /**
     * Set once the first audio frame arrives and cleared on each new row tap; while false the seek
     * bar listener ignores progress changes and setHandler moves the bar itself.
     */
    private boolean isRefPro = false;

    public static int deviceType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or the platform rejects it; the
        // views are looked up before initValues uses them, and the list request in initListener
        // comes last because its callbacks fill the collections made in initValues.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 常亮
        setContentView(R.layout.activity_tf_play);
        mContext = this;
        instance = this;
        initViews();// 初始化UI
        initValues();// 初始化数据
        initListener();// 初始化监听
    }

    // 初始化UI
    private void initViews() {
        atp_title_center_tv = (TextView) findViewById(R.id.atp_title_center_tv);
        atp_cameraname_tv = (TextView) findViewById(R.id.atp_cameraname_tv);
        atp_leftarrow_tv = (TextView) findViewById(R.id.atp_leftarrow_tv);
        atp_rightarrow_tv = (TextView) findViewById(R.id.atp_rightarrow_tv);
        atp_rightarrow_iv = (ImageView) findViewById(R.id.atp_rightarrow_iv);
        atp_leftarrow_iv = (ImageView) findViewById(R.id.atp_leftarrow_iv);
        atp_back_iv = (ImageView) findViewById(R.id.atp_back_iv);
        atp_bottomwhole_linear = (LinearLayout) findViewById(R.id.atp_bottomwhole_linear);
        atp_playbottom_relative = (RelativeLayout) findViewById(R.id.atp_playbottom_relative);
        atp_topwhole_frame = (FrameLayout) findViewById(R.id.atp_topwhole_frame);
        atp_listview = (ListView) findViewById(R.id.atp_listview);
        // Both playback fragments come from the layout by id, so activity_tf_play must declare
        // videoFragment and videoFragmentimage or the later fragment calls fail.
        FragmentManager fManager = getFragmentManager();
        atp_play_fragment = (PlayVideoFragment) fManager.findFragmentById(R.id.videoFragment);
        mPlayVideoImageFragment = (PlayVideoImageFragment) fManager.findFragmentById(R.id.videoFragmentimage);
        atp_seekbar = (SeekBar) findViewById(R.id.atp_seekbar);
        atp_play_time_tv = (TextView) findViewById(R.id.atp_play_time_tv);
        fpv_pause_iv = (ImageView) findViewById(R.id.fpv_pause_iv);
        imageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);
        videoWrapper = (FrameLayout) findViewById(R.id.videoWrapper);
        videoWrapperimage = (FrameLayout) findViewById(R.id.videoWrapperimage);
        atp_loading_linear = (LinearLayout) findViewById(R.id.atp_loading_linear);
    }

    // 初始化数据
    private void initValues() {
        // Arrows start grey and disabled until showData knows how many days exist.
        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
        atp_leftarrow_iv.setEnabled(false);
        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
        atp_rightarrow_iv.setEnabled(false);
        firstTime = 0;
        Intent intent = getIntent();
        // The camera id, credentials and display name come from the launching Intent; strDid is
        // required by every native call that follows.
        strDid = intent.getStringExtra("did");
        strUser = intent.getStringExtra("user");
        strPwd = intent.getStringExtra("pwd");
        strName = intent.getStringExtra("name");
        atp_cameraname_tv.setText(strName);
        lists = new ArrayList<PlayBackBean>();
        groupList = new ArrayList<String>();
        childMap = new HashMap<String, ArrayList<PlayBackBean>>();
        mViewHolder = new PlayViewHolder(this);
        if (mViewHolder != null) {
            mViewHolder.onReLayout();
            mViewHolder.setCameraId(strDid);
        }
        atp_play_fragment.setCameraId(strDid);
        AudioBuffer = new CustomBuffer();
        // The player reads from the same buffer object, so clearing AudioBuffer also drops audio
        // the player has not yet consumed.
        audioPlayer = new AudioPlayer(AudioBuffer);
        // The playback bar stays hidden until goToPlay shows it for the first played file.
        atp_playbottom_relative.setVisibility(View.GONE);
    }

    // 初始化监听
    private void initListener() {
        // The dialog times out after 30 seconds and onTimeOut closes the activity; LoadMoreData
        // dismisses it once the whole list is in.
        startProgressDialog();// 显示加载框
        // 初始化录像回放回调接口
        BridgeService.setPlayBackTFInterface(this);
        // Requests page 0 with up to 500 entries; later pages are requested from LoadMoreData.
        NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);// 请求SD卡录像文件列表

        atp_back_iv.setOnClickListener(this);
        atp_leftarrow_iv.setOnClickListener(this);
        atp_rightarrow_iv.setOnClickListener(this);
        fpv_pause_iv.setOnClickListener(this);
        // 全屏与半屏切换
        imageFullScreen.setOnClickListener(this);
        if (!atp_leftarrow_tv.equals(" ")) {
            atp_leftarrow_tv.setOnClickListener(this);
        }
        if (!atp_rightarrow_tv.equals(" ")) {
            atp_rightarrow_tv.setOnClickListener(this);
        }
        atp_title_center_tv.setOnClickListener(this);

        // 回放进度条监听
        atp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // Progress is a byte offset because the bar's maximum is totalSize; dropping the
                // thumb at half of a 1,000,000-byte file sets both counters to 500000 and, after
                // 500 ms, setHandler restarts playback from byte 500000.
                int progressInt = arg0.getProgress();
                receiveSize = progressInt;// 设置以受到包的大小
                cacheReceive = progressInt;// 设置捕捉包的大小
                if (isRefPro == false) {
                    atp_seekbar.setSecondaryProgress(cacheReceive);
                }
                setHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Stops the current stream while the thumb is dragged, so frames from the old
                // position do not keep moving the bar.
                setHandler.sendEmptyMessage(2);
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Secondary progress only follows the cache count once audio has started, and it
                // is capped at totalSize.
                if (isRefPro == false) {
                    return;
                }
                if (cacheReceive < totalSize) {
                    atp_seekbar.setSecondaryProgress(cacheReceive);
                } else {
                    atp_seekbar.setSecondaryProgress(totalSize);
                }
            }
        });

        // 列表点击回放
        atp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int pos, long arg3) {
                // The list stays disabled until goToPlay re-enables it, which blocks a second tap
                // while playback is being set up.
                atp_listview.setEnabled(false);
                isRefPro = false;
                atp_seekbar.setProgress(0);
                // Resets the bar to an empty 0–100 scale; goToPlay then sets the real maximum to
                // the file size.
                atp_seekbar.setMax(100);
                atp_seekbar.setSecondaryProgress(0);
                atp_seekbar.invalidate();
                StopAudio();
                showBlueFlag = true;
                // Remembers the tapped row and redraws the list so the adapter can colour it.
                selectPos = pos;
                tfPlayListViewAdapter.notifyDataSetChanged();
                PlayBackBean playBackBean = currentMapValue.get(pos);
                String filepath = playBackBean.getPath();
                // The first 14 path characters are read as a yyyyMMddHHmmss timestamp (as getTime
                // parses it), and its first 8 are the day key used in groupList.
                String videotime = filepath.substring(0, 14);
                currentClickData = videotime.substring(0, 8);
                int totalSize = playBackBean.getSize();// 得到文件的大小
                goToPlay(filepath, videotime, totalSize, pos);
            }
        });
    }


    /**
     * List position of the last tapped row, -1 before any tap; it is kept across day changes and
     * only coloured while showBlueFlag is true.
     */
    private int selectPos = -1;
    /**
     * First call stores the file details, starts audio and binds BridgeService, and the stream is
     * started in onServiceConnected, so filepath must be set before bindService. Later calls stop
     * the previous stream, drop queued frame messages so old frames are not drawn, reload the file
     * from currentMapValue at the given position, zero the counters and start again at offset 0.
     */
    private void goToPlay(String filepath, String videoTime, int totalSize,
                          int position) {

        atp_playbottom_relative.setVisibility(View.VISIBLE);
        atp_listview.setEnabled(true);

        //为不支持多路绑定操作
        if (playFlag == false) {
            atp_play_fragment.setViewVisible(false, strDid);
            atp_loading_linear.setVisibility(View.VISIBLE);
            this.filepath = filepath;
            this.videotime = videoTime;
            this.totalSize = totalSize;
            this.position = position;

            // 启动时,开回将audioBuffer内容清空
            StartAudio();
            bindService(new Intent(this, BridgeService.class), connection,
                    Context.BIND_AUTO_CREATE);
            // The time label starts at the recording's start time from the file name; mHandler and
            // audioHandler later replace it with start time plus elapsed time.
            atp_play_time_tv.setText(getTime(videoTime));
            // Uses the field, since the totalSize parameter has just been copied into it; this
            // makes each seek bar step one byte.
            atp_seekbar.setMax(this.totalSize);
            playFlag = true;
        } else {
            // 将audioBuffer内容清空
            StartAudio();
            // 停掉上次播放
            atp_play_fragment.setViewVisible(false, strDid);
            NativeCaller.StopPlayBack(strDid);
            mHandler.removeCallbacksAndMessages(null);
            audioHandler.removeCallbacksAndMessages(null);
            // 获取下次播放信息
            PlayBackBean playBackBean = currentMapValue.get(position);
            this.filepath = playBackBean.getPath();
            this.videotime = playBackBean.getPath().substring(0, 14);
            this.totalSize = playBackBean.getSize();
            atp_seekbar.setMax(this.totalSize);
            atp_play_time_tv.setText(getTime(videotime));
            // Clearing firstTime makes the next stream capture a new time base for the clock
            // label.
            receiveSize = 0;
            cacheReceive = 0;
            firstTime = 0;
            isPlaying = false;
            fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
            NativeCaller.StartPlayBack(strDid, this.filepath, 0, 0);
        }
    }

    /**
     * On connection the activity registers with the service through getPlayBackVideo and then
     * starts the stored file at offset 0; a disconnect does not reset mBridgeService.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
            mBridgeService = binder.getBridgeService();
            mBridgeService.getPlayBackVideo(ITFPlayActivity.this);
            NativeCaller.StartPlayBack(strDid, filepath, 0, 0);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }

    };

    /**
     * Message 1 resumes after a seek, 2 stops the stream while the thumb is dragged, and 3 handles
     * the end-of-file signal from CallBack_PlaybackVideoData.
     */
    private Handler setHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String url = String
                            .format("livestream.cgi?streamid=4&filename=%s&offset=%d&loginuse=%s&loginpas=%s&user=%s&pwd=%s&",
                                    filepath, receiveSize, strUser, strPwd,
                                    strUser, strPwd);
                    // Restarts the stream at the byte offset chosen on the seek bar; the bar is
                    // moved there only while audio has not yet arrived.
                    NativeCaller.StartPlayBack(strDid, filepath, receiveSize, 0);
                    if (isRefPro == false) {
                        atp_seekbar.setProgress(receiveSize);
                    }
                    // Restarts audio only when the player is not running; a fresh stream is never
                    // paused, so the pause state and icon are reset.
                    if (!audioPlayer.isAudioPlaying()) {
                        StartAudio();
                    }
                    isPlaying = false;
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    break;
                case 2:
                    mHandler.removeCallbacksAndMessages(null);
                    atp_play_fragment.setViewVisible(false, strDid);
                    // The native stop runs on its own thread so the main thread does not wait on
                    // it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NativeCaller.StopPlayBack(strDid);
                        }
                    }).start();

                    break;
                case 3:
                    // 进度条已到结尾,所以要停止，并且要退出全屏
                    Toast.makeText(mContext, R.string.over_time, Toast.LENGTH_SHORT).show();
                    // exit(false) stops playback but keeps the activity open; in landscape the
                    // view then leaves fullscreen, and the bar is moved to its end.
                    exit(false);
                    int oritation = getResources().getConfiguration().orientation;
                    if (oritation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                        onOptionsFullScreen();
                    }
                    atp_seekbar.setProgress(totalSize);
                    break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The image holder is created on the first frame, and both holders are laid out again
            // on every frame.
            if (mPlayViewImageHolder == null) {
                mPlayViewImageHolder = new PlayViewImageHolder(ITFPlayActivity.this);
            }
            if (mPlayViewImageHolder != null) {
                mPlayViewImageHolder.onReLayout();
            }

            Bundle data = msg.getData();
            videodata = (byte[]) msg.obj;
            int playTWidth = data.getInt("width");
            int playTHeight = data.getInt("height");
            videoDataLen = data.getInt("len");
            int time = data.getInt("time");
            int oneFrameSize = data.getInt("oneFramesize");

            // The clock updates only when the frame time is positive, a base time exists and the
            // frame is later than the base.
            if (time > 0 && time - firstTime > 0 && firstTime > 0) {
                if (remove_num < 0) {
                    // 显示时间
                    atp_play_time_tv.setText(showTime(time - firstTime));
                } else {
                    remove_num--;
                }
            }
            // Length passed with each decoded frame is width * height * 3 / 2; a 1280 x 720 frame
            // gives 1,382,400.
            int videoLen = playTWidth * playTHeight * 3 / 2;
            PPPManager.VideoFrame videoFrame = null;
            switch (msg.what) {
                // Type 1 frames are drawn by the video fragment, replacing any snapshot image and
                // hiding the loading indicator.
                case 1:
                    // 显示视频
                    mPlayVideoImageFragment.setViewVisible(false);
                    mPlayViewImageHolder.hideImageView();//隐藏图片
                    atp_play_fragment.setViewVisible(true, strDid);
                    videoFrame = new PPPManager.VideoFrame();
                    videoFrame.videoBuffer = videodata;
                    videoFrame.width = playTWidth;
                    videoFrame.height = playTHeight;
                    videoFrame.h264Data = 1;
                    videoFrame.length = videoLen;
                    videoFrame.sampleTime = time;
                    atp_play_fragment.displayVideoFrame(videoFrame);
                    atp_loading_linear.setVisibility(View.GONE);
                    break;
                // Other non-audio frames are decoded as a compressed image; if decoding fails the
                // handler returns after hiding the loading indicator.
                case 2:
                    // 显示截图
                    atp_play_fragment.setViewVisible(false, strDid);
                    mPlayVideoImageFragment.setViewVisible(true);
                    atp_loading_linear.setVisibility(View.GONE);
                    Bitmap bmp = BitmapFactory.decodeByteArray(videodata, 0,
                            videoDataLen);
                    Log.i("info", "bmp:" + bmp);
                    if (bmp == null) {
                        return;
                    }
                    WindowManager wm = getWindowManager();
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    // Portrait scales the image to screen width and a 4:3 height (1080 wide gives
                    // 1080 x 810); landscape fills the whole screen.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bitmap = Bitmap.createScaledBitmap(bmp, width, width
                                * 3 / 4, true);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        bitmap = Bitmap.createScaledBitmap(bmp, width, height,
                                true);
                    }
                    mPlayVideoImageFragment.displayVideoBitmap(bitmap);
                    break;
                // Same as code 1 but passes the frame to displayVrFrame.
                case 3:
                    // 显示视频
                    mPlayVideoImageFragment.setViewVisible(false);
                    mPlayViewImageHolder.hideImageView();
                    atp_play_fragment.setViewVisible(true, strDid);
                    videoFrame = new PPPManager.VideoFrame();
                    videoFrame.videoBuffer = videodata;
                    videoFrame.width = playTWidth;
                    videoFrame.height = playTHeight;
                    videoFrame.h264Data = 1;
                    videoFrame.length = videoLen;
                    videoFrame.sampleTime = time;
                    atp_play_fragment.displayVrFrame(videoFrame);
                    atp_loading_linear.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Receives one message per audio frame and one per video frame, and adds each frame's
     * oneFramesize to receiveSize to move the bar.
     */
    private Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int oneFrameSize = data.getInt("oneFramesize");
            int time = data.getInt("time");

            receiveSize = oneFrameSize + receiveSize;
            atp_seekbar.setProgress(receiveSize);
            if (time > 0 && time - firstTime > 0 && firstTime > 0) {
                if (remove_num < 0) {
                    atp_play_time_tv.setText(showTime(time - firstTime));
                } else {
                    remove_num--;
                }
            }
            // Playback ends only when the running sum equals the file size exactly; with totalSize
            // 3000 and frames of 1000 bytes, the third message triggers the toast and exit(false).
            if (receiveSize == totalSize) {
                // 播放结束
                LogTools.LogWe("play over");
                Toast.makeText(mContext, R.string.over_time, Toast.LENGTH_SHORT).show();
                exit(false);
            }
        }
    };

    /**
     * Restarts the stream at the current byte offset, so playback resumes where it was.
     */
    private Handler p2pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PARAMS) {
                // 重新开始回放
                NativeCaller.StopPlayBack(strDid);
                NativeCaller.StartPlayBack(strDid, filepath, receiveSize, 0);
            }
        }
    };

    // 拦截缓存包
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int oneFrameSize = data.getInt("oneFramesize");
            cacheReceive = oneFrameSize + cacheReceive;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the shared SD flag, stops any playback and closes the activity; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FinalConstants.doSdFlag = false;
            exit(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 监听
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // In landscape the first back tap only leaves fullscreen; a second tap in portrait
            // exits.
            case R.id.atp_back_iv:
                FinalConstants.doSdFlag = false;
                int oritation = getResources().getConfiguration().orientation;
                if (oritation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                    onOptionsFullScreen();
                } else {
                    exit(true);
                }
                break;
            case R.id.atp_leftarrow_iv:
            case R.id.atp_leftarrow_tv:
                // Moves one day to currentIndex + 1. Any exception, such as an index past the end
                // of groupList, is printed, and the state stays as it was at the failing line.
                try {
                    String upWeek = groupList.get(
                            currentIndex + 1);

                    boolean flag = upWeek.equals(currentClickData);
                    showBlueFlag = flag;

                    // When the new day is the last one, the title shows the day just left, light
                    // and tappable; otherwise the title shows the new day, dark and disabled.
                    if (currentIndex + 1 == (groupList
                            .size()) - 1) {
                        String currentTitle = groupList
                                .get(
                                        currentIndex);
                        // Day keys are shown as their characters 4–5 and 6 onward joined by a
                        // hyphen.
                        atp_title_center_tv.setText(currentTitle
                                .substring(4,
                                        6)
                                + "-"
                                + currentTitle
                                .substring(6));
                        atp_title_center_tv.setTextColor(mContext
                                .getResources().getColor(
                                        R.color.tc_b0afaf));
                        atp_title_center_tv.setEnabled(true);
                    } else {
                        atp_title_center_tv.setText(upWeek.substring(4,
                                6)
                                + "-"
                                + upWeek.substring(6));
                        atp_title_center_tv.setTextColor(mContext
                                .getResources()
                                .getColor(R.color.tc_55));
                        atp_title_center_tv.setEnabled(false);
                    }

                    // Picks the file list whose key equals the new day.
                    for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap
                            .entrySet()) {
                        if (upWeek.equals(entry.getKey())) {
                            currentMapValue = entry.getValue();
                        }
                    }
                    // A new adapter is set on every day change, so the list redraws from the top.
                    tfPlayListViewAdapter = new TFPlayListViewAdapter();
                    atp_listview.setAdapter(tfPlayListViewAdapter);
                    tfPlayListViewAdapter.notifyDataSetChanged();

                    // The index is advanced before refreshArrow, which lays out the labels around
                    // the new index.
                    currentIndex++;
                    refreshArrow(upWeek.substring(4, 6) + "-"
                            + upWeek.substring(6));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.atp_rightarrow_iv:
            case R.id.atp_rightarrow_tv:
                try {
                    // Moves one day to currentIndex - 1 with the same exception handling as the
                    // left arrow.
                    String nextWeek = groupList.get(
                            currentIndex - 1);

                    boolean flag = nextWeek.equals(currentClickData);
                    showBlueFlag = flag;

                    // Landing on index 0 with exactly two days shows the new day in the title,
                    // disabled; with more days the title shows the day just left, enabled, so it
                    // can be used to go back.
                    if (currentIndex - 1 == 0) {// 判断当前index是否是第一页
                        if (groupList != null
                                && groupList.size() == 2) {
                            atp_title_center_tv.setText(nextWeek
                                    .substring(4,
                                            6)
                                    + "-"
                                    + nextWeek
                                    .substring(6));
                            atp_title_center_tv.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.tc_55));
                            atp_title_center_tv.setEnabled(false);
                        } else {
                            String currentTitle = groupList
                                    .get(
                                            currentIndex);
                            atp_title_center_tv
                                    .setText(currentTitle
                                            .substring(
                                                    4,
                                                    6)
                                            + "-"
                                            + currentTitle
                                            .substring(6));
                            atp_title_center_tv.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.tc_b0afaf));
                            atp_title_center_tv.setEnabled(true);
                        }
                    } else {
                        atp_title_center_tv.setText(nextWeek.substring(4,
                                6)
                                + "-"
                                + nextWeek.substring(6));
                        atp_title_center_tv.setTextColor(mContext
                                .getResources()
                                .getColor(R.color.tc_55));
                        atp_title_center_tv.setEnabled(false);
                    }

                    for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap
                            .entrySet()) {
                        if (nextWeek.equals(entry.getKey())) {
                            currentMapValue = entry.getValue();
                        }
                    }
                    tfPlayListViewAdapter = new TFPlayListViewAdapter();
                    atp_listview.setAdapter(tfPlayListViewAdapter);
                    tfPlayListViewAdapter.notifyDataSetChanged();

                    // Decremented before refreshArrow, which reads the new index.
                    currentIndex--;
                    refreshArrow(nextWeek.substring(4, 6) + "-"
                            + nextWeek.substring(6));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.atp_title_center_tv:// 点击中间
                // The title works as a third navigation slot: with two days it goes to the
                // previous index, with more days it goes from index 0 to 1 or from the last index
                // to the one before, and both arrows are then enabled.
                try {
                    if (groupList != null && groupList.size() == 2) {
                        String day = groupList.get(currentIndex - 1);

                        boolean flag = day.equals(currentClickData);
                        showBlueFlag = flag;

                        // With exactly two days the right arrow is disabled on reaching index 0,
                        // and the left arrow is enabled to go forward again.
                        currentIndex--;
                        if (currentIndex == 0) {
                            atp_rightarrow_iv
                                    .setImageResource(R.drawable.ic_right_arrow_gray);
                            atp_rightarrow_iv.setEnabled(false);
                        }

                        atp_leftarrow_iv
                                .setImageResource(R.drawable.ic_left_arrow);
                        atp_leftarrow_iv.setEnabled(true);
                        atp_leftarrow_tv.setTextColor(mContext.getResources()
                                .getColor(R.color.tc_b0afaf));
                        atp_leftarrow_tv.setEnabled(true);

                        for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap
                                .entrySet()) {
                            if (groupList.get(currentIndex).equals(
                                    entry.getKey())) {
                                currentMapValue = entry.getValue();
                            }
                        }
                        tfPlayListViewAdapter = new TFPlayListViewAdapter();
                        atp_listview.setAdapter(tfPlayListViewAdapter);
                        tfPlayListViewAdapter.notifyDataSetChanged();

                    } else {
                        if (currentIndex == 0) {

                            String day = groupList
                                    .get(
                                            currentIndex + 1);

                            boolean flag = day.equals(currentClickData);
                            showBlueFlag = flag;

                            currentIndex++;
                            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap
                                    .entrySet()) {
                                if (groupList.get(currentIndex).equals(
                                        entry.getKey())) {
                                    currentMapValue = entry.getValue();
                                }
                            }
                            tfPlayListViewAdapter = new TFPlayListViewAdapter();
                            atp_listview.setAdapter(tfPlayListViewAdapter);
                            tfPlayListViewAdapter.notifyDataSetChanged();

                        } else if (currentIndex == (groupList.size() - 1)) {
                            String day = groupList
                                    .get(
                                            currentIndex - 1);

                            boolean flag = day.equals(currentClickData);
                            showBlueFlag = flag;

                            currentIndex--;
                            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap
                                    .entrySet()) {
                                if (groupList.get(currentIndex).equals(
                                        entry.getKey())) {
                                    currentMapValue = entry.getValue();
                                }
                            }
                            tfPlayListViewAdapter = new TFPlayListViewAdapter();
                            atp_listview.setAdapter(tfPlayListViewAdapter);
                            tfPlayListViewAdapter.notifyDataSetChanged();
                        }
                        atp_leftarrow_iv
                                .setImageResource(R.drawable.ic_left_arrow);
                        atp_leftarrow_iv.setEnabled(true);
                        atp_leftarrow_tv.setTextColor(mContext.getResources()
                                .getColor(R.color.tc_b0afaf));
                        atp_leftarrow_tv.setEnabled(true);
                        atp_rightarrow_iv
                                .setImageResource(R.drawable.ic_right_arrow);
                        atp_rightarrow_iv.setEnabled(true);
                        atp_rightarrow_tv.setTextColor(mContext.getResources()
                                .getColor(R.color.tc_b0afaf));
                        atp_rightarrow_tv.setEnabled(true);
                    }
                    // After any title navigation the title turns dark and untappable until an
                    // arrow makes it a link again.
                    atp_title_center_tv.setTextColor(mContext.getResources()
                            .getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fpv_pause_iv:
                // Sending 0 resumes and 1 pauses the native stream; StartAudio clears queued
                // samples so resumed audio does not replay old data.
                if (isPlaying) {
                    StartAudio();
                    isPlaying = false;
                    NativeCaller.PausePlayBack(strDid, 0);
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                } else {
                    StopAudio();
                    isPlaying = true;
                    NativeCaller.PausePlayBack(strDid, 1);
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                }
                break;

            case R.id.imageFullScreen:
                onOptionsFullScreen();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait shows the file list under a 200 dp video area; landscape hides the list and
        // lets the video fill the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            atp_bottomwhole_linear.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dipConvertPx(
                    mContext, 200.0F));
            atp_topwhole_frame.setLayoutParams(params);
        } else {
            atp_bottomwhole_linear.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            atp_topwhole_frame.setLayoutParams(params);
        }
        // The video holder is laid out again after the new size is set, and then the platform
        // handler runs.
        mViewHolder.onReLayout();
        super.onConfigurationChanged(newConfig);
    }

    public static void sendPtzControl(int command) {
    }

    protected void onOptionsFullScreen() {
        // Tablets switch fullscreen inside the view holder without rotating; phones switch
        // orientation and toggle the window's fullscreen flag.
        if (AndroidUtils.isPad(this)) {
            mViewHolder.switchFullScreen();
        } else {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  // 切换为竖屏
                Log.i("info", "横屏切换");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears the fullscreen flag before returning to portrait so the status bar comes
                // back.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                full(false);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 切换为横屏
                Log.i("info", "竖屏切换");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置成全屏模式
                full(true);
            }
            mViewHolder.onReLayout();
        }
    }

    /**
     * Adds or removes FLAG_LAYOUT_NO_LIMITS together with FLAG_FULLSCREEN, so the fullscreen
     * layout can extend past the screen insets.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // 刷新箭头和文字信息
    private void refreshArrow(String title) {

        if (currentIndex == 0) {// 判断当前index是否是第一页

            atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            atp_leftarrow_iv.setEnabled(true);
            atp_leftarrow_tv.setEnabled(true);

            if (groupList != null && groupList.size() == 2) {// 只有两页
                atp_leftarrow_tv.setText(groupList.get(1)
                        .substring(4, 6)
                        + "-"
                        + groupList.get(1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(
                        R.color.tc_b0afaf));
            } else {
                // With more than two days at index 0, the left label shows the day two steps
                // ahead, because the title shows index 1.
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 2)
                        .substring(4, 6)
                        + "-"
                        + groupList.get(
                        currentIndex + 2)
                        .substring(
                                6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(
                        R.color.tc_b0afaf));
            }
            atp_rightarrow_iv
                    .setImageResource(R.drawable.ic_right_arrow_gray);
            atp_rightarrow_iv.setEnabled(false);
            atp_rightarrow_tv.setEnabled(false);
            if (groupList != null && groupList.size() == 2) {// 只有两页
                atp_rightarrow_tv.setText(" ");
            } else {
                atp_rightarrow_tv.setText(title);
                atp_rightarrow_tv
                        .setTextColor(mContext.getResources().getColor(
                                R.color.tc_55));
            }

        } else if (currentIndex == (groupList
                .size() - 1)) {// 判断当前index是否是最后一页

            atp_leftarrow_iv
                    .setImageResource(R.drawable.ic_left_arrow_gray);
            atp_leftarrow_iv.setEnabled(false);
            atp_leftarrow_tv.setEnabled(false);
            atp_leftarrow_tv.setText(title);
            atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(
                    R.color.tc_55));
            atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
            atp_rightarrow_iv.setEnabled(true);
            atp_rightarrow_tv.setEnabled(true);

            if (groupList != null && groupList.size() == 2) {// 只有两页
                atp_rightarrow_tv.setText(" ");
            } else {
                // At the last index with more than two days, the right label shows the day at size
                // - 3, with last - 1 in the title.
                atp_rightarrow_tv.setText(groupList
                        .get(groupList.size() - 3)
                        .substring(4, 6)
                        + "-"
                        + groupList.get(
                        groupList.size() - 3)
                        .substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.tc_b0afaf));
            }

        } else {
            atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            atp_leftarrow_iv.setEnabled(true);
            atp_leftarrow_tv.setEnabled(true);
            atp_leftarrow_tv.setText(groupList.get(
                    currentIndex + 1).substring(4, 6)
                    + "-"
                    + groupList.get(
                    currentIndex + 1).substring(6));
            atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(
                    R.color.tc_b0afaf));
            atp_title_center_tv.setTextColor(mContext.getResources().getColor(
                    R.color.tc_55));
            atp_title_center_tv.setEnabled(false);

            atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
            atp_rightarrow_iv.setEnabled(true);
            atp_rightarrow_tv.setEnabled(true);
            atp_rightarrow_tv.setText(groupList.get(
                    currentIndex - 1).substring(4, 6)
                    + "-"
                    + groupList.get(
                    currentIndex - 1).substring(6));
            atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(
                    R.color.tc_b0afaf));
        }
    }

    /*------------monitor callback---------------------*/
    @Override
    public void callBackRecordFileSearchResult(String did, String file, int fileSize,
                                               int fileCount, int pageCount, int extra1, int extra2, int end) {
        if (strDid.equals(did)) {
            this.fileTFCount = fileCount;
            this.TotalPageSize = pageCount;
            PlayBackBean playBackBean = new PlayBackBean();
            playBackBean.setDid(did);
            playBackBean.setPath(file);
            playBackBean.setSize(fileSize);
            lists.add(playBackBean);
            // A page is processed only after its last entry, and loadHandler runs LoadMoreData on
            // the main thread.
            if (end == 1) {// 1代表本页最后一条数据
                loadHandler.sendEmptyMessage(1);
            }
        }
    }

    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Takes the count of collected entries before deciding whether to fetch more.
                size = lists.size();
                LoadMoreData();
            }
        }

    };

    private int size = 0;// 文件数组大小

    /**
     * With 1200 files over 3 pages of 500: after page 0 there are 500, so page 1 is requested;
     * after page 1 there are 1000 and index 2 < 3, so page 2 is requested; after page 2 there are
     * 1200 >= 1200, so the dialog closes and dealData runs.
     */
    public void LoadMoreData() {
        if (size >= this.fileTFCount
                || ((currentPageIndex + 1) >= this.TotalPageSize)) {// 已获取全部文件或全部页面,开始解析
            stopProgressDialog();

            dealData(size, lists);//解析文件列表
        } else {
            ++currentPageIndex;
            NativeCaller.PPPPGetSDCardRecordFileList(strDid,
                    currentPageIndex, requestNum);// 请求下一页
        }
    }

    /**
     * Groups entries in arrival order: a new day key adds a group with a fresh list, and an
     * existing key appends the entry unless the list already contains an equal bean.
     */
    private void dealData(int size, List<PlayBackBean> lists) {
        // 按日期分组
        for (int i = 0; i < size; i++) {// 文件数组大小

            PlayBackBean playBackBean = lists.get(i);
            String path = playBackBean.getPath().substring(0, 8);

            if (!groupList.contains(path)) {// 新的日期,加入groupList并建立子列表
                groupList.add(path);
                ArrayList<PlayBackBean> arrayList = new ArrayList<PlayBackBean>();
                arrayList.add(playBackBean);
                childMap.put(path, arrayList);
            } else {// 日期已存在,加入对应的子列表
                ArrayList<PlayBackBean> arrayList = childMap.get(path);
                if (!arrayList.contains(playBackBean)) {
                    arrayList.add(playBackBean);
                }
            }

        }
        showData(groupList);
    }

    /**
     * Shows the first day (currentIndex stays 0) with its files in the list. One day disables both
     * arrows; more days enable only the left arrow, labelled with the second day.
     */
    private void showData(ArrayList<String> groupList) {

        atp_title_center_tv.setText(groupList.get(0).substring(4, 6)
                + "-" + groupList.get(0).substring(6));
        for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap
                .entrySet()) {
            if (groupList.get(0).equals(entry.getKey())) {
                currentMapValue = entry.getValue();
            }
        }
        tfPlayListViewAdapter = new TFPlayListViewAdapter();
        atp_listview.setAdapter(tfPlayListViewAdapter);
        if (groupList != null && groupList.size() == 1) {
            atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
            atp_leftarrow_iv.setEnabled(false);
            atp_leftarrow_tv.setEnabled(false);
            atp_leftarrow_tv.setText(" ");

            atp_rightarrow_iv
                    .setImageResource(R.drawable.ic_right_arrow_gray);
            atp_rightarrow_iv.setEnabled(false);
            atp_rightarrow_tv.setEnabled(false);
            atp_rightarrow_tv.setText(" ");

        } else {
            atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            atp_leftarrow_iv.setEnabled(true);
            atp_leftarrow_tv.setEnabled(true);
            atp_leftarrow_tv.setText(groupList.get(1).substring(4, 6)
                    + "-" + groupList.get(1).substring(6));

            atp_rightarrow_iv
                    .setImageResource(R.drawable.ic_right_arrow_gray);
            atp_rightarrow_iv.setEnabled(false);
            atp_rightarrow_tv.setEnabled(false);
            atp_rightarrow_tv.setText(" ");
        }
    }

    /**
     * End-of-file, the frame-time base, audio and visual frames are handled in that order. The
     * byte buffer is passed on by reference in msg.obj, and each count reaches the handlers
     * through the oneFramesize key, which carries frameRate.
     */
    public void CallBack_PlaybackVideoData(String did, byte[] buf, int type,
                                           int bufsize, int width, int height, int time, int extra,
                                           int fileVersion, int frameRate) {
        // A fileVersion of 100 stops here and lets setHandler run its end handling.
        if (fileVersion == 100) {
            setHandler.sendEmptyMessage(3);
            return;
        }
        // For fileVersion other than 6 the time base is taken from the first frame with positive
        // dimensions or of a type other than 1, skipping frames whose time is 30. With fileVersion
        // 6 firstTime stays 0, so the clock label is not updated.
        if (fileVersion != 6) {
            if (width > 0 && height > 0 && firstTime == 0 && time != 30)
                firstTime = time;
            if (type != 1 && firstTime == 0 && time != 30)
                firstTime = time;
        }

        // Audio frames are queued only while the player runs, otherwise they are dropped; each one
        // also advances the seek bar and enables the secondary progress.
        if (type == 0 && fileVersion == 6) {
            if (!audioPlayer.isAudioPlaying()) {
                return;
            }
            CustomBufferHead head = new CustomBufferHead();
            CustomBufferData data = new CustomBufferData();

            head.length = bufsize;
            head.startcode = AUDIO_BUFFER_START_CODE;

            data.head = head;
            data.data = buf;

            AudioBuffer.addData(data);

            /* about seekbar handler */
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("oneFramesize", frameRate);
            msg.setData(bundle);
            audioHandler.sendMessage(msg);

            isRefPro = true;// 开启缓冲进度条的变化
            return;
        }
        /* 视频数据处理 */
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);
        bundle.putInt("width", width);
        bundle.putInt("len", bufsize);
        bundle.putInt("time", time);
        bundle.putInt("oneFramesize", frameRate);
        msg.obj = buf;
        msg.setData(bundle);
        // Type 1 goes to video display, and all other types go to image decoding in mHandler.
        if (type == 1) {
            msg.what = 1;
        } else {
            msg.what = 2;
        }

        // A second message makes audioHandler count this frame's size toward the seek bar and the
        // end check.
        Message msg1 = new Message();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("oneFramesize", frameRate);
        bundle1.putInt("time", time);
        msg1.setData(bundle1);
        audioHandler.sendMessage(msg1);

        mHandler.sendMessage(msg);
    }

    /**
     * With nothing started, exit(true) just closes the activity. Otherwise the clock base is
     * cleared, audio stops, and the native stop plus clearing of queued frames run on a worker
     * thread; exit(false) is used at end of file to keep the screen open.
     */
    private void exit(boolean tf) {
        if (playFlag == false) {
            if (tf)
                finish();
        } else {
            firstTime = 0;
            StopAudio();
            new Thread(new Runnable() {
                public void run() {
                    NativeCaller.StopPlayBack(strDid);
                    mHandler.removeCallbacksAndMessages(null);
                }
            }).start();

            if (tf)
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds once a file has been started, connected or not; nothing is bound before that.
        if (playFlag) {
            unbindService(connection);
        }
        // Releases the service's hold on this screen, identified by the class name.
        if (mBridgeService != null) {
            mBridgeService.unbindSetNull("ITFPlayActivity");
        }
    }

    /**
     * Reads a value from the "system_firm" preferences, returning "0" when the key is absent.
     */
    private String getSystemVer(String key) {
        return mContext.getSharedPreferences("system_firm",
                Context.MODE_PRIVATE).getString(key, "0");
    }


    /**
     * Clears before starting so audio from an earlier position is not played after a seek or
     * resume.
     */
    private void StartAudio() {
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        }
    }

    /**
     * Stops the player first and then empties the queue, so no queued frame is consumed after the
     * stop.
     */
    private void StopAudio() {
        synchronized (this) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
        }
    }

    // 监听
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        // A notification with msgType 0 and param 11 for this camera restarts playback; removing
        // any pending restart first folds repeated notifications into one.
        if (msgType == 0 && param == 11) {
            p2pHandler.removeMessages(PARAMS);
            p2pHandler.sendEmptyMessage(PARAMS);
        }
    }

    /**
     * Each reported frame size is passed to cacheHandler on the main thread, where it is added to
     * cacheReceive.
     */
    public void CallBackOriFramLen(String did, int frameRate) {
        /* 预备代码，拦截当前流量 */
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("oneFramesize", frameRate);
        msg.setData(bundle);
        cacheHandler.sendMessage(msg);
    }

    // 文件名变时间
    public String getShortTime(String filename) {
        String time = filename.substring(0, 14);
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String day = time.substring(6, 8);
        String hour = time.substring(8, 10);
        String minute = time.substring(10, 12);
        String second = time.substring(12, 14);
        String formatTime = hour + ":" + minute + ":" + second;
        return formatTime;
    }
    /**
     * Formats a 14-character timestamp as yyyy-MM-dd HH:mm:ss for the time label.
     */
    private String getTime(String time){
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String day = time.substring(6, 8);
        String hour = time.substring(8, 10);
        String min = time.substring(10, 12);
        String ss = time.substring(12, 14);

        String formatTime = year + "-" +month + "-" + day + " " + hour + ":" + min + ":" +ss;
        return formatTime;
    }
    /**
     * Reads the second, third and fourth characters of the tip: "x11" gives 3, "x10" gives 2, a
     * fourth character "1" gives 4 whatever came before, and anything else keeps 1; the adapter
     * shows a different icon only for 2.
     */
    public int getModel(String Tip) {

        int model = 1;

        String V = Tip.substring(1, 2);
        String P = Tip.substring(2, 3);
        String H = Tip.length() > 3 ? Tip.substring(3, 4) : "0";

        if (V.equals("1") && P.equals("1")) {
            model = 3;
        }
        if (V.equals("1") && P.equals("0")) {
            model = 2;
        }
        if (H.equals("1")) {
            model = 4;
        }
        return model;
    }

    /**
     * Returns the text between the first underscore and the first dot, so "abc_XYZ.ext" gives
     * "XYZ"; the initial value is always replaced.
     */
    public String getTip(String filename) {
        String tip = "V0P0";
        int start = filename.indexOf("_") + 1;
        int end = filename.indexOf(".");
        tip = filename.substring(start, end);
        return tip;
    }


    /**
     * Adds the elapsed seconds to the start time in videotime, carrying seconds into minutes,
     * minutes into hours, and one day forward past 24 hours using month lengths and leap years. A
     * start of 23:59:50 plus 15 s gives seconds 65 → "05" with a carry, minutes 59 + 1 = 60 → "00"
     * with a carry, hours 24 → wraps to "00" on the next day.
     */
    private String showTime(int data) {
        String currentTime = "", second = "", minute = "", hour = "", month = "", day = "";
        int old_second, old_minute, old_hour;
        String time = videotime;
        String s_year = time.substring(0, 4);
        String s_month = time.substring(4, 6);
        String s_day = time.substring(6, 8);
        String s_hour = time.substring(8, 10);
        String s_minute = time.substring(10, 12);
        String s_second = time.substring(12, 14);
        old_second = Integer.parseInt(s_second);
        old_minute = Integer.parseInt(s_minute);
        old_hour = Integer.parseInt(s_hour);
        old_days = Integer.parseInt(s_day);
        old_months = Integer.parseInt(s_month);
        old_years = Integer.parseInt(s_year);

        int new_second = data % 60;
        int new_minute = data / 60 % 60;
        int new_hour = data / 3600;
        // Each field is zero-padded to two digits; a carry adds exactly one to the next field
        // before it is checked.
        if (old_second + new_second < 10) {
            second = (old_second + new_second) + "";// 00-09-00，补0
            second = "0" + second;
        } else if (old_second + new_second >= 60) {
            if (old_second + new_second - 60 >= 10) {
                second = (old_second + new_second - 60) + "";
            } else {
                second = (old_second + new_second - 60) + "";
                second = "0" + second;
            }
            old_minute += 1;
        } else {
            second = (old_second + new_second) + "";
        }
        if (old_minute + new_minute < 10) {

            minute = (old_minute + new_minute) + "";
            minute = "0" + minute;
        } else if (old_minute + new_minute >= 60) {

            if ((old_minute + new_minute - 60) >= 10) {
                minute = (old_minute + new_minute - 60) + "";
            } else {
                minute = (old_minute + new_minute - 60) + "";
                minute = "0" + minute;
            }
            old_hour += 1;

        } else {
            minute = (old_minute + new_minute) + "";
        }
        if (old_hour + new_hour < 10) {
            hour = (old_hour + new_hour) + "";
            hour = "0" + hour;
        } else if (old_hour + new_hour >= 24) {// 超过24小时
            // Day rollover steps forward by one day, wrapping to day 1 and the next month at 31,
            // 30, 29 or 28 days.
            if (old_months == 1 || old_months == 3 || old_months == 5
                    || old_months == 7 || old_months == 8 || old_months == 10
                    || old_months == 12) {// 31天
                if (old_days == 31) {
                    old_days = 1;
                    old_months += 1;
                } else {
                    old_days += 1;
                }
            } else if (old_months == 4 || old_months == 6 || old_months == 9
                    || old_months == 11) {// 30天
                if (old_days == 30) {
                    old_days = 1;
                    old_months += 1;
                } else {
                    old_days += 1;
                }
            } else {// 2月
                // The leap test is given the recording's own start date, built from the parsed
                // fields.
                if (isLeapYear(s_year + "-" + s_month + "-" + s_day)) {// 有29天
                    if (old_days == 29) {
                        old_days = 1;
                        old_months += 1;
                    } else {
                        old_days += 1;
                    }
                } else {// 28天
                    if (old_days == 28) {
                        old_days = 1;
                        old_months += 1;
                    } else {
                        old_days += 1;
                    }
                }
            }
            // Moving past month 12 wraps to January of the next year.
            if (old_months > 12) {
                old_months = 1;
                old_years += 1;
            }
            int wrapHour = (old_hour + new_hour) % 24;
            hour = (wrapHour < 10 ? "0" : "") + wrapHour;
        } else {
            hour = (old_hour + new_hour) + "";
        }
        currentTime = old_years + "-" + (old_months < 10 ? "0" + old_months : old_months)
                + "-" + (old_days < 10 ? "0" + old_days : old_days) + " " + hour + ":" + minute + ":" + second;
        return currentTime;
    }

    // 判断是否闰年
    public static boolean isLeapYear(String date) {
        /**
         * 详细设计： 1.被400整除是闰年，否则： 2.不能被4整除则不是闰年 3.能被4整除同时不能被100整除则是闰年
         * 3.能被4整除同时能被100整除则不是闰年
         */
        int year = 0;
        // The date string is parsed and the year read back from a Calendar; the rule gives true
        // for a year divisible by 400, false for one divisible by 100 but not 400, true for other
        // multiples of 4, and false otherwise.
        Date d = strToDate(date);
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(d);
        year = gc.get(Calendar.YEAR);
        if ((year % 400) == 0)
            return true;
        else if ((year % 4) == 0) {
            if ((year % 100) == 0)
                return false;
            else
                return true;
        } else
            return false;
    }

    // 将短时间格式字符串转换为时间 yyyy-MM-dd
    public static Date strToDate(String strDate) {
        // Parses from index 0 with pattern yyyy-MM-dd; the ParsePosition form of parse returns
        // null instead of throwing when the text does not match.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    private void startProgressDialog() {
        // Reuses one dialog with a 30-second timeout that reports to this activity through
        // onTimeOut.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, 30000L,
                    this);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // The field is cleared so a later startProgressDialog builds a new dialog.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut(Dialog arg0) {
        // Reached when the file list has not finished loading within the dialog timeout; the
        // screen closes.
        ToastUtils.showToast(this, R.string.login_time_timeout);
        finish();
    }

    /**
     * Shows the files of currentMapValue; getCount returns 0 while no day is selected, so an empty
     * list is drawn.
     */
    class TFPlayListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentMapValue == null ? 0 : currentMapValue.size();
        }

        @Override
        public PlayBackBean getItem(int arg0) {
            return currentMapValue.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View inflate = null;
            ViewHolder holder = null;
            // Reuses the recycled row and its cached child views when one is passed in, and
            // inflates a new row only otherwise.
            if (arg1 == null) {
                holder = new ViewHolder();
                inflate = LayoutInflater.from(mContext).inflate(
                        R.layout.item_tf_play, null);
                holder.itp_time_iv = (TextView) inflate
                        .findViewById(R.id.itp_time_iv);
                holder.itp_type_iv = (ImageView) inflate
                        .findViewById(R.id.itp_type_iv);
                inflate.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
                inflate = arg1;
            }
            PlayBackBean playBackBean = currentMapValue.get(arg0);
            String path = playBackBean.getPath();
            // Each row shows the recording's clock time, and its icon comes from getModel applied
            // to the tip in the file name.
            holder.itp_time_iv.setText(getShortTime(path));

            int model = getModel(getTip(path));
            if (model == 2) {
                holder.itp_type_iv
                        .setBackgroundResource(R.drawable.ic_calendardate_move);
            } else if (model == 3) {
                holder.itp_type_iv
                        .setBackgroundResource(R.drawable.ic_calendardate_play);
            } else if (model == 4) {
                holder.itp_type_iv
                        .setBackgroundResource(R.drawable.ic_calendardate_play);
            } else {
                holder.itp_type_iv
                        .setBackgroundResource(R.drawable.ic_calendardate_play);
            }

            // Colours text only while showBlueFlag is set: the tapped position in blue and others
            // in grey; otherwise the text colour is not set here.
            if (showBlueFlag) {
                if (selectPos == arg0) {
                    holder.itp_time_iv.setTextColor(Color.parseColor("#2dbff1"));
                } else {
                    holder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
                }

            }

            return inflate;
        }

        class ViewHolder {
            ImageView itp_type_iv;
            TextView itp_time_iv;
        }
    }

    public String getCameraId() {
        return strDid;
    }

    /**
     * Taps on the video are forwarded to the view holder only when not in landscape.
     */
    public void onVideoViewTaped() {
        int oritation = getResources().getConfiguration().orientation;
        if (oritation != Configuration.ORIENTATION_LANDSCAPE) {// 非横屏
            mViewHolder.onVideoViewTaped();
        }

    }

}
