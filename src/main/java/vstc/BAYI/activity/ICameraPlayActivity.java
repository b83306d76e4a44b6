package vstc.BAYI.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import vstc.BAYI.adapter.CameraSeeListViewAdapter;
import vstc.BAYI.adapter.RziControlAdapter;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.bean.MP3ValueBean;
import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.SharedFlowData;
import vstc.BAYI.fisheye.FisheyeRenderer;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.rzi.DeviceControlDetailsActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.MyStringUtils;
import vstc.BAYI.utils.ScreenUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.AudioPlayer;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.CustomBuffer;
import vstc.BAYI.utilss.CustomBufferData;
import vstc.BAYI.utilss.CustomBufferHead;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.DisplayStatusUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MIUIUtils;
import vstc.BAYI.utilss.MyGridView;
import vstc.BAYI.utilss.ShakeListener;
import object.p2pipcam.utils.SystemVer;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;


/**
 * Camera playback activity.
 */
@SuppressLint({ "NewApi", "HandlerLeak", "ClickableViewAccessibility" })
@SuppressWarnings("deprecation")
public class ICameraPlayActivity extends BasePermissionActivity
        implements View.OnClickListener, GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult,
        SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener
{
    // Surface for type 1 frames when the firmware has no VR support; JPEG frames are also painted
    // onto it as a background drawable by videoHandler. viewHandler swaps it with vrSurfaceView.
    private GLFrameSurface videoSurfaceView = null;
    public static final int DOUBLE_CLICKED = 100;
    // Time in ms of the last tap counted as a single tap. Starting at -1 makes the first tap's gap
    // equal to the current time plus one, far above DOUBLE_TIME, so it can never count as a double
    // tap.
    protected long lastDown = -1L;
    private GestureDetector gd;
    // Window in ms for a second tap to count as a double tap, and also the delay before
    // singleTagUp runs for a single tap.
    public static final long DOUBLE_TIME = 500L;
    // Touch modes that VROnTouchListener keeps in the mode field: DRAG for one finger, ZOOM once a
    // second finger is more than 10 px away, NONE after a finger lifts.
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // Position of the ACTION_DOWN in VROnTouchListener; ACTION_UP compares against it to spot a
    // tap, and scale-one drags compare against it to choose a direction.
    private float mDownX;
    private float mDownY;
    // Position of the last short tap, kept so that selected() can nudge the fisheye angles by the
    // offset from the previous move point.
    private float mDownX2;
    private float mDownY2;
    private float mCurrentPosX;
    private float mCurrentPosY;
    // Built in initMicrophone and rebuilt by nextHandler for each camera switch; StartTalk,
    // StopTalk and releaseTalk skip their work while it is null.
    private CustomAudioRecorder customAudioRecorder;
	// Gate for AudioRecordData: microphone data goes to the camera only while this is true.
	// goMicroPhone and goAudio set it, and ProtFuntionAdapter reads it to animate the talk icon.
	private boolean bAudioRecordStart = false;
    int size;
    
    int type = 0;
    // VR drag state: 1 while a drag at scale one or lower is running, 2 after a downward drag has
    // zoomed in. When ACTION_UP sees 1, the fisheye scale returns to its initial value.
    private int flag;
	// Queue between setAudioData and audioPlayer. nextHandler replaces both together, because each
	// AudioPlayer is built around one buffer.
	private CustomBuffer AudioBuffer = null;
	// Period in ms of the runtime task that raises isUpdateSpeed. speedHandler divides by a
	// literal 5 to match these five seconds, so changing one means changing the other.
	private final int sleeptime = 5*1000;
    // Set on the first touch VROnTouchListener sees and never cleared in this class, so x1 and y1
    // keep the first touch point only.
    private boolean isDown;
    // Equals 0xff00ff, the start code that setAudioData writes into every CustomBufferHead as a
    // literal.
    private static final int AUDIO_BUFFER_START_CODE = 16711935;
    // Overwritten with 10 at the end of getIntentData. Streams only start after the service
    // connects, which is after onCreate, so the value sent to StartPPPPLivestream is 10.
    private int streamType = 3;
    // Read from the Intent extra "camera_type", default 1.
    private int nP2PMode = 1;
    // Read from the Intent extra "tag". When false, message 1 of startPPPPLiveHandler starts no
    // stream and arms no watchdog.
    private boolean needStartPPPP = true;
    // Index in listItems of the camera being shown. Shaking the phone advances it with wraparound,
    // and goPlayActivity sets it to the chosen entry.
    private int OnlinePos = 0;
    // Shared by all instances. Every fisheye mode change in selected() and VROnTouchListener
    // requires it to be -1; nothing in this class changes it.
    public static int deviceType = -1;
    private BridgeService mBridgeService;
    // Mirrors the play status from mp3statusHandler (1 means playing) and decides whether the
    // play/pause button sends command 4 or 5.
    private boolean isplay_mp3 = false;
    // Holds the last values sent to or reported by the device. babyCallInterface copies the four
    // sensor readings into it before posting them.
    private MP3ValueBean mp3Bean;
    private DatabaseUtil dbUtil;
    // Shared by all instances. MusicDialog registers itself here in onCreate so that
    // mp3statusHandler can push play status and volume to the open dialog.
    public static UpdateMp3Interface updateMp3Interface;
    // Filled by getRziDeviceData with infrared devices and with Zigbee devices whose mark starts
    // with 80, 71 or 42.
    private List<RziInfraredDevice> RziInfraredDeviceList;
    private RziControlAdapter mRziControlAdapter;
    // At most one password dialog shows at a time; showWrongPwdDialog returns while this one is
    // still showing.
    private Dialog reInputPwdDialog;
    String dataDid;
    private DatabaseUtil databaseUtils;
    int version;
    private boolean isOpen = false;
    AnimationDrawable animationDrawable;
    // Loop flags for the MP3 and baby polling threads. They are volatile because the UI thread
    // sets them in onDestroy and the worker threads must see the change to stop.
    private volatile boolean isBack;
    private volatile boolean isBayback;
    // Handles two-finger pinches on videoSurfaceView through scalegesturelistener;
    // generOnTouchListener feeds it only when exactly two pointers are down.
    private ScaleGestureDetector mScaleGestureDetector;
    // True while the landscape move or preset panel is open. onSingleTapUp ignores single taps
    // then, so the panel doesn't toggle underneath the user.
    private boolean isTopBottom = false;
    // True only while the five-slot preset panel is open in landscape; onItemLongClick ignores
    // long presses otherwise.
    private boolean isSiteLongClick = false;

    int sessid;
    ProtFuntionAdapter mProtFuntionAdapter;
    private LandFuntionAdapter mLandFuntionAdapter;

    {
        // Built with this activity as both context and listener, so onFling and onSingleTapUp
        // receive the single-pointer events that the two touch listeners forward. onCreate turns
        // long press on.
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

    // First-touch coordinates recorded by VROnTouchListener; onFling declares locals with the same
    // names, so these fields are not used there.
    private float x1 = 0;

    private float x2 = 0;

    private float y1 = 0;

    private float y2 = 0;

    // Step added to or taken from the fisheye scaleX and scaleY on each qualifying pinch or drag
    // event. Ten steps in one direction change the scale by 1.0.
    public static float change = (float) 0.1;

    private int mode1 = NONE1;
    float oldDist1 = 0;

    // Pointer position at the end of the previous VROnTouchListener event. A drag rotates the
    // fisheye by 0.1 times the difference from it.
    private float mPreviousX;
    private float mPreviousY;

    float baseValue;
    float originalScale;
    // Angle limit that ACTION_UP recomputes from the fisheye scale before clamping mAngleX and
    // mAngleY. The pinch-out check also compares it with 3.0 and 1.5.
    float base = (float) 1.5;
    // Only ever reset to 0 in this class; the pinch-out check reads it together with base.
    float tempX;
	
	// Pinch zoom for the plain video surface. Returning true from onScale lets the detector
	// restart its baseline, so each factor passed to setScaleOffset is the change since the
	// previous event, not since the pinch began.
	ScaleGestureDetector.OnScaleGestureListener scalegesturelistener = new ScaleGestureDetector.OnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Above 1 while the fingers move apart, below 1 while they close.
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
	// Audio mode flags. goAudio sets isTalking and bAudioStart together when listening starts;
	// goMicroPhone sets isMcriophone and bAudioRecordStart together when talking starts. Only one
	// of the two modes is on at a time.
	private boolean isTalking = false;
	private boolean isMcriophone = false;
	private boolean bAudioStart = false;
	private boolean istalk = false;
	// Toggled only by goAudio1, which starts and stops playback without the UI or the shared maps.
	private boolean ismicro = false;
	// Keys for the one-entry maps stored in the static per-DID lists. The field audiostart is the
	// key that getAudioRecord looks up; addAudioRecord's parameter of the same name holds the
	// value.
	public String talk = "talk";
	public String audio = "audiostart";
	public String mcriophone = "MicroPhone";
	public String audiostart = "audiorecod";
    // Shared by all instances and keyed by DID. Each value is a map holding one key string mapped
    // to "true" or "false", so the state outlives this instance.
    public static Map<String, Map<Object, Object>> istouchlist = new HashMap();
    public static Map<String, Map<Object, Object>> talklist = new HashMap();
    public static Map<String, Map<Object, Object>> audiostartlist = new HashMap<>();
    public static Map<String, Map<Object, Object>> phonelist = new HashMap();
    public static Map<String, Map<Object, Object>> audiorecodlist = new HashMap<>();
    public static Map<String, Map<Object, Object>> istouchlist1 = new HashMap();
    private RelativeLayout backllt;
    private RelativeLayout close_llt;
	private PopupWindow resolutionPopWindow = null;
    // When true, the first frame's type decides cameraType in setVideoData. initRealView clears it
    // when the stored camera type is already 65, 64 or 0.
    public boolean needInit = true;
    private RelativeLayout showFuntion_rlt;
    // True in landscape. goAudio and goMicroPhone pick the landscape tip icons when it is true and
    // the portrait listen tip when it is false.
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
    // From the Intent extra "fourFlag"; when set, goPlayMode closes the activity instead of
    // rotating the screen.
    private boolean fourFlag;
    private GridView cameralist_GridView;
    // List behind the landscape panel grid. setLandFuntion, setLandMove and setLandSite each
    // replace it and build a new adapter and click listener over it.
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
		
	// Set by any move2* call that actually sends a PTZ command. onDestroy then sends codes 1, 3, 5
	// and 7 to the camera.
	private boolean isControlPTZ = false;
	// Given to mGLFRenderer at construction. A message whose what is 1, 2, 3 or 4 runs move2Right,
	// move2Left, move2Down or move2Up; any other value is ignored.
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
    private LinearLayout see_llt;

	// Maps message 1 to move2Up and 2 to move2Down; other values are ignored.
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
    // Recording time base. Starting a recording sets -1, and the first frame after that stores its
    // timestamp here, so recorded times run from zero.
    private long videotime = 0;
    private ImageView focus_smart;
    private ImageView focus_big;
    private Chronometer cm_jishi;
    private Bitmap bitmap;
    // Decides in showControlLOS whether the right-hand landscape controls appear (1) or not. It
    // comes from the Intent, then getIsPreset overrides it whenever the firmware string is known.
    private int type_zoom;
    // Network code from getAPNType: 1 Wi-Fi, 2 or 3 mobile, -1 none. onCreate and onDestroy use it
    // to choose which traffic counters to read and write.
    private int netType = -1;
    // Stays false until ppHandler sees the first frame; until then portrait taps don't toggle the
    // bottom bar.
    private boolean isCanTouch = false;
    private boolean isDoubleClick = false;
    // "0" selects the JPEG path for snapshots, the resolution popup and recording; "64" or "65"
    // select the H.264 path. It comes from initRealView or from the first frame.
    private String cameraType = "0";
    // Camera type stored under the key did + "_cameratype", default "-1". Only "65" also saves
    // stream choices through setMultiStreamValue.
    private String cameraType65 = "0";
    private boolean irStatus = false;

    // Flipped by showTop on each portrait single tap; in both directions the tap also toggles
    // video_botton.
    private boolean isShowingTop = false;

    private boolean isShowingLandButtom = false;
    // Half the usable screen height and the full screen width, computed once in onCreate and
    // passed to both camera-list adapters.
    private int hei;
    private int wh;
	private boolean orientationFlag=false;

	// Cruise states toggled by goVertTour and goHoriTour. closeThisActivity sends the matching
	// stop code (27 or 29) for any cruise still on.
	private boolean isUpDown = false;
    private boolean isLeftRight = false;
    public CameraSeeListViewAdapter listAdapter = null;
    // Last successfully decoded JPEG frame. getCameraSnapshot returns it when cameraType is "0",
    // so it is null until the first such frame arrives.
    private Bitmap bmp;
    public SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    // Last created instance, set in onCreate and registered as the receiver of babyCallInterface.
    public static ICameraPlayActivity instance;

    public CameraSeeListViewAdapter mlAdapter = null;
    public double speed;
    // Set through setVideoRecord. While recording, setVideoData (JPEG cameras) and
    // callBackH264Data pass frames to it.
    public VideoRecorder videoRecorder;
    // Newest type 1 frame. getH264Snapshot converts it to RGB565 on demand.
    private PPPManager.VideoFrame mDisplayFrame;
    // Frame size last sent to mGLFRenderer; the renderer is resized only when an incoming frame
    // differs from it.
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
	// Plays what setAudioData queues. setAudioData drops data whenever it reports that playback
	// isn't running.
	private AudioPlayer audioPlayer = null;
	
	// True between the start and stop of a local recording. It drives the blinking tips, the grid
	// item and whether frames reach videoRecorder.
	private boolean isTakeVideo = false;
 
	
	// Initial value for generOnTouchListener, which keeps its own copy. onFling and onSingleTapUp
	// return at once when this field is true.
	private boolean isMutiPoint = false;
    private ImageView iv_change;
    // Cameras passed in "listobj" whose pppp_status is not 3, 4, 5, 6 or 7. Both camera grid
    // adapters and the shake switch index into it.
    public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    int frameTime;
    // Restore flags: when talking replaces listening, isAutoListener is set so that stopping talk
    // resumes listening, and isAutoTalk does the same the other way round.
    private boolean isAutoTalk = false;
    private boolean isAutoListener = false;
    private ImageView iv_land_move;
    private ImageView iv_land_site;
    private ImageView iv_land_toprot;
    private ImageView v_listener_tip;
    private AnimationDrawable v_listener_animation;
    // Created only when two or more cameras are listed. It switches to the next camera two seconds
    // after a shake in portrait.
    private ShakeListener mShakeListener = null;
    // True when listItems holds at least two cameras. It adds the camera-list page and shows the
    // switch grid.
    private boolean hasSeeCameraList = false;

    // Camera index to return to when the password dialog is cancelled after a switch
    // (showWrongPwdDialog(false)).
    private int lastlinePos = 0;

    // Runs cruiseRunnable and its 10-second reposts; it is created on the UI thread with the
    // activity.
    private Handler presetHandler = new Handler();
    // Cruise control: the flag lets cruiseRunnable keep going, and cruiseCount (0 to 4) picks the
    // preset slot for the next step.
    private boolean isStartPresetCruise = false;
    private int cruiseCount = 0;
    // strDID is the camera every command targets. currentDid is set to the target of a switch in
    // goPlayActivity before nextHandler moves strDID, and the firmware checks read it.
    private String strDID = null;
    private String currentDid = null;
    // Volatile because the polling threads build their command strings from it while DialogOnclick
    // may replace it on the UI thread.
    private volatile String pwd = null;
    private String camerauser = null;
    private String cameraname = null;
    private String tempvalue = null;
    private String electri = null;
    private String humidity = null;

    // Bottom sheet with the five preset slots and cruise buttons. Turning to landscape dismisses
    // it.
    private Dialog presetDialog;

    // Renders type 1 frames on vrSurfaceView for VR firmware. This field shares its name with its
    // class, so the expressions below that read FisheyeRenderer.scaleX and similar go through this
    // field.
    private FisheyeRenderer FisheyeRenderer = null;

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {}
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be BridgeService.ControllerBinder. Handing this activity to the
            // service comes first, so that callbacks for the stream started next can reach it.
            BridgeService.ControllerBinder controllerBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = controllerBinder.getBridgeService();
            mBridgeService.setCameraPlayActivity(ICameraPlayActivity.this);
            // Status 2 from the launcher starts the stream at once; 8 or 9 opens the password
            // dialog, which finishes the activity on cancel; any other status starts a new
            // connection through DisplayStatusUtil.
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

    // Message 1 starts the stream with streamType and the stored stream choice (default "2");
    // message 0 stops it. Callers send 0 before 1 when they restart.
    private Handler startPPPPLiveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The stored stream choice must parse as an integer, or the parse throws here.
                    if (needStartPPPP) {
                        NativeCaller.StartPPPPLivestream(strDID, streamType,
                                Integer.parseInt(getMultiStreamValue(strDID)));
                        LogTools.e("start pppplive:" + getMultiStreamValue(strDID));
                        // Arms the 5-second watchdog only while no frame has arrived yet and only
                        // once, so repeated starts don't stack retries.
                        if (!isInit && !timeHandler.hasMessages(0)) {
                            timeHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                        }
                    }
                    break;
                case 0:
                    LogTools.LogWe("stop pppplive");
                    NativeCaller.StopPPPPLivestream(strDID);
                    break;
            }
        }
    };
    // Connection status from the Intent extra "pppp_status", or -1. nextHandler overwrites it with
    // the "online" value from goPlayActivity, which is always 1.
    private int cameraStatus = -1;
    private boolean isSecondDown;
    private int flagUnused;
    // Upper limit for the fisheye scaleX during a pinch: 4 while the 180 view is on, 3 after
    // leaving it.
    private int MaxZomm = 4;
    // Current VROnTouchListener gesture: NONE, DRAG or ZOOM.
    private int mode = NONE;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    // 定义两个指针
    private PointF start = new PointF();
    private PointF mid = new PointF();

    private float oldDist;



    float mMaxZoom = 2.0f;
// 放大的最大倍数，这个可以人为设置
    float mMinZoom = 1.f / (float) 3.2;
// 缩小的最小倍数
    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    private Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    // VROnTouchListener calls requestRender only when this is 0; it starts at 1 and nothing in
    // this class changes it.
    private int _stream = 1;

    // Tap counting for the VR surface: _nClickedCount counts taps on _lastClieckView until the
    // message scheduled by onTouchClick fires; _clickFlag records whether selected() last left 180
    // mode.
    int _clickFlag = 0;
    int _nClickedCount = 0;
    View _lastClieckView = null;
    // Delivers the delayed DOUBLE_CLICKED message that ends a tap-counting window.
    protected MyWinHandler _mHandler = new MyWinHandler();

    // Receiver of recorded frames; setVideoData and callBackH264Data pass a codec number, data,
    // sizes and a timestamp in milliseconds.
    public interface VideoRecorder {
        public void VideoRecordData(int nMediaCodec, byte[] data, int nLen, int width, int height);
    }
    // When the 300 ms window from onTouchClick closes, hands the tap count to selected() and
    // resets the count and the last view, so the next tap starts a new window.
    @SuppressLint("HandlerLeak")
    class MyWinHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOUBLE_CLICKED) {
                selected(_nClickedCount);
                _nClickedCount = 0;
                _lastClieckView = null;
            }
        }
    }
