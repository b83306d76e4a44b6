package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.BAYI.adapter.CameraSeeListViewAdapter;
import vstc.BAYI.adapter.RziControlAdapter;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.bean.MP3ValueBean;
import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.fisheye.FisheyeRenderer;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.AudioPlayer;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.CustomBuffer;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.DisplayStatusUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MyGridView;
import vstc.BAYI.utilss.ShakeListener;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * Camera playback activity.
 */
public class ICameraPlayActivity extends BasePermissionActivity
        implements View.OnClickListener, GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult,
        SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener
{
    private GLFrameSurface videoSurfaceView = null;
    public static final int DOUBLE_CLICKED = 100;
    protected long lastDown = -1L;
    private GestureDetector gd;
    public static final long DOUBLE_TIME = 500L;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float mDownX;
    private float mDownY;
    private float mDownX2;
    private float mDownY2;
    private float mCurrentPosX;
    private float mCurrentPosY;
    private CustomAudioRecorder customAudioRecorder;
    private boolean bAudioRecordStart;
    int size;
    int type;
    private int flag;
    private CustomBuffer AudioBuffer;
    private final int sleeptime;
    private boolean isDown;
    private static final int AUDIO_BUFFER_START_CODE = 16711935;
    /**
     * Passed unchanged as the stream type to every live stream start.
     */
    private int streamType = 3;
    private int nP2PMode = 1;
    /**
     * While false, message 1 to startPPPPLiveHandler does nothing, including the retries from
     * timeHandler.
     */
    private boolean needStartPPPP = true;
    private int OnlinePos = 0;
    public static int deviceType = -1;
    private BridgeService mBridgeService;
    private boolean isplay_mp3 = false;
    private MP3ValueBean mp3Bean;
    private DatabaseUtil dbUtil;
    public static UpdateMp3Interface updateMp3Interface;
    private List<RziInfraredDevice> RziInfraredDeviceList;
    private RziControlAdapter mRziControlAdapter;
    private Dialog reInputPwdDialog;
    String dataDid;
    private DatabaseUtil databaseUtils;
    int version;
    private boolean isOpen = false;
    AnimationDrawable animationDrawable;
    private boolean isBack;
    private boolean isBayback;
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean isTopBottom = false;
    private boolean isSiteLongClick = false;

    int sessid;
    ProtFuntionAdapter mProtFuntionAdapter;
    private LandFuntionAdapter mLandFuntionAdapter;

    {
        // This instance initializer runs before the constructor body. The GestureDetector gets
        // this activity as its listener, which works because the class implements
        // OnGestureListener.
        gd = new GestureDetector(this);
        customAudioRecorder = null;
        flag = 0;
        isDown = false;
        isBack = false;
        isBayback = false;
    }

    static final int NONE1 = 0;

    static final int DRAG1 = 1;

    static final int ZOOM1 = 2;

    private float x1 = 0;

    private float x2 = 0;

    private float y1 = 0;

    private float y2 = 0;

    public static float change = (float) 0.1;

    private int mode1 = NONE1;
    float oldDist1 = 0;

    private float mPreviousX;
    private float mPreviousY;

    float baseValue;
    float originalScale;
    float base = (float) 1.5;
    float tempX;

    ScaleGestureDetector.OnScaleGestureListener scalegesturelistener;

    private boolean isTalking;
    private boolean isMcriophone;
    private boolean bAudioStart;
    private boolean istalk;
    private boolean ismicro;
    public String talk;
    public String audio;
    public String mcriophone;
    public String audiostart;
    /**
     * These maps are static, so they are shared by every instance and outlive any one activity.
     */
    public static Map<String, Map<Object, Object>> istouchlist = new HashMap();
    public static Map<String, Map<Object, Object>> talklist = new HashMap();
    public static Map<String, Map<Object, Object>> audiostartlist = new HashMap<>();
    public static Map<String, Map<Object, Object>> phonelist = new HashMap();
    public static Map<String, Map<Object, Object>> audiorecodlist = new HashMap<>();
    public static Map<String, Map<Object, Object>> istouchlist1 = new HashMap();
    private RelativeLayout backllt;
    private RelativeLayout close_llt;
    private PopupWindow resolutionPopWindow;
    public boolean needInit = true;
    private RelativeLayout showFuntion_rlt;
    private boolean isLandOrPort;
    private Animation showRight;
    private Animation dissRight;
    private RelativeLayout layout_top_buttom;
    private Animation showTopAnim;
    private Animation dismissTopAnim;
    private Animation funtionUpAnimation;
    private Animation funtionDownAnimation;
    private TextView caremaName;
    private Animation dismissAnim;
    private Animation showAnim;
    private RelativeLayout video_botton;
    private boolean fourFlag;
    private GridView cameralist_GridView;
    private List<CaremaDes> mCaremaDes = new ArrayList<>();
    private List<CaremaDes> prot_CaremaDes = new ArrayList<>();
    private List<CaremaDes> tool_CaremaDes = new ArrayList<>();
    private MyGridView camera_switch;

    private GridView controlView;
    private ImageView connetion_anim_Image;
    private FrameLayout iv_land_1080p;
    private TextView tv_play_set_land_camera_type;
    private RelativeLayout land_funtiontop;
    private ImageView imgLeft;
    private ImageView imgUp;
    private ImageView imgDown;
    private ImageView imgRight;
    private ImageView land_big;
    private ImageView land_narrow;
    private ImageView land_caremaplay_listenertip;
    private ImageView land_caremaplay_talktip;
    private RelativeLayout land_move_tip_llt;
    private TextView land_move_l_tview;
    private TextView land_move_p_tview;
    private TextView land_move_preset_tview;
    private ImageView land_movetip;
    private LinearLayout layout_viewpager;
    private GridView camera_tool;
    private AnimationDrawable land_listener_animaition;
    private AnimationDrawable land_talk_animaition;
    private AnimationDrawable prot_listener_animaition;
    private AnimationDrawable prot_talk_animaition;
    private AnimationDrawable mp3_gif;
    private RelativeLayout land_funtionbottom;
    private LinearLayout control_llt;
    private LinearLayout control_line1;
    private LinearLayout control_line2;
    private GridView prot_funGridView;
    private View prot_line_llt;
    private ImageView prot_movetip;
    private View prot_control_view;
    private TextView wifi_mode;
    private TextView electric_quantity;
    private ImageView electric_quantity_icon;
    private TextView sd_state;
    private TextView hspeed;
    private TextView speed_bottom;
    private ImageView temperature_icon;
    private TextView tempValue;
    private ImageView humidity_icon;
    private TextView humidity_value;
    private LinearLayout ll_camerapaly_c;
    private List<View> views;
    private ViewPager viewPager;
    private View viewsee;
    private View viewmp3;
    private Dialog musicDialog;
    private Animation flashAnimation;
    private RelativeLayout layout_land_left;
    private RelativeLayout layout_land_right;
    private RelativeLayout back;
    private ImageView imgupleft;
    private ImageView imgdownleft;
    private ImageView imgdownright;
    private ImageView imgupright;
    private GridView funGridView;
    private GridView senceView;
    private ImageView land_takevideo_cricle;
    private ImageView takevide_circle;
    private RelativeLayout llt_video_tip;
    private boolean isControlPTZ;
    private Handler moveHandler;
    private LinearLayout see_llt;
    private Handler biashandler;
    private LinearLayout progress;
    private ImageView takevide_circle_botton_l;
    private CameraToolViewAdapter toolAdapter;
    private ImageView mp3play_pause;
    private ImageView mp3next;
    private ImageView mp3previous;
    private ImageView mp3_moveImage;
    private SeekBar mp3_seekBar;

    private ImageView electricize_state;
    private ImageView tamp;
    private Dialog talkDialog;
    private long videotime = 0;
    private ImageView focus_smart;
    private ImageView focus_big;
    private Chronometer cm_jishi;
    private Bitmap bitmap;
    private int type_zoom;
    private int netType = -1;
    private boolean isCanTouch = false;
    private boolean isDoubleClick = false;
    private String cameraType = "0";
    private String cameraType65 = "0";
    private boolean irStatus = false;

    private boolean isShowingTop = false;

    private boolean isShowingLandButtom = false;
    private int hei;
    private int wh;
    private boolean orientationFlag;
    private boolean isUpDown;
    private boolean isLeftRight;
    public CameraSeeListViewAdapter listAdapter = null;
    private Bitmap bmp;
    public SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public static ICameraPlayActivity instance;

    public CameraSeeListViewAdapter mlAdapter = null;
    public double speed;
    public VideoRecorder videoRecorder;
    private PPPManager.VideoFrame mDisplayFrame;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private AudioPlayer audioPlayer;
    private boolean isTakeVideo;
    private boolean isMutiPoint;
    private ImageView iv_change;
    public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    int frameTime;
    private boolean isAutoTalk = false;
    private boolean isAutoListener = false;
    private ImageView iv_land_move;
    private ImageView iv_land_site;
    private ImageView iv_land_toprot;
    private ImageView v_listener_tip;
    private AnimationDrawable v_listener_animation;
    private ShakeListener mShakeListener = null;
    private boolean hasSeeCameraList = false;

    private int lastlinePos = 0;

    private Handler presetHandler = new Handler();
    private boolean isStartPresetCruise = false;
    private int cruiseCount = 0;
    private String strDID = null;
    private String currentDid = null;
    private String pwd = null;
    private String camerauser = null;
    private String cameraname = null;
    private String tempvalue = null;
    private String electri = null;
    private String humidity = null;

    private Dialog presetDialog;

    private FisheyeRenderer FisheyeRenderer = null;

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {}
        // Dispatch on the status known when the service binds. Status 2 goes straight to the live
        // stream and the parameter query, and 8 or 9 asks for the password again. Anything else,
        // including the initial -1, opens a P2P connection first.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder controllerBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = controllerBinder.getBridgeService();
            // This activity is registered with the service before the stream start or connect
            // calls below, which all run after it.
            mBridgeService.setCameraPlayActivity(ICameraPlayActivity.this);
            if (cameraStatus == 2) {
                startPPPPLiveHandler.sendEmptyMessage(1);
                getCameraParams(strDID);
            } else if (cameraStatus == 8 || cameraStatus == 9) {
                showWrongPwdDialog(true);
            } else {
                // 开启P2P服务
                LogTools.LogWe("startp2p");
                DisplayStatusUtil.connectByService(strDID, pwd, ICameraPlayActivity.this);
            }
        }
    };

    /**
     * Message 1 starts the live stream and message 0 stops it. The start is skipped while
     * needStartPPPP is false, but the stop is always sent.
     */
    private Handler startPPPPLiveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (needStartPPPP) {
                        // The stream value comes back as a string and is parsed here. A
                        // non-numeric value throws NumberFormatException on the main thread.
                        NativeCaller.StartPPPPLivestream(strDID, streamType,
                                Integer.parseInt(getMultiStreamValue(strDID)));
                        LogTools.e("start pppplive:" + getMultiStreamValue(strDID));
                    }
                    break;
                case 0:
                    LogTools.LogWe("stop pppplive");
                    NativeCaller.StopPPPPLivestream(strDID);
                    break;
            }
        }
    };
    /**
     * -1 means no status has been set yet. onServiceConnected treats it like any other unlisted
     * status and opens a connection.
     */
    private int cameraStatus = -1;
    private boolean isSecondDown;
    private int flagUnused;
    private int MaxZomm = 4;
    private int mode = NONE;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    // 定义两个指针
    private PointF start = new PointF();
    private PointF mid = new PointF();

    private float oldDist;



    float mMaxZoom = 2.0f;// 放大的最大倍数，这个可以人为设置
    /**
     * 1 / 3.2 = 0.3125, so the picture can shrink to just under a third of its size.
     */
    float mMinZoom = 1.f / (float) 3.2;// 缩小的最小倍数
    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    private Matrix mDisplayMatrix = new Matrix();
    /**
     * Matrix.getValues fills exactly 9 floats, the 3x3 matrix in row-major order.
     */
    private final float[] mMatrixValues = new float[9];
    private int _stream = 1;

    int _clickFlag = 0;
    int _nClickedCount = 0;
    View _lastClieckView = null;
    protected MyWinHandler _mHandler = new MyWinHandler();

    public interface VideoRecorder {
        public void VideoRecordData(int nMediaCodec, byte[] data, int nLen, int width, int height);
    }
    @SuppressLint("HandlerLeak")
    class MyWinHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The click count gathered since the last message is handed to selected(). Then the
            // count and the last view are cleared so the next sequence starts fresh.
            if (msg.what == DOUBLE_CLICKED) {
                selected(_nClickedCount);
                _nClickedCount = 0;
                _lastClieckView = null;
            }
        }
    };

    public interface UpdateMp3Interface {
        void refrash(int current, int total);
    }

    private Handler takePictureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both sounds are started before the snapshot is taken.
            sensorAlarmSound(2);
            sensorAlarmSound(1);
            // The snapshot may be null, and only a non-null bitmap is saved.
            Bitmap bitmap = getCameraSnapshot();
            if(null != bitmap){
                savePicToSDcard(bitmap,0,0);
            }
        }
    };
    /**
     * 预置点巡航
     */
    private Runnable cruiseRunnable = new Runnable() {

        // Visits presets 1 to 5, one per run, every 10 seconds. It moves only to presets for which
        // queraPresetBitmap returns true. The command code for preset n is 29 + 2n, so preset 3
        // sends 35.
        @Override
        public void run() {
            Log.i("info","11111cruiseCount:"+cruiseCount);
            // Stops after five runs, or as soon as isStartPresetCruise is cleared. cruiseCount is
            // not reset here, so a caller must set it back to 0 before posting this again.
            // Otherwise the cruise ends on its first run.
            if(cruiseCount < 5 && isStartPresetCruise){
                switch (cruiseCount) {
                    case 0:
                        if(queraPresetBitmap(1)) {
                            NativeCaller.PPPPPTZControl(strDID, 31);// 预置点1
                        }
                        break;
                    case 1:
                        if(queraPresetBitmap(2)) {
                            NativeCaller.PPPPPTZControl(strDID, 33);//预置点2
                        }
                        break;
                    case 2:
                        if(queraPresetBitmap(3)) {
                            NativeCaller.PPPPPTZControl(strDID, 35);//预置点3
                        }
                        break;
                    case 3:
                        if(queraPresetBitmap(4)) {
                            NativeCaller.PPPPPTZControl(strDID, 37);//预置点4
                        }
                        break;
                    case 4:
                        if(queraPresetBitmap(5)) {
                            NativeCaller.PPPPPTZControl(strDID, 39);//预置点5
                        }
                        break;
                }
                // Reposting before the increment is fine because both happen on the handler's
                // thread. The sixth run takes the stop branch.
                presetHandler.postDelayed(this, 10000);
                cruiseCount++;
                Log.i("info","333cruiseCount:"+cruiseCount);
            }else {
                Log.i("info","停止巡航");
                isStartPresetCruise = false;
                // Removes any other pending post of this runnable so the cruise does not resume.
                presetHandler.removeCallbacks(this);
            }
        }
    };

    public int flip = 0;

    /**
     * Any message hides the progress view and enables touch input, whatever its what value.
     */
    Handler ppHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            progress.setVisibility(View.GONE);
            isCanTouch = true;
        }
    };

    // 1: show the VR surface, 2: show the plain video surface
    Handler viewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // DRAG1 is used here only for its value 1.
                case DRAG1:
                    vrSurfaceView.setVisibility(View.VISIBLE);
                    videoSurfaceView.setVisibility(View.GONE);
                    break;
                case 2:
                    vrSurfaceView.setVisibility(View.GONE);
                    videoSurfaceView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private GLFrameSurface vrSurfaceView = null;
    private GLFrameRenderer mGLFRenderer;
    public double sunVideosize = 1;
    public float currentFlow = 0;
    public float countFlow = 0;
    public float monthFlow = 0;
    private boolean isUpdateSpeed;
    /**
     * Receives per-frame byte counts from the stream and turns them into the speed label. The obj
     * must be a boxed Integer: a null obj is ignored, and any other type fails the cast below.
     */
    Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }
            int r = (int) msg.obj;

            sunVideosize += r;
            currentFlow += r;

            if (isUpdateSpeed) {
                isUpdateSpeed = false;
                // The total is divided by 1024 for KB and by 5 for seconds, so the label is right
                // only if isUpdateSpeed is raised once every 5 seconds. For example, 512001 bytes
                // gives 100.0, shown as "100KB/s".
                speed = (sunVideosize / 1024) / 5;
                // The ".##" pattern keeps at most two decimals and drops the integer digit when
                // the value is below 1, so 0.5 shows as ".5KB/s".
                java.text.DecimalFormat df = new java.text.DecimalFormat(".##");
                String s = df.format(speed);
                hspeed.setText(s + "KB/s");
                speed_bottom.setText(s + "KB/s");
                // The window restarts at 1 rather than 0, which is also the field's start value.
                // currentFlow is never reset here, so it keeps the running total.
                sunVideosize = 1;
            }
        }
    };



    private Handler updateSpeedHandler;

    // Restarts the live stream every 5 seconds while isInit is still false
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isInit) {
                LogTools.LogWe("no video re-request");
                Toast.makeText(ICameraPlayActivity.this, "连接视频失败，正在重新连接...", 3000)
                        .show();
                // Stop first, then start again one second later, and re-arm this check every 5
                // seconds. The loop ends only once isInit becomes true.
                startPPPPLiveHandler.sendEmptyMessage(0);
                startPPPPLiveHandler.sendEmptyMessageDelayed(1, 1000);
                timeHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }
        }
    };

    Runnable runtime;
    private int connectionType;
    private Handler reStartStreamHandler;

    private boolean isInit = false;
    private boolean bDisplayFinished = true;

    /**
     * Shows a still frame as the surface background. Only message 2 carries a frame: obj holds the
     * encoded bytes and the "len" extra holds their length.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int len = b.getInt("len");
            byte[] buf = (byte[]) msg.obj;
            Bitmap bitmap = null;
            switch (msg.what) {
                case 2:
                    bmp = BitmapFactory.decodeByteArray(buf, 0, len);
                    // bDisplayFinished is set back to true on every exit, including a failed
                    // decode, so it never stays false after a message is handled.
                    if (bmp == null) {
                        Log.d("info", "bmp can't be decode...");
                        bDisplayFinished = true;
                        return;
                    }

                    int w = getWindowManager().getDefaultDisplay().getWidth();
                    int h = getWindowManager().getDefaultDisplay().getHeight();

                    // Portrait scales to the full width and half the screen height, and landscape
                    // to the full screen. For example, a 1080x1920 portrait screen gives a
                    // 1080x960 bitmap.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bitmap = Bitmap.createScaledBitmap(bmp, w, h / 2, true);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        bitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
                    }
                    break;
            }
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            videoSurfaceView.setBackgroundDrawable(bd);
            bDisplayFinished = true;
        }
    };

    byte[] h264;
    private final int MINLEN;
    private final int MOVELEN;

    MediaPlayer sensorMediaPlayer;
    private String status = null;

    private TextView ipcam_name;

    Handler sdHandler;
    public Handler cameraStatusHandler;
    Handler nextHandler;
    Handler toastHandler;
    private Handler mp3statusHandler;
    private Handler takeVideoTmpHandler;
    private boolean deleteFlag;
}
