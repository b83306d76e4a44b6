/*
 * Shows a camera's live view and rearranges its panels and talk/listen tips between portrait and
 * landscape. onCreate reads the launch intent through getIntentData, builds the views, binds
 * BridgeService, loads traffic counters for the current network type and picks the first audio
 * mode. onConfigurationChanged later toggles the same panels and tips when the device rotates.
 * getIntentData keeps only connectable cameras in listItems; with two or more, a shake listener
 * steps OnlinePos through them, and the wrong-password dialog's cancel path returns to
 * lastlinePos.
 */
package vstc.BAYI.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import vstc.BAYI.adapter.RziControlAdapter;
import vstc.BAYI.bean.MP3ValueBean;
import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.client.R;
import vstc.BAYI.data.SharedFlowData;
import vstc.BAYI.fisheye.FisheyeRenderer;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.ScreenUtils;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.ShakeListener;

public class ICameraPlayActivity extends BasePermissionActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
		GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener {

	/**
	 * Starts at 3, but getIntentData sets it to 10 while onCreate runs.
	 */
	private int streamType = 3;
	
	/**
	 * Replaced by the "camera_type" intent extra, which also defaults to 1.
	 */
	private int nP2PMode = 1;
	/**
	 * Both flags are reset to false on each rotation to landscape; rotating to portrait resets
	 * isShowingTop only.
	 */
	private boolean isShowingTop = false;
	private boolean isShowingLandButtom = false;

	private GestureDetector gd = new GestureDetector(this);
	
	private boolean isTakeVideo = false; // 是否正在录像
	/**
	 * Any value other than 1, including -1 for no active network, makes onCreate read the 3g
	 * traffic counters.
	 */
	private int netType = -1; // 网络类型 1: wlan, 2:wap(non cmnet), 3:cmnet

	/**
	 * Taken from the "tag" intent extra, default true; here it is only logged.
	 */
	private boolean needStartPPPP = true;

	private DatabaseUtil databaseUtils;
	private DatabaseUtil dbUtil;
	
	/**
	 * Set in onCreate and passed to BridgeService as the baby-call callback, so it holds the most
	 * recently created instance.
	 */
	public static ICameraPlayActivity instance ;

	public static UpdateMp3Interface updateMp3Interface;

	private MP3ValueBean mp3Bean;

	/**
	 * selected() changes the fisheye mode only while this is still -1.
	 */
	public static int deviceType=-1;

	/**
	 * Cameras from the "listobj" extra whose pppp_status is not 3, 4, 5, 6 or 7, kept in intent
	 * order; shake switching indexes into this list.
	 */
	public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	private ShakeListener mShakeListener = null;
	/**
	 * Index in listItems of the camera now playing; lastlinePos holds the previous one, which the
	 * wrong-password cancel button returns to.
	 */
	private int OnlinePos = 0;
	/**
	 * True only when listItems holds two or more cameras, the same case that creates
	 * mShakeListener.
	 */
	private boolean hasSeeCameraList = false;
	private int lastlinePos = 0;

	private String strDID = null; // P2P时此变量作DID存放
	private String currentDid =null;
	private String pwd = null;
	private String camerauser = null;
	private String cameraname = null;
	private int type_zoom;
	private FisheyeRenderer   FisheyeRenderer = null;
	private boolean orientationFlag=false;//为true时强制横屏
	private int cameraStatus = -1;
	private boolean fourFlag;
	private boolean isLandOrPort;//true 横屏, false 竖屏
	
	/**
	 * selected() sets this to 3 when it leaves 180 mode and to 4 when it enters it.
	 */
	private int MaxZomm = 4;	
	private PointF start = new PointF();
	/**
	 * selected() moves the renderer angles by one tenth of the gap between the mDown*2 and
	 * mPrevious* coordinates.
	 */
	private float mPreviousX; 
	private float mPreviousY; 
	private float mDownY2;
	private float mDownX2;
	/**
	 * Paired with the renderer's _is180Open in selected(): 1 after 180 mode has been left, 0 after
	 * it has been entered.
	 */
	int _clickFlag = 0;
	/**
	 * Counts repeated taps on _lastClieckView; onTouchClick posts message 100 only when a
	 * different view is tapped.
	 */
	int _nClickedCount = 0;
	View _lastClieckView = null;
	protected MyWinHandler _mHandler = new MyWinHandler();
	/**
	 * Loaded in onCreate from SharedFlowData, from the wifi counters when netType is 1 and from
	 * the 3g counters otherwise.
	 */
	public float countFlow = 0;
	public float monthFlow = 0;

	private RelativeLayout video_botton;
	private RelativeLayout back;
	private RelativeLayout showFuntion_rlt;
	private RelativeLayout llt_video_tip;
	private View prot_line_llt;
	private ImageView v_listener_tip;
	private ImageView takevide_circle;
	private ImageView takevide_circle_botton_l;
	private Dialog reInputPwdDialog;
	ProtFuntionAdapter mProtFuntionAdapter;
	/**
	 * Screen width in pixels, read once in onCreate.
	 */
	private int wh;
	
	ScaleGestureDetector.OnScaleGestureListener scalegesturelistener ;

	private ScaleGestureDetector	mScaleGestureDetector;
	
	  private PopupWindow resolutionPopWindow;

	private boolean isTalking;
	private boolean isMcriophone;
	private boolean bAudioStart;
	private boolean bAudioRecordStart;
	private Handler updateSpeedHandler;

	private RelativeLayout layout_top_buttom,layout_land_right,layout_land_left;
	private LinearLayout layout_viewpager;
	private GridView controlView;
	private List<RziInfraredDevice> RziInfraredDeviceList;
	private RziControlAdapter mRziControlAdapter;

	Runnable runtime;

	public interface UpdateMp3Interface {
		void refrash(int arg1, int arg2);
	}

	public static void setupdateMp3Interface(UpdateMp3Interface updateMp3Interface) {
		ICameraPlayActivity.updateMp3Interface = updateMp3Interface;
	}

	// 屏幕高度减去标题栏(58dp)和状态栏后的一半
	public int getItemHeight(){
		// Falls back to 0 when the reflective lookup fails, which makes the item height larger.
		int statusBarHeight = getStatusBarHeight(ICameraPlayActivity.this);
		int currentHeight = getWindowManager().getDefaultDisplay().getHeight();
		int titleBarHeight = ScreenUtils.dipConvertPx(this, 58.0f);
		// For example, 1920 px of height, a 174 px title bar and a 75 px status bar give (1920 -
		// 174 - 75) / 2 = 835.
		return (currentHeight - titleBarHeight - statusBarHeight)/2;
	}
	
	public int getStatusBarHeight(Context context){
		  int statusBarHeight = 0;
		  try {
		   // Looks up the platform's internal status_bar_height resource id by reflection; any
		   // exception on the way yields 0.
		   Class<?> localClass = Class.forName("com.android.internal.R$dimen");
		   Object localObject = localClass.newInstance();
		   // The static field holds a resource id, which is parsed from its string form and then
		   // resolved to pixels.
		   int i5 = Integer.parseInt(localClass.getField("status_bar_height")
		     .get(localObject).toString());
		   statusBarHeight = context.getResources().getDimensionPixelSize(i5);
		  } catch (Exception e) {
		   e.printStackTrace();
		   statusBarHeight = 0;
		  }
		  return statusBarHeight;
		 }
	
	int size;
	/**
	 * Computed once in onCreate from getItemHeight and not recomputed after rotation.
	 */
	private int hei ;
	private AnimationDrawable v_listener_animation;

	private ImageView land_caremaplay_listenertip;

	private ImageView land_caremaplay_talktip;

	private AnimationDrawable land_talk_animaition;

	private AnimationDrawable land_listener_animaition;

	private Dialog presetDialog;
	
	private Animation flashAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_camera_play);
		
		// instance must be assigned before it is handed to BridgeService on the next line.
		instance = this;
		BridgeService.setBabyCallInterface(instance);
		databaseUtils = new DatabaseUtil(ICameraPlayActivity.this);
		mp3Bean = new MP3ValueBean();
		dbUtil = new DatabaseUtil(ICameraPlayActivity.this);
		wh = getWindowManager().getDefaultDisplay().getWidth();
		hei = getItemHeight();
		gd.setIsLongpressEnabled(true);
		// Runs before the views are built because it sets strDID and type_zoom and may force
		// landscape.
		getIntentData();
		
		initPlayView();
		buttomfindview();
		InitViewPager(0);
		initChildView();
		initMicrophone();
		mScaleGestureDetector = new ScaleGestureDetector(ICameraPlayActivity.this, scalegesturelistener);
		
		// Applies the layout for the starting orientation; onConfigurationChanged handles only
		// later changes. In landscape every panel starts hidden, including both side panels.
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
		
		
		Intent bindIntent = new Intent();
		bindIntent.setClass(ICameraPlayActivity.this, BridgeService.class);
		// Binds BridgeService with mConn, creating the service if it is not already running.
		bindService(bindIntent, mConn, Context.BIND_AUTO_CREATE);
		
		
		// Runs runtime once, 2 seconds after creation.
		updateSpeedHandler.postDelayed(runtime, 2000);
		
		netType = getAPNType(getApplicationContext()); // 获取网络类型
		if (netType == 1) {
	
            countFlow=(float) SharedFlowData.getSharedPreferencewifiFlowData(getApplicationContext());
		    monthFlow = (float) SharedFlowData.getSharedPreferencewifiMonthFlowData(getApplicationContext());
         }else{
		    countFlow=(float) SharedFlowData.getSharedPreference3gFlowData(getApplicationContext());
		    monthFlow = (float) SharedFlowData.getSharedPreference3gMonthFlowData(getApplicationContext());
        }
		Log.d("info", "countFlow===============" + countFlow);	
		
		// On the first launch recorded in preferences, starts in audio mode with isTalking set and
		// clears the flag. Later launches use getTalkOrListener: 1 opens the microphone, 2 starts
		// audio, and any other value starts neither.
		boolean isFirst = MySharedPreferenceUtil.getDoorFirst(this);
		if(isFirst){
			isTalking = true;
			goAudio();
			MySharedPreferenceUtil.saveDoorFirst(this, false);
		}else{
			
			if(getTalkOrListener()==1){
				goMicroPhone();
			}else if(getTalkOrListener()==2){
				goAudio();
			}
		}
		
		// The adapter may not exist yet at this point, so it is refreshed only when present.
		if(mProtFuntionAdapter != null){
			mProtFuntionAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Rebuilds RziInfraredDeviceList from two queries keyed by strDID: every infrared row, then
	 * only the ZigBee rows whose mark has a recognised prefix.
	 */
	private void getRziDeviceData() { // 获取所有中控数据
		RziInfraredDeviceList = new ArrayList<RziInfraredDevice>();
		databaseUtils.open();
		// Every row from this cursor is added with its stored mac, name and type.
		Cursor cur = databaseUtils.findRZIDev(strDID);
		Log.e("vst", "strDID"+strDID + cur.getCount());
		while (cur.moveToNext()) {
			RziInfraredDevice device = new RziInfraredDevice();
			device.mac = cur.getString(cur.getColumnIndex("mac"));
			device.name = cur.getString(cur.getColumnIndex("name"));
			device.type = cur.getString(cur.getColumnIndex("type"));
			
			RziInfraredDeviceList.add(device);
		}
		
		Cursor cursor = databaseUtils.findRZIZIGBEEDev(strDID);
		while (cursor.moveToNext()) {
			String macStr = cursor.getString(cursor.getColumnIndex("mark"));
			// Prefix 80 maps to Zigbee_Bulb, 71 to Zigbee_Socket and 42 to Zigbee_Environment. For
			// example, a mark starting "71" is added as a socket, and a mark with any other prefix
			// is skipped.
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
		
		// Both cursors are closed once both loops have finished.
		cursor.close();
		cur.close();
	}
	/**
	 * Lays the devices out as a single row, one column per entry in RziInfraredDeviceList, so
	 * getRziDeviceData must have filled that list first.
	 */
	private void setSenceControlView() {
		DisplayMetrics metrics = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density  = metrics.density; 
		// 104 dp per device covers a 100 dp column plus spacing. For example, 3 devices at density
		// 2 give a width of 624 px and columns of 200 px.
		int width = (int) (RziInfraredDeviceList.size() * 104 * density);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT);
		controlView.setLayoutParams(params);
		controlView.setColumnWidth((int) (100 * density));
		// This spacing is 5 raw pixels, not dp.
		controlView.setHorizontalSpacing(5);
		controlView.setStretchMode(GridView.NO_STRETCH);
		// An empty list gives a zero-width grid with zero columns.
		controlView.setNumColumns(RziInfraredDeviceList.size());
		this.mRziControlAdapter = new RziControlAdapter(ICameraPlayActivity.this,RziInfraredDeviceList,2);
		controlView.setAdapter(mRziControlAdapter);
		controlView.setOnItemClickListener(new RZIDeviceonItemClick());
	}

	// 弹出密码错误的对话框
		public void showWrongPwdDialog(final boolean out) {

			// Returns early while the activity is finishing or when the dialog is already showing,
			// so repeated password failures show a single dialog.
			if (isFinishing()) {
				return;
			}
			if (reInputPwdDialog != null&&reInputPwdDialog.isShowing()) {
				return;
			}
			reInputPwdDialog = new Dialog(this, R.style.WrongPwdDialog);
			Display mDisplay = getWindowManager().getDefaultDisplay();

			reInputPwdDialog.setContentView(R.layout.custom_wrong_pwd);// 自定义对话框布局
			Window window = reInputPwdDialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			// Makes the dialog 88% of the screen width, for example 950 px on a 1080 px screen.
			p.width = (int) (mDisplay.getWidth() * 0.88);
			window.setAttributes(p); // 设置生效
			// Not cancelable, so it can only be closed through one of its two buttons.
			reInputPwdDialog.setCancelable(false);
			reInputPwdDialog.show();

			LinearLayout modifypwd = (LinearLayout) reInputPwdDialog.findViewById(R.id.l1);
			LinearLayout cancle = (LinearLayout) reInputPwdDialog.findViewById(R.id.l2);
			TextView w_title = (TextView) reInputPwdDialog.findViewById(R.id.dia_title);

			String wrongpwdtip = cameraname + " "+ getText(R.string.pppp_status_wrongpwd).toString();
			w_title.setText(wrongpwdtip);
			// The modify button passes a fixed user name of "admin", not camerauser.
			modifypwd.setOnClickListener(new DialogOnclick(strDID, cameraname, "admin", reInputPwdDialog));
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reInputPwdDialog != null&&reInputPwdDialog.isShowing()) {
						reInputPwdDialog.dismiss();
					}
					// When out is true, cancel closes the activity; otherwise it plays the camera
					// at lastlinePos.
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
		
		// Returns -1 when there is no active network and when a mobile network has no extra info.
		// A mobile APN of "cmnet" (any case) gives 3 and other mobile APNs give 2. Wi-Fi gives 1,
		// and any other network type gives -1.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if (networkInfo.getExtraInfo() == null) {
				return netType;
			}
			String extraInfo =networkInfo.getExtraInfo().toLowerCase();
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogTools.e("onConfigurationChanged");
		// In portrait the status bar is restored: (~FLAG_FULLSCREEN) & FLAG_FULLSCREEN is 0, and
		// using FLAG_FULLSCREEN as the mask clears that flag.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//恢复Activity上面的状态栏
						getWindow().setFlags((~WindowManager.LayoutParams.FLAG_FULLSCREEN)&WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);  

			// Hides the function panel and clears its running animation before the portrait panels
			// are shown.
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
			// Talk tips are changed only while isTalking is false and recording has started;
			// listener tips only while isMcriophone is false, choosing the landscape tip when
			// bAudioStart is set and the portrait one otherwise.
			if(!isTalking){
				if(bAudioRecordStart){
					land_caremaplay_talktip.setVisibility(View.GONE);
					if(land_talk_animaition.isRunning()){
						land_talk_animaition.stop();
					}
				}
			}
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
			// The recording tip stays visible across rotation while a recording is running.
			if(isTakeVideo){
				llt_video_tip.setVisibility(View.VISIBLE);
			}else{
				llt_video_tip.setVisibility(View.GONE);
			}
			if(mProtFuntionAdapter != null){
				mProtFuntionAdapter.notifyDataSetChanged();
			}
			prot_line_llt.setVisibility(View.VISIBLE);
			// Shake switching runs only in portrait; it is stopped in the landscape branch below
			// and onShake also ignores shakes in landscape.
			if(mShakeListener != null){
				mShakeListener.start();
			}
		} else {
			//去掉Activity上面的状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			// Landscape hides all portrait panels and starts with both side panels hidden and both
			// showing flags cleared.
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
			// Restarts the flashing recording indicators, since the panels around them were just
			// rebuilt.
			if(isTakeVideo){
				takevide_circle.startAnimation(flashAnimation);
				
				takevide_circle_botton_l.startAnimation(flashAnimation);
				llt_video_tip.setVisibility(View.VISIBLE);
			}
			if(mShakeListener != null){
				mShakeListener.stop();
			}
			// Any open preset dialog is closed when entering landscape.
			if(presetDialog != null&&presetDialog.isShowing()){
				presetDialog.dismiss();
			}
		}
		// The superclass is called after the layout changes.
		super.onConfigurationChanged(newConfig);
	}

	private void getIntentData() {
		
		Intent netIntent = getIntent();
		strDID = netIntent.getStringExtra("cameraid");
		
		// currentDid starts equal to strDID.
		currentDid = strDID;
		
		pwd = netIntent.getStringExtra("camera_pwd");
		camerauser = netIntent.getStringExtra("camera_user");
		cameraname = netIntent.getStringExtra("camera_name");
		nP2PMode = netIntent.getIntExtra("camera_type", 1);
		type_zoom = netIntent.getIntExtra("type_zoom", -1);
		cameraStatus = netIntent.getIntExtra("pppp_status", -1);  //判断是否在线
		needStartPPPP = netIntent.getBooleanExtra("tag", true);
		orientationFlag=netIntent.getBooleanExtra("orientation", false);
		fourFlag=netIntent.getBooleanExtra("fourFlag", false);
		// The "orientation" extra forces landscape before any view is built.
		if (orientationFlag) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		ArrayList<Map<String, Object>> mlistItems = new ArrayList<Map<String, Object>>();

		// If "listobj" is missing, this is null and listItems stays empty.
		mlistItems = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("listobj");

		if (mlistItems != null && mlistItems.size() > 0) {
			for (int i = 0; i < mlistItems.size(); i++) {

				Map<String, Object> map = mlistItems.get(i);
				// Every map must hold pppp_status as an Integer; statuses 3, 4, 5, 6 and 7 are
				// left out.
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

		// listItems is created with the field and never null here; with 0 or 1 entries no shake
		// switching is set up.
		if (listItems ==null) {
			hasSeeCameraList = false;
		} else {
			if (listItems == null || listItems.size() == 1 || listItems.size() == 0) {
				hasSeeCameraList = false;
			} else {

				LogTools.e("listItems.size()"+ listItems.size());
				OnlinePos = 0;
				hasSeeCameraList = true;
				// If strDID matches no cameraid (ignoring case), OnlinePos and lastlinePos stay at
				// 0.
				for (int i = 0; i < listItems.size(); i++) {
					String devid = (String) listItems.get(i).get("cameraid");
					if (devid.equalsIgnoreCase(strDID)) {
						OnlinePos = i;
						lastlinePos = i;
						break;
					}
				}

				mShakeListener = new ShakeListener(this);
				mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
					@Override
					public void onShake() {
						LogTools.e("mShakeListener-----");
						// Stopping first means one shake causes one switch; in landscape the
						// listener stays stopped until a rotation back to portrait restarts it.
						mShakeListener.stop();
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							return;
						}
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								lastlinePos = OnlinePos;
								// Advances and wraps at the end. For example, with 3 cameras,
								// position 2 goes back to 0 and lastlinePos becomes 2.
								if (OnlinePos < listItems.size() - 1) {
									OnlinePos += 1;

								} else if (OnlinePos == (listItems.size() - 1)) {
									OnlinePos = 0;
								}
								// Switches 2 seconds after the shake, then listens for shakes
								// again.
								goPlayActivity(OnlinePos, 0);
								mShakeListener.start();
							}
						}, 2000);
					}
				});
			}
		}

		streamType = 10;

		// Unless getSystemVer returns "0", type_zoom from the intent is replaced by the preset
		// check: 1 when getIsPreset is true, 0 when it is false.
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
  
	/**
	 * Needs at least two pointers in the event. For example, touches at (0,0) and (3,4) are 5
	 * apart.
	 */
	public float caluDist(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * A tap on a new view resets the count to 1 and posts message 100 with that view after 300 ms;
	 * later taps on the same view only raise the count, so the handler can see how many taps
	 * arrived.
	 */
	public void onTouchClick(View v) {
		if (v.equals(_lastClieckView)) {
			_nClickedCount += 1;
		} else {
			_nClickedCount = 1;
			Message msg = new Message();
			msg.what = 100;
			msg.obj = v;
			_mHandler.sendMessageDelayed(msg, 300);
		}
		_lastClieckView = v;
	}
	
	
	// 切换鱼眼画面的显示模式
	public void selected(int type) {
		if (type>1&&deviceType==-1) {
			// Leaves 180 mode and turns the view by one tenth of the last drag. For example,
			// mDownX2 = 200 and mPreviousX = 100 add 10 to mAngleX.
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
				FisheyeRenderer._is180Open = 1;  
				FisheyeRenderer.changeMatrix();
				MaxZomm = 4;
				_clickFlag = 0;
			}
		}
	}
}