;

    // Gets play status (1 means playing) and volume from mp3statusHandler.
    public interface UpdateMp3Interface {
        void refrash(int current, int total);
    }

    // Takes a photo: stop and release any earlier shutter player first, because
    // sensorAlarmSound(1) only creates and plays a player when none exists, then save the current
    // frame to the gallery folder.
    private Handler takePictureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Type 2 releases the previous player so that type 1 can create a new one and play the
            // sound again.
            sensorAlarmSound(2);
            sensorAlarmSound(1);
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

        // Preset cruise: each run visits preset slot cruiseCount + 1, if a thumbnail is stored for
        // it, then posts itself again 10 s later. Started 500 ms after the button, slots 1 to 5
        // are visited at about 0.5, 10.5, 20.5, 30.5 and 40.5 s, and the run at 50.5 s sees count
        // 5 and stops.
        @Override
        public void run() {
            Log.i("info","11111cruiseCount:"+cruiseCount);
            // Clearing isStartPresetCruise ends the cruise at the next run instead of at once,
            // because the pending post stays queued.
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
                // Posts before incrementing, so the next run handles the following slot; a slot
                // with no thumbnail still uses up its 10 s.
                presetHandler.postDelayed(this, 10000);
                cruiseCount++;
                Log.i("info","333cruiseCount:"+cruiseCount);
            }else {
                // Ends the cruise. The flag is cleared so that the toggle buttons start a fresh
                // cruise next time.
                Log.i("info","停止巡航");
                isStartPresetCruise = false;
                presetHandler.removeCallbacks(this);
            }
        }
    };

    public int flip = 0;

    // Posted by setVideoData while the progress layout is shown: hides it and lets portrait taps
    // through once video is playing.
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
    // Bytes counted since the last speed update. It starts and resets at 1, not 0.
    public double sunVideosize = 1;
    // Bytes counted this session. onDestroy converts it to MB and adds it to the stored totals.
    public float currentFlow = 0;
    public float countFlow = 0;
    public float monthFlow = 0;

	/* 帧率监控 */
	private boolean isUpdateSpeed = false;
    // Counts the int value setVideoData passes as msg.obj (its datatimestamp argument) as bytes,
    // and refreshes both speed labels at the first frame after each 5-second tick.
    Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message without an object is ignored, so a missing value can't fail the int cast.
            if (msg.obj == null) {
                return;
            }
            int r = (int) msg.obj;

            sunVideosize += r;
            currentFlow += r;

            // isUpdateSpeed is only raised by the runtime task, so the labels change at most once
            // per 5 s and only while frames keep coming.
            if (isUpdateSpeed) {
                isUpdateSpeed = false;
                // Average over the 5-second window in KB/s: 512000 bytes gives 512000 / 1024 / 5 =
                // 100, shown as "100KB/s"; the ".##" pattern drops the leading zero, so 0.5 shows
                // as ".5KB/s".
                speed = (sunVideosize / 1024) / 5;
                java.text.DecimalFormat df = new java.text.DecimalFormat(".##");
                String s = df.format(speed);
                hspeed.setText(s + "KB/s");
                speed_bottom.setText(s + "KB/s");
                // Reset to 1 rather than 0, matching the starting value.
                sunVideosize = 1;
            }
        }
    };
	private Handler updateSpeedHandler = new Handler();

    // Restarts the live stream every 5 seconds while isInit is still false
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isInit) {
                LogTools.LogWe("no video re-request");
                Toast.makeText(ICameraPlayActivity.this, "连接视频失败，正在重新连接...", 3000)
                        .show();
                // Stop first, then start again after 1 s so the native side gets a clean restart.
                // The watchdog re-arms itself every 5 s until setVideoData sets isInit and removes
                // it.
                startPPPPLiveHandler.sendEmptyMessage(0);
                startPPPPLiveHandler.sendEmptyMessageDelayed(1, 1000);
                timeHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }
        }
    };
	
	// Raises isUpdateSpeed and reposts itself every sleeptime ms. onCreate starts it after 2 s and
	// onDestroy removes it.
	Runnable runtime = new Runnable() {
		
		@Override
		public void run() {
			isUpdateSpeed = true;
			updateSpeedHandler.postDelayed(this,sleeptime);
		}
	};
	
	
	
	private int connectionType = 0;

	// Message 1 restarts the stream with the current stream choice; setPPPPMsgNotifyData sends it
	// 1 s after status 11.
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

    // False until the first frame of the session arrives; it gates the retry watchdog in
    // timeHandler.
    private boolean isInit = false;
    // Cleared while a JPEG frame is waiting to be decoded. setVideoData drops newer JPEG frames
    // until videoHandler sets it again, so decoding can't fall behind.
    private boolean bDisplayFinished = true;

    // Decodes one JPEG frame, scales it to the screen and paints it as the video surface
    // background. It always sets bDisplayFinished again, so one failed frame doesn't block the
    // next.
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int len = b.getInt("len");
            byte[] buf = (byte[]) msg.obj;
            Bitmap bitmap = null;
            switch (msg.what) {
                case 2:
                    // Kept in bmp as well, so getCameraSnapshot can save the unscaled frame.
                    bmp = BitmapFactory.decodeByteArray(buf, 0, len);
                    if (bmp == null) {
                        Log.d("info", "bmp can't be decode...");
                        bDisplayFinished = true;
                        return;
                    }

                    // Portrait fills the width and half the height, landscape the whole screen; on
                    // a 1080×1920 portrait display a frame becomes 1080×960.
                    int w = getWindowManager().getDefaultDisplay().getWidth();
                    int h = getWindowManager().getDefaultDisplay().getHeight();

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
	
	private final int MINLEN = 50;
	private final int MOVELEN = 100;
	// Shutter sound player; sensorAlarmSound creates and releases it, and closeThisActivity
	// releases it too.
	MediaPlayer sensorMediaPlayer = null;
    private String status = null;

    private TextView ipcam_name;
	// msg.what 0, 1 or 2 comes from callBack_RecordSchParams and chooses the SD-card label, with
	// other values falling back to the default text. 11 to 14 are follow-ups that onClick
	// schedules 500 ms after a zoom or focus button, each sending its paired command.
	Handler sdHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String did = (String) msg.obj;
			int value = msg.what;
				// msg.obj holds the DID but the commands below always target strDID.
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
				// Sent 500 ms after iv_land_big sent 18 with value 1; this sends 18 with value 0.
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
	
	
	// Status codes from setPPPPMsgNotifyData for the current camera: 2 starts playback, 3, 5, 6, 7
	// and 10 show a toast and close, 8 and 9 ask for a new password and close on cancel.
	public Handler cameraStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int status = msg.what;
			LogTools.LogWe("cameraplay status:"+status);
			switch (status) {
			// Status 2 is a connection success.
			case 2:
				// When the launcher already passed status 2, onServiceConnected has started the
				// stream, so this avoids a second start.
				if(cameraStatus!=2){
					startPPPPLiveHandler.sendEmptyMessage(1);
					getCameraParams(strDID);
				}
				break;
			// Connection failures: each of these codes ends the activity after showing its
			// message.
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
			// Both 8 and 9 open the password dialog in the mode that finishes the activity on
			// cancel.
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
	// Finishes a camera switch posted by goPlayActivity. All audio, talk and recording for the old
	// camera stop, and a fresh buffer, player and recorder are built, before strDID changes, so
	// that stop commands still reach the old DID.
	Handler nextHandler = new Handler() {// 在切换摄像头的时候的handler
		@Override
		public void handleMessage(Message msg) {
			// These stop calls send their stop commands to the old strDID.
			StopAudio();
			StopTalk();
			releaseTalk();
			stopTakevideo();
			if (null != AudioBuffer) {
				AudioBuffer = null;
			}
			// A new AudioPlayer is built around the new buffer, because each player reads from the
			// buffer it was given.
			AudioBuffer = new CustomBuffer();
			if (null != audioPlayer) {
				audioPlayer = null;
			}
			audioPlayer = new AudioPlayer(AudioBuffer);
			if (null != customAudioRecorder) {
				customAudioRecorder = null;
			}
			customAudioRecorder = new CustomAudioRecorder(ICameraPlayActivity.this, ICameraPlayActivity.this);
			// Clearing all four audio flags puts both grid icons back to idle before the adapter
			// refreshes.
			isTalking = false;
			isMcriophone = false;
			bAudioStart = false;
			bAudioRecordStart = false;
			mProtFuntionAdapter.notifyDataSetChanged();
			Bundle data = msg.getData();
			String name = data.getString("name");
			cameraname =name;
			String did = data.getString("did");
			int onlineNum = data.getInt("online");
			
			// goPlayActivity always puts 1 under "online".
			cameraStatus =onlineNum;
			// mp3Bean is created in onCreate, so this branch always runs and shows the sensor row
			// only for firmware that SystemVer.isBaByVer accepts.
			if(mp3Bean!=null){
				boolean isbaby = SystemVer.isBaByVer(did, getSystemVer(did));
				if(isbaby){
					ll_camerapaly_c.setVisibility(View.VISIBLE);
				}else{
					ll_camerapaly_c.setVisibility(View.GONE);
				}
			}
			// strDID must change before initRealView, which reads the stored camera type under the
			// new DID.
			strDID = did;
			initRealView();
			String passWord = data.getString("pwd");
			pwd = passWord;
			// The stream starts with the new strDID and pwd, then the camera's parameters are
			// requested.
			startPPPPLiveHandler.sendEmptyMessage(1);
			getCameraParams(strDID);
			String systemVer = getSystemVer(strDID);
			// "0" means no firmware string is stored for this DID, so type_zoom keeps its previous
			// value.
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
			// Status 8 or 9 opens the password dialog in the mode whose cancel goes back to
			// lastlinePos; any other status makes this camera the fallback.
			if (data.getInt("status") == 8 || data.getInt("status") == 9) {
				LogTools.LogWe("did -- " +did+"***showWrongPwdDialog");
				showWrongPwdDialog(false);// 连接摄像头的密码不对，请修改密码后再进入
			} else {
				lastlinePos = OnlinePos;
			}

			// Rebuilds the tool row, remote-control row, pager and grids, because the available
			// entries depend on the new camera's firmware.
			buttomfindview();
			InitViewPager(1);
			initChildView();
			showVGA();
		}

	};

	// Shows one of the fixed connection messages that goPlayActivity chooses: 0 offline, 1
	// timeout, 2 invalid ID, 3 already playing, 4 connecting.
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

	
	// Applies the device status Bundle to the sensor row, battery icons, MP3 page and lamp. The
	// Bundle from babyCallInterface carries only temperature, humidity, power and charge, so
	// volume, play status and lamp fall back to 0 for those messages.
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
			// Example: power "60" and charge "0" give statusint 0, which hides the charging icon
			// and picks electric_quantity_three_f below.
			int statusint = (electri != null && status != null) ? Integer.parseInt(status) : -1;// 显示是否正在充电。
			// The row and three value labels become visible even when their value is missing; only
			// the icons wait for data.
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
			
			
			// A power above 100 matches no band below, so the icon keeps its last image.
			if (statusint == 0 && powerint <= 100) {
				electricize_state.setVisibility(View.GONE);
			}
			// Bands for statusint 0: up to 10, 11–25, 26–50, 51–75 and 76–100 percent pick the
			// few, one, two, three and four images with the _f suffix.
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
				// With statusint 1 the same bands use the _c images and show the charging icon.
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
			
			// Each missing value stays 0; a present value must be a decimal integer or the parse
			// throws.
			int vol = 0;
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
			// The seek bar maximum is 30, so the volume is applied as is.
			mp3_seekBar.setProgress(vol);
			// Play status 1 shows the playing icon and runs the animation; anything else counts as
			// paused.
			if (status == 1) {
				isplay_mp3 = true;
				mp3play_pause.setBackgroundResource(R.drawable.mp3_play_normal);
				mp3_gif.start();
			} else {
				isplay_mp3 = false;
				mp3play_pause.setBackgroundResource(R.drawable.mp3_pause_normal);
				mp3_gif.stop();
			}
			
			// An open MusicDialog gets the same values for its own controls.
			if(updateMp3Interface!=null){
				Log.e("vst", "updateMp3Interface != null");
				updateMp3Interface.refrash(status, vol);
			}
			
			// Lamp status 1 records the lamp as on, which decides the command the lamp buttons
			// send next.
			if (nightlightstatus == 1) {
				isOpen = true;
				tamp.setImageDrawable(getResources().getDrawable(R.drawable.mp3_open_lamp));
			} else {
				isOpen = false;
				tamp.setImageDrawable(getResources().getDrawable(R.drawable.mp3_close_lamp));
			}
			
			// The tool row refreshes so that its lamp icon follows isOpen.
			if(toolAdapter!=null){
				toolAdapter.notifyDataSetChanged();
			}
		};
	};

	// Saves a JPEG of the current frame as a .tmp file in eye4/video when recording starts;
	// nothing is written when no frame is available yet.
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
	
	// Edit mode of the preset dialog: while true, each slot with a thumbnail shows its delete
	// icon.
	private boolean deleteFlag = false;

	// Replaces the single shared listener; the last MusicDialog created wins.
	public static void setupdateMp3Interface(UpdateMp3Interface updateMp3Interface) {
		ICameraPlayActivity.updateMp3Interface = updateMp3Interface;
	}

	// 屏幕高度减去标题栏(58dp)和状态栏后的一半
	public int getItemHeight(){
		// Example: a 1920 px display, 58 dp = 174 px at density 3 and a 72 px status bar give
		// (1920 − 174 − 72) / 2 = 837 px per grid item.
		int statusBarHeight = getStatusBarHeight(ICameraPlayActivity.this);
		int currentHeight = getWindowManager().getDefaultDisplay().getHeight();
		int titleBarHeight = ScreenUtils.dipConvertPx(this, 58.0f);
		return (currentHeight - titleBarHeight - statusBarHeight)/2;
	}
	
	// Reads the status bar height through reflection on the internal dimension class; any failure
	// on the way returns 0, so callers just get a taller result.
	public int getStatusBarHeight(Context context){
		  int statusBarHeight = 0;
		  try {
		   Class<?> localClass = Class.forName("com.android.internal.R$dimen");
		   Object localObject = localClass.newInstance();
		   int i5 = Integer.parseInt(localClass.getField("status_bar_height")
		     .get(localObject).toString());
		   statusBarHeight = context.getResources().getDimensionPixelSize(i5);
		  } catch (Exception e) {
		   e.printStackTrace();
		   statusBarHeight = 0;
		  }
		  return statusBarHeight;
		 }
	// Order matters here: getIntentData sets strDID and the camera list before the views read
	// them, and initPlayView finds tempValue and other views before buttomfindview and
	// InitViewPager use them. The service is bound only after the views exist, because its
	// callback may show dialogs or start the stream.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display on for as long as the live view is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_camera_play);
		
		// Registered before the service binds, so status reports from the start reach this
		// instance.
		instance = this;
		BridgeService.setBabyCallInterface(instance);
		databaseUtils = new DatabaseUtil(ICameraPlayActivity.this);
		mp3Bean = new MP3ValueBean();
		dbUtil = new DatabaseUtil(ICameraPlayActivity.this);
		wh = getWindowManager().getDefaultDisplay().getWidth();
		hei = getItemHeight();
		gd.setIsLongpressEnabled(true);
		// Also forces landscape when the Intent asks for it and builds listItems; the pager and
		// grids below depend on that list.
		getIntentData();
		
		// initPlayView fills the views that buttomfindview and initChildView fill in further.
		initPlayView();
		buttomfindview();
		InitViewPager(0);
		initChildView();
		initMicrophone();
		mScaleGestureDetector = new ScaleGestureDetector(ICameraPlayActivity.this, scalegesturelistener);
		
		// Applies the starting orientation by hand, since onConfigurationChanged only runs on
		// later changes.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
            Log.d("info", "竖屏");  
            layout_viewpager.setVisibility(View.VISIBLE);
			layout_top_buttom.setVisibility(View.VISIBLE);
			layout_land_right.setVisibility(View.GONE);
			layout_land_left.setVisibility(View.GONE);
			prot_line_llt.setVisibility(View.VISIBLE);
        	isLandOrPort = false;

       }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){  
            Log.d("info", "横屏");   
            // Landscape starts full screen with every portrait panel hidden.
            getWindow().setFlags(
    				WindowManager.LayoutParams.FLAG_FULLSCREEN,
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		layout_viewpager.setVisibility(View.GONE);
			layout_top_buttom.setVisibility(View.GONE);
			layout_land_right.setVisibility(View.GONE);
			layout_land_left.setVisibility(View.GONE);
			isLandOrPort = true;
			 prot_line_llt.setVisibility(View.GONE);
       } 
		
		
		// BIND_AUTO_CREATE starts the service if needed; mConn then decides how to connect.
		Intent bindIntent = new Intent();
		bindIntent.setClass(ICameraPlayActivity.this, BridgeService.class);
		bindService(bindIntent, mConn, Context.BIND_AUTO_CREATE);
		
		
		// First speed refresh after 2 s, then every 5 s.
		updateSpeedHandler.postDelayed(runtime, 2000);
		
		// Loads the stored totals for the current network type; onDestroy adds this session's
		// traffic back into the same pair.
		netType = getAPNType(getApplicationContext()); // 获取网络类型
		if (netType == 1) {
	
            countFlow=(float) SharedFlowData.getSharedPreferencewifiFlowData(getApplicationContext());
		    monthFlow = (float) SharedFlowData.getSharedPreferencewifiMonthFlowData(getApplicationContext());
         }else{
		    countFlow=(float) SharedFlowData.getSharedPreference3gFlowData(getApplicationContext());
		    monthFlow = (float) SharedFlowData.getSharedPreference3gMonthFlowData(getApplicationContext());
        }
		Log.d("info", "countFlow===============" + countFlow);	
		
		// On the very first run listening starts; afterwards the mode saved by finish() for this
		// DID is replayed: 1 runs goMicroPhone, 2 runs goAudio, 0 starts nothing.
		boolean isFirst = MySharedPreferenceUtil.getDoorFirst(this);
		if(isFirst){
			// goAudio takes its start-listening branch whatever this value is, because it only
			// checks isMcriophone and bAudioStart.
			isTalking = true;
			goAudio();
			MySharedPreferenceUtil.saveDoorFirst(this, false);
		}else{
			
			// The stored value reads 0 when nothing was saved for this DID.
			if(getTalkOrListener()==1){
				goMicroPhone();
			}else if(getTalkOrListener()==2){
				goAudio();
			}
		}
		
		if(mProtFuntionAdapter != null){
			mProtFuntionAdapter.notifyDataSetChanged();
		}

	}

	// Builds the remote-control list for strDID from two queries: every infrared device row, then
	// only Zigbee rows whose mark starts with 80, 71 or 42, which become a bulb, socket or
	// environment entry.
	private void getRziDeviceData() { // 获取所有中控数据
		RziInfraredDeviceList = new ArrayList<RziInfraredDevice>();
		// The database stays open after the cursors close; this method doesn't close it.
		databaseUtils.open();
		Cursor cur = databaseUtils.findRZIDev(strDID);
		Log.e("vst", "strDID"+strDID + cur.getCount());
		while (cur.moveToNext()) {
			RziInfraredDevice device = new RziInfraredDevice();
			device.mac = cur.getString(cur.getColumnIndex("mac"));
			device.name = cur.getString(cur.getColumnIndex("name"));
			device.type = cur.getString(cur.getColumnIndex("type"));
			
			RziInfraredDeviceList.add(device);
		}
		
		// A Zigbee row whose mark has another prefix is skipped; a null mark would throw on
		// startsWith.
		Cursor cursor = databaseUtils.findRZIZIGBEEDev(strDID);
		while (cursor.moveToNext()) {
			String macStr = cursor.getString(cursor.getColumnIndex("mark"));
			if (macStr.startsWith("80") || macStr.startsWith("71") || macStr.startsWith("42")){
				RziInfraredDevice device = new RziInfraredDevice();
				device.mac = cursor.getString(cursor.getColumnIndex("mac"));
				device.name = cursor.getString(cursor.getColumnIndex("name"));
				if (macStr.startsWith("80")){
		  			device.type = "Zigbee_Bulb";
		  		} else if (macStr.startsWith("71")){
		  			device.type = "Zigbee_Socket";
		  		} else if (macStr.startsWith("42")){
		  			device.type = "Zigbee_Environment";
		  		} 
				RziInfraredDeviceList.add(device);
			}
		}
		
		// Both cursors close only after the loops finish.
		cursor.close();
		cur.close();
	}
	// Sizes the remote-control grid as one horizontal row: each device gets a 100 dp column in a
	// 104 dp slot, so 3 devices at density 2 make a 624 px wide row of 200 px columns.
	private void setSenceControlView() {
		DisplayMetrics metrics = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density  = metrics.density; 
		// With an empty list the width and column count are 0.
		int width = (int) (RziInfraredDeviceList.size() * 104 * density);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT);
		controlView.setLayoutParams(params);
		// Columns are 100 dp; the extra 4 dp per slot in the width leaves room for the 5 px
		// spacing.
		controlView.setColumnWidth((int) (100 * density));
		controlView.setHorizontalSpacing(5);
		controlView.setStretchMode(GridView.NO_STRETCH);
		controlView.setNumColumns(RziInfraredDeviceList.size());
		this.mRziControlAdapter = new RziControlAdapter(ICameraPlayActivity.this,RziInfraredDeviceList,2);
		controlView.setAdapter(mRziControlAdapter);
		controlView.setOnItemClickListener(new RZIDeviceonItemClick());
	}

	// 弹出密码错误的对话框
		public void showWrongPwdDialog(final boolean out) {

			// A finishing activity can't show a dialog window, so nothing is shown.
			if (isFinishing()) {
				return;
			}
			// Avoids stacking several dialogs when both status 8 and 9 arrive.
			if (reInputPwdDialog != null&&reInputPwdDialog.isShowing()) {
				return;
			}
			reInputPwdDialog = new Dialog(this, R.style.WrongPwdDialog);
			Display mDisplay = getWindowManager().getDefaultDisplay();

			reInputPwdDialog.setContentView(R.layout.custom_wrong_pwd);// 自定义对话框布局
			Window window = reInputPwdDialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			// 88% of the display width: a 1080 px display gives 950 px.
			p.width = (int) (mDisplay.getWidth() * 0.88);
			window.setAttributes(p); // 设置生效
			// Not cancelable, so Back can't close it; the user must choose modify or cancel.
			reInputPwdDialog.setCancelable(false);
			reInputPwdDialog.show();

			LinearLayout modifypwd = (LinearLayout) reInputPwdDialog.findViewById(R.id.l1);
			LinearLayout cancle = (LinearLayout) reInputPwdDialog.findViewById(R.id.l2);
			TextView w_title = (TextView) reInputPwdDialog.findViewById(R.id.dia_title);

			String wrongpwdtip = cameraname + " "+ getText(R.string.pppp_status_wrongpwd).toString();
			w_title.setText(wrongpwdtip);
			// The user name sent with a new password is always "admin".
			modifypwd.setOnClickListener(new DialogOnclick(strDID, cameraname, "admin", reInputPwdDialog));
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reInputPwdDialog != null&&reInputPwdDialog.isShowing()) {
						reInputPwdDialog.dismiss();
					}
					// out comes from the caller: true closes the activity, false returns to the
					// camera at lastlinePos.
					if (out) {
						finish();
					} else {
						goPlayActivity(lastlinePos, 0);// 取消后切换到上一台摄像机
					}
				}
			});
		}
	
	
	/*************************** 监听网络状态变化 ******************************/
	// 获得当前连接网络类型
	public int getAPNType(Context context) {
		
		// Returns 1 for Wi-Fi, 3 for a mobile network whose extra info is "cmnet" in any letter
		// case, 2 for any other mobile network, and -1 when there is no active network or a mobile
		// network reports no extra info.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network leaves the result at -1.
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		// Other network kinds, such as Ethernet, also return -1.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			// Without extra info the mobile network can't be classified, so -1 is returned.
			if (networkInfo.getExtraInfo() == null) {
				return netType;
			}
			String extraInfo =networkInfo.getExtraInfo().toLowerCase();
			// The comparison runs after lowercasing, so "CMNET" matches too.
			if (extraInfo.equals("cmnet")) {
				netType = 3;
			}else {
				netType = 2;
			}

		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}
		return netType;
	}
	
	// Rearranges the screen when the orientation changes while the activity stays alive. Each
	// branch hides the other orientation's panels, moves the listen and talk tips to the matching
	// icons, and keeps the recording tip showing.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogTools.e("onConfigurationChanged");
		// Portrait: the setFlags call passes the value (~F) & F, which is 0, under the mask F, so
		// it clears only the fullscreen flag and the status bar returns.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//恢复Activity上面的状态栏
						getWindow().setFlags((~WindowManager.LayoutParams.FLAG_FULLSCREEN)&WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);  

			showFuntion_rlt.clearAnimation();
			showFuntion_rlt.setVisibility(View.GONE);
			isLandOrPort = false;
			isShowingTop = false;
			layout_viewpager.setVisibility(View.VISIBLE);
			layout_top_buttom.setVisibility(View.VISIBLE);
			layout_land_right.setVisibility(View.GONE);
			layout_land_left.setVisibility(View.GONE);	
			video_botton.setVisibility(View.VISIBLE);
			back.setVisibility(View.VISIBLE);
			if (resolutionPopWindow != null&&resolutionPopWindow.isShowing()) {
				resolutionPopWindow.dismiss();
			}	
			// Portrait has no landscape talk tip, so an active talk session stops its landscape
			// animation.
			if(!isTalking){
				if(bAudioRecordStart){
					land_caremaplay_talktip.setVisibility(View.GONE);
					if(land_talk_animaition.isRunning()){
						land_talk_animaition.stop();
					}
				}
			}
			// The listen tip in use is either the landscape one (bAudioStart) or the portrait
			// v_listener_tip.
			if(!isMcriophone){
				if(bAudioStart){
					land_caremaplay_listenertip.setVisibility(View.GONE);
					if(land_listener_animaition.isRunning()){
						land_listener_animaition.stop();
					}
				}else{
					v_listener_tip.setVisibility(View.GONE);
					if(v_listener_animation.isRunning()){
						v_listener_animation.stop();
					}
				}
			}
			// The recording tip stays visible in portrait for the whole recording.
			if(isTakeVideo){
				llt_video_tip.setVisibility(View.VISIBLE);
			}else{
				llt_video_tip.setVisibility(View.GONE);
			}
			if(mProtFuntionAdapter != null){
				mProtFuntionAdapter.notifyDataSetChanged();
			}
			prot_line_llt.setVisibility(View.VISIBLE);
			// Shake-to-switch only works in portrait; it restarts here and stops in the landscape
			// branch.
			if(mShakeListener != null){
				mShakeListener.start();
			}
		} else {
			//去掉Activity上面的状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			// Landscape: the value and mask are both the fullscreen flag, which sets it.
			prot_line_llt.setVisibility(View.GONE);
			Log.d("info", "横屏");
			isLandOrPort = true;
			isShowingLandButtom = false;
			isShowingTop = false;
			layout_viewpager.setVisibility(View.GONE);
			layout_top_buttom.setVisibility(View.GONE);
			video_botton.setVisibility(View.GONE);
			back.setVisibility(View.GONE);
			layout_land_right.setVisibility(View.GONE);
			layout_land_left.setVisibility(View.GONE);
			// Talk and listen tips move to their landscape icons and restart their animations.
			if(!isTalking){
				if(bAudioRecordStart){
					land_caremaplay_talktip.setVisibility(View.VISIBLE);
					if(land_talk_animaition!=null){
						land_talk_animaition.start();
					}
				}
			}
			if(!isMcriophone){
				if(bAudioStart){
					land_caremaplay_listenertip.setVisibility(View.VISIBLE);
					if(land_listener_animaition != null){
						land_listener_animaition.start();
					}
				}else{
					v_listener_tip.setVisibility(View.VISIBLE);
					if(v_listener_animation!=null){
						v_listener_animation.start();
					}
				}
			}
			// Restarts the blinking on both recording dots, since the animation may have stopped
			// when the views were hidden.
			if(isTakeVideo){
				takevide_circle.startAnimation(flashAnimation);
				
				takevide_circle_botton_l.startAnimation(flashAnimation);
				llt_video_tip.setVisibility(View.VISIBLE);
			}
			// Shaking is ignored in landscape, and the preset sheet is portrait only.
			if(mShakeListener != null){
				mShakeListener.stop();
			}
			if(presetDialog != null&&presetDialog.isShowing()){
				presetDialog.dismiss();
			}
		}
		// The super call comes last, after the layout is already rearranged.
		super.onConfigurationChanged(newConfig);
	}

	// Copies the camera identity and options from the Intent into fields, builds listItems from
	// the reachable cameras, and sets OnlinePos to the entry for strDID.
	private void getIntentData() {
		
		Intent netIntent = getIntent();
		strDID = netIntent.getStringExtra("cameraid");
		
		// Starts equal to strDID; only goPlayActivity moves it ahead of strDID.
		currentDid = strDID;
		
		pwd = netIntent.getStringExtra("camera_pwd");
		camerauser = netIntent.getStringExtra("camera_user");
		cameraname = netIntent.getStringExtra("camera_name");
		// Defaults used when extras are missing: mode 1, type_zoom -1, status -1 and tag true.
		nP2PMode = netIntent.getIntExtra("camera_type", 1);
		type_zoom = netIntent.getIntExtra("type_zoom", -1);
		// 2 counts as connected in mConn; 8 and 9 open the password dialog.
		cameraStatus = netIntent.getIntExtra("pppp_status", -1);  //判断是否在线
		needStartPPPP = netIntent.getBooleanExtra("tag", true);
		orientationFlag=netIntent.getBooleanExtra("orientation", false);
		fourFlag=netIntent.getBooleanExtra("fourFlag", false);
		// A forced landscape request here may recreate the activity before it finishes starting.
		if (orientationFlag) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		ArrayList<Map<String, Object>> mlistItems = new ArrayList<Map<String, Object>>();

		// The serializable "listobj" extra holds one map per camera with keys such as cameraid and
		// pppp_status.
		mlistItems = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("listobj");

		if (mlistItems != null && mlistItems.size() > 0) {
			for (int i = 0; i < mlistItems.size(); i++) {

				Map<String, Object> map = mlistItems.get(i);
				// Each map must contain an Integer under pppp_status, otherwise unboxing the null
				// throws.
				int pppp_status = (Integer) map.get("pppp_status");
				// 跳过这些不可连接的状态
				if (pppp_status == 4 || pppp_status == 3
						|| pppp_status == 7
						|| pppp_status == 5
						|| pppp_status == 6) {
					continue;
				} else {
					listItems.add(map);
				}
			}
		}

		if (listItems ==null) {
			hasSeeCameraList = false;
		} else {
			// One or zero reachable cameras means there is nothing to switch to, so no list page
			// and no shake listener.
			if (listItems == null || listItems.size() == 1 || listItems.size() == 0) {
				hasSeeCameraList = false;
			} else {

				LogTools.e("listItems.size()"+ listItems.size());
				OnlinePos = 0;
				hasSeeCameraList = true;
				// Matches case-insensitively; with no match OnlinePos stays 0.
				for (int i = 0; i < listItems.size(); i++) {
					String devid = (String) listItems.get(i).get("cameraid");
					if (devid.equalsIgnoreCase(strDID)) {
						OnlinePos = i;
						lastlinePos = i;
						break;
					}
				}

				// Each shake pauses the listener, waits 2 s, moves to the next camera with
				// wraparound (with three cameras index 2 goes to 0), switches, then listens again.
				mShakeListener = new ShakeListener(this);
				mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
					@Override
					public void onShake() {
						LogTools.e("mShakeListener-----");
						mShakeListener.stop();
						// A shake in landscape leaves the listener stopped; onConfigurationChanged
						// starts it again on the return to portrait.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							return;
						}
						// A new Handler here posts to the thread that delivered the shake.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The current camera becomes the fallback in case the next one
								// needs a password.
								lastlinePos = OnlinePos;
								if (OnlinePos < listItems.size() - 1) {
									OnlinePos += 1;

								} else if (OnlinePos == (listItems.size() - 1)) {
									OnlinePos = 0;
								}
								goPlayActivity(OnlinePos, 0);
								mShakeListener.start();
							}
						}, 2000);
					}
				});
			}
		}

		// This stream type is used for every StartPPPPLivestream call in this class.
		streamType = 10;

		// A known firmware string overrides the Intent's type_zoom: 1 when getIsPreset accepts it,
		// else 0.
		String systemVer = getSystemVer(strDID);	
		if (!systemVer.equals("0")) {
			boolean isPreset = getIsPreset(strDID, systemVer);
			if (isPreset) {
				type_zoom = 1;
			}else {
				type_zoom = 0;
			}	
		}				
		Log.d("info", ".....start did:" + strDID + ",type_zoom:" + type_zoom+ ",cameraStatus:"+cameraStatus+",needStartPPPP:"+needStartPPPP);
		
	}
  
	// Distance between the first two pointers, for example 50 for pointers at (0,0) and (30,40);
	// the event must have at least two pointers.
	public float caluDist(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// The first tap on a view schedules DOUBLE_CLICKED in 300 ms; further taps on the same view
	// before then only raise the count, so two quick taps end as selected(2).
	public void onTouchClick(View v) {
		// The message clears _lastClieckView, so a tap after the window closes starts a new count.
		if (v.equals(_lastClieckView)) {
			_nClickedCount += 1;
		} else {
			// A different view restarts the count without removing the message already scheduled.
			_nClickedCount = 1;
			Message msg = new Message();
			msg.what = DOUBLE_CLICKED;
			msg.obj = v;
			_mHandler.sendMessageDelayed(msg, 300);
		}
		_lastClieckView = v;
	}
	
	
	// 切换鱼眼画面的显示模式
	public void selected(int type) {
		// Only two or more taps, with deviceType -1, change the fisheye view; a single tap does
		// nothing here.
		if (type>1&&deviceType==-1) {
			// Leaving the 180 view: the angles move by 0.1 times the offset between the last tap
			// point and the previous move point, _clickFlag records the change, and the zoom limit
			// drops to 3.
			if (FisheyeRenderer._is180Open!=0&&_clickFlag == 0) {
				float yDistance = mDownY2 - mPreviousY;
				float xDistance = mDownX2 - mPreviousX;
				FisheyeRenderer.mAngleX += xDistance * 0.1f;
				FisheyeRenderer.mAngleY += yDistance * 0.1f;
				_clickFlag = 1;
				FisheyeRenderer._is180Open = 0;
				FisheyeRenderer.changeMatrix();
				MaxZomm = 3;
			} else if (FisheyeRenderer._is180Open != 1) {
				// Entering the 180 view restores the zoom limit of 4 and clears _clickFlag, so the
				// next double tap leaves it again.
				FisheyeRenderer._is180Open = 1;  
				FisheyeRenderer.changeMatrix();
				MaxZomm = 4;
				_clickFlag = 0;
			}
		}
	}

   
	/**********************视频及VR播放 begin************************************/
	private void initRealView() {

		// The stored type for this DID defaults to "-1". Only "65", "64" and "0" are taken as
		// known; any other value leaves needInit set, so the first frame decides cameraType.
		cameraType65 = MySharedPreferenceUtil.getPackName(this, strDID + "_cameratype", "-1");
		Log.e("vst", "摄像机类型:"+cameraType65);
		if ("65".equals(cameraType65)) {   //插件判断双码流
			
			getMultiStreamValue(strDID);
		}
		// A known type fixes cameraType now, and setVideoData won't change it.
		if (cameraType65.equals("65") || cameraType65.equals("64") || cameraType65.equals("0")) {
			needInit = false;
			cameraType = cameraType65;
		}
		Log.e("vst", "摄像机类型2:"+cameraType65);
		Log.e("vst", "initrealview **cameraType" + cameraType);
	}

	// Builds both GL surfaces and their renderers, then finds the shared views, loads animations
	// and creates the audio buffer and player. onCreate calls it before the other view setup.
	@SuppressLint("ClickableViewAccessibility")
	private void initPlayView(){
		vrSurfaceView = (GLFrameSurface)findViewById(R.id.vrSurface);
		videoSurfaceView = (GLFrameSurface) findViewById(R.id.videoSurface);
		// GLES 2 must be set before setRenderer on each surface.
		vrSurfaceView.setEGLContextClientVersion(2);
		// A per-DID boolean preference picks the fisheye renderer's mode, 1 when true and 0
		// otherwise.
		if(MySharedPreferenceUtil.getBoolean(this, strDID, false)){
		    FisheyeRenderer = new FisheyeRenderer(vrSurfaceView,1);
		}else{
		    FisheyeRenderer = new FisheyeRenderer(vrSurfaceView,0);
		}
		
		vrSurfaceView.setRenderer(FisheyeRenderer);
		// The VR surface redraws only on request, so frames appear when update() asks for a
		// render.
		vrSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		vrSurfaceView.setOnTouchListener(new VROnTouchListener());
		
		// The plain surface sends two-finger pinches to the scale detector and everything else to
		// the gesture detector.
		videoSurfaceView.setOnTouchListener(new generOnTouchListener(isMutiPoint));
		videoSurfaceView.setLongClickable(true);
		vrSurfaceView.setLongClickable(true);
		videoSurfaceView.setEGLContextClientVersion(2);
		// moveHandler lets the renderer ask for PTZ moves with what values 1 to 4.
		mGLFRenderer=new GLFrameRenderer(videoSurfaceView,moveHandler);
		videoSurfaceView.setRenderer(mGLFRenderer);

		// cameraType must be known before showVGA below chooses its label.
		initRealView();
		takevide_circle = (ImageView) findViewById(R.id.takevide_circle);
		takevide_circle_botton_l = (ImageView) findViewById(R.id.takevide_circle_botton_l);
		dismissTopAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_top_anim_dismiss);
		showTopAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_top_anim_show);
		showAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_otherset_anim_show);
		dismissAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_otherset_anim_dismiss);
		showRight = AnimationUtils.loadAnimation(this,R.anim.right_show);
		dissRight = AnimationUtils.loadAnimation(this,R.anim.right_dismiss);
		
		// Blinking used for the recording dots: alpha from 0.1 to 1.1 over 1 s, repeated forever
		// (repeat count -1).
		flashAnimation = new AlphaAnimation(0.1f, 1.1f);
		flashAnimation.setDuration(1000);
		flashAnimation.setRepeatCount(-1);
		takevide_circle.setAnimation(flashAnimation);
		takevide_circle_botton_l.setAnimation(flashAnimation);
		
		// Fade-in and fade-out of 700 ms for the landscape function panel.
		funtionUpAnimation  = new AlphaAnimation(0.1f, 1.1f);
		funtionUpAnimation.setDuration(700);
		
		funtionDownAnimation = new AlphaAnimation(1.1f, 0.0f);
		funtionDownAnimation.setDuration(700);
		hspeed = (TextView) findViewById(R.id.hnet_speed);
		speed_bottom=(TextView) findViewById(R.id.speed_bottom);
		
		ipcam_name = (TextView) findViewById(R.id.camname);
		ipcam_name.setText(cameraname);
		electricize_state = (ImageView) findViewById(R.id.electricize);
		electric_quantity_icon=(ImageView) findViewById(R.id.electric_quantity_icon);//电池图标
		electric_quantity=(TextView) findViewById(R.id.electric_quantity);//电池电量
		temperature_icon=(ImageView) findViewById(R.id.temperature_icon);//温度图标
		humidity_icon=(ImageView) findViewById(R.id.humidity_icon);//湿度图标
		humidity_value=(TextView) findViewById(R.id.humidity_value);//湿度数值
		ll_camerapaly_c=(LinearLayout) findViewById(R.id.ll_camerapaly_c);
		tempValue = (TextView) findViewById(R.id.temp);
		llt_video_tip = (RelativeLayout) findViewById(R.id.llt_video_tip);
		llt_video_tip.setOnClickListener(this);
		prot_line_llt = findViewById(R.id.prot_line_llt);

		iv_land_move = (ImageView) findViewById(R.id.play_land_move);
		iv_land_move.setOnClickListener(this);
		iv_land_site = (ImageView) findViewById(R.id.play_land_site);
		iv_land_site.setOnClickListener(this);
        
        caremaName=(TextView) findViewById(R.id.play_land_nametip);
        caremaName.setText(cameraname);
		
		land_movetip=(ImageView) findViewById(R.id.land_caremaplay_l_movetip);
		land_movetip.setOnClickListener(this);
		prot_movetip=(ImageView) findViewById(R.id.land_caremaplay_p_movetip);
		prot_movetip.setOnClickListener(this);
		
		backllt=(RelativeLayout) findViewById(R.id.back_llt);
		backllt.setOnClickListener(this);
		close_llt=(RelativeLayout) findViewById(R.id.close_funtion);
		close_llt.setOnClickListener(this);
		land_move_tip_llt=(RelativeLayout) findViewById(R.id.land_move_tip_llt);
		land_move_preset_tview=(TextView) findViewById(R.id.land_move_preset_tview);
		land_move_preset_tview.setOnClickListener(this);
		land_move_l_tview=(TextView) findViewById(R.id.land_move_l_tview);
		land_move_l_tview.setOnClickListener(this);
		land_move_p_tview = (TextView) findViewById(R.id.land_move_p_tview);
		land_move_p_tview.setOnClickListener(this);
		
		land_funtiontop=(RelativeLayout) findViewById(R.id.land_funtiontop);
		land_funtionbottom=(RelativeLayout) findViewById(R.id.land_funtionbottom);
		showFuntion_rlt=(RelativeLayout) findViewById(R.id.show_funtion);
		funGridView=(GridView) findViewById(R.id.gridview_caremades);
		
		land_caremaplay_talktip = (ImageView) findViewById(R.id.land_caremaplay_talktip);
		land_caremaplay_listenertip = (ImageView) findViewById(R.id.land_caremaplay_listenertip);
		land_caremaplay_talktip.setOnClickListener(this);
		land_caremaplay_listenertip.setOnClickListener(this);
		land_caremaplay_talktip.setBackgroundResource(R.drawable.land_talk_list);
		land_caremaplay_listenertip.setBackgroundResource(R.drawable.land_listener_list);
		// The backgrounds are animation lists; these casts depend on the drawables land_talk_list
		// and land_listener_list.
		land_talk_animaition = (AnimationDrawable) land_caremaplay_talktip.getBackground();
		land_talk_animaition.setOneShot(false);
		land_listener_animaition = (AnimationDrawable) land_caremaplay_listenertip.getBackground();
		land_listener_animaition.setOneShot(false);

		v_listener_tip=(ImageView) findViewById(R.id.v_listener_tip);//监听
		v_listener_tip.setBackgroundResource(R.drawable.land_listener_list);
		v_listener_animation = (AnimationDrawable) v_listener_tip.getBackground();
		v_listener_animation.setOneShot(false);
		
		imgLeft = (ImageView) findViewById(R.id.imgleft);
		imgDown = (ImageView) findViewById(R.id.imgdown);
		imgUp = (ImageView) findViewById(R.id.imgup);
		imgRight = (ImageView) findViewById(R.id.imgright);
		imgupright = (ImageView) findViewById(R.id.imgupright);
		imgdownright = (ImageView) findViewById(R.id.imgdownright);
		imgupleft = (ImageView) findViewById(R.id.imgupleft);
		imgdownleft = (ImageView) findViewById(R.id.imgdownleft);

		layout_viewpager = (LinearLayout) findViewById(R.id.layout_viewpager);
		layout_top_buttom = (RelativeLayout) findViewById(R.id.linearLayout1);
		layout_land_right = (RelativeLayout) findViewById(R.id.layout_land_right);
		layout_land_left = (RelativeLayout) findViewById(R.id.layout_land_left);
		iv_land_1080p = (FrameLayout) findViewById(R.id.iv_land_1080p);
		iv_land_1080p.setOnClickListener(this);
		tv_play_set_land_camera_type = (TextView) findViewById(R.id.play_set_land_camera_type);
		showVGA();
		iv_land_toprot = (ImageView) findViewById(R.id.iv_land_toprot);
		iv_land_toprot.setOnClickListener(this);
		iv_change = (ImageView) findViewById(R.id.iv_change);
		iv_change.setOnClickListener(this);

		progress = (LinearLayout) findViewById(R.id.progressLayout);
		connetion_anim_Image = (ImageView) findViewById(R.id.camera_connection_anim);//摄像机连接图标
		connetion_anim_Image.setBackgroundResource(R.drawable.connetioning_anim);
		land_big = (ImageView) findViewById(R.id.iv_land_big);
		land_big.setOnClickListener(this);
		land_narrow = (ImageView) findViewById(R.id.iv_land_narrow);
		land_narrow.setOnClickListener(this);
		focus_big = (ImageView) findViewById(R.id.iv_land_focus_big);
		focus_big.setOnClickListener(this);
		focus_smart = (ImageView) findViewById(R.id.iv_land_focus_smart);
		focus_smart.setOnClickListener(this);
		// setAudioData needs both of these from the start, or it would fail before any camera
		// switch.
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		sd_state=(TextView) findViewById(R.id.sd_state);
		see_llt = (LinearLayout) findViewById(R.id.see_llt);
		camera_switch=(MyGridView) findViewById(R.id.camera_switch);
		// The switch grid appears only when two or more cameras can be chosen.
		if(hasSeeCameraList){
			mlAdapter = new CameraSeeListViewAdapter(this, wh,hei, isZh(), listItems,this);
			LogTools.e("listItems"+listItems.size());
			camera_switch.setNumColumns(2);
			camera_switch.setAdapter(mlAdapter);
			see_llt.setVisibility(View.VISIBLE);
			
		}else{
			see_llt.setVisibility(View.GONE);
			 
		}
		
		
		
		video_botton=(RelativeLayout) findViewById(R.id.video_botton);
		// ConnectivityManager.TYPE_WIFI equals 1, the code getAPNType returns for Wi-Fi, so this
		// comparison works with the value it returns.
		netType = getAPNType(getApplicationContext());
		wifi_mode = (TextView) findViewById(R.id.wifi_mode);
		if (netType == ConnectivityManager.TYPE_WIFI) {
			wifi_mode.setText(":"+getResources().getString(R.string.wifi_net));
		} else if (netType == -1)
			wifi_mode.setText(":"+getResources().getString(R.string.nonet));
		else
			wifi_mode.setText(":"+getResources().getString(R.string.net_type));
		
		
		cm_jishi=(Chronometer) findViewById(R.id.cm_jishi);
		// "%s" shows the elapsed time as is, with no extra text.
		cm_jishi.setFormat("%s");

	}
	// Sets the landscape resolution label from the stored choice for strDID, default 2: 0 qvga, 2
	// vga, 4 lvga, and 1 is qvga on type 64 or 65 cameras and vga otherwise. Firmware with VR
	// support hides the button.
	private void showVGA() {
		// Checks use currentDid, so after a switch the label follows the target camera.
		if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid))||
			SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
			iv_land_1080p.setVisibility(View.GONE);
		} else {
			iv_land_1080p.setVisibility(View.VISIBLE);
			// Any other stored value leaves the label unchanged.
			if (getPresetResolution() == 0) {
				tv_play_set_land_camera_type
						.setText(getString(R.string.qvga));
			} else if (getPresetResolution() == 2) {
				tv_play_set_land_camera_type.setText(getString(R.string.vga));
			} else if (getPresetResolution() == 4) {
				tv_play_set_land_camera_type.setText(getString(R.string.lvga));
			} else if (getPresetResolution() == 1) {
				// 判断VGA为720P还是VGA
				if (cameraType.equals("64") || cameraType.equals("65")) {
					tv_play_set_land_camera_type.setText(getString(R.string.qvga));
				} else {
					tv_play_set_land_camera_type.setText(getString(R.string.vga));
				}
			}
		}
	}
	
	
	// 工具栏选项
	private void initCameraTool() {
		// Lays the tool entries out in one horizontal row: 7 entries at density 3 give (7 × 94) ×
		// 3 = 1974 px with 270 px columns.
		camera_tool=(GridView) findViewById(R.id.camera_tool);
		setProtCameraTool();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each slot is 94 dp for a 90 dp column plus the 1 px spacing.
		int wheight = (int) ((tool_CaremaDes.size() * 94) * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wheight, LinearLayout.LayoutParams.FILL_PARENT);
		camera_tool.setLayoutParams(params);
		camera_tool.setColumnWidth((int) (90 * density));
		camera_tool.setHorizontalSpacing(1);
		camera_tool.setStretchMode(GridView.NO_STRETCH);
		camera_tool.setNumColumns(tool_CaremaDes.size());
		toolAdapter=new CameraToolViewAdapter(this,tool_CaremaDes);
		Log.d("kkkkk", "数据：" +toolAdapter.toString());
		camera_tool.setAdapter(toolAdapter);
		camera_tool.setOnItemClickListener(new CameraToolonItemClick(tool_CaremaDes));
		
	}
	
	// 初始化遥控界面
	private void isRZICamera() {
		// Shows the remote-control row only for firmware that SystemVer.isSupportRzi or
		// isSupportRzi_zigbee accepts and that has at least one device stored.
		control_llt = (LinearLayout) findViewById(R.id.control_llt);//红外布局
		control_line1 = (LinearLayout) findViewById(R.id.control_line1);//线条
		control_line2 = (LinearLayout) findViewById(R.id.control_line2);//线条
		// Checks use currentDid, the same DID nextHandler has just put into strDID.
		if (SystemVer.isSupportRzi(currentDid, getSystemVer(currentDid))||
			SystemVer.isSupportRzi_zigbee(currentDid, getSystemVer(currentDid))) {
			control_llt.setVisibility(View.VISIBLE);//显示红外布局
			control_line1.setVisibility(View.VISIBLE);//显示红外线条
			control_line2.setVisibility(View.VISIBLE);//显示红外线条
			controlView = (GridView) findViewById(R.id.controlview);
			getRziSenceData();//获得所有场景列表
			getRziDeviceData();//获得所有设备列表
			// The row hides when no device is stored, but the grid is still built with zero
			// columns.
			if (RziInfraredDeviceList == null
					|| RziInfraredDeviceList.size() <= 0) {// 不含有设备
				control_llt.setVisibility(View.GONE);
				control_line1.setVisibility(View.GONE);
				control_line2.setVisibility(View.GONE);
			}
			// Must come after getRziDeviceData, since it sizes the grid from that list.
			setSenceControlView();//将场景，设备添加到遥控界面
		} else {
			control_llt.setVisibility(View.GONE);
			control_line1.setVisibility(View.GONE);
			control_line2.setVisibility(View.GONE);
		}
	}

	
	// Starts the connecting animation every time the activity becomes visible.
	@Override
	protected void onStart() {
		super.onStart();
		// The background was set to an animation list in initPlayView, which is why the cast
		// works.
		animationDrawable = (AnimationDrawable) connetion_anim_Image.getBackground();
		animationDrawable.start();
	}

	// Stores the stream choice for a DID in a preferences file named did + "_MultiStream" under
	// the key did; commit writes it at once.
	private void setMultiStreamValue(String did,String value){
		SharedPreferences sp=getSharedPreferences(did+"_MultiStream", Context.MODE_PRIVATE);
		sp.edit().putString(did, value).commit();
		
	}
	
	// Returns "2" when nothing is stored; callers parse it as an int for StartPPPPLivestream.
	private String getMultiStreamValue(String did){
		SharedPreferences sp=getSharedPreferences(did+"_MultiStream", Context.MODE_PRIVATE);
		return sp.getString(did, "2");
	}
	
	// Rebuilds the bottom tool row and remote-control row; onCreate and nextHandler both call it.
	private void buttomfindview(){
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Also decides which tool entries exist and may start MP3 polling.
		initCameraTool();
		isRZICamera();
	}

	// Builds the pager pages: the control page always, the camera list when there are two or more
	// cameras, and the MP3 page for firmware that SystemVer.isMP3Ver accepts. index chooses the
	// page shown first; nextHandler passes 1.
	private void InitViewPager(int index) {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		prot_control_view = inflater.inflate(R.layout.play_camera_viewpager_protcontrol, null);
		viewsee = inflater.inflate(R.layout.play_camera_viewpager_see, null);
		viewmp3 = inflater.inflate(R.layout.play_camera_viewpager_mp3, null);

		// The control page is always page 0.
		views.add(prot_control_view);
		Log.e("vst","hasSeeCameraList"+ hasSeeCameraList);
		// The camera list becomes page 1 when present.
		if (hasSeeCameraList) {
			views.add(viewsee);
		}
		// MP3 firmware gets a page and one-second polling; firmware that isBaByVer accepts gets
		// ten-second polling and no page.
		if (SystemVer.isMP3Ver(currentDid,getSystemVer(currentDid))) {
			Log.e("CURRENTUID",currentDid);
			isBack = false;
			new Thread(new Getmap3Thread()).start();
			tempValue.setVisibility(View.VISIBLE);
			views.add(viewmp3);
		} else if(SystemVer.isBaByVer(currentDid,getSystemVer(currentDid))){
			// The thread keeps the DID it is given, so it keeps polling that camera until
			// isBayback is set.
			Log.e("baby**************CURRENTUID",currentDid);
			isBayback = false;
			new Thread(new GetBabyThread(currentDid)).start();
		}


		// The adapter holds this list itself, so it is rebuilt with every call.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// ViewPager clamps an index beyond the last page.
		viewPager.setCurrentItem(index);
	}

	/**
	 * 每秒查询一次 MP3 状态，直到 isBack 为 true
	 */
	class Getmap3Thread implements Runnable {

		@Override
		public void run() {
			// Reads isBack, currentDid, camerauser and pwd again on every pass, so a camera switch
			// or password change takes effect at the next second.
			while (!isBack) {
				// The password is URL-encoded so that characters such as & or = can't break the
				// query string.
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=8&loginuse="+camerauser+"&loginpas="+Uri.encode(pwd), 1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 每十秒查询一次 BABY 状态，直到 isBayback 为 true
	 */
	class GetBabyThread implements Runnable{
		/**
		 * Fixed at construction, unlike Getmap3Thread, which reads currentDid every time.
		 */
		String currentDid;
		GetBabyThread(String currentDid){
			this.currentDid = currentDid;
		}
		@Override
		public void run() {
			// Only isBayback stops the loop; the sleep can't be cut short from here, so it ends up
			// to 10 s later.
			while (!isBayback){
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2001&command=0&loginuse="+camerauser+"&loginpas="+Uri.encode(pwd), 1);
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	// Serves a fixed list of inflated page views and adds and removes them directly in the pager.
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Index 0 puts the page first among the container's children; the pager positions the
			// pages itself.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the view itself, so identity tells which page a view belongs
			// to.
			return view == obj;
		}
	}
	// Converts pixels to scaled pixels, rounding to nearest: 30 px at a scaled density of 2 gives
	// 15.
	public int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds instead of truncating.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 判断是否中文环境
	 *
	 * @return
	 */
	private boolean isZh() {
		// True when the language code ends in "zh"; the camera-list adapters receive it.
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		return false;
	}

	/**
	 * 初始化 ViewPager 各子页面的控件
	 */
	private void initChildView() {
		// Finds the grids and MP3 controls inside the page views from InitViewPager, so it must
		// run after it.
		prot_funGridView = (GridView) prot_control_view.findViewById(R.id.prot_gridview_caremades);
		cameralist_GridView = (GridView) viewsee.findViewById(R.id.see_gridview);
		// The camera list adapter shares listItems with goPlayActivity, which reads entries
		// through listAdapter.
		if (hasSeeCameraList) {			
			listAdapter = new CameraSeeListViewAdapter(this, wh, hei, isZh(), listItems, this);
			cameralist_GridView.setNumColumns(2);
			cameralist_GridView.setAdapter(listAdapter);
		}

		// prot_CaremaDes must be rebuilt before the adapter is created over it.
		setProtFuntion();
		mProtFuntionAdapter = new ProtFuntionAdapter(this, prot_CaremaDes);
		prot_funGridView.setNumColumns(2);
		prot_funGridView.setAdapter(mProtFuntionAdapter);
		prot_funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		prot_funGridView.setOnItemClickListener(this);

		// The MP3 widgets exist even when the MP3 page isn't added, so mp3statusHandler can always
		// update them.
		mp3_moveImage = (ImageView) viewmp3.findViewById(R.id.mp3_move);
		mp3_moveImage.setBackgroundResource(R.drawable.mp3_moving);
		mp3_gif = (AnimationDrawable) mp3_moveImage.getBackground();
		mp3_gif.stop();

		tamp = (ImageView) viewmp3.findViewById(R.id.tamptext);
		tamp.setOnClickListener(this);
		mp3play_pause = (ImageView) viewmp3.findViewById(R.id.mp3_play_pause);
		mp3previous = (ImageView) viewmp3.findViewById(R.id.mp3_previous);
		mp3next = (ImageView) viewmp3.findViewById(R.id.mp3_next);
		mp3_seekBar = (SeekBar) viewmp3.findViewById(R.id.mp3_progress);
		mp3_seekBar.setOnSeekBarChangeListener(this);
		// Volume range 0 to 30, matching what mp3statusHandler writes and what onStopTrackingTouch
		// sends.
		mp3_seekBar.setMax(30);
		mp3play_pause.setOnClickListener(this);
		mp3previous.setOnClickListener(this);
		mp3next.setOnClickListener(this);
	}

	// Asks the camera for three parameter groups, 2, 22 and 4; only the first uses the argument,
	// the other two always use strDID.
	private void getCameraParams(String did) {
		NativeCaller.PPPPGetSystemParams(did, 2);
		NativeCaller.PPPPGetSystemParams(strDID, 22);
		NativeCaller.PPPPGetSystemParams(strDID, 4);
	}

	// One dispatcher for every button that registered this activity, including views in the popups
	// and MusicDialog. After handling the click, landscape keeps the recording tip on screen while
	// recording.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the function panel before opening the resolution popup so the two don't overlap.
		case R.id.iv_land_1080p:
			showFuntion_rlt.clearAnimation();
			showFuntion_rlt.setVisibility(View.GONE);
			showResolutionPopWindow();
			break;
		// Zoom button: sends 18 with value 1 now, and sdHandler sends 18 with value 0 after 500
		// ms.
		case R.id.iv_land_big:
			NativeCaller.PPPPCameraControl(strDID, 18, 1);
			sdHandler.sendEmptyMessageDelayed(11, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.big), 500).show();
			break;
		// Focus buttons send 19 or 20, then sdHandler sends 16 after 500 ms.
		case R.id.iv_land_focus_big:
			NativeCaller.PPPPPTZControl(strDID, 19);
			sdHandler.sendEmptyMessageDelayed(13, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.focus_big), 500).show();
			break;
		case R.id.iv_land_focus_smart:
			NativeCaller.PPPPPTZControl(strDID, 20);
			sdHandler.sendEmptyMessageDelayed(14, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.focus_smart), 500).show();
			break;
		case R.id.iv_land_narrow:
			NativeCaller.PPPPCameraControl(strDID, 17, 1);
			sdHandler.sendEmptyMessageDelayed(12, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.narrow), 500).show();
			break;
		// Both the toprot button and iv_change rotate the screen through goPlayMode.
		case R.id.iv_land_toprot:
			showFuntion_rlt.clearAnimation();
			showFuntion_rlt.setVisibility(View.GONE);
			goPlayMode();
			break;
		case R.id.land_caremaplay_l_movetip:
			goHoriTour();
			break;
		case R.id.land_caremaplay_listenertip:
			goAudio();
			break;
		case R.id.land_caremaplay_p_movetip:
			goVertTour();
			break;
		case R.id.land_caremaplay_talktip:
			goMicroPhone();
			break;
		case R.id.land_move_l_tview:
			goHoriTour();
			break;
		case R.id.land_move_p_tview:
			goVertTour();
			break;
		case R.id.land_move_preset_tview:
			// 开始或停止预置位巡航
			if (!isStartPresetCruise) {
				// A finished cruise leaves cruiseCount at 5, so it is reset here to start again
				// from slot 1.
				if (cruiseCount != 0) {
					cruiseCount = 0;
				}
				isStartPresetCruise = true;
				presetHandler.postDelayed(cruiseRunnable, 500);
			} else {
				isStartPresetCruise = false;
			}
			if (land_movetip.getVisibility() == View.VISIBLE) {
				land_movetip.setVisibility(View.GONE);
			}
			if (prot_movetip.getVisibility() == View.VISIBLE) {
				prot_movetip.setVisibility(View.GONE);
			}
			break;
		case R.id.land_move_tip_llt:
			break;
		case R.id.land_setting_px_close:
			resolutionPopWindow.dismiss();
			break;
		case R.id.land_setting_vga_close:
			resolutionPopWindow.dismiss();
			break;
		// MP3 buttons send commands 2, 4, 5 and 3 through TransferMessage and record the expected
		// play status in mp3Bean; the real status arrives later through mp3statusHandler.
		case R.id.mp3_next:
			showToast(R.string.mp3_next);
			NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=2&loginuse=" + camerauser + "&loginpas=" + Uri.encode(pwd), 1);
			mp3Bean.setPlaystatus("1");
			break;
		// isplay_mp3 chooses between play (4) and pause (5).
		case R.id.mp3_play_pause:
			if (!isplay_mp3) {
				showToast(R.string.mp3_play);
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=4&loginuse=" + camerauser + "&loginpas=" + Uri.encode(pwd), 1);
				mp3Bean.setPlaystatus("1");
			} else {
				showToast(R.string.mp3_pause);
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=5&loginuse=" + camerauser + "&loginpas=" + Uri.encode(pwd), 1);
				mp3Bean.setPlaystatus("2");
			}
			break;
		case R.id.mp3_previous:
			showToast(R.string.mp3_previous);
			NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=3&loginuse=" + camerauser + "&loginpas=" + Uri.encode(pwd), 1);
			mp3Bean.setPlaystatus("1");
			break;
		// Some H.264 entries only send the command; the max, middle and vga entries also save the
		// choice as 1, 2 or 4 and relabel the button.
		case R.id.ptz_resolution_h264_720p:
			resolutionPopWindow.dismiss();
			setResolutionh(3);
			break;
		case R.id.ptz_resolution_h264_high:
			resolutionPopWindow.dismiss();
			setResolutionh(1);
			break;
		// Saves 1 and labels it qvga, which matches showVGA's mapping of 1 for type 64/65 cameras.
		case R.id.ptz_resolution_h264_max:
			resolutionPopWindow.dismiss();
			setResolutionh(1);
			savePresetResolution(1);
			tv_play_set_land_camera_type.setText(getString(R.string.qvga));
			break;
		case R.id.ptz_resolution_h264_middle:
			resolutionPopWindow.dismiss();
			setResolutionh(2);
			savePresetResolution(2);
			tv_play_set_land_camera_type.setText(getString(R.string.vga));
			break;
		// Not saved, so showVGA keeps the previous label on the next start.
		case R.id.ptz_resolution_h264_qvga:
			resolutionPopWindow.dismiss();
			setResolutionh(5);
			break;
		case R.id.ptz_resolution_h264_vga:
			resolutionPopWindow.dismiss();
			setResolutionh(4);
			savePresetResolution(4);
			tv_play_set_land_camera_type.setText(getString(R.string.lvga));
			break;
		// JPEG choices go through setResolution (command 0); qvga saves 0 and vga saves 1.
		case R.id.ptz_resolution_jpeg_qvga:
			resolutionPopWindow.dismiss();
			setResolution(0);
			savePresetResolution(0);
			tv_play_set_land_camera_type.setText(getString(R.string.qvga));
			break;
		case R.id.ptz_resolution_jpeg_vga:
			resolutionPopWindow.dismiss();
			setResolution(1);
			savePresetResolution(1);
			tv_play_set_land_camera_type.setText(getString(R.string.vga));
			break;
		// Both back controls stop the stream and other camera activity before finishing.
		case R.id.back:
			closeThisActivity();
			finish();
			break;
		case R.id.back_llt:
			closeThisActivity();
			finish();
			break;
		case R.id.close_funtion:
			isTopBottom = false;
			funtionViewBgGone();
			break;
		case R.id.iv_change:
			goPlayMode();
			break;
		// Opens the landscape panel with the two cruise entries; isTopBottom keeps single taps
		// from closing it.
		case R.id.play_land_move:
			isTopBottom = true;
			showFuntion_rlt.setVisibility(View.VISIBLE);
			showFuntion_rlt.startAnimation(funtionUpAnimation);
			if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
				resolutionPopWindow.dismiss();
			}
			land_funtiontop.setVisibility(View.GONE);
			land_funtionbottom.setVisibility(View.GONE);
			close_llt.setVisibility(View.VISIBLE);
			land_move_tip_llt.setVisibility(View.GONE);
			isSiteLongClick = false;
			setLandMove();
			break;
		// Opens the five preset slots, where a long press can clear a slot.
		case R.id.play_land_site:
			isTopBottom = true;
			showFuntion_rlt.setVisibility(View.VISIBLE);
			showFuntion_rlt.startAnimation(funtionUpAnimation);
			if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
				resolutionPopWindow.dismiss();
			}
			land_funtiontop.setVisibility(View.GONE);
			land_funtionbottom.setVisibility(View.GONE);
			close_llt.setVisibility(View.VISIBLE);
			isSiteLongClick = true;
			land_move_tip_llt.setVisibility(View.VISIBLE);
			setLandSite();
			break;
		// Lamp toggle: 6 turns on and 7 turns off according to isOpen, which mp3statusHandler
		// refreshes from the device.
		case R.id.tamptext:
			// 开关夜灯
			if (!isOpen) {
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=6&loginuse=" + camerauser + "&loginpas=" + Uri.encode(pwd), 1);
				mp3Bean.setNightLight("1");
			} else {
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=7&loginuse=" + camerauser + "&loginpas=" + Uri.encode(pwd), 1);
				mp3Bean.setNightLight("0");
			}
			break;
		default:
			break;
		}
		// 横屏录像时保持录像提示可见
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTakeVideo
				&& llt_video_tip.getVisibility() == View.GONE) {
			llt_video_tip.setVisibility(View.VISIBLE);
		}
	}

	// Long toast with the text of the given string resource.
	public void showToast(int id) {
		Toast.makeText(this, getResources().getString(id), Toast.LENGTH_LONG).show();
	}

	// Toggles the vertical cruise: 26 starts it and 27 stops it.
	private void goVertTour() {
		if (isUpDown) {
			isUpDown = false;
			NativeCaller.PPPPPTZControl(strDID, 27);
			prot_movetip.setVisibility(View.GONE);
			Log.d("tag", "垂直巡视停止:27");
		} else {
			prot_movetip.setVisibility(View.GONE);
			isUpDown = true;
			NativeCaller.PPPPPTZControl(strDID, 26);
			Log.d("tag", "垂直巡视:26");
		}
	}

	// Toggles local recording. Starting saves a temporary snapshot, starts the on-screen timer and
	// asks NativeCaller to record to DCIM/Video/<camera name>_yyyy-MM-dd_HH_mm.mp4; stopping sends
	// RecordLocal with an empty path and 0.
	private void goTakeVideo() {
		// Stopping also stops the timer and hides both recording tips.
		if (isTakeVideo) {
			Toast.makeText(this, R.string.ptz_takevideo_end, Toast.LENGTH_SHORT).show();
			Log.d("tag", "停止录像");
			Toast.makeText(this,R.string.susave_video_to_sd,Toast.LENGTH_SHORT).show();
			cm_jishi.stop();
			// An empty path with 0 ends the recording.
			NativeCaller.RecordLocal(strDID, "", 0);
			isTakeVideo = false;
			llt_video_tip.setVisibility(View.GONE);
			takevide_circle_botton_l.setVisibility(View.GONE);
		} else {
			// The flag is set before the snapshot message is sent, so the grid shows recording at
			// once.
			isTakeVideo = true;
			// Handled on a later loop pass, so the temporary snapshot doesn't delay the start.
			takeVideoTmpHandler.sendEmptyMessage(0);
			showToast(R.string.ptz_takevideo_begin);
			Log.d("tag", "开始录像");
			// 获取开始录像的时间
			cm_jishi.setBase(SystemClock.elapsedRealtime());
			// The timer base is the current elapsed time, so it counts from zero.
			cm_jishi.start();
			// Creates the folder on first use; mkdirs also creates any missing parent folders.
			File tmpFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Video");
			if (!tmpFile.exists()) {
				tmpFile.mkdirs();
			}
			String strDate = getStrDate();
			// The name has minute precision.
			String recordName = LocalCameraData.getCameraName(strDID) + "_" + strDate;
			String strRecord = new File(tmpFile, recordName).getAbsolutePath() + ".mp4";
			Log.e("vst", "strRecord" + strRecord + "***cameraType" + cameraType);
			// Mode 1 starts recording to the given path.
			NativeCaller.RecordLocal(strDID, strRecord, 1);
			// -1 tells the frame callbacks to take the next timestamp as time zero.
			videotime = -1;
			cameraType.equals("0");
			llt_video_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭录像
	 */
	private void stopTakevideo() {
		// Stops only a running recording, without a second toast or touching the timer;
		// nextHandler and onDestroy call it.
		if (isTakeVideo) {
			ToastUtils.showToast(this, R.string.ptz_takevideo_end);
			Log.d("tag", "停止录像");
			isTakeVideo = false;
			NativeCaller.RecordLocal(strDID, "", 0);
			llt_video_tip.setVisibility(View.GONE);
			takevide_circle_botton_l.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换横竖屏，四画面模式下直接关闭
	 */
	private void goPlayMode() {
		// In the four-view mode (fourFlag) rotating isn't offered; the activity closes instead.
		Log.i("info", "goPlayMode");
		// Otherwise it requests the opposite orientation and sets or clears fullscreen to match.
		if (fourFlag) {
			finish();
		} else {
			// Clearing the bit on the live attributes and setting them back leaves the other
			// window flags as they are.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("info", "横屏切换");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				// Removes only the fullscreen bit.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("info", "竖屏切换");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

    // Toggles the horizontal cruise: 28 starts it and 29 stops it.
    private void goHoriTour() {// 水平巡视
        if (isLeftRight) {
            isLeftRight = false;
            NativeCaller.PPPPPTZControl(strDID, 29);
            land_movetip.setVisibility(View.GONE);
            Log.d("tag", "水平巡视停止:29");
        } else {
            isLeftRight = true;
            NativeCaller.PPPPPTZControl(strDID, 28);
            land_movetip.setVisibility(View.GONE);
            Log.d("tag", "水平巡视开始28");
        }
    }

    // Stops the polling threads and pending stream restarts, ends audio, talk and recording, adds
    // this session's traffic to the stored totals, unbinds the service and, if any move command
    // was sent, sends 1, 3, 5 and 7.
    @Override
    protected void onDestroy() {
        // The polling threads see these at their next wake-up, up to 1 s or 10 s later.
        isBack = true;
        isBayback = true;

        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        // Removes the watchdog and any queued stream start so neither runs after the activity is
        // gone.
        timeHandler.removeMessages(0);
        startPPPPLiveHandler.removeMessages(1);
        // Sends stop commands while strDID is still valid.
        StopAudio();
        StopTalk();
        releaseTalk();
        stopTakevideo();
        // Bytes to MB: 52428800 bytes gives 50, added to both the total and the monthly counter.
        double traffic = (double) currentFlow / 1024 / 1024;
        float cuurrent = (float) traffic;
        // Code 1 writes the Wi-Fi counters; anything else, including no network (-1), writes the
        // mobile ones.
        if (netType == 1) {
            SharedFlowData.setSharedPreferencewifiFlowData(
                    cuurrent + countFlow, getApplicationContext());
            SharedFlowData.setSharedPreferencewifiMonthFlowData(cuurrent
                    + monthFlow, getApplicationContext());
        } else {
            SharedFlowData.setSharedPreference3gFlowData(
                    cuurrent + countFlow, getApplicationContext());
            SharedFlowData.setSharedPreference3gMonthFlowData(cuurrent
                    + monthFlow, getApplicationContext());
        }

        // Clears the service's reference to this activity before unbinding.
        if (mBridgeService != null) {
            mBridgeService.unbindSetNull("CameraPlayActivity");
        }
        this.unbindService(mConn);
        // Sent only when a move command went out in this session.
        if (isControlPTZ) {
            NativeCaller.PPPPPTZControl(strDID, 1);
            NativeCaller.PPPPPTZControl(strDID, 3);
            NativeCaller.PPPPPTZControl(strDID, 5);
            NativeCaller.PPPPPTZControl(strDID, 7);
        }

        Log.d("info", "CameraPlayActivity onDestroy"+ cuurrent);

        // Stops the 5-second speed ticks.
        updateSpeedHandler.removeCallbacks(runtime);
        super.onDestroy();
    }

    // Saves the audio mode for this DID so that onCreate can replay it next time: 1 when
    // isMcriophone is set, 2 when isTalking is set, 0 when neither.
    @Override
    public void finish() {
        super.finish();
        // Checked in this order, so isMcriophone wins if both were ever set.
        if (isMcriophone) {
            saveTalkOrListener(1);// 监听
        } else {
            if (isTalking) {
                saveTalkOrListener(2);// 对讲
            } else {
                if (!isMcriophone && !isTalking) {
                    saveTalkOrListener(0);// 中间状态
                }
            }
        }
    }

    // Takes one frame for the camera being shown. Type 1 frames go to the fisheye or GL renderer,
    // and any other type is queued for BitmapFactory decoding through videoHandler. The first
    // frame also ends the loading state and fixes cameraType, and while recording a JPEG camera
    // each frame also goes to videoRecorder.
    public void setVideoData(String did, byte[] buf, int type, int len,
                             int w, int h, int timestamp, int datatimestamp, int codec) {
        // Both strDID and currentDid are accepted (ignoring case), so frames of the camera being
        // switched to are already shown.
        if (!did.equalsIgnoreCase(strDID) && !did.equalsIgnoreCase(currentDid)) {
            return;
        }
        // Hiding goes through ppHandler, which also enables taps.
        if (progress.isShown())
            ppHandler.obtainMessage().sendToTarget();

        // Each frame adds its datatimestamp value to the speed counters.
        Message msg1 = new Message();
        msg1.obj = datatimestamp;
        speedHandler.sendMessage(msg1);

        // The first frame ends the retry watchdog for this session.
        if (!isInit) {
            isInit = true;
            timeHandler.removeMessages(0);
        }

        // Only when initRealView found no known stored type: type 1 means "64", anything else "0".
        if (needInit) {
            needInit = false;
            if (type == 1) {
                cameraType = "64";
            } else {
                cameraType = "0";
            }
        }

        // For type 1, size is width × height; a 1280×720 frame gives 921600.
        if (type == 1) {
            int size = w * h;
            // Firmware with VR support draws through the fisheye renderer on vrSurfaceView.
            if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
                Log.e("api", "support vr");
                // Asks viewHandler to swap surfaces only when the wrong one is visible.
                if (vrSurfaceView.getVisibility() == View.GONE) {
                    Message msg = viewHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }
                // mDisplayFrame keeps the newest frame for snapshots.
                PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
                frame.videoBuffer = buf;
                frame.width = w;
                frame.height = h;
                frame.h264Data = type;
                mDisplayFrame = frame;

                // get the newest frame
                FisheyeRenderer.update(buf, w, h, len);
            } else {
                Log.e("api", "support not vr");
                // Otherwise the frame goes to mGLFRenderer on videoSurfaceView.
                if (videoSurfaceView.getVisibility() == View.GONE) {
                    Message msg = viewHandler.obtainMessage();
                    msg.what = 2;
                    msg.sendToTarget();
                }

                // Frames that arrive before the renderer exists are dropped.
                if (mGLFRenderer == null) {
                    return;
                }

                // Resizes the renderer only when the frame size changes.
                if (mVideoWidth != w || mVideoHeight != h) {
                    mGLFRenderer.setViewSize(w, h);// 设置View大小,byte[]数组soource_size
                    mGLFRenderer.update(w, h);// 设置大小,在视频大小发生变化时调用
                    mVideoWidth = w;
                    mVideoHeight = h;
                }

                PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
                frame.videoBuffer = buf;
                frame.width = w;
                frame.height = h;
                frame.h264Data = type;
                mDisplayFrame = frame;
                // get the newest frame
                mGLFRenderer.update(buf, size);
            }
        } else {
            // A JPEG frame is dropped while the previous one is still waiting to be decoded.
            if (!bDisplayFinished) {
                return;
            }

            // Cleared before posting; videoHandler sets it again when it finishes.
            bDisplayFinished = false;
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("len", len);
            msg.obj = buf;
            msg.setData(bundle);
            msg.what = 2;
            videoHandler.sendMessage(msg);
        }

        // Only JPEG cameras (type "0") record from this callback; H.264 recordings come through
        // callBackH264Data.
        if (isTakeVideo && videoRecorder != null && cameraType.equals("0")) {
            // The first recorded frame's timestamp becomes time zero.
            if (videotime == -1) {
                videotime = timestamp;
            }

            // Time passed is datatimestamp + (timestamp − videotime) × 1000: with videotime 100, a
            // frame stamped 103 gets datatimestamp + 3000.
            videoRecorder.VideoRecordData(2, buf, w, h,
                    (int) (datatimestamp + (timestamp - videotime) * 1000));
        }
    }

    // While recording, passes data to videoRecorder with the same time formula as setVideoData and
    // a height of 0.
    public void callBackH264Data(String did, byte[] h264Data, int type, int width,
                                 int height, int h264Frame, int timestamp, int datatimestamp) {
        // The first frame of a recording becomes time zero here as well.
        if (isTakeVideo) {
            if (videotime == -1) {
                videotime = timestamp;
            }
            if (videoRecorder != null) {
                // Nothing is passed when no recorder is set.
                videoRecorder.VideoRecordData(type, h264Data, width, 0,
                        (int) (datatimestamp + (timestamp - videotime) * 1000));
            }
        }
    }

    // JPEG cameras return the last decoded bitmap, which is null before the first frame; others
    // convert the newest type 1 frame.
    private Bitmap getCameraSnapshot() {
        if (cameraType.equals("0")) {
            return bmp;
        } else {
            return getH264Snapshot();
        }
    }
    // Converts the newest type 1 frame to an RGB565 bitmap; returns null when there is no frame or
    // its size is not positive.
    private Bitmap getH264Snapshot() {
        if (mDisplayFrame == null) return null;
        int width = mDisplayFrame.width;
        int height = mDisplayFrame.height;
        // Catches zero, negative or overflowed sizes before createBitmap.
        if (width * height <= 0) return null;

        // RGB565 uses 2 bytes per pixel, so a 640×360 frame needs 460800 bytes.
        ByteBuffer buffer = PPPManager.shareInstance().getRgb565(mDisplayFrame);
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // copyPixelsFromBuffer throws if the buffer holds fewer bytes than the bitmap needs.
        snapshot.copyPixelsFromBuffer(buffer);

        return snapshot;
    }

    // Saves a small copy of the current frame as the thumbnail for preset slot type; nothing is
    // saved without a frame.
    private void setPositionPicture(int type) {
        bitmap = getCameraSnapshot();
        bitmap = scaleBitmap(bitmap);
        if (bitmap == null)
            return;
        savePicToSDcard(bitmap, 1, type);
    }

    // Scales to a fifth of the display, with the width taken from the display height and the
    // height from the display width: on 1080×1920 a 1280×720 frame becomes 384×216.
    public Bitmap scaleBitmap(Bitmap bitmap) {
        Bitmap result = null;
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Both targets come from the current display; a null bitmap returns null before this.
        int height = getWindowManager().getDefaultDisplay().getWidth() / 5;
        int width = getWindowManager().getDefaultDisplay().getHeight() / 5;
        Log.i("info", "缩放尺寸" + height + "////" + width);

        Matrix matrix = new Matrix();
        // Separate scale factors, so the aspect ratio follows the target and not the source.
        matrix.postScale((float) width / w, (float) height / h);
        result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        return result;
    }

    // Minute precision; used for picture names and the picture database date key.
    private String getStrDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        String str = sdf.format(date);
        return str;
    }

    // Writes a JPEG at quality 50. isPreset 0 saves to DCIM/Camera, records the picture in the
    // database, shows toasts and asks the media scanner to index it; isPreset 1 saves
    // eye4/preset/<DID>_<num>.jpg and stores its path as the slot thumbnail.
    private synchronized void savePicToSDcard(Bitmap mBitmap, int isPreset,
                                              int num) {
        FileOutputStream fos = null;
        if (mBitmap == null)
            return;
        String strDate = getStrDate();
        dbUtil.open();
        // Counts the pictures already saved for this camera in the same minute to number the new
        // one.
        Cursor cursor = dbUtil.queryVideoOrPictureByDate(strDID, strDate,
                "picture");
        // With 2 pictures already in this minute, the new file is <date>_3<DID>.jpg.
        int seri = cursor.getCount() + 1;
        Log.d("info", "takepicture cursor.size:" + cursor.getCount());
        Log.d("info", "takepicture seri:" + seri);
        Log.d("info", "takepicture strDate:" + strDate);
        cursor.close();
        dbUtil.close();
        try {
            File f = null;

            // Other isPreset values leave f null; the NullPointerException is caught below and
            // nothing is saved.
            if (isPreset == 0) {// 相册地址
                f = new File(Environment.getExternalStorageDirectory(),
                        "/DCIM/Camera");

            } else if (isPreset == 1) {// 预置位图片地址
                f = new File(Environment.getExternalStorageDirectory(),
                        "/eye4/preset");

            }
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = null;
            if (isPreset == 0) {
                // Gallery names add the sequence number so pictures from the same minute don't
                // collide.
                file = new File(f, strDate + "_" + seri + strDID + ".jpg");
            } else if (isPreset == 1) {
                // Preset files have one fixed name per slot, so saving again overwrites the old
                // thumbnail.
                file = new File(f, strDID + "_" + num + ".jpg");
            }
            fos = new FileOutputStream(file);

            // Only a successful compress leads to the database record or thumbnail path below.
            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                fos.flush();
                Log.d("tag", "takepicture success");

                // Gallery pictures are recorded with their full path and the minute key.
                if (isPreset == 0) {
                    dbUtil.open();
                    dbUtil.createVideoOrPic(strDID, file.getAbsolutePath(),
                            "picture", strDate);
                    dbUtil.close();
                    String path = file.getAbsolutePath();
                    String timeString = path.substring(
                            path.lastIndexOf("/") + 1).substring(0, 10);
                    // Toasts go through runOnUiThread because this method may be called off the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    ICameraPlayActivity.this,
                                    getResources().getString(
                                            R.string.ptz_takepic_ok), 500).show();// 拍照成功！
                            Toast.makeText(
                                    ICameraPlayActivity.this,
                                    getResources().getString(
                                            R.string.success_save_to_sd), 500)
                                    .show();// 成功保存到sd卡
                        }
                    });

                    // The scan broadcast makes the file appear in gallery apps.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + file.getAbsolutePath())));

                    // Recycles the bitmap field if it is still live.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Log.i("info", "拍照回收");
                        bitmap.recycle();// 回收照片
                    }
                } else {
                    // Preset slots only remember the file path.
                    savePresetBitmap(file.getAbsolutePath(), num);
                }
            }
        } catch (Exception e) {
            Log.d("tag", "exception:" + e.getMessage());
            e.printStackTrace();

        } finally {
            // The stream is closed in every case.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Preset thumbnails live in a preferences file named strDID + "_preset", one key per slot such
    // as "<DID>_3".
    private void savePresetBitmap(String path, int num) {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        pref.edit().putString(strDID + "_" + num, path).commit();
    }

    // Returns the stored path for slot num, or null when the slot is empty.
    private String getPresetBitmap(int num) {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        return pref.getString(strDID + "_" + num, null);
    }

    // True when any of slots 1 to 5 has a path; the preset dialog uses it to show or hide its edit
    // button.
    private boolean hasPresetBitmap() {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        boolean hasBmp = false;
        // Stops at the first stored path.
        for (int i = 1; i <= 5; i++) {
            if (pref.getString(strDID + "_" + i, null) != null) {
                hasBmp = true;
                break;
            }
        }
        return hasBmp;
    }

    // Saves the chosen resolution code for strDID in the file strDID + "_resolution".
    private void savePresetResolution(int type) {
        SharedPreferences pref = getSharedPreferences(strDID + "_resolution",
                Context.MODE_PRIVATE);
        pref.edit().putInt(strDID, type).commit();
    }

    // Returns the saved resolution code, 2 when nothing was saved; showVGA and the popup read it.
    private int getPresetResolution() {
        SharedPreferences pref = getSharedPreferences(strDID + "_resolution",
                Context.MODE_PRIVATE);
        // The default 2 shows as vga.
        return pref.getInt(strDID, 2);
    }

    // Saves the audio mode code for strDID in the file strDID + "TalkOrListener".
    private void saveTalkOrListener(int type) {// 0,初始状态，1,监听状态，2,对讲状态
        SharedPreferences pref = getSharedPreferences(strDID
                        + "TalkOrListener", Context.MODE_PRIVATE
        );
        pref.edit().putInt(strDID, type).commit();
    }

    // Returns the saved mode, 0 when nothing was saved.
    private int getTalkOrListener() {
        SharedPreferences pref = getSharedPreferences(strDID
                        + "TalkOrListener", Context.MODE_PRIVATE
        );
        return pref.getInt(strDID, 0);
    }

    // Clears the thumbnail path of slot i; the camera's own preset is left as it is.
    private void changeLocalPresetToNull(int i) {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        // Passing null to putString removes the key, so the slot reads as empty.
        pref.edit().putString(strDID + "_" + i, null).commit();
    }

    // True when a path is stored for slot i; whether the file still exists isn't checked.
    private boolean queraPresetBitmap(int i) {
        boolean bRet = false;
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);

        String path = pref.getString(strDID + "_" + i, null);
        // An empty slot means saving a new preset rather than recalling it.
        if (path != null) {
            bRet = true;
        }
        return bRet;
    }

    // Queues one block of received audio for playback; blocks that arrive while playback is
    // stopped are dropped.
    public void setAudioData(byte[] data, int len) {
        // Checked first so nothing builds up in the queue while listening is off.
        if (!audioPlayer.isAudioPlaying())
            return;

        CustomBufferHead bHead = new CustomBufferHead();
        CustomBufferData bData = new CustomBufferData();
        bHead.length = len;
        // Same value as AUDIO_BUFFER_START_CODE.
        bHead.startcode = 0xff00ff;
        bData.head = bHead;
        bData.data = data;
        AudioBuffer.addData(bData);
    }

    // Turns a fling into a PTZ move or a pan of the zoomed picture. The larger of the horizontal
    // and vertical distance decides the axis and must exceed 50 px; a distance over 100 px on the
    // other axis turns the move diagonal.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Ignored while the activity's multi-point flag is set.
        if (isMutiPoint) {
            return false;
        }
        float x1 = e1.getX();
        float x2 = e2.getX();
        float y1 = e1.getY();
        float y2 = e2.getY();
        // x and y are the absolute distances along each axis.
        float x = x1 > x2 ? x1 - x2 : x2 - x1;
        float y = y1 > y2 ? y1 - y2 : y2 - y1;

        // Example: from (500,300) to (300,450), x is 200 and y is 150, so the horizontal branch
        // runs; x1 > x2 and y over 100 with y2 − y1 > 0 call move2UpRight.
        if (x > y) {
            // x1 greater than x2 means a fling toward the left of the screen; this branch sends
            // the moves named right.
            if ((x1 > x2) && (x > 50)) {
                Log.d("tag", "向右");
                // While zoomed, a camera move is sent only when getOffset is true, and the picture
                // always pans by a quarter of the fling distance in direction 1.
                if (mGLFRenderer.getZoom()) {
                    // getOffset decides whether the zoomed picture can't pan further and the
                    // camera moves instead.
                    if (mGLFRenderer.getOffset()) {
                        if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                            move2UpRight();
                        } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                            move2LowerRight();
                        } else {
                            move2Right();
                        }
                    }
                    // Pans by x / 4 pixels; a 200 px fling pans 50.
                    mGLFRenderer.screenMove((int) (x / 4), 1);
                } else {
                    // Not zoomed: the camera moves, diagonally when the other axis exceeded 100
                    // px.
                    if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                        move2UpRight();
                    } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                        move2LowerRight();
                    } else {
                        move2Right();
                    }
                }
            } else if ((x1 < x2) && (x > 50)) {
                // Fling toward the right: moves named left, and the zoomed pan uses direction 2.
                Log.d("tag", "向左");
                if (mGLFRenderer.getZoom()) {
                    if (mGLFRenderer.getOffset()) {
                        if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                            move2UpLeft();
                        } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                            move2LeftLower();
                        } else {
                            move2Left();
                        }
                    }
                    mGLFRenderer.screenMove((int) (x / 4), 2);
                } else {
                    if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                        move2UpLeft();
                    } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                        move2LeftLower();
                    } else {
                        move2Left();
                    }
                }
            }
        } else {
            // Upward fling (y1 > y2): moves named down, zoomed pan direction 3.
            if ((y1 > y2) && (y > 50)) {
                Log.d("tag", "向下");
                if (mGLFRenderer.getZoom()) {
                    if (mGLFRenderer.getOffset()) {
                        if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                            move2LowerRight();
                        } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                            move2LeftLower();
                        } else {
                            move2Down();
                        }
                    }
                    mGLFRenderer.screenMove((int) (y / 4), 3);
                } else {
                    if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                        move2LowerRight();
                    } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                        move2LeftLower();
                    } else {
                        move2Down();
                    }
                }
            } else if ((y1 < y2) && (y > 50)) {
                // Downward fling: moves named up, zoomed pan direction 4.
                Log.d("tag", "向上");
                if (mGLFRenderer.getZoom()) {
                    if (mGLFRenderer.getOffset()) {
                        if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                            move2UpRight();
                        } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                            move2UpLeft();
                        } else {
                            move2Up();
                        }
                    }
                    mGLFRenderer.screenMove((int) (y / 4), 4);
                } else {
                    if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                        move2UpRight();
                    } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                        move2UpLeft();
                    } else {
                        move2Up();
                    }
                }
            }
        }
        // Returns false, so the fling isn't consumed.
        return false;
    }

    // The move methods share one pattern: on firmware with VR support they hide their arrow and
    // send nothing; otherwise they mark isControlPTZ, send one PTZ code and flash an arrow image
    // that ends invisible. This one sends 6.
    public void move2Right() {
        // Checked against currentDid, the camera being shown or switched to.
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgRight.setVisibility(View.GONE);
            return;
        }
        // Recorded so that onDestroy sends its stop codes.
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 6);

        // The animation shows the arrow briefly; setting INVISIBLE afterwards leaves it hidden
        // once the animation ends.
        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgRight.setBackgroundResource(R.drawable.down_image);
        imgRight.startAnimation(aa);
        imgRight.setVisibility(View.INVISIBLE);
    }

    // Sends PTZ code 4 and flashes imgLeft.
    public void move2Left() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgLeft.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 4);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgLeft.setBackgroundResource(R.drawable.right_image);
        imgLeft.startAnimation(aa);
        imgLeft.setVisibility(View.INVISIBLE);
    }

    // Sends PTZ code 0 and flashes imgUp.
    public void move2Up() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgUp.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 0);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgUp.setBackgroundResource(R.drawable.up_image);
        imgUp.startAnimation(aa);
        imgUp.setVisibility(View.INVISIBLE);
    }

    // Sends PTZ code 2 and flashes imgDown.
    public void move2Down() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgDown.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 2);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgDown.setBackgroundResource(R.drawable.left_image);
        imgDown.startAnimation(aa);
        imgDown.setVisibility(View.INVISIBLE);
    }

    // Sends PTZ code 91 and flashes imgupright.
    public void move2UpRight() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgupright.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 91);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgupright.setBackgroundResource(R.drawable.upper_right);
        imgupright.startAnimation(aa);
        imgupright.setVisibility(View.INVISIBLE);
    }

    // Sends PTZ code 93 and flashes imgdownright.
    public void move2LowerRight() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgdownright.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 93);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgdownright.setBackgroundResource(R.drawable.low_right);
        imgdownright.startAnimation(aa);
        imgdownright.setVisibility(View.INVISIBLE);
    }

    // Sends PTZ code 90 and flashes imgdownleft.
    public void move2UpLeft() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgdownleft.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 90);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgdownleft.setBackgroundResource(R.drawable.upper_left);
        imgdownleft.startAnimation(aa);
        imgdownleft.setVisibility(View.INVISIBLE);
    }

    // Sends PTZ code 92 and flashes imgupleft.
    public void move2LeftLower() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgupleft.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 92);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgupleft.setBackgroundResource(R.drawable.left_lower);
        imgupleft.startAnimation(aa);
        imgupleft.setVisibility(View.INVISIBLE);
    }

    // Tells single taps from double taps: a tap within 500 ms of the last single tap zooms the
    // picture through screenDoubleClick; a single tap waits 500 ms and runs singleTagUp only if no
    // double tap came in the meantime.
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isMutiPoint) {
            return false;
        }

        // Wall-clock time, compared against lastDown.
        long thisTime = System.currentTimeMillis();

        // lastDown changes only on single taps, so taps at 0 and 300 ms make a double tap, and a
        // third at 450 ms also counts as one.
        if (thisTime - lastDown < DOUBLE_TIME) {// 两次间隔小于500，算是双击
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
            lastDown = thisTime;
        }
        // A double tap zooms at once, and the delayed check below then skips singleTagUp.
        if (isDoubleClick) {
            mGLFRenderer.screenDoubleClick();
        } else {
            // While a landscape move or preset panel is open, single taps are ignored.
            if (isTopBottom) {
                return false;
            }
            // A tap with the resolution popup open only closes the popup.
            if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
                resolutionPopWindow.dismiss();
                return false;
            }
            // The delayed check reads isDoubleClick after 500 ms, when a second tap may have set
            // it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isDoubleClick) {
                        singleTagUp();
                    }
                }
            }, DOUBLE_TIME);
        }
        return false;
    }

    // Single-tap action: in landscape it opens the four-entry function panel or, if it is open,
    // closes it; in portrait it toggles the bottom bar once video is playing.
    private void singleTagUp() {
        LogTools.e("onSingleTapUp***" + isTopBottom);
        // Landscape branch; the portrait one is below.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Opening resets the panel to take picture, record, talk and listen, with the zoom and
            // focus side bars as the firmware allows.
            if (showFuntion_rlt.getVisibility() == View.GONE) {
                showFuntion_rlt.setVisibility(View.VISIBLE);
                showFuntion_rlt.startAnimation(funtionUpAnimation);
                if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
                    resolutionPopWindow.dismiss();
                }
                isSiteLongClick = false;
                setLandFuntion();
                land_funtiontop.setVisibility(View.VISIBLE);
                land_funtiontop.setBackgroundResource(R.drawable.carema_play_land_top);
                land_funtionbottom.setVisibility(View.VISIBLE);
                land_funtionbottom.setBackgroundResource(R.drawable.carema_play_land_bottom);
                LogTools.e("isTakeVideo***" + isTakeVideo);
                // While recording, the blinking dot moves into the bottom bar and the separate tip
                // hides.
                if (isTakeVideo) {
                    takevide_circle_botton_l.setVisibility(View.VISIBLE);
                    takevide_circle_botton_l.startAnimation(flashAnimation);
                    llt_video_tip.setVisibility(View.GONE);
                } else {
                    llt_video_tip.setVisibility(View.GONE);
                    takevide_circle_botton_l.setVisibility(View.GONE);
                    takevide_circle_botton_l.clearAnimation();
                }
                close_llt.setVisibility(View.GONE);
                land_move_tip_llt.setVisibility(View.GONE);
                showControlLOS();
                // Firmware that SystemVer.supportPreset accepts hides both buttons; other firmware
                // shows only the preset button.
                if (SystemVer.supportPreset(strDID, getSystemVer(strDID))) {
                    iv_land_move.setVisibility(View.GONE);
                    iv_land_site.setVisibility(View.GONE);
                } else {
                    iv_land_move.setVisibility(View.GONE);
                    iv_land_site.setVisibility(View.VISIBLE);
                }

                LogTools.e("takevide_circle_botton_l***" + takevide_circle_botton_l.getVisibility());
                LogTools.e("llt_video_tip***" + llt_video_tip.getVisibility());
            } else {
                // Closing brings the recording tip back while recording.
                if (isTakeVideo) {
                    llt_video_tip.setVisibility(View.VISIBLE);
                } else {
                    llt_video_tip.setVisibility(View.GONE);
                }
                takevide_circle_botton_l.setVisibility(View.GONE);
                funtionViewBgGone();
            }
        } else {
            // Ignored until the first frame has arrived.
            if (isCanTouch) {
                showTop(false, true);
            }
        }
    }

    // Toggles the portrait bottom bar; the parameters aren't used. Opening also sets the recording
    // tip to match isTakeVideo.
    private void showTop(boolean flag, boolean isTurn) {
        LogTools.e("showTop" + isShowingTop);
        // Both branches flip video_botton, so it follows the tap even when isShowingTop is out of
        // step.
        if (isShowingTop) {
            isShowingTop = false;
            if (video_botton.getVisibility() != View.GONE) {
                video_botton.setVisibility(View.GONE);
            } else {
                video_botton.setVisibility(View.VISIBLE);
            }
        } else {
            // Opening shows the recording tip only while recording.
            isShowingTop = true;
            if (isTakeVideo) {
                llt_video_tip.setVisibility(View.VISIBLE);
            } else {
                llt_video_tip.setVisibility(View.GONE);
            }
            if (video_botton.getVisibility() != View.GONE) {
                video_botton.setVisibility(View.GONE);
            } else {
                video_botton.setVisibility(View.VISIBLE);
            }
        }
    }
    // Shows the right-hand zoom bar when type_zoom is 1 and the left-hand focus bar for firmware
    // that SystemVer.isSupportFocus accepts.
    private void showControlLOS() {
        if(type_zoom ==1){
            layout_land_right.setVisibility(View.VISIBLE);
            layout_land_right.setAnimation(showAnim);
        }else {
            layout_land_right.setVisibility(View.GONE);
        }
        LogTools.e("isSupportFocus***" + SystemVer.isSupportFocus(strDID, getSystemVer(strDID)) + "strDID**" + strDID + "***" + getSystemVer(strDID));
        // Checked against strDID.
        if (SystemVer.isSupportFocus(strDID, getSystemVer(strDID))) {
            layout_land_left.setVisibility(View.VISIBLE);
            layout_land_left.setAnimation(showAnim);
        } else {
            layout_land_left.setVisibility(View.GONE);
        }
    }

    // Stops everything that would keep running for this camera after leaving: the stream, any
    // cruise, a recording and the shutter sound. Callers call finish() after it.
    private void closeThisActivity() {
        // Sent through the handler, so the stop runs on a later loop pass.
        startPPPPLiveHandler.sendEmptyMessage(0);
        if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
            resolutionPopWindow.dismiss();
        }
        // Sends the stop code of any cruise still running and clears its flag.
        if (isUpDown) {
            NativeCaller.PPPPPTZControl(strDID, 27);
            isUpDown = false;
        }
        if (isLeftRight) {
            NativeCaller.PPPPPTZControl(strDID, 29);
            isLeftRight = false;
        }
        // Sends the stop command but leaves isTakeVideo set; onDestroy's stopTakevideo then sends
        // it once more.
        if (isTakeVideo) {
            NativeCaller.RecordLocal(strDID, "", 0);
        }
        // Exceptions from a player in a bad state are ignored, so leaving still goes ahead.
        try {
            if (sensorMediaPlayer != null) {
                sensorMediaPlayer.stop();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs only for Back, and it runs a second time before finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeThisActivity();
        }
        // Back stops the camera, finishes and consumes the key; every other key goes to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeThisActivity();
                finish();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Saves preset slot position: takes the thumbnail first, while the view still shows the spot,
    // then sends the set code, which is 28 + 2 × position, so slot 3 sends 34.
    private void addPreset(final int position) {
        // An empty frame skips the thumbnail but the set code is still sent.
        setPositionPicture(position);
        // Recall codes are one higher: 31, 33, 35, 37 and 39 for slots 1 to 5.
        if (position == 1) {
            NativeCaller.PPPPPTZControl(strDID, 30);
        } else if (position == 2) {
            NativeCaller.PPPPPTZControl(strDID, 32);
        } else if (position == 3) {
            NativeCaller.PPPPPTZControl(strDID, 34);
        } else if (position == 4) {
            NativeCaller.PPPPPTZControl(strDID, 36);
        } else if (position == 5) {
            NativeCaller.PPPPPTZControl(strDID, 38);
        }
    }

    // Asks before clearing a slot; OK removes only the stored thumbnail, and no command goes to
    // the camera.
    private void showPresetDialog(final int position) {
        Dialog dialog = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.replacepresent)).setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refreshes the landscape slots if they are on screen so the placeholder returns.
                changeLocalPresetToNull(position);
                if (showFuntion_rlt.getVisibility() == View.VISIBLE) {
                    mLandFuntionAdapter.notifyDataSetChanged();
                }
            }
        }).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        dialog.show();
    }

    // Opens the full-screen resolution popup that matches the camera's codec and highlights the
    // saved choice; other camera types get no popup.
    private void showResolutionPopWindow() {
        // Never opens a second popup over the first.
        if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
            return;
        }
        // JPEG cameras offer qvga and vga; saved 0 highlights qvga and anything else highlights
        // vga.
        if (cameraType.equals("0")) {
            RelativeLayout resolutionView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.land_setting_jpegpicpx, null);

            TextView resolution_qvga = (TextView) resolutionView.findViewById(R.id.ptz_resolution_jpeg_qvga);
            TextView resolution_vga = (TextView) resolutionView.findViewById(R.id.ptz_resolution_jpeg_vga);

            ImageView closeTv = (ImageView) resolutionView.findViewById(R.id.land_setting_vga_close);

            // The highlight reads the same preference that showVGA uses.
            if (getPresetResolution() == 0) {
                resolution_qvga.setBackgroundResource(R.drawable.land_setting_resolution_select);
            } else {
                resolution_vga.setBackgroundResource(R.drawable.land_setting_resolution_select);
            }
            resolution_qvga.setOnClickListener(this);
            resolution_vga.setOnClickListener(this);
            closeTv.setOnClickListener(this);
            // Fills the window and is centred on the root layout; the choice views call back into
            // onClick.
            resolutionPopWindow = new PopupWindow(resolutionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            resolutionPopWindow.showAtLocation((View) findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
            resolutionPopWindow.setOutsideTouchable(true);
        } else if (cameraType.equals("64") || cameraType.equals("65")) {
            // H.264 cameras offer max, middle and vga, highlighted for saved 1, 2 and 4.
            RelativeLayout resolutionView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.land_setting_picpx, null);
            TextView resolution_vga = (TextView) resolutionView.findViewById(R.id.ptz_resolution_h264_vga);
            TextView resolution_middle = (TextView) resolutionView.findViewById(R.id.ptz_resolution_h264_middle);
            TextView resolution_max = (TextView) resolutionView.findViewById(R.id.ptz_resolution_h264_max);
            ImageView closeTv = (ImageView) resolutionView.findViewById(R.id.land_setting_px_close);

            resolution_middle.setOnClickListener(this);
            resolution_max.setOnClickListener(this);
            resolution_vga.setOnClickListener(this);
            closeTv.setOnClickListener(this);
            // Any other saved value leaves all three unhighlighted.
            if (getPresetResolution() == 1) {
                resolution_max.setBackgroundResource(R.drawable.land_setting_resolution_select);
            } else if (getPresetResolution() == 2) {
                resolution_middle.setBackgroundResource(R.drawable.land_setting_resolution_select);
            } else if (getPresetResolution() == 4) {
                resolution_vga.setBackgroundResource(R.drawable.land_setting_resolution_select);
            }
            resolutionPopWindow = new PopupWindow(resolutionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            resolutionPopWindow.showAtLocation((View) findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
            resolutionPopWindow.setOutsideTouchable(true);
        }
    }

    // Builds the recorder that delivers microphone data to AudioRecordData and signals silence
    // through AudioNoData.
    private void initMicrophone() {

        // This activity is both the context and the callback.
        customAudioRecorder = new CustomAudioRecorder(ICameraPlayActivity.this, this);



    }

	// Sends each recorded block to the camera while talk is on.
	@Override
	public void AudioRecordData(byte[] data, int length) {
		// Empty blocks and blocks recorded after talk stopped are dropped.
		if (bAudioRecordStart && length > 0) {
			NativeCaller.PPPPTalkAudioData(strDID, data, length);
		}
	}

	// Stores {skye: value} as the only entry for strDID in audiorecodlist, replacing any earlier
	// one.
	void addAudioRecord(String skye ,String audiostart) {
		// The remove runs only when the map already holds strDID; the put below replaces the entry
		// either way.
		if (!((audiorecodlist.size() == 0) || (!audiorecodlist.containsKey(strDID)))) {
			audiorecodlist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, audiostart);
		audiorecodlist.put(strDID, map);
	}
	// Sets bAudioRecordStart from the stored value for strDID; a missing DID or key leaves it
	// unchanged.
	void getAudioRecord() {
		if ((audiorecodlist.containsKey(strDID))) {
			Map map = audiorecodlist.get(strDID);
			// Only the exact string "true" turns the flag on.
			if (map.containsKey(audiostart)) {
				if (map.get(audiostart).equals("true")) {
					bAudioRecordStart = true;
				} else {
					bAudioRecordStart = false;
				}
			}
		}
	}


	// Same pattern as addAudioRecord, for phonelist.
	void addMicrophone(String skye ,String ismicrophone) {
		if (!((phonelist.size() == 0) || (!phonelist.containsKey(strDID)))) {
			phonelist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, ismicrophone);
		phonelist.put(strDID, map);
	}
	// Sets isMcriophone from phonelist for strDID; a missing entry leaves it unchanged.
	void getMicrophone() {
		if ((phonelist.containsKey(strDID))) {
			Map map = phonelist.get(strDID);
			if (map.containsKey(mcriophone)) {
				if (map.get(mcriophone).equals("true")) {
					isMcriophone = true;
				} else {
					isMcriophone = false;
				}
			}
		}
	}

	// Same pattern, for audiostartlist.
	void addAudioStart(String skye ,String audiostart) {
		if (!((audiostartlist.size() == 0) || (!audiostartlist.containsKey(strDID)))) {
			audiostartlist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, audiostart);
		audiostartlist.put(strDID, map);
	}
	// Sets bAudioStart from audiostartlist for strDID; a missing entry leaves it unchanged.
	void getAudioStart() {
		if ((audiostartlist.containsKey(strDID))) {
			Map map = audiostartlist.get(strDID);
			if (map.containsKey(audio)) {
				if (map.get(audio).equals("true")) {
					bAudioStart = true;
				} else {
					bAudioStart = false;
				}
			}
		}
	}


	// Starts listening: clears leftover audio, starts the player, then asks the camera for audio.
	private void StartAudio() {
		// Shares the activity lock with both StopAudio variants, so a start and a stop can't
		// interleave.
		synchronized (this) {
			// Clearing first means sound left from an earlier session isn't played.
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(strDID);
		}
	}

	// Stops listening on strDID and hides the portrait listen tip; goAudio handles the landscape
	// tip.
	private void StopAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStop();
			NativeCaller.PPPPStopAudio(strDID);
			v_listener_tip.setVisibility(View.GONE);
			if (v_listener_animation.isRunning())
				v_listener_animation.stop();
		}

	}

	// Stops listening on the given DID without touching any view.
	private void StopAudio(String strDID) {
		synchronized (this) {
			audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
			NativeCaller.PPPPStopAudio(strDID);
		}

	}


	// Starts talk: the microphone starts recording and the camera is told to accept talk audio.
	private void StartTalk() {
		// When reqPermission returns true for the audio permission, nothing starts; the flags the
		// caller already set stay as they are.
		if (reqPermission(Manifest.permission.RECORD_AUDIO)) {
			return;
		}
		if (customAudioRecorder != null) {
			Log.i("info", "startTalk");
			customAudioRecorder.StartRecord();
			NativeCaller.PPPPStartTalk(strDID);
		}
	}

	// Stops recording and tells the camera talk has ended; the recorder stays available for the
	// next start.
	private void StopTalk() {
		if (customAudioRecorder != null) {
			Log.i("info", "stopTalk");
			customAudioRecorder.StopRecord();
			NativeCaller.PPPPStopTalk(strDID);
		}
	}

	// Releases the recorder; nextHandler builds a new one afterwards.
	private void releaseTalk() {
		if (customAudioRecorder != null) {
			customAudioRecorder.releaseRecord();
			Log.i("info", "releaseTalk");
		}
	}

	// Same pattern as addAudioRecord, for talklist.
	void addTalking(String skye ,String talking) {
		if (!((talklist.size() == 0) || (!talklist.containsKey(strDID)))) {
			talklist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, talking);
		talklist.put(strDID, map);
	}
	// microphone
	private void goMicroPhone() {

		// Three cases: not listening and not talking starts talk; talking stops it and resumes
		// listening if listening was replaced earlier; listening stops it, sets isAutoListener and
		// starts talk.
		if (!isTalking) {
			// Talk is on, so it stops.
			if (bAudioRecordStart) {
				Log.d("tag", "停止说话");
				land_caremaplay_talktip.setVisibility(View.GONE);
				if (land_talk_animaition.isRunning()) {
					land_talk_animaition.stop();
				}
				isMcriophone = false;
				bAudioRecordStart = false;
				addMicrophone(mcriophone, "false");
				addAudioRecord(audiostart, "false");
				// Clearing isAutoTalk here keeps a later goAudio stop from reopening talk.
				isAutoTalk = false;
				StopTalk();
				// Listening comes back only when this talk session replaced it.
				if (isAutoListener)
					goAudio();
			} else {
				Log.d("tag", "开始说话");
				// The landscape tip shows only in landscape; in portrait the grid icon shows the
				// state.
				if (isLandOrPort) {
					land_caremaplay_talktip.setVisibility(View.VISIBLE);
					if (land_talk_animaition != null)
						land_talk_animaition.start();
				}
				isMcriophone = true;
				bAudioRecordStart = true;
				addMicrophone(mcriophone, "true");
				addAudioRecord(audiostart, "true");
				StartTalk();

			}
		} else {//listening, switch to talking
			// Listening was on: its flags and tip clear and the audio stops before talk starts.
			Log.d("tag", "停止 对讲 开始说话");
			isTalking = false;
			bAudioStart = false;
			addTalking(talk, "false");
			addAudioStart(audio, "false");
			// Remembered so that stopping talk resumes listening.
			isAutoListener = true;
			if (isLandOrPort) {
				land_caremaplay_listenertip.setVisibility(View.GONE);
				if (land_listener_animaition.isRunning())
					land_listener_animaition.stop();
			}
			// Audio playback stops before the microphone starts.
			StopAudio();
			if (isLandOrPort) {
				land_caremaplay_talktip.setVisibility(View.VISIBLE);
				if (land_talk_animaition != null)
					land_talk_animaition.start();
			}
			isMcriophone = true;
			bAudioRecordStart = true;
			addMicrophone(mcriophone, "true");
			addAudioRecord(audiostart, "true");
			StartTalk();

		}
	}

	// audio   audio start stop
	private void goAudio() {
		// Mirror of goMicroPhone: no talk and no listening starts listening; listening stops it
		// and resumes talk if talk was replaced earlier; talking stops it, sets isAutoTalk and
		// starts listening.
		if (!isMcriophone) {
			// 没开始说话 处理停止对讲
			if (bAudioStart) {//pause audio
				// Listening stops, hiding whichever tip the current orientation uses.
				Log.d("tag", "没有声音");

				if (isLandOrPort) {
					land_caremaplay_listenertip.setVisibility(View.GONE);
					if (land_listener_animaition.isRunning())
						land_listener_animaition.stop();
				} else {
					v_listener_tip.setVisibility(View.GONE);
					if (v_listener_animation.isRunning())
						v_listener_animation.stop();
				}

				isTalking = false;
				bAudioStart = false;
				addTalking(talk, "false");
				addAudioStart(audio, "false");
				// Cleared so that a later goMicroPhone stop doesn't reopen listening.
				isAutoListener = false;
				StopAudio();
				// Talk comes back only when this listening session replaced it.
				if (isAutoTalk)
					goMicroPhone();
			} else {
				// Listening starts, with the tip matching the orientation.
				Log.d("tag", "有声");

				if (isLandOrPort) {
					land_caremaplay_listenertip.setVisibility(View.VISIBLE);
					if (land_listener_animaition != null)
						land_listener_animaition.start();
				} else {
					v_listener_tip.setVisibility(View.VISIBLE);
					if (v_listener_animation != null)
						v_listener_animation.start();
				}
				isTalking = true;
				bAudioStart = true;
				addTalking(talk, "true");
				addAudioStart(audio, "true");
				StartAudio();
			}
 		} else{
 			// Talk was on: the talk flags clear and the microphone stops before audio starts.
 			Log.d("tag", "停止 说话 开始对讲");
 			isMcriophone = false;
 			bAudioRecordStart = false;
 			addMicrophone(mcriophone, "false");
 			addAudioRecord(audiostart, "false");
 			// Remembered so that stopping listening resumes talk.
 			isAutoTalk = true;
 			StopTalk();

 			isTalking = true;
 			bAudioStart = true;

 			if (isLandOrPort) {
 				land_caremaplay_listenertip.setVisibility(View.VISIBLE);
 				if (land_listener_animaition != null)
 					land_listener_animaition.start();
 			} else {
 				v_listener_tip.setVisibility(View.VISIBLE);
 				if (v_listener_animation != null)
 					v_listener_animation.start();
 			}
 			addTalking(talk, "true");
 			addAudioStart(audio, "true");
 			StartAudio();
 		}
	}

	// toggles audio playback
	private void goAudio1() {
		// Alternates between StartAudio and StopAudio on its own flag, without UI or saved state.
		if (!ismicro) {
			StartAudio();
			ismicro = true;
		} else {
			StopAudio();
			ismicro = false;
		}
	}

	// Registers the receiver for recorded frames; null turns forwarding off.
	public void setVideoRecord(VideoRecorder recorder) {
		this.videoRecorder = recorder;
	}

	// Camera parameter report; only logged.
	public void setCameraParamNotify(final String did, final int resolution,final int brightness, final int contrast, final int hue,final int saturation,final int flip,final int fram,final int mode) {
		Log.i("info","did:"+did+",resolution:"+resolution+","+"brightness:"+brightness+","+"contrast:"+contrast+","+"hue:"+hue+"saturation:"+saturation+"flip:"+flip+",fram:"+fram+",mode:"+mode);
	}

	// Resolution for JPEG cameras: sends camera control 0 with the value.
	protected void setResolution(int resolution) {//setResolution
		Log.d("info", "setResolution resolution:" + resolution);
		// The value isn't saved here; onClick saves it when needed.
		NativeCaller.PPPPCameraControl(strDID, 0,
						resolution);
	}
	// Sends the same command 0 as setResolution.
	protected void setResolutionh264(int resolution) {//setResolution
		Log.d("info", "setResolution resolution:" + resolution);
		NativeCaller
				.PPPPCameraControl(strDID, 0,
						resolution);
	}


	// Forwards a recording schedule report for strDID to sdHandler, with recordmode as what to
	// choose the SD-card label.
	public void callBack_RecordSchParams(final String did, final int recordmode,final int recordtime, final int snapshot){
		if(did!=null&&strDID!=null){
			if(did.equals(strDID)){
				Message msg = new Message();
				msg.obj=did;
				// Reports for other DIDs or with a null DID are ignored.
				msg.what=recordmode;
				sdHandler.sendMessage(msg);
			}
		}
	}

	// Date and time report; only logged.
	public void CallBack_DatetimeParams(String did, int timezone, int time, int ntp_enable, String ntp_svr) {
		Log.i("info","timeback:"+timezone);
	}

	// H.264 resolution: sends camera control 16 with the value, and type 65 cameras also save it
	// as the stream choice used when the stream restarts.
	protected void setResolutionh(int resolution) {//setResolution
		Log.d("info", "setResolution resolution:" + resolution);
		NativeCaller
				.PPPPCameraControl(strDID, 16,
						resolution);
		// The choice is saved as a string because getMultiStreamValue parses it back with
		// Integer.parseInt.
		if(cameraType65.equals("65")){
			this.setMultiStreamValue(strDID, resolution+"");
		}
	}

	// Sends the volume once, when the user lets go of the seek bar, instead of on every step.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		Log.i("info", "progress:" + progress);
		switch (seekBar.getId()) {
			case R.id.mp3_progress:
				// The value is 0 to 30, the seek bar maximum.
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=9&param=" + progress
						+ "&loginuse=" + camerauser + "&loginpas=" + Uri.encode(pwd), 1);
				mp3Bean.setVolume(String.valueOf(progress));
				break;
			default:
				break;
		}

	}
	// Status reports from the connection layer: Msgtype 0 forwards param to cameraStatusHandler,
	// and param 11 also restarts the stream after 1 s.
	public void setPPPPMsgNotifyData(String did, int Msgtype, int param) {
		if (did.equals(strDID)) {
			// Reports for other DIDs are ignored.
			if (Msgtype == 0) {
				Message message = cameraStatusHandler.obtainMessage();
				message.what = param;
				message.sendToTarget();
			}
			// Restarts are merged: a new 11 within the second replaces the pending one.
			if (Msgtype == 0 && param == 11) {
				Log.e("vst", "PPPPMsgNotify   restartstream");
				// Removing first keeps repeated 11s from restarting the stream several times.
				reStartStreamHandler.removeMessages( 1);
				reStartStreamHandler.sendEmptyMessageDelayed( 1, 1000);
			}
		}
	}

	// Builds the four portrait function entries. Their localized labels are the keys that
	// onItemClick and ProtFuntionAdapter compare, so two entries with the same label would behave
	// alike.
	private void setProtFuntion() {
		prot_CaremaDes = new ArrayList<CaremaDes>();
		CaremaDes takePic = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_takepicture), getResources()
				.getDrawable(R.drawable.caremaplay_prot_pic));
		CaremaDes video = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_prot_video));
		CaremaDes talk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_prot_talk));
		CaremaDes listener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_prot_listener));

		// The grid order is take picture, record, talk, listen.
		prot_CaremaDes.add(takePic);
		prot_CaremaDes.add(video);
		prot_CaremaDes.add(talk);
		prot_CaremaDes.add(listener);

	}

	// Builds the tool row entries: the four basic ones, the preset entry unless the firmware
	// passes SystemVer.supportPreset, and music and lamp entries for firmware that isMP3Ver
	// accepts, which also starts MP3 polling.
	private void setProtCameraTool() {

		if (tool_CaremaDes != null && tool_CaremaDes.size() > 0) {
			tool_CaremaDes.clear();
		}

		// A new list, so the adapter built in initCameraTool doesn't share it with an older
		// adapter.
		tool_CaremaDes = new ArrayList<CaremaDes>();
		CaremaDes takePic = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_takepicture), getResources()
				.getDrawable(R.drawable.caremaplay_prot_pic));
		CaremaDes video = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_prot_video));
		CaremaDes talk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_prot_talk));
		CaremaDes listener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_prot_listener));
		CaremaDes dome = new CaremaDes(getResources().getString(
				R.string.yuntai), getResources().getDrawable(
				R.drawable.caremaplay_prot_preset));
		CaremaDes musicctronl = new CaremaDes(getResources().getString(
				R.string.mp3_control), getResources().getDrawable(
				R.drawable.caremaplay_prot_music));
		CaremaDes lightctronl = new CaremaDes(getResources().getString(
				R.string.mp3_light), getResources().getDrawable(
				R.drawable.caremaplay_prot_music));
		tool_CaremaDes.add(takePic);
		tool_CaremaDes.add(video);
		tool_CaremaDes.add(talk);
		tool_CaremaDes.add(listener);
		// Added only when supportPreset returns false.
		if (!SystemVer.supportPreset(strDID, getSystemVer(strDID)))
			tool_CaremaDes.add(dome);
		// MP3 firmware also shows tempValue; others hide it.
		if (SystemVer.isMP3Ver(currentDid, getSystemVer(currentDid))) {
            Log.e("vst",currentDid);
            isBack = false;
            new Thread(new Getmap3Thread()).start();
            tempValue.setVisibility(View.VISIBLE);
            tool_CaremaDes.add(musicctronl);
            tool_CaremaDes.add(lightctronl);

		} else {
			tempValue.setVisibility(View.GONE);
		}

	}

	// Fills the landscape panel with take picture, record, talk and listen in four columns; each
	// call builds a new list, adapter and click listener.
	private void setLandFuntion() {
		if (mCaremaDes != null && mCaremaDes.size() > 0) {
			mCaremaDes.clear();
		}

		// A new list is assigned after clearing, so adapters built earlier keep their own list.
		mCaremaDes = new ArrayList<CaremaDes>();
		CaremaDes takePic = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_takepicture), getResources()
				.getDrawable(R.drawable.caremaplay_land_pic));
		CaremaDes video = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_land_video));
		CaremaDes talk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_land_talk));
		CaremaDes listener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_land_listener));

		mCaremaDes.add(takePic);
		mCaremaDes.add(video);
		mCaremaDes.add(talk);
		mCaremaDes.add(listener);

		// true skips the preset thumbnail overlay, which only the site panel uses.
		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, true);
		funGridView.setNumColumns(4);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable(false);
		// Clicks on the cell go to MyonItemClick; clicks on the icon itself go to setFunImageView
		// from the adapter.
		funGridView.setOnItemClickListener(new MyonItemClick(mCaremaDes));
	}

	// Fills the landscape panel with the horizontal and vertical cruise entries in two columns.
	private void setLandMove() {
		if (mCaremaDes != null && mCaremaDes.size() > 0) {
			mCaremaDes.clear();
		}

		mCaremaDes = new ArrayList<CaremaDes>();
		CaremaDes hcruise = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_horizontal_cruise), ICameraPlayActivity.this
				.getResources().getDrawable(R.drawable.caremaplay_land_move));
		CaremaDes vcruise = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_vertical_cruise),
				getResources().getDrawable(R.drawable.caremaplay_prot_move));

		mCaremaDes.add(hcruise);
		mCaremaDes.add(vcruise);

		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, true);
		funGridView.setNumColumns(2);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable( false);
		funGridView.setOnItemClickListener(new MyonItemClick(mCaremaDes));

	}

	// Fills the landscape panel with five preset slots showing their thumbnails; tap recalls or
	// saves a slot and a long press offers to clear it.
	private void setLandSite() {
		if (mCaremaDes != null && mCaremaDes.size() > 0) {
			mCaremaDes.clear();
		}

		mCaremaDes = new ArrayList<CaremaDes>();
		CaremaDes site1 = new CaremaDes(getResources().getString(R.string.get1),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site2 = new CaremaDes(getResources().getString(R.string.get2),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site3 = new CaremaDes(getResources().getString(R.string.get3),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site4 = new CaremaDes(getResources().getString(R.string.get4),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site5 = new CaremaDes(getResources().getString(R.string.get5),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));

		mCaremaDes.add(site1);
		mCaremaDes.add(site2);
		mCaremaDes.add(site3);
		mCaremaDes.add(site4);
		mCaremaDes.add(site5);

		// false makes the adapter draw each slot's stored thumbnail.
		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, false);
		funGridView.setNumColumns(5);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Long presses go to onItemLongClick, which works only while isSiteLongClick is true.
		funGridView.setLongClickable( true);
		funGridView.setOnItemLongClickListener(this);
		funGridView.setOnItemClickListener(new MyonItemClick(mCaremaDes));
	}

	// Fades out and hides the landscape panel and both side bars.
	private void funtionViewBgGone() {
		showFuntion_rlt.startAnimation(funtionDownAnimation);
		showFuntion_rlt.setVisibility(View.GONE);
		layout_land_right.setVisibility(View.GONE);
		layout_land_left.setVisibility(View.GONE);
	}


	// Portrait function grid: dispatches on the tapped entry's label, then refreshes the grid so
	// the icons show the new state.
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

		// The index refers to prot_CaremaDes, the list the adapter was built from.
		CaremaDes caremaDes = prot_CaremaDes.get(index);
		if (caremaDes.getName().toString()
				.equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
			takePictureHandler.sendEmptyMessage( 0);
		} else if (caremaDes.getName().toString()
				.equals(getResources().getString(R.string.cameraplay_team_operate_video))) {// video
                LogTools.e("prot---goTakeVideo");
                goTakeVideo();
            } else if (caremaDes.getName().toString()
                .equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
                goMicroPhone();
        } else if (caremaDes.getName().toString()
                .equals(getResources().getString(R.string.cameraplay_team_operate_listen))) {
                goAudio();
        }
		// Refreshes after every tap, so the talk and listen animations follow the flags.
		mProtFuntionAdapter.notifyDataSetChanged();
	}
	
	// Long press on a landscape preset slot: asks to clear the slot when it has a thumbnail.
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Returns true even when ignored, so no click follows the long press.
		if(!isSiteLongClick){
	   		return true;
		}
	   // Position 0 to 4 maps to slots 1 to 5.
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
		// Consumed in every case.
		return true;
	}
	
	// Type 1 plays the shutter sound once, only if no player exists; type 2 stops and releases the
	// player so the next type 1 creates a new one.
	public void sensorAlarmSound(int tp){
		if (tp == 1)
		{
			// A player that still exists means the sound doesn't play again until type 2 releases
			// it.
			if (sensorMediaPlayer == null)
			{
				sensorMediaPlayer = MediaPlayer.create(this, R.raw.cutpic);
				sensorMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
    				public void onCompletion(MediaPlayer mp) {
    				}
				});
				// Plays once without looping.
				sensorMediaPlayer.setLooping(false);
				sensorMediaPlayer.start();
			}			
		}
	
		try
		{
			// Any exception during the release is ignored; the field is cleared only when the
			// calls succeed.
			if (tp == 2)
			{
				if (sensorMediaPlayer != null)
				{
					sensorMediaPlayer.stop();
					// Called between stop and release; any error it raises is swallowed.
					sensorMediaPlayer.prepareAsync();
					sensorMediaPlayer.release();
					sensorMediaPlayer = null;
				}
			}
		}catch(Exception e){}
	
	}
	
	// Click on a landscape panel icon: runs the action named by the entry's label and closes the
	// panel, except when saving a preset, where the panel stays open so the new thumbnail shows.
	private void setFunImageView(CaremaDes des){
		// Any action ends the panel mode, so single taps work again.
		isTopBottom=false;
		if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
			takePictureHandler.sendEmptyMessage(0);
			funtionViewBgGone();
		} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))) {
			goTakeVideo();
			funtionViewBgGone();
		} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
			// Only one landscape tip shows: the listen tip hides before talk starts, and the other
			// way round below.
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
			// A stored thumbnail recalls the preset (31 for slot 1); an empty slot saves it
			// through addPreset.
			if(queraPresetBitmap(1)){
				NativeCaller.PPPPPTZControl(strDID, 31);
				funtionViewBgGone();
			}else{
				// The panel is redrawn to show the thumbnail just saved.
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
	
	
	// Firmware string stored for a DID in "system_firm", or "0" when unknown.
	private String getSystemVer(String did){
		SharedPreferences shared = getSharedPreferences("system_firm", Context.MODE_PRIVATE);
		// "0" is the marker the callers check before parsing.
		String result = shared.getString(did, "0");
		return result;
	}
	//判断版本是否含有云台 返回true 就是带有云台
	private boolean	getIsPreset(String did,String version){
		// Accepts exactly four dot-separated parts and returns true when the second part is 3 or
		// 63.
		String[] ary = version.split("\\.");
		// Any other number of parts returns false.
		if(ary.length==4){
			String sep = ary[1];
			// A non-numeric second part throws NumberFormatException.
			int vt = Integer.parseInt(sep);
			if(vt==3 || vt==63){
				return true;
			}
		}
		return false;
	}

	private void getRziSenceData(){
	}
	
	// Switches to camera pos in the list. A reachable camera stops the current stream and posts
	// the switch to nextHandler; an offline, timed-out or invalid one shows a message; any other
	// status shows "connecting" and starts a new connection.
	public void goPlayActivity(int pos,int status) {
		    // Reads through listAdapter, so this needs the camera list to exist.
		    Map<String, Object> item = listAdapter.getItemContent(pos);
		    // OnlinePos moves even when the item turns out to be null.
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
	        int type = (Integer) item.get("camera_type");
	        int zoom = (Integer) item.get("camera_type_zoom");
	        int pppp_status = (Integer) item.get("pppp_status");
	        // The camera already on screen only gets the "already playing" message.
	        if (strDID.equals(did)) {
	            toastHandler.sendEmptyMessage(3);
                return;
            }	        
	        // currentDid moves now, so setVideoData already accepts the new camera's frames.
	        currentDid = did;

	        // Statuses 0, 1, 2, 8 and 9 switch at once; nextHandler opens the password dialog for
	        // 8 and 9.
	        if (pppp_status == 2 || pppp_status == 0 
	        		|| pppp_status == 1 || pppp_status == 8 || pppp_status == 9) {
	        	// The old stream stops before the switch is posted.
	        	startPPPPLiveHandler.sendEmptyMessage(0);
	        	// Drops any switch still pending, so only the last choice applies.
	        	nextHandler.removeCallbacksAndMessages(null);
	        	progress.setVisibility(View.VISIBLE);
	            Message msg = new Message();
	            Bundle data = new Bundle();
	            // Always 1; nextHandler stores it in cameraStatus.
	            data.putInt("online", 1);
	            data.putString("did", did);
	            data.putString("name", name);
	            data.putString("user", user);
	            data.putString("pwd", pwd);
	            data.putInt("status", pppp_status);
	            msg.setData(data);
	            // A 1 ms delay lets the stop and progress display go first.
	            nextHandler.sendMessageDelayed(msg, 1);			        
	        } else if (pppp_status == 6) {
	           toastHandler.sendEmptyMessage(0);
	        } else if (pppp_status == 7) {
	        	toastHandler.sendEmptyMessage(1);
	        } else if (pppp_status == 5) {
	        	toastHandler.sendEmptyMessage(2);
	        } else {
	        // Only status 3 among the listed codes can reach this branch, since 5, 6 and 7 are
	        // handled above; for 3 the old connection stops first.
	        LogTools.e("startp2p");
	        toastHandler.sendEmptyMessage(4);
	            // StopPPPP drops the connection for that DID before connecting again.
	            if (pppp_status == 5 || pppp_status == 6 || pppp_status == 3 || pppp_status == 7) {
	                NativeCaller.StopPPPP(did);
	            }
	            DisplayStatusUtil.connectByService(did,pwd,this);
	        }
	}
	
	// Opens the preset sheet at the bottom of the screen, closing an earlier one first.
	private void showPresetDialog(Context context){
		if(presetDialog!=null && presetDialog.isShowing()){
		    presetDialog.dismiss();
		}
		// The slots and cruise buttons are set up in PresetDialog.onCreate.
		presetDialog = new PresetDialog(context, R.style.MyDialog);
 		WindowManager.LayoutParams lp = presetDialog.getWindow().getAttributes();

		// Bottom gravity puts the sheet under the video.
		presetDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		presetDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Rect outRect = new Rect();
		View decorView = presetDialog.getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(outRect);
		// The width is set on the attribute object before show.
		lp.width = mDisplayMetrics.widthPixels;
		presetDialog.show();
	}

	// Opens the talk sheet at the bottom; building it starts listening if listening is off.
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
	

	// Second precision, so temporary snapshots within one minute get different names.
	private String getVideoDate(){
		 
		Date date=new Date();
		// The pattern has no characters that can't appear in file names.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String strDate = sdf.format(date);
		Log.d("tag", "record strDate:"+strDate);
		
		return strDate;
	}
	
    // Writes the frame as a JPEG at quality 50 to eye4/video/<date>_<DID>.tmp; the size parameters
    // aren't used.
    private synchronized void saveVideoTmp(Bitmap bmp,int width,int height){
         if(bmp==null){
        	 return;
         }
        
		FileOutputStream b = null;
        
        try {
        	// Creates the folder on first use.
        	File videoFile = new File(Environment.getExternalStorageDirectory(), "eye4/video");
            
        	if (!videoFile.exists()) {
        		videoFile.mkdirs();
        	}
        	
        	// The .tmp name pairs the file with this camera and start time.
        	String fileName = getVideoDate()+ "_"+strDID+".tmp";
            File vide_dir = new File(videoFile,fileName);

			b = new FileOutputStream(vide_dir);
			try {
				
				// Flushed only when compression worked.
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
			// Closes the stream even when writing failed.
			try {
				if (b != null) {
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
    }
    
    // Shows slot id's thumbnail, or the placeholder when the slot is empty; the delete icon
    // appears only in delete mode and only when the thumbnail loaded.
    private void updatePresetBitmap(ImageView iv, int id, boolean delete, ImageView delImage){
    	String path = getPresetBitmap(id);
 		// A stored path whose file is missing, or doesn't decode, leaves both views as they were.
 		if(path!=null){
 		    File file = new File(path); 
 		    // Checked on disk because the preference may point to a deleted file.
 		    if(file.exists()){
 		    	Drawable d = Drawable.createFromPath(path);
				if(d!=null){
					iv.setBackgroundDrawable(d);
					// Delete mode comes from deleteFlag.
					if(delete){
					    delImage.setVisibility(View.VISIBLE);
					}else{
					    delImage.setVisibility(View.GONE);
					}
				}	
		    }
 		}else{
			// An empty slot never shows a delete icon.
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_videopic_cruise));
			delImage.setVisibility(View.GONE);
 		}
    }

    
    // Sets three images and three text colours in one call.
    private void setBgShow(ImageView iv, int resId, ImageView iv1, int resId1,
			ImageView iv2, int resId2, TextView tv, int color, TextView tv1, int color1, TextView tv2, int color2) {
    	iv.setImageResource(resId);
    	iv1.setImageResource(resId1);
    	iv2.setImageResource(resId2);
    	tv.setTextColor(color);
    	tv1.setTextColor(color1);
    	tv2.setTextColor(color2);
		
	}
	
	// Wraps the GL texture in a SurfaceTexture and Surface and listens for its frames; any
	// exception leaves the fields as they were.
	public void glViewCreated(int textureId) {
		try {
			// textureId must be a texture created on the GL thread.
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
	
	// The recorder reported no data, so the talk sheet closes.
	@Override
	public void AudioNoData() {
		if(talkDialog!=null && talkDialog.isShowing()){
		    talkDialog.dismiss();
		}
	}
	

	// Opens the music sheet at the bottom as a TYPE_TOAST window; an earlier one closes first.
	private void showMusicDialog(Context context){
		if(musicDialog!=null && musicDialog.isShowing()){
		    musicDialog.dismiss();
		}
		musicDialog = new MusicDialog(context, R.style.MyDialog);
		// Both branches set the same window type.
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
	
    // Sensor report from the service. For strDID it extracts temperature, humidity, power and
    // charge, stores them in mp3Bean and posts them to mp3statusHandler; a report for another DID
    // sets isBayback to false.
    @Override
	public void babyCallInterface(String did,String data) {
    	// Parse the status values the device reports and pass them on to the music dialog
    	if(strDID.equalsIgnoreCase(did.replaceAll("\"", ""))){
    		// spitValue takes the text after each key in data.
    		String current_temp=MyStringUtils.spitValue(data, "current_temp=");
    		String current_rh=MyStringUtils.spitValue(data, "current_rh=");
    		String current_power=MyStringUtils.spitValue(data, "current_power=");
    		String current_charge=MyStringUtils.spitValue(data, "current_charge=");
    		
    		mp3Bean.setCurrent_temp(current_temp);
			mp3Bean.setCurrent_rh(current_rh);
			mp3Bean.setCurrent_power(current_power);
			mp3Bean.setCurrent_charge(current_charge);

			// Posting moves the UI update to the UI thread.
			Message message = mp3statusHandler.obtainMessage();
	   		Bundle bundle = new Bundle();
	   		bundle.putString("current_temp", mp3Bean.getCurrent_temp());
			bundle.putString("current_rh", mp3Bean.getCurrent_rh());
			bundle.putString("current_power", mp3Bean.getCurrent_power());
			bundle.putString("current_charge", mp3Bean.getCurrent_charge());
			message.setData(bundle);
	   		mp3statusHandler.sendMessage(message);   		
    		
    	}else{
        	// Sets the baby polling loop flag to false.
        	isBayback=false;
        }

       
    }
	
	// Tool row entries. The lamp entry shows on or off from isOpen; the others show their own
	// drawable.
	public class CameraToolViewAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();
		

		/**
		 * Keeps the list it is given, so it shows the entries that setProtCameraTool built.
		 */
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

		/**
		 * Reuses cells through a ViewHolder kept in the view tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// A new cell is inflated only when there is none to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_cameratool_item, parent, false);
				holder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
				holder.mText = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The lamp icon follows isOpen, which mp3statusHandler updates before refreshing this
			// adapter.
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
	
	// Tool row clicks: dispatches on the entry's label.
	private class CameraToolonItemClick implements OnItemClickListener {
		
	private List<CaremaDes> m_CaremaDes;
		
		public CameraToolonItemClick(List<CaremaDes> CaremaDes) {
			m_CaremaDes = CaremaDes;
		}

		/**
		 * The list passed in must be the one behind the tool row.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			CaremaDes des = m_CaremaDes.get(position);
				
			if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
				takePictureHandler.sendEmptyMessage(0);
				
			} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))) {
				goTakeVideo();
			        
			} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
				// Talk opens the hold-to-talk sheet instead of switching talk on.
				showTalkDialog(ICameraPlayActivity.this);
				
			} else if (des.getName().equals(getResources().getString(R.string.cameraplay_team_operate_listen))) {
				goAudio();
				
			}else if (des.getName().equals(getResources().getString(R.string.yuntai))) {
				 // The preset sheet opens with delete mode off.
				 deleteFlag = false;
				showPresetDialog(ICameraPlayActivity.this);
				
			}else if (des.getName().equals(getResources().getString(R.string.mp3_control))) {
				showMusicDialog(ICameraPlayActivity.this);
				
			}else if (des.getName().equals(getResources().getString(R.string.mp3_light))) {
				// Lamp: 6 when off and 7 when on, like the lamp button on the MP3 page.
				if(!isOpen){
          		   NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=6&loginuse="+camerauser+"&loginpas="+Uri.encode(pwd), 1);
          		   mp3Bean.setNightLight("1");
			   }else{
				   NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=7&loginuse="+camerauser+"&loginpas="+Uri.encode(pwd), 1);
				   mp3Bean.setNightLight("0");
			   }
		   	}
		}
	}

    
    // Remote-control clicks: environment sensors open EnvironmentDetailsActivity with the device
    // MAC; other devices open DeviceControlDetailsActivity with the list position and type.
    private class RZIDeviceonItemClick implements AdapterView.OnItemClickListener {

        public RZIDeviceonItemClick() {
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The type strings are those set in getRziDeviceData or read from the database.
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
        /**
         * Hold-to-talk sheet: listening runs while it is open, talk runs while the button is held,
         * and listening returns on release.
         */
        private Context ctxt;
        private AnimationDrawable _animaition;

        private TextView cancel;

        /**
         * Starts listening when the sheet is built, if it isn't on already.
         */
        public TalkDialog(Context context, int styleId) {
            super(context, styleId);
            ctxt = context;
            // Only bAudioStart is checked, so an ongoing talk session is left to goAudio's own
            // handling.
            if(!bAudioStart){
                // open listener
                goAudio();
            }
        }

        /**
         * Builds the cancel button and the hold-to-talk button.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_talk_view);

            cancel = (TextView) this.findViewById(R.id.cancel);
            // goAudio here turns listening off, since the sheet turned it on; the sheet then
            // closes.
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // close listener
                    goAudio();
                    if (talkDialog != null && talkDialog.isShowing()) {
                        talkDialog.dismiss();
                    }
                }
            });

            ImageView iv = (ImageView) this.findViewById(R.id.taling);
            iv.setBackgroundResource(R.drawable.v_talk_ainm);
            // Press switches from listening to talk; release switches back.
            iv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masked so that secondary pointer actions fall through unhandled.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // While listening, goAudio stops it (no auto flags are set, so nothing
                        // restarts), then goMicroPhone starts talk.
                        case MotionEvent.ACTION_DOWN:
                            _animaition.start();
                            goAudio();
                            goMicroPhone();
                            // open talk
                            break;
                        // Up and cancel both end the press.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Acts only if the press started the animation, so a stray up or
                            // cancel does nothing.
                            if (_animaition.isRunning()) {
                                _animaition.stop();
                                // close talk
                                goMicroPhone();
                                // Start then stop resets the animation to its first frame.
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
            // Taken after the background was set above, so the listener can use it.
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

        /**
         * Music sheet. While open it is the shared UpdateMp3Interface, and it takes over the
         * activity's MP3 widget fields, so status updates and the onClick handlers act on its
         * controls.
         */
        public MusicDialog(Context context, int styleId) {
            super(context, styleId);
            ctxt = context;
        }

        /**
         * Wires play, previous, next and volume to the activity's handlers.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.play_camera_dialog_mp3);
            // From here on, mp3statusHandler calls refrash on this sheet.
            ICameraPlayActivity.setupdateMp3Interface(this);
            

            // Points the activity's fields at this sheet's views; the MP3 page's widgets stop
            // getting updates.
            mp3play_pause = (ImageView) this.findViewById(R.id.mp3_play_pause);
            mp3previous = (ImageView) this.findViewById(R.id.mp3_previous);
            mp3next = (ImageView) this.findViewById(R.id.mp3_next);
            mp3_seekBar = (SeekBar) this.findViewById(R.id.mp3_progress);
            mp3_seekBar.setOnSeekBarChangeListener(ICameraPlayActivity.this);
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

        /**
         * Play status 1 shows the playing icon, anything else the paused icon; the volume (0 to
         * 30) moves the seek bar.
         */
        @Override
        public void refrash(int btn, int musicSeek) {
        	LogTools.e("seek"+musicSeek+btn);
        	if(btn==1)
        		mp3play_pause.setBackgroundResource(R.drawable.mp3_play_normal);
        	else{
        		mp3play_pause.setBackgroundResource(R.drawable.mp3_pause_normal);
        	}
        	mp3_seekBar.setProgress(musicSeek);
        }
    }

    // Preset sheet: five slots that recall or save a preset, buttons for horizontal, vertical and
    // preset cruise, and an edit toggle that shows delete icons.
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

        /**
         * Fills its views in onCreate.
         */
        public PresetDialog(Context context, int styleId) {
            super(context, styleId);
            ctxt = context;
        }

        /**
         * The slot grid's adapter refreshes after each change to the slots.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_presetview);

            preserView = (GridView) this.findViewById(R.id.preset_view);
            // The adapter gets this sheet so it can hide the edit button when the last slot is
            // cleared.
            mFinePresetAdapter = new FinePresetAdapter(ICameraPlayActivity.this,this);
            preserView.setAdapter(mFinePresetAdapter);
            preserView.setNumColumns(5);
            // Tapping a slot recalls its preset when it has a thumbnail and saves a new one
            // otherwise.
            preserView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                    // Slot number is position + 1; recall codes go 31, 33, 35, 37 and 39.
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
                        // Saves a thumbnail and sends the set code 28 + 2 × slot.
                        addPreset(arg2+1);
                    }
                    // The edit button shows only when a slot has a thumbnail.
                    if (!hasPresetBitmap()){
                        edit_delete.setVisibility(View.GONE);
                    }else{
                        edit_delete.setVisibility(View.VISIBLE);
                    }
                    // Any slot tap leaves delete mode.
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
            // Starts or stops the vertical cruise.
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
            // Same cruise toggle as the landscape preset-cruise text in onClick.
            cruise_frame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resets a finished count so the cruise starts again from slot 1.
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
            // Hidden when no slot has a thumbnail, since there is nothing to delete.
            edit_delete = (TextView) findViewById(R.id.edit_delete);
            if (!hasPresetBitmap()){
                edit_delete.setVisibility(View.GONE);
            }else{
                edit_delete.setVisibility(View.VISIBLE);
            }
            // Toggles delete mode and redraws the slots to show or hide their delete icons.
            edit_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
    // Always five slots, each showing its stored thumbnail or the placeholder, plus a delete icon
    // in delete mode.
    public class FinePresetAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private PresetDialog presetDialog;

        public FinePresetAdapter(Context context, PresetDialog dialog) {
            mContext = context;
            presetDialog = dialog;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Fixed at five to match preset slots 1 to 5.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View position 0 to 4 maps to slot 1 to 5.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Kept final so the click listener below can use it.
            final int postion = position + 1;
            final ViewHolder holder;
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
            // A new listener is set on each bind, so a reused cell acts on its current slot.
            holder.ic_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears only the stored thumbnail; the preset on the camera stays.
                    changeLocalPresetToNull(position+1);
                    if(showFuntion_rlt.getVisibility()==View.VISIBLE){
                    	mLandFuntionAdapter.notifyDataSetChanged();
                    
                    }
                    FinePresetAdapter.this.notifyDataSetChanged();
                    // Hides the edit button once the last thumbnail is cleared.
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
     * 底部界面
     */
    private class MyonItemClick implements AdapterView.OnItemClickListener {
        
    	/**
    	 * Landscape panel cell clicks; the same actions as setFunImageView, chosen by label.
    	 */
    	private List<CaremaDes> m_CaremaDes = new ArrayList<CaremaDes>();
    	
    	public MyonItemClick(List<CaremaDes> mCaremaDes) {
			m_CaremaDes = mCaremaDes;
		}
        
        /**
         * Leaving panel mode first lets single taps toggle the panel again.
         */
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Cleared before the action so that an early return still ends panel mode.
            isTopBottom = false;
            CaremaDes car = m_CaremaDes.get(arg2);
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
                // A stored thumbnail recalls slot 1 (31) and closes the panel; an empty slot saves
                // it and keeps the panel open to show it.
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

	// Portrait function grid. The record entry blinks a dot while recording; talk and listen use
	// animated icons that follow the audio flags.
	class ProtFuntionAdapter extends BaseAdapter{

		private List<CaremaDes> list ;
		private LayoutInflater inflater;
		/**
		 * One holder field shared by all cells; each getView sets it before using it.
		 */
		private ViewHolder holder;
		public ProtFuntionAdapter(Context ctx,List<CaremaDes> list){
			this.list = list;
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are matched by label, so the order of prot_CaremaDes only decides their place in
		 * the grid.
		 */
		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = inflater.inflate(R.layout.prot_funtion_listitem, null);
				holder = new ViewHolder();
				holder.num = (TextView) convertView.findViewById(R.id.p_name);
				holder.pic = (ImageView) convertView.findViewById(R.id.p_icon);
				holder.point = (ImageView) convertView.findViewById(R.id.p_point);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.num.setText(list.get(position).getName());
			// Take picture has no state: no dot, idle colour.
			if (list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_takepicture))) {
				holder.point.setVisibility(View.GONE);
				holder.point.clearAnimation();
				holder.pic.setBackgroundDrawable(list.get(position).getBg());
				holder.num.setTextColor(getResources().getColor(R.color.color_huise));

			} else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_video))){
				// While recording, the dot blinks and the label turns yellow.
				if(isTakeVideo){
					Log.d("tag","停止录像");
					holder.point.setVisibility(View.VISIBLE);
					AlphaAnimation ap = new AlphaAnimation(0.1f, 1.1f);
					ap.setDuration(1000);
					ap.setRepeatCount(AlphaAnimation.INFINITE);
					holder.point.setAnimation(ap);
					holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));
				}else{
					holder.point.setVisibility(View.GONE);
					holder.point.clearAnimation();
					holder.num.setTextColor(getResources().getColor(R.color.color_huise));
				}
				holder.pic.setBackgroundDrawable(list.get(position).getBg());
			}else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_talk))){
				/**
				 * 说话
				 */

					try {
						// The talk cell animates while bAudioRecordStart is set and isTalking is
						// not; otherwise it shows its static drawable.
						holder.pic.setBackgroundResource(R.drawable.port_talk_nomel);
						// When isTalking is set the listening mode owns the audio, so talk shows
						// idle.
						if (!isTalking) {
							holder.pic.setBackgroundResource(R.drawable.prot_talk_list);
							prot_talk_animaition = (AnimationDrawable) holder.pic.getBackground();
							prot_talk_animaition.setOneShot(false);
							boolean hostTalk = false;
							hostTalk = bAudioRecordStart;
							// bAudioRecordStart means talk is on.
							if(hostTalk == true){
								Log.d("tag","停止说话");
								prot_talk_animaition.start();
								holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));
							}else{
								Log.d("tag","开始说话");
								if (prot_talk_animaition.isRunning()) {
									prot_talk_animaition.stop();
								}
								holder.pic.setBackgroundDrawable(list.get(position).getBg());
								holder.num.setTextColor(getResources().getColor(R.color.color_huise));
							}
						}else{
							// prot_talk_animaition holds the drawable from the last bind, so it
							// may be stopped here.
							if (prot_talk_animaition != null && prot_talk_animaition.isRunning()) {
								prot_talk_animaition.stop();
							}
							holder.pic.setBackgroundDrawable(list.get(position).getBg());
							holder.num.setTextColor(getResources().getColor(R.color.color_huise));
						}
					} catch (Exception e) {
						// ignored
					}



			}else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_listen))){
				/**
				 * 监听
				 */

					try {
						// The listen cell mirrors the talk cell, using bAudioStart and
						// isMcriophone.
						holder.pic.setBackgroundResource(R.drawable.port_listener_nomel);
						// While isMcriophone is set, listen shows idle.
						if (!isMcriophone) {
							holder.pic.setBackgroundResource(R.drawable.prot_listener_list);
							prot_listener_animaition = (AnimationDrawable) holder.pic.getBackground();
							prot_listener_animaition.setOneShot(false);
							boolean isMonitor = false;
							isMonitor = bAudioStart;
							if(isMonitor == true){
								prot_listener_animaition.start();
								holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));
							}else{
								if (prot_listener_animaition.isRunning()) {
									prot_listener_animaition.stop();
								}
								holder.pic.setBackgroundDrawable(list.get(position).getBg());
								holder.num.setTextColor(getResources().getColor(R.color.color_huise));
							}
						}else{
							if (prot_listener_animaition != null && prot_listener_animaition.isRunning()) {
								prot_listener_animaition.stop();
							}
							holder.pic.setBackgroundDrawable(list.get(position).getBg());
							holder.num.setTextColor(getResources().getColor(R.color.color_huise));
						}
					} catch (Exception e) {
						// ignored
					}

			}
			return convertView;
		}
		private class ViewHolder{
			TextView num;
			ImageView pic;
			ImageView point;
		}

	}


	// Landscape panel cells. Icon clicks go to setFunImageView; with isUpdateBitmap false each
	// cell also shows its preset thumbnail.
	class LandFuntionAdapter extends BaseAdapter{

		private List<CaremaDes> list ;
		private LayoutInflater inflater;
		private ViewHolder holder;
		/**
		 * false turns on the thumbnail overlay that only the preset panel uses.
		 */
		private boolean isUpdateBitmap = false;

		public LandFuntionAdapter(Context ctx,List<CaremaDes> list,boolean isUpdateBitmap){
			this.list = list;
			this.inflater = LayoutInflater.from(ctx);
			this.isUpdateBitmap = isUpdateBitmap;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Cells reuse views through the holder kept in their tag.
		 */
		@SuppressLint({ "NewApi"})
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = inflater.inflate(R.layout.land_funtion_listitem, null);
				holder = new ViewHolder();
				holder.num = (TextView) convertView.findViewById(R.id.funtion_name);
				holder.pic = (ImageView) convertView.findViewById(R.id.funtion_icon);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.num.setText(list.get(position).getName());
			holder.pic.setBackgroundDrawable(list.get(position).getBg());
			// Clicks on the icon go to setFunImageView with this cell's entry.
			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFunImageView(list.get(position));
				}
			});
			holder.pic.setLongClickable(true);
			// Slot number is position + 1.
			if(!isUpdateBitmap){
				updateSiteBitmap(holder.pic,position + 1);
			}
			return convertView;
		}
		/**
		 * Replaces the icon with the stored thumbnail when its file exists and decodes; otherwise
		 * the icon stays.
		 */
		private void updateSiteBitmap(ImageView imageView, int num){
			String filePath = getPresetBitmap(num);
			if(filePath != null && new File(filePath).exists()){
				Drawable d = Drawable.createFromPath(filePath);
				if(d!=null){
					imageView.setBackgroundDrawable(d);
				}
			}
		}

		private class ViewHolder{
			TextView num;
			ImageView pic;
		}

	}

	// Switches the pager to a fixed page.
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}


	// Touch handling on the VR surface: one finger rotates the fisheye view (or at scale one,
	// zooms by dragging), two fingers zoom, short taps are counted for selected(), and when the
	// finger lifts the angles are clamped to a range that depends on zoom.
	private class VROnTouchListener implements android.view.View.OnTouchListener {
		VROnTouchListener() {}

		/**
		 * Single-pointer events also go to the gesture detector at the end; multi-pointer events
		 * are consumed here.
		 */
		public boolean onTouch(View obj, MotionEvent event) {
			float yMove = event.getY();
			float xMove = event.getX();
			// Records the very first touch point only.
			if (!isDown) {
				x1 = event.getX();
				y1 = event.getY();
				isDown = true;
			}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// The first finger starts a drag.
					case MotionEvent.ACTION_DOWN:
						mode = DRAG;
						mDownX = event.getX();
						mDownY = event.getY();

						// An ACTION_DOWN always has one pointer, so this selects DRAG.
						if (event.getPointerCount() == 2) {
							mode = ZOOM;
						} else if (event.getPointerCount() == 1) {
							mode = DRAG;

						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						mode = NONE;
						break;
					// A second finger more than 10 px away starts a pinch and records the starting
					// distance.
					case MotionEvent.ACTION_POINTER_DOWN:
						if (caluDist(event) > 10f) {
							mode = ZOOM;
							oldDist = caluDist(event);
						}
						break;
					// Lifting the last finger after a drag: taps, scale reset and angle clamping.
					case MotionEvent.ACTION_UP:
						if (mode == DRAG) {
							mDownX2 = event.getX();

							// Movement under 6 px horizontally counts as a tap, passed to
							// onTouchClick for double-tap counting.
							float diffx = mDownX - mDownX2;
							float v = Math.abs(diffx);
							if (v < 6) {
								mDownY2 = event.getY();
								onTouchClick(obj);
							}
							// A drag at scale one or lower puts the fisheye scale back to its
							// initial value.
							if (flag == 1) {
								FisheyeRenderer.scaleX = FisheyeRenderer.scaleInitX;
								FisheyeRenderer.scaleY = FisheyeRenderer.scaleInitY;
								flag = 0;
							}
							// Clamping only for deviceType -1 with the 180 view off.
							if (deviceType == -1
									&& FisheyeRenderer._is180Open == 0) {
								// The limit grows with zoom: scaleX 2.5 gives 70, 1.2 gives 40.
								if (FisheyeRenderer.scaleX > 4) {
									base = 85.0f;
								} else if (FisheyeRenderer.scaleX > 3) {
									base = 80.0f;
								} else if (FisheyeRenderer.scaleX > 2) {
									base = 70.0f;
								} else if (FisheyeRenderer.scaleX > 1.5) {
									base = 60.0f;
								} else {
									base = 40.0f;
								}

								// Example: with base 70, mAngleX 90 becomes 70, and mAngleY −80
								// lowers base to 40 and becomes −40.
								if (FisheyeRenderer.mAngleX > base) {
									FisheyeRenderer.mAngleX = base;
									if (FisheyeRenderer.mAngleY < -base) {
										// Limits of 70 or more drop to 40 for the vertical angle
										// before it is clamped.
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = -base;
									}
									if (FisheyeRenderer.mAngleY > base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = base;
									}
								} else if (FisheyeRenderer.mAngleX < -base) {
									FisheyeRenderer.mAngleX = -base;
									if (FisheyeRenderer.mAngleY > base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = base;
									}
									if (FisheyeRenderer.mAngleY < -base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = -base;
									}
								} else {
									if (FisheyeRenderer.mAngleY > base) {
										FisheyeRenderer.mAngleY = base;
									} else if (FisheyeRenderer.mAngleY < -base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = -base;
									}

								}
							}
						}
						break;
					// Moving fingers either zoom or drag.
					case MotionEvent.ACTION_MOVE:
						// Each move whose finger distance changed by more than 15 px steps the
						// scale by change.
						if (mode == ZOOM) {
							float newDist = caluDist(event);
							float dist = newDist - oldDist;
							if (dist == 0) {
								break;
							}
							// Smaller changes are ignored without updating oldDist, so slow
							// pinches build up until they exceed 15 px.
							if (Math.abs(dist) > 15f) {
								if (dist > 0) {

									// Zoom in stops once scaleX is above MaxZomm.
									if (FisheyeRenderer.scaleX > MaxZomm) {
									} else {
										FisheyeRenderer.scaleX += change;
										FisheyeRenderer.scaleY += change;

										// For deviceType -1, zooming in leaves the 180 view and
										// lowers the limit to 3.
										if (deviceType == -1) {
											if (FisheyeRenderer._is180Open != 0) {
												FisheyeRenderer._is180Open = 0;
												FisheyeRenderer.changeMatrix();

												MaxZomm = 3;
											}
											FisheyeRenderer.wheelEvent(dist);
										}
									}
								} else {
									// At or below the minimum scale, zooming out may return to the
									// 180 view; otherwise the scale goes back to its initial
									// value.
									if (FisheyeRenderer.scaleX <= FisheyeRenderer.miniScaleX) {
										// For deviceType -1 outside the 180 view, the scale keeps
										// shrinking until it drops below 1 and switches the 180
										// view on.
										if (deviceType == -1 && FisheyeRenderer._is180Open != 1) {
											FisheyeRenderer.scaleX -= change;
											FisheyeRenderer.scaleY -= change;

											if (FisheyeRenderer.scaleX < 1.0f) {
												FisheyeRenderer._is180Open = 1;
												FisheyeRenderer.changeMatrix();

												MaxZomm = 4;
												_clickFlag = 0;
											}
											break;
										}
										// Other devices go back to the initial scale.
										FisheyeRenderer.scaleX = FisheyeRenderer.scaleInitX;
										FisheyeRenderer.scaleY = FisheyeRenderer.scaleInitY;
										break;
									}
									// Goes back to the initial scale when tempX is outside ±base
									// and base is 3.0 or 1.5.
									if ((tempX > base || tempX < -base)
											&& (base == 3.0f || base == 1.5)) {
										FisheyeRenderer.scaleX = FisheyeRenderer.scaleInitX;
										FisheyeRenderer.scaleY = FisheyeRenderer.scaleInitY;
										tempX = 0;
										break;
									}
									// Normal zoom out by one step.
									FisheyeRenderer.scaleX -= change;
									FisheyeRenderer.scaleY -= change;

									if (deviceType == -1) {
										FisheyeRenderer.wheelEvent(dist);
									}
								}
								oldDist = newDist;
							}
						} else if (mode == DRAG) {
							// Above scale one a drag rotates: 0.1 per pixel, so moving 50 px right
							// adds 5 to mAngleX.
							if (FisheyeRenderer.scaleX > 1)
							{
								float dy = yMove - mPreviousY;//获得y移动的距离
								float dx = xMove - mPreviousX;//获得x移动的距离
								FisheyeRenderer.mAngleX += dx * 0.1f;
								FisheyeRenderer.mAngleY += dy * 0.1f;
								flag = 0;
							} else if (FisheyeRenderer.scaleX <= 1) {
								// At scale one or lower, the drag direction from the touch-down
								// point chooses an action instead of rotating.
								if (flag == 0) {
									flag = 1;
								}
								// The direction is measured from the ACTION_DOWN point, not the
								// previous move.
								mCurrentPosX = event.getX();
								mCurrentPosY = event.getY();
								// A mostly horizontal drag to the right (vertical drift under 10
								// px) shrinks the scale while it is at least the initial value; a
								// drag to the left does nothing.
								if ((mCurrentPosX - mDownX) > 0 && Math.abs(mCurrentPosY - mDownY) < 10) {
									if (FisheyeRenderer.scaleX >= FisheyeRenderer.scaleInitX) {
										FisheyeRenderer.scaleX -= change;
										FisheyeRenderer.scaleY -= change;
									}
								} else if ((mCurrentPosX - mDownX) < 0 && Math.abs(mCurrentPosY - mDownY) < 10) {
								} else if ((mCurrentPosY - mDownY) > 0 && Math.abs(mCurrentPosX - mDownX) < 10) {
									// A mostly vertical drag downward zooms in by change − 0.07
									// per event, about 0.03, and for deviceType -1 leaves the 180
									// view.
									flag = 2;
									FisheyeRenderer.scaleX += (change - 0.07f);
									FisheyeRenderer.scaleY += (change - 0.07f);
									if (deviceType == -1) {
										if (FisheyeRenderer._is180Open != 0) {
											FisheyeRenderer._is180Open = 0;
											FisheyeRenderer.changeMatrix();
											MaxZomm = 3;
										}
									}
								} else if ((mCurrentPosY - mDownY) < 0 && Math.abs(mCurrentPosX - mDownX) < 10) {
									if (FisheyeRenderer.scaleX >= FisheyeRenderer.scaleInitX) {
										FisheyeRenderer.scaleX -= change;
										FisheyeRenderer.scaleY -= change;
									}
								}
							}
						}
						// Explicit redraws happen only when _stream is 0.
						if (_stream == 0) {
							vrSurfaceView.requestRender();
						}
						break;
				}

			// Stored after the switch, so each move compares with the previous event.
			mPreviousY = yMove;
			mPreviousX = xMove;

			// Only single-finger events reach the gesture detector for flings and taps.
			if (event.getPointerCount() == 1) {
				return gd.onTouchEvent(event);
			}
			return true;
		}
	}

	// OK button of the password dialog: sends the new password to the app's camera-info broadcast
	// receiver and uses it for this activity's later commands.
	class DialogOnclick implements View.OnClickListener {

		String user;
		String did;
		String name;
		Dialog log;

		/**
		 * The user name passed by showWrongPwdDialog is always "admin".
		 */
		public DialogOnclick(String did, String str_name, String user, Dialog log) {
			this.did = did;
			this.name = str_name;
			this.user = user;
			this.log = log;
		}

		/**
		 * An empty password only shows a message.
		 */
		@Override
		public void onClick(View arg0) {
			EditText et_pwd = (EditText) log.findViewById(R.id.et_edit_pwd);
			String pwd = et_pwd.getText().toString().trim();
			Log.e("info", "et_pwd length=" + pwd.length());
			Log.d("info", "dialog did:" + did + " user:" + user);
			// Surrounding spaces are trimmed before the check.
			if (pwd.length() == 0 || pwd == null || pwd.equals("")){
				Toast.makeText(ICameraPlayActivity.this, getResources().getString(R.string.pwdempty), 1000).show();
			}else {
				//更改设备密码
				Intent intent = new Intent(
						"object.ipcam.client.camerainforeceiver");
				intent.putExtra("camera_name", this.name);
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_user", this.user);
				intent.putExtra("camera_pwd", pwd);
				intent.putExtra("camera_old_id", did);
				// Option 5 and the old ID tell the receiver which camera's entry to update.
				intent.putExtra("camera_option", 5);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				// Updates the volatile pwd so that the polling threads' next commands use it.
				ICameraPlayActivity.this.pwd = pwd;
				if (this.log.isShowing())
				{
					this.log.dismiss();
				}
			}
		}

	}

	// Touch handling on the plain video surface: exactly two pointers go to the scale detector,
	// more than two are consumed, and one pointer goes to the gesture detector.
	private class generOnTouchListener implements View.OnTouchListener {
		private boolean isMutiPoint = false;

		/**
		 * Starts from the activity's flag, then tracks pointers on its own copy.
		 */
		generOnTouchListener(boolean isMutiPoint) {
			this.isMutiPoint = isMutiPoint;
		}

		/**
		 * Returns what the detector returns, so unhandled single-finger events can reach the view.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			// Masked so that secondary pointer actions are recognised.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					isMutiPoint = false;
				break;

				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					isMutiPoint = true;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					isMutiPoint = true;
					break;
				default:
					isMutiPoint = false;
					break;
			}

			// The pointer count decides the route, whatever the action.
			int pointerCount = event.getPointerCount();
			// Three or more pointers are consumed without any effect.
			if (pointerCount > 1) {
				if (pointerCount == 2) {
					return mScaleGestureDetector.onTouchEvent(event);
				}
				return true;
			} else {
				return gd.onTouchEvent(event);
			}

		}
	}
}
